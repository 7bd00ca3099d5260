/**
 * Loads levels and battle stages for a GameState.
 */
public class StageLoader {

    GameState game;

    public StageLoader(GameState game) {
        this.game = game;
    }

    void loadLevel(int level) {
    }

    void showMessage(int delay, int tileId) {
    }

    void setupStage(int stage, int mode) {
    }

    void clearStage() {
    }

    void reset() {
    }
}
