/*
 * Checks the boot, the title menu and the screens it opens, the mode choice, settings, help, about
 * and the parser of text lengths. Each test starts from startGame's fresh midlet with no records,
 * music 0 and speed 2, and boot() runs the 21 ticks the first test traces: ten raise loadProgress
 * to 10 on screen 1, and the title, screen 4, follows with its images loaded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class MenuTest extends GameTestBase {

    @Test
    public void bootLoadsStepByStepThenShowsTitle() {
        assertEquals(1, game.screen);
        ticks(10);
        assertEquals(10, game.loadProgress);
        assertEquals(1, game.screen);
        ticks(11);
        assertEquals(4, game.screen);
        assertNotNull(game.canvas.menuItemImages[5]);
        assertNotNull(game.canvas.barImages[1]);
        ticks(3);
    }

    @Test
    public void titleMenuWrapsOverSixItems() {
        boot();
        // LEFT from item 0 wraps to 5 and RIGHT wraps back; six RIGHTs make a full turn.
        press(LEFT);
        assertEquals(5, game.menuIndex);
        press(RIGHT);
        assertEquals(0, game.menuIndex);
        for (int i = 0; i < 6; i++) {
            press(RIGHT);
            game.tick();
        }
        assertEquals(0, game.menuIndex);
    }

    @Test
    public void titleItemsOpenTheirScreensAndBackReturns() {
        boot();
        int[] screens = {6, 0, 11, 3, 10};
        for (int item = 0; item < 5; item++) {
            if (item == 1) {
                continue;
            }
            game.menuIndex = item;
            // The left soft key opens each item's screen, and the right one returns to the title
            // with menuIndex kept.
            soft(true);
            assertEquals(screens[item], game.screen);
            game.tick();
            soft(false);
            assertEquals(4, game.screen);
            assertEquals(item, game.menuIndex);
        }
    }

    @Test
    public void exitEndsTheMidlet() {
        boot();
        game.menuIndex = 5;
        press(FIRE);
        assertFalse(game.running);
    }

    @Test
    public void hardModeIsLockedUntilTheGameIsCleared() {
        boot();
        // Item 0 opens the mode choice; with no game_clear record, DOWN and FIRE show screen 30,
        // and LEFT goes back with index 1.
        press(FIRE);
        press(DOWN);
        game.tick();
        press(FIRE);
        assertEquals(30, game.screen);
        game.tick();
        press(LEFT);
        assertEquals(6, game.screen);
        assertEquals(1, game.menuIndex);
    }

    @Test
    public void normalModeResetsTheGameAndLoads() {
        boot();
        GameData.money = 70;
        PlayerData.level[0] = 7;
        // Choosing normal mode overwrites the values set just above.
        press(FIRE);
        press(DOWN);
        press(UP);
        press(FIRE);
        assertEquals(12, game.screen);
        assertEquals(500, GameData.money);
        assertEquals(1, PlayerData.level[0]);
        assertEquals(1, PlayerData.memberActive[0]);
        assertEquals(0, GameData.flags[20]);
        ticks(3);
    }

    @Test
    public void settingsChangeMusicAndSpeedWithinBounds() {
        boot();
        game.menuIndex = 2;
        press(FIRE);
        assertEquals(3, game.previousState);
        // Music moves between 0 and 1; speed, from 2, stops at 4 after five RIGHTs and at 0 after
        // six LEFTs.
        press(RIGHT);
        assertEquals(1, GameData.music);
        press(LEFT);
        assertEquals(0, GameData.music);
        press(DOWN);
        for (int i = 0; i < 5; i++) {
            press(RIGHT);
        }
        assertEquals(4, GameData.speed);
        game.tick();
        for (int i = 0; i < 6; i++) {
            press(LEFT);
        }
        assertEquals(0, GameData.speed);
        game.tick();
    }

    @Test
    public void helpPagesAreReadFromTheTextAndStayInRange() {
        boot();
        game.menuIndex = 3;
        press(FIRE);
        assertEquals(5, game.helpPageCount);
        // LEFT on page 0 stays at 0, and six RIGHTs stop at page 4 of 5.
        press(LEFT);
        assertEquals(0, game.helpPage);
        for (int i = 0; i < 6; i++) {
            game.tick();
            press(RIGHT);
        }
        assertEquals(4, game.helpPage);
        game.tick();
    }

    @Test
    public void aboutHasFivePages() {
        boot();
        game.menuIndex = 4;
        press(FIRE);
        for (int i = 0; i < 6; i++) {
            game.tick();
            press(RIGHT);
        }
        assertEquals(4, game.selectedIndex);
        press(LEFT);
        assertEquals(3, game.selectedIndex);
    }

    @Test
    public void textLengthIsTheNumberBeforeTheLastMarker() {
        // The result is the number just before the last '$', read over all its digits: 12 from
        // "12$", not 11 or 2.
        assertEquals(3, GameState.textLength("0$a1$b2$c\n 3$"));
        assertEquals(12, GameState.textLength("0$a11$b12$"));
    }
}
