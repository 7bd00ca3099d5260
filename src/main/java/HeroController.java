/**
 * The party's actions in battle.
 */
public class HeroController {

    GameState game;

    public HeroController(GameState game) {
        this.game = game;
    }

    void update() {
    }

    void levelUp(int member) {
    }
}
