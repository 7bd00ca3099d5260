/**
 * The hero's actions in battle, from the keys: LEFT/RIGHT walk, FIRE attacks the unit in reach.
 * actionState[0]: [0] action (0 stand, 2 attack, 4 hit, 6 down), [1] body frame, [2] x, [3] y,
 * [4] ticks in the action, [5] side, [7] damage shown.
 */
public class HeroController {

    GameState game;

    public HeroController(GameState game) {
        this.game = game;
    }

    /**
     * One battle tick of the hero. hero[4] counts ticks since the action began, and stand resets
     * it, so every timing below counts from the action's start.
     */
    void update() {
        int[] hero = game.actionState[0];
        hero[4]++;
        if (hero[0] == 0) {
            hero[1] = 0;
            if (game.moveRequested && game.inputDir >= 2) {
                hero[5] = game.inputDir == 2 ? 2 : 3;
                // inputDir 2 steps 4 px left and any higher value steps 4 px right, with x kept
                // within 0 to 150. Two steps right from the start at 20 reach 28.
                hero[2] = Math.max(0, Math.min(150, hero[2] + (game.inputDir == 2 ? -4 : 4)));
                // While walking, body frames 1 and 2 alternate with the tick's parity.
                hero[1] = hero[4] % 2 + 1;
            }
        } else if (hero[0] == 2) {
            game.charSprite[0][0] = 2 + hero[4] % 2;
            // The blow lands on tick 2 only, so one attack hits at most once.
            if (hero[4] == 2) {
                hit(hero);
            }
            if (hero[4] >= 4) {
                stand(hero);
            }
        } else if (hero[0] == 4 && hero[4] >= 4) {
            // Action 6 matches no branch, so defeat runs once and the hero stays down.
            if (game.getHeroCount() == 0) {
                hero[0] = 6;
                defeat();
            } else {
                stand(hero);
            }
        }
    }

    void stand(int[] hero) {
        hero[0] = 0;
        hero[4] = 0;
        game.charSprite[0][0] = 99;
    }

    // The attack's blow lands on the nearest standing unit within 40 px.
    void hit(int[] hero) {
        Actor target = null;
        for (int i = 0; i < game.units.length; i++) {
            Actor unit = game.units[i];
            // Downed units are skipped. Of the units in reach, the smallest x wins, and on equal x
            // the earliest slot wins.
            if (unit != null && unit.state[0] != 6 && Math.abs(unit.state[2] - hero[2]) <= 40
                    && (target == null || unit.state[2] < target.state[2])) {
                target = unit;
            }
        }
        if (target != null) {
            // At level 1 with no stat bonus this is 10 to 13.
            int damage = 8 + 2 * PlayerData.level[0] + game.getStatBonus(0, 1) + game.random.nextInt(4);
            target.state[8] = Math.max(0, target.state[8] - damage);
            target.state[11] = damage;
            target.state[0] = 5;
            target.state[5] = 1;
            target.state[6] = 0;
        }
    }

    // Each active member loses a fifth of his experience; 99 marks no loss.
    void defeat() {
        int lost = 0;
        for (int k = 0; k < 3; k++) {
            if (PlayerData.memberActive[k] == 1) {
                // Integer division: 10 loses 2, and anything under 5 loses nothing.
                int loss = PlayerData.experience[k] / 5;
                PlayerData.experience[k] -= loss;
                lost += loss;
            }
        }
        game.expChange = lost == 0 ? 99 : lost;
        game.pendingScreen = 0;
        game.inBattle = false;
        game.battleStep = 0;
        game.timer = 2;
        game.screen = 63;
    }

    // The level-up threshold is 10*L*L + 2*L; what passes it stays as experience.
    void levelUp(int member) {
        // Nothing here checks the threshold, so the caller must. At level 3 it is 96, which leaves
        // 0 of 96 experience.
        PlayerData.experience[member] -= 10 * PlayerData.level[member] * PlayerData.level[member] + 2 * PlayerData.level[member];
        PlayerData.level[member]++;
        PlayerData.maxHp[member] += 20;
        // The stat bonus can put hp above maxHp.
        PlayerData.hp[member] = PlayerData.maxHp[member] + game.getStatBonus(member, 5);
    }
}
