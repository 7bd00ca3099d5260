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

    // The level change through exit tileId of the current map: the level and cell it leads to,
    // which the transition then loads.
    void showMessage(int delay, int tileId) {
        for (int i = 0; i < game.exits.length; i++) {
            if (game.exits[i][0] == tileId) {
                GameData.levelId = game.exits[i][1];
                GameData.posX = game.exits[i][2];
                GameData.posY = game.exits[i][3];
            }
        }
    }

    void setupStage(int stage, int mode) {
    }

    void clearStage() {
    }

    void reset() {
    }
}
