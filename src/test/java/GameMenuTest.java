/*
 * Checks the in-game menu behind the soft keys, saving and loading, the map prompt, the task grid
 * and loadMap's placement of the view. Saves are also read back raw: record game_data_1 plus the
 * slot starts with playTime, least significant byte first, and the first member's level at index
 * 8, while game_data_2 plus the slot holds the flags by index.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameMenuTest extends GameTestBase {

    @Test
    public void saveThenLoadRestoresTheGame() {
        field(12, 15);
        GameData.money = 345;
        GameData.flags[30] = 1;
        GameData.playTime = 5400000L;
        soft(true);
        assertEquals(25, game.screen);
        press(FIRE);
        assertEquals(26, game.screen);
        press(DOWN);
        press(FIRE);
        assertEquals(1, game.menuState);
        game.tick();
        press(FIRE);
        assertEquals(0, game.menuState);
        game.tick();
        byte[] time = game.recordStore.load("game_data_11");
        assertEquals(5400000L, (time[0] & 0xffL) | (time[1] & 0xffL) << 8 | (time[2] & 0xffL) << 16 | (time[3] & 0xffL) << 24);
        assertEquals(1, time[8]);

        // After a reset the title leads through screens 7 and 8, where DOWN picks slot 1, the one
        // saved above.
        game.resetGame();
        game.openTitle(1);
        press(FIRE);
        assertEquals(7, game.screen);
        press(FIRE);
        assertEquals(8, game.screen);
        game.tick();
        press(DOWN);
        press(FIRE);
        ticks(15);
        assertEquals(5, game.screen);
        assertEquals(12, GameData.posX);
        assertEquals(15, GameData.posY);
        assertEquals(345, GameData.money);
        assertEquals(1, GameData.flags[30]);
        // After loading, playTime reads as 5400000 + 130 - 20 * speed, so 5400090 at speed 2.
        assertEquals(5400000L, GameData.playTime - 130 + 20 * GameData.speed);
    }

    @Test
    public void hardModeSavesToItsSingleSlot() {
        field(12, 15);
        // With flag 20 set the menu uses layoutMode 1 and saves to slot 2 alone, so flag 20 lands
        // in game_data_22.
        GameData.flags[20] = 1;
        soft(true);
        press(FIRE);
        assertEquals(1, game.layoutMode);
        press(FIRE);
        game.tick();
        press(FIRE);
        assertTrue(game.isFilled(2));
        assertEquals(1, game.recordStore.load("game_data_22")[20]);
    }

    @Test
    public void emptySlotsAndModesWithoutRecordsAreShown() {
        boot();
        game.openTitle(1);
        press(FIRE);
        press(FIRE);
        assertEquals(14, game.screen);
        game.tick();
        press(FIRE);
        // save(0) fills slot 0 directly, so the load path reaches the slot list, screen 8, where
        // the empty slot 1 shows screen 32 until FIRE.
        game.save(0);
        press(FIRE);
        assertEquals(8, game.screen);
        press(DOWN);
        press(FIRE);
        assertEquals(32, game.screen);
        game.tick();
        press(FIRE);
        assertEquals(8, game.screen);
    }

    @Test
    public void saveRecordsFollowTheirLayout() {
        field(12, 15);
        // Eight distinct bytes show the order: the record starts 8, 7, ..., 1 and then level 23.
        GameData.playTime = 0x0102030405060708L;
        PlayerData.level[0] = 23;
        GameData.flags[19] = 1;
        game.save(0);
        byte[] time = game.recordStore.load("game_data_10");
        assertArrayEquals(new byte[] {8, 7, 6, 5, 4, 3, 2, 1, 23}, java.util.Arrays.copyOf(time, 9));
        assertEquals(1, game.recordStore.load("game_data_20")[19]);
        game.layoutMode = 0;
        game.screen = 8;
        game.tick();
    }

    @Test
    public void mapPromptOpensTheMinimapExceptInHardMode() {
        field(12, 15);
        soft(false);
        assertEquals(20, game.screen);
        game.tick();
        press(FIRE);
        assertEquals(23, game.screen);
        game.tick();
        press(FIRE);
        assertEquals(5, game.screen);
        // With flag 20 set, the same FIRE returns to the field instead of opening screen 23.
        GameData.flags[20] = 1;
        soft(false);
        game.tick();
        press(FIRE);
        assertEquals(5, game.screen);
    }

    @Test
    public void tasksShowTheGrid() {
        field(12, 15);
        GameData.tasks[0] = 2;
        GameData.tasks[6] = 3;
        press(FIRE);
        assertEquals(24, game.screen);
        // Six presses right stop the cursor at column 4 rather than wrapping.
        for (int i = 0; i < 6; i++) {
            press(RIGHT);
        }
        assertEquals(4, game.cursorX);
        press(DOWN);
        game.tick();
        press(LEFT);
        press(LEFT);
        press(LEFT);
        game.tick();
        soft(false);
        assertEquals(5, game.screen);
    }

    @Test
    public void gameMenuReachesHelpSettingsAndExit() {
        field(12, 15);
        soft(true);
        press(DOWN);
        press(FIRE);
        assertEquals(19, game.screen);
        game.tick();
        soft(false);
        assertEquals(25, game.screen);
        press(DOWN);
        press(FIRE);
        assertEquals(11, game.screen);
        // Settings opened from here record 19 as previousState.
        assertEquals(19, game.previousState);
        game.tick();
        soft(false);
        assertEquals(2, game.cursorX);
        press(DOWN);
        press(FIRE);
        assertEquals(28, game.screen);
        game.tick();
        press(FIRE);
        assertEquals(4, game.screen);
    }

    @Test
    public void mapLoadingCentresTheViewWithinTheMap() {
        field(12, 15);
        assertEquals(30, game.mapColumns);
        assertEquals(32, game.mapRows);
        assertEquals(5, GameData.mapCol);
        assertEquals(0, GameData.heroX);
        // The unclamped x - 7 = 21 and y - 10 = 20 are held to 14 and 11, and the hero offsets
        // take the rest: 2 * (28 - 7 - 14) = 14 and 2 * (30 - 10 - 11) = 18; at (12, 15) mapCol
        // was 12 - 7 = 5, giving heroX 0.
        game.loadMap(0, 28, 30);
        assertEquals(14, GameData.mapCol);
        assertEquals(11, GameData.mapRow);
        assertEquals(2 * (28 - 7 - 14), GameData.heroX);
        assertEquals(2 * (30 - 10 - 11), GameData.heroY);
        assertTrue(game.isBlocked(81));
        assertTrue(!game.isBlocked(82));
    }
}
