/**
 * Loads levels and battle stages for a GameState: the map of a level, the level change through an
 * exit, and the battle stage with its enemy units.
 */
public class StageLoader {

    GameState game;

    public StageLoader(GameState game) {
        this.game = game;
    }

    // Loads the map of a level with the hero on his cell.
    void loadLevel(int level) {
        game.loadMap(level, GameData.posX, GameData.posY);
    }

    // The level change through exit tileId of the current map: the level and cell it leads to,
    // which the transition then loads.
    void changeLevel(int delay, int tileId) {
        // If several exits match, the last one wins. If none matches, the level and cell stay as
        // they were.
        for (int i = 0; i < game.exits.length; i++) {
            if (game.exits[i][0] == tileId) {
                GameData.levelId = game.exits[i][1];
                GameData.posX = game.exits[i][2];
                GameData.posY = game.exits[i][3];
            }
        }
    }

    // Sets up battle stage <stage>: its backdrop, the hero at his start and, for an enemy kind
    // other than 0, one to three units of that kind.
    void setupStage(int stage, int kind) {
        GameState.stage = stage;
        // Backdrop tiles are 48 px wide and ground columns 16 px wide, so a 240-px screen gives 7
        // and 16.
        game.tileCount = game.screenWidth / 48 + 2;
        game.groundColumns = game.screenWidth / 16 + 1;
        for (int i = 0; i < 6; i++) {
            game.canvas.backgroundTiles[i] = game.imageLoader.loadImage("/image/stage/" + stage + "_" + i);
        }
        // Clearing first keeps the units of an earlier battle out of the slots this battle leaves
        // empty.
        clearStage();
        int[] hero = {0, 0, 20, 0, 0, 3, 0, 0};
        game.actionState[0] = hero;
        game.charSprite[0][0] = 99;
        game.reward = 0;
        // One to three units are made, so units must hold at least three slots.
        int count = kind == 0 ? 0 : 1 + game.random.nextInt(3);
        for (int i = 0; i < count; i++) {
            int[] values = UnitController.KINDS[kind];
            Actor unit = new Actor();
            // Units start 30 px apart from x 130, walking. [8] and [12] both take the kind's hp.
            int[] state = {1, 0, 130 + 30 * i, 0, kind, 1, 0, 0, values[0], 0, 0, 0, values[0], -45};
            unit.state = state;
            unit.reward = values[2];
            GameCanvas.cutFrames(game.imageLoader.loadImage("/image/enemy/enemy" + kind), unit.frames, 32);
            game.units[i] = unit;
        }
    }

    void clearStage() {
        for (int i = 0; i < game.units.length; i++) {
            game.units[i] = null;
        }
    }

    // Loads the map a reset game starts on.
    void reset() {
        loadLevel(GameData.levelId);
    }
}
