/*
 * Plays the story through keys and ticks: the intro and chapter 0 of a new game, the tutorial
 * reached by answering yes, chapter events on the field, the chapter 7 ending and the format of
 * the scenario texts. Scripted walks take many ticks and FIRE does not hurry them, so loops run
 * until the step or screen changes, each capped so that a stalled script fails its next assertion
 * instead of hanging. Chapter tests set flag 40 themselves, the flag the prompt at the end of
 * chapter 0 sets.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StoryTest extends GameTestBase {

    // Presses FIRE and ticks until the screen or step changes (at most 40 times).
    void fireUntilChange() {
        int screen = game.screen;
        int step = GameData.step;
        for (int i = 0; i < 40 && game.screen == screen && GameData.step == step; i++) {
            press(FIRE);
            game.tick();
        }
    }

    void untilScreen(int screen, int limit) {
        for (int i = 0; i < limit && game.screen != screen; i++) {
            game.tick();
        }
        assertEquals(screen, game.screen);
    }

    @Test
    public void newGameRunsTheIntroChapterZeroAndThePrompt() {
        boot();
        // Two FIREs from the title start the intro, screen 12, where each FIRE moves lineIndex on;
        // within eight ticks chapter 0 begins at step 0 with the hero on (11, 22).
        press(FIRE);
        press(FIRE);
        assertEquals(12, game.screen);
        game.tick();
        press(FIRE);
        assertEquals(1, game.lineIndex);
        press(FIRE);
        press(FIRE);
        assertEquals(1, game.animStep);
        untilScreen(31, 8);
        assertEquals(0, GameData.chapter);
        assertEquals(0, GameData.step);
        assertEquals(11, GameData.posX);
        assertEquals(22, GameData.posY);
        // Step 1 sets busy while the hero walks; step 2 finds him on (8, 19), the cell where
        // newGame leaves him.
        fireUntilChange();
        assertEquals(1, GameData.step);
        assertTrue(game.busy);
        for (int i = 0; i < 40 && GameData.step == 1; i++) {
            game.tick();
        }
        assertEquals(2, GameData.step);
        assertEquals(8, GameData.posX);
        assertEquals(19, GameData.posY);
        assertEquals(2, game.scenarioLength);
        game.tick();
        fireUntilChange();
        assertEquals(3, GameData.step);
        fireUntilChange();
        assertEquals(13, game.screen);
        assertEquals(1, GameData.flags[40]);
        game.tick();
        // The prompt, screen 13, has set flag 40; RIGHT and FIRE answer no and show the field.
        press(RIGHT);
        press(FIRE);
        assertEquals(5, game.screen);
    }

    // The prompt answered yes: the tutorial over the battle view, at its first text.
    void tutorial() {
        field(8, 19);
        game.screen = 13;
        // FIRE at the prompt answers yes: screen 2, then screen 104 within 17 ticks, at stage 0
        // and outside a battle.
        press(FIRE);
        assertEquals(2, game.screen);
        untilScreen(104, 17);
        assertEquals(0, game.tutorialStage);
        assertTrue(!game.inBattle);
    }

    @Test
    public void tutorialTextStagesAdvanceByFire() {
        tutorial();
        game.tick();
        press(FIRE);
        assertEquals(1, game.lineIndex);
        press(FIRE);
        assertEquals(1, game.tutorialStage);
        assertEquals(0, game.lineIndex);
        game.tick();
    }

    @Test
    public void tutorialKeyStagesCountTheShownKeys() {
        tutorial();
        game.tutorialStage = 3;
        // RIGHT then FIRE leaves keyCount 0, while two RIGHTs count 2 and the FIRE after them sets
        // tutorialStep 1; 11 ticks later stage 4 begins with the count cleared.
        press(RIGHT);
        press(FIRE);
        assertEquals(0, game.keyCount);
        press(RIGHT);
        press(RIGHT);
        game.tick();
        assertEquals(2, game.keyCount);
        press(FIRE);
        assertEquals(1, game.tutorialStep);
        ticks(11);
        assertEquals(4, game.tutorialStage);
        assertEquals(0, game.keyCount);
        assertEquals(1, game.scenarioLength);

        game.tutorialStage = 11;
        // At stage 11, LEFT, LEFT, DOWN and 11 ticks move to stage 12 and set flag 0; at stage 13
        // the 0 key does the same for stage 14.
        press(LEFT);
        press(LEFT);
        press(DOWN);
        ticks(11);
        assertEquals(12, game.tutorialStage);
        assertEquals(1, GameData.flags[0]);

        game.tutorialStage = 13;
        game.keyPressed(Canvas.KEY_NUM0);
        ticks(11);
        assertEquals(14, game.tutorialStage);
    }

    @Test
    public void tutorialEndsWithAChoiceToRepeatOrLeave() {
        tutorial();
        game.tutorialStage = 14;
        game.scenarioText = game.loader.loadText("tutorial_7");
        game.scenarioLength = 2;
        game.tick();
        press(FIRE);
        press(FIRE);
        assertEquals(15, game.tutorialStage);
        game.tick();
        // FIRE on the first choice repeats: screen 104 again, and 16 ticks later stage 0 with no
        // message; RIGHT then FIRE leaves through screen 9 to the field.
        press(FIRE);
        untilScreen(104, 20);
        ticks(16);
        assertEquals(0, game.tutorialStage);
        assertEquals(104, game.screen);
        assertEquals(0, game.messageTimer);

        game.tutorialStage = 15;
        press(RIGHT);
        press(FIRE);
        untilScreen(9, 20);
        untilScreen(5, 16);
    }

    @Test
    public void aChapterStartsFromItsEventWalksAndTalks() {
        field(15, 23);
        GameData.flags[40] = 1;
        // With flag 40 set, the event below (15, 23) starts chapter 4 at step 4, and the hero
        // walks from (14, 24) to (14, 10) before step 5.
        bump(DOWN);
        assertEquals(31, game.screen);
        assertEquals(4, GameData.chapter);
        assertEquals(4, GameData.step);
        assertEquals(14, GameData.posX);
        assertEquals(24, GameData.posY);
        for (int i = 0; i < 80 && GameData.step == 4; i++) {
            game.tick();
        }
        assertEquals(14, GameData.posX);
        assertEquals(10, GameData.posY);
        assertEquals(5, GameData.step);
        game.tick();
        fireUntilChange();
        assertEquals(6, GameData.step);
        fireUntilChange();
        assertEquals(7, GameData.step);
        for (int i = 0; i < 80 && GameData.step == 7; i++) {
            game.tick();
        }
        assertEquals(8, GameData.step);
        assertEquals(game.loader.loadText("scenario_4_8"), game.scenarioText);
        game.tick();
        fireUntilChange();
        fireUntilChange();
        assertEquals(5, game.screen);
        assertEquals(1, GameData.flags[44]);
        // Once the chapter has set flag 44, these bumps and steps leave the field shown.
        bump(UP);
        walk(DOWN);
        walk(DOWN);
        bump(DOWN);
        assertEquals(5, game.screen);
    }

    @Test
    public void aFinishedChapterShowsItsTask() {
        newGame();
        assertEquals(1, GameData.tasks[0]);
        // newGame leaves task 0 at 1; after chapter 4 the grid's cursor stands on a task in state
        // 2, and task 2 stays 0.
        walkToChapterFour();
        assertEquals(4, GameData.chapter);
        for (int i = 0; i < 300 && game.screen == 31; i++) {
            press(FIRE);
            game.tick();
        }
        assertEquals(5, game.screen);
        press(FIRE);
        press(RIGHT);
        game.tick();
        assertEquals(24, game.screen);
        assertEquals(2, GameData.tasks[game.cursorX]);
        assertEquals("Узнать у гонца, куда ушли разбойники.", game.getTaskText(2));
        assertEquals(0, GameData.tasks[2]);
    }

    @Test
    public void aChapterWaitsForTheOneBefore() {
        field(23, 28);
        GameData.flags[40] = 1;
        // Without flag 44 the event at (23, 28) opens nothing; once it is set, chapter 6 starts.
        bump(DOWN);
        assertEquals(5, game.screen);
        GameData.flags[44] = 1;
        bump(DOWN);
        assertEquals(31, game.screen);
        assertEquals(6, GameData.chapter);
    }

    @Test
    public void chapterSevenEndsInTheEndingThatUnlocksHardMode() {
        field(12, 15);
        GameData.flags[46] = 1;
        GameData.playTime = 5400000L;
        game.startChapter(7);
        // Chapter 7 loads a 36-column map and a five-line scenario.
        assertEquals(2, game.mapColumns == 36 ? 2 : 0);
        assertEquals(5, game.scenarioLength);
        // FIRE does not hurry the walks.
        for (int i = 0; i < 600 && game.screen == 31; i++) {
            press(FIRE);
            game.tick();
        }
        assertEquals(9, game.screen);
        assertEquals(4, GameData.step);
        untilScreen(27, 16);
        // Presses run until nextScreen is 2; the next FIRE reaches the title with a game_clear
        // record, after which the mode choice's second entry, which showed screen 30 without that
        // record, starts hard mode with flag 20 set.
        for (int i = 0; i < 110 && game.nextScreen != 2; i++) {
            press(FIRE);
            game.tick();
        }
        assertEquals(2, game.nextScreen);
        game.tick();
        press(FIRE);
        assertEquals(4, game.screen);
        assertNotNull(game.recordStore.load("game_clear"));
        game.menuIndex = 0;
        press(FIRE);
        press(DOWN);
        press(FIRE);
        assertEquals(12, game.screen);
        assertEquals(1, GameData.flags[20]);
    }

    @Test
    public void storyTextsCarryTheirLineCount() {
        String[] names = {"intro", "scenario_0_0", "scenario_0_2", "scenario_0_3", "scenario_4_5", "scenario_4_6",
                "scenario_4_8", "scenario_4_9", "scenario_6_5", "scenario_6_6", "scenario_6_8", "scenario_6_9",
                "scenario_6_11", "scenario_6_12", "scenario_7_0", "scenario_7_1", "scenario_7_2", "scenario_7_3",
                "tutorial_0", "tutorial_1", "tutorial_2", "tutorial_3", "tutorial_5", "tutorial_6", "tutorial_7"};
        // Every named text carries the markers 0$ up to textLength's count and no line break; a
        // name with no text loads as null.
        for (int i = 0; i < names.length; i++) {
            String text = game.loader.loadText(names[i]);
            int count = GameState.textLength(text);
            for (int line = 0; line <= count; line++) {
                assertTrue(names[i] + " " + line, text.indexOf(line + "$") >= 0);
            }
            assertTrue(names[i], text.indexOf("\n") < 0);
        }
        assertNull(game.loader.loadText("scenario_9_9"));
    }
}
