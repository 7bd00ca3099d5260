/**
 * The world and save state: story progress, flags, items, money, the hero's cell and the view
 * offset on the current map, and the player's settings.
 */
public class GameData {

    // Settings: music 1 plays, 0 is silent; speed 0..4 sets the tick length.
    static int music = 1;
    /**
     * A tick lasts 130 - 20 * speed ms: 130 at 0, 50 at 4.
     */
    static int speed = 2;

    /**
     * Milliseconds spent on the field screen, summed from the nominal tick length rather than the
     * clock.
     */
    static long playTime;
    static int money;
    /**
     * [20] is 1 in the hard game, [30 + flagOffset] marks this map's chest as taken, and [40 +
     * chapter] a finished chapter.
     */
    static int[] flags = new int[100];
    static int flagOffset;
    static int[] tasks = new int[10];
    static int[] companions = new int[3];

    static int chapter;
    static int step;
    static int progress;
    static int storyStage;

    static int levelId;
    static int area;
    // The hero's cell, the first visible cell of the view and the hero's offset from the view
    // centre in 8 px steps.
    static int posX;
    static int posY;
    static int mapRow;
    static int mapCol;
    static int heroX;
    static int heroY;

    // Encounter areas of the current map: the top-left cell, size and the enemy kinds met there.
    static int[] startX = new int[4];
    static int[] startY = new int[4];
    static int[] sizeX = new int[4];
    static int[] sizeY = new int[4];
    static int[][] spawn = new int[4][2];

    // Item table: [5] healing, [6] the second value, [12] price in tens of coins, [13] icon as
    // sheet*100+frame.
    static int[][] items = {
            {0, 0, 0, 0, 0, 50, 0, 0, 0, 0, 0, 0, 5, 0},
            {0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 0, 0, 10, 1},
            {0, 0, 0, 0, 0, 200, 0, 0, 0, 0, 0, 0, 20, 2},
            {0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 30, 3},
            {0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 25, 4},
            {0, 0, 0, 0, 0, 0, 8, 0, 0, 0, 0, 0, 40, 5},
            {0, 0, 0, 0, 0, 300, 0, 0, 0, 0, 0, 0, 50, 6},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7}};
    // The bag: how many of each item the party carries, at most 9.
    static int[] bag = new int[8];
    static int[][] stockTable = new int[29][2];
}
