import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. startApp shows the licence splash (GameCanvas), whose thread calls startMain and
 * showMain once the splash has run.
 */
public class Mir2 extends MIDlet {

    GameState main;

    protected void startApp() {
        // Once startMain has run, a later startApp starts no second splash.
        if (main == null) {
            new GameCanvas(this, 15).startLoop();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void startMain() {
        main = new GameState(this);
    }

    /**
     * startMain must have run first, or main is null.
     */
    public void showMain() {
        Display.getDisplay(this).setCurrent(main);
        main.start();
    }
}
