import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Before;

/**
 * With no saves, starts the game behind the licence check, as GameCanvas.initGame does (startMain), on a headless
 * MicroEmulator device of 240x320, and drives it through its keys and ticks.
 */
public abstract class GameTestBase {

    static boolean deviceReady;
    Mir2 midlet;
    GameState game;

    @Before
    public void startGame() throws Exception {
        // The device is started once per run; the static flag keeps later tests from starting it
        // again.
        if (!deviceReady) {
            org.microemu.app.Headless.main(new String[] {"--resizableDevice", "240", "320"});
            deviceReady = true;
        }
        // Every test starts with no record stores, so with no saves.
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            RecordStore.deleteRecordStore(names[i]);
        }
        // Both values are static and the settings tests change them; the play-time numbers assume
        // speed 2.
        GameData.music = 0;
        GameData.speed = 2;
        midlet = new Mir2();
        midlet.startMain();
        game = midlet.main;
    }

    void press(int action) {
        game.keyPressed(game.getKeyCode(action));
    }

    void soft(boolean left) {
        // -6 and -7 are the left and right soft key codes.
        game.keyPressed(left ? -6 : -7);
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            game.tick();
        }
    }

    void boot() {
        // Ten ticks load up to progress 10, and eleven more reach the title.
        ticks(21);
    }

    // A new game from the title through keys: the intro, chapter 0 and its prompt answered no; the
    // field with the hero on cell (8, 19).
    void newGame() {
        boot();
        press(FIRE);
        press(FIRE);
        // Ticks and presses FIRE through the intro and chapter 0 until the prompt, screen 13.
        for (int i = 0; i < 100 && game.screen != 13; i++) {
            game.tick();
            press(FIRE);
        }
        game.tick();
        // RIGHT then FIRE answers no.
        press(RIGHT);
        press(FIRE);
    }

    // From cell (8, 19) against chapter 4's event on cell (15, 24).
    void walkToChapterFour() {
        for (int i = 0; i < 7; i++) {
            walk(RIGHT);
        }
        for (int i = 0; i < 4; i++) {
            walk(DOWN);
        }
        bump(DOWN);
    }

    // A new game on the field of level 0 with the hero on cell (x, y).
    void field(int x, int y) {
        boot();
        game.resetGame();
        game.loadMap(0, x, y);
        game.screen = 5;
    }

    // Presses the arrow for one tick, lets it go and waits until the hero stands on a whole
    // cell again: one step.
    void walk(int action) {
        press(action);
        game.tick();
        game.keyReleased(game.getKeyCode(action));
        // Stops early when the step leaves the field, as at an exit or an event.
        for (int i = 0; i < 10 && game.screen == 5 && game.moving; i++) {
            game.tick();
        }
    }

    // Holds the arrow against a person until his event opens (or 8 ticks) and shows it.
    void bump(int action) {
        press(action);
        for (int i = 0; i < 8 && game.screen == 5; i++) {
            game.tick();
        }
        game.keyReleased(game.getKeyCode(action));
        game.tick();
    }

    static final int UP = Canvas.UP;
    static final int DOWN = Canvas.DOWN;
    static final int LEFT = Canvas.LEFT;
    static final int RIGHT = Canvas.RIGHT;
    static final int FIRE = Canvas.FIRE;
}
