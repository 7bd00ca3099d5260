/**
 * The enemy units' turns in battle.
 */
public class UnitController {

    GameState game;

    public UnitController(GameState game) {
        this.game = game;
    }

    void update(Actor unit, int index) {
    }
}
