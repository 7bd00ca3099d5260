/**
 * The enemy units' turns in battle: a unit walks up to the hero, winds up and strikes the first
 * living member of the party, shows the damage it takes and is removed when its hp is gone.
 */
public class UnitController {

    // Enemy kinds by state[4]: hp, attack, reward, the item it may drop (-1: none).
    static final int[][] KINDS = {{0, 0, 0, -1}, {30, 6, 12, 0}, {0, 0, 0, -1}, {0, 0, 0, -1}, {60, 10, 30, 1}};

    GameState game;

    public UnitController(GameState game) {
        this.game = game;
    }

    /**
     * One battle tick of unit <index>. s[6] counts ticks in the current action and restarts at
     * each change.
     */
    void update(Actor unit, int index) {
        int[] s = unit.state;
        int[] hero = game.actionState[0];
        s[6]++;
        if (s[0] <= 1) {
            s[0] = 1;
            // The unit walks left 2 px a tick until it is within 28 px of the hero. From 60, with
            // the hero at 20, it stops at 48 on the seventh tick.
            if (s[2] - hero[2] > 28) {
                s[2] -= 2;
                s[1] = s[6] % 2;
            } else {
                s[0] = 2;
                s[6] = 0;
            }
        } else if (s[0] == 2) {
            s[1] = 2;
            // The strike comes on the fifth tick of the wind-up. The unit then rests 7 ticks
            // before walking again.
            if (s[6] > 4) {
                strike(KINDS[s[4]][1]);
                s[0] = 3;
                s[6] = 0;
            }
        } else if (s[0] == 3) {
            s[1] = 0;
            if (s[6] > 6) {
                s[0] = 1;
                s[6] = 0;
            }
        } else if (s[0] == 5 && ++s[5] > 3) {
            s[0] = s[8] > 0 ? 1 : 6;
            s[5] = 1;
            s[6] = 0;
        } else if (s[0] == 6 && ++s[5] > 3) {
            game.units[index] = null;
            game.reward += unit.reward;
            int drop = KINDS[s[4]][3];
            // The drop comes one time in four. The bag holds at most 9: when it is full the count
            // stays and screen 29 still shows.
            if (drop >= 0 && game.random.nextInt(4) == 0) {
                game.foundItem = drop;
                game.storageFull = GameData.bag[drop] < 9 ? 0 : 1;
                GameData.bag[drop] += 1 - game.storageFull;
                game.screen = 29;
            }
        }
    }

    // Lowers the hp of the first living member, at least by 1, and shows the hit on the hero.
    void strike(int attack) {
        // With no active member alive, nothing changes, not even the hero's action.
        for (int k = 0; k < 3; k++) {
            if (PlayerData.memberActive[k] == 1 && PlayerData.hp[k] > 0) {
                int damage = Math.max(1, attack - game.getStatBonus(k, 2));
                PlayerData.hp[k] = Math.max(0, PlayerData.hp[k] - damage);
                // This also cuts short an attack in progress. HeroController ends the hit after 4
                // ticks.
                game.actionState[0][0] = 4;
                game.actionState[0][4] = 0;
                // actionState is also drawUnits' heroes: its flash would count in [7] over the
                // damage shown there, so the hit does not start it.
                game.actionState[0][7] = damage;
                return;
            }
        }
    }
}
