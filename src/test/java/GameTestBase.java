import javax.microedition.lcdui.Canvas;

import org.junit.Before;

/**
 * Starts the game behind the licence check, as GameCanvas.initGame does (startMain), on a headless
 * MicroEmulator device of 240x320, and drives it through its keys and ticks.
 */
public abstract class GameTestBase {

    static boolean deviceReady;
    Mir2 midlet;
    GameState game;

    @Before
    public void startGame() {
        if (!deviceReady) {
            org.microemu.app.Headless.main(new String[] {"--resizableDevice", "240", "320"});
            deviceReady = true;
        }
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
        game.keyPressed(left ? -6 : -7);
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            game.tick();
        }
    }

    void boot() {
        ticks(21);
    }

    static final int UP = Canvas.UP;
    static final int DOWN = Canvas.DOWN;
    static final int LEFT = Canvas.LEFT;
    static final int RIGHT = Canvas.RIGHT;
    static final int FIRE = Canvas.FIRE;
}
