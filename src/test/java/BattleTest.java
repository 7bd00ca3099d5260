/*
 * Drives battles through GameState ticks and key presses, from encounter through attacks, strikes,
 * drops, defeat and level-ups, checking the numbers HeroController and UnitController produce.
 * firstChoices swaps in a Random whose nextInt always returns 0, which fixes unit counts, damage
 * rolls, drops and encounters; battle then builds a one-unit stage at a chosen x. Most tests set
 * PlayerData, GameData or unit state arrays directly to reach a case, then tick.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class BattleTest extends GameTestBase {

    // Every random choice takes its first value: one unit, a drop, an encounter on each step.
    void firstChoices() {
        // With 0 from every nextInt, setupStage makes 1 + 0 units, hit adds 0 to the damage and a
        // kind with an item always drops it.
        game.random = new Random() {
            public int nextInt(int bound) {
                return 0;
            }
        };
    }

    // A battle in the forest against one unit of the given kind at x.
    Actor battle(int kind, int x) {
        field(12, 15);
        // Map 2 has enemies; without it no encounter starts.
        game.loadMap(2, 10, 20);
        firstChoices();
        game.enemyKind = kind;
        game.screen = 2;
        ticks(15);
        assertEquals(61, game.screen);
        Actor unit = game.units[0];
        // Moving the unit decides reach: the hero stands at x 20 and hit only takes units within
        // 40 px.
        unit.state[2] = x;
        return unit;
    }

    @Test
    public void anEncounterLoadsTheBattle() {
        field(12, 15);
        game.loadMap(2, 10, 20);
        firstChoices();
        walk(RIGHT);
        assertEquals(2, game.screen);
        game.tick();
        assertEquals(9, game.screen);
        // The stage is loaded once the screen reaches 61; kind 1 has 30 hp and reward 12, matching
        // KINDS.
        ticks(14);
        assertEquals(61, game.screen);
        assertTrue(game.inBattle);
        assertEquals(6, GameState.stage);
        Actor unit = game.units[0];
        assertNotNull(unit);
        assertNull(game.units[1]);
        assertEquals(30, unit.state[8]);
        assertEquals(30, unit.state[12]);
        assertEquals(12, unit.reward);
        assertNotNull(unit.frames[2]);
        assertEquals(20, game.actionState[0][2]);
        game.tick();
    }

    @Test
    public void noEncountersWhereTheMapHasNoEnemies() {
        field(12, 15);
        firstChoices();
        walk(RIGHT);
        walk(RIGHT);
        assertEquals(5, game.screen);
    }

    @Test
    public void anAttackLowersTheUnitInReach() {
        Actor unit = battle(4, 50);
        press(FIRE);
        ticks(2);
        // Kind 4 starts with 60 hp; with the random part at 0, 8 + 2 * level + bonus comes to the
        // asserted 10.
        assertEquals(60 - 10, unit.state[8]);
        assertEquals(10, unit.state[11]);
        assertEquals(5, unit.state[0]);
        ticks(3);
        press(RIGHT);
        ticks(2);
        game.keyReleased(game.getKeyCode(RIGHT));
        // Two 4 px steps from x 20 give 28.
        assertEquals(28, game.actionState[0][2]);
    }

    @Test
    public void aUnitOutOfReachIsMissed() {
        Actor unit = battle(4, 100);
        press(FIRE);
        ticks(2);
        // At x 100 the distance is 80, over the 40 px reach, so hp stays 60.
        assertEquals(60, unit.state[8]);
    }

    @Test
    public void unitsWalkUpAndStrikeTheParty() {
        Actor unit = battle(1, 60);
        PlayerData.flags[2][0] = 2;
        ticks(7);
        // The unit walks 2 px a tick while more than 28 px from the hero: 60 falls to 48 in six
        // ticks, and the seventh starts the wind-up.
        assertEquals(48, unit.state[2]);
        assertEquals(2, unit.state[0]);
        ticks(5);
        // The kind's attack 6 less a bonus of 2 is the expected damage 4.
        assertEquals(100 - 4, PlayerData.hp[0]);
        assertEquals(4, game.actionState[0][0]);
        game.tick();
        assertEquals(4, game.actionState[0][7]);
        PlayerData.flags[2][0] = 50;
        PlayerData.hp[0] = 1;
        unit.state[0] = 2;
        unit.state[6] = 4;
        // A bonus of 50 exceeds the attack, so Math.max gives 1 damage, taking hp 1 to 0.
        game.tick();
        assertEquals(0, PlayerData.hp[0]);
    }

    @Test
    public void aUnitAtZeroHpIsRemovedAndVictoryGivesItsReward() {
        Actor unit = battle(1, 40);
        unit.state[8] = 5;
        PlayerData.experience[0] = 5;
        press(FIRE);
        // Damage of at least 8 takes hp 5 to 0; the unit then counts through its hit and down
        // states before removal and the drop screen 29.
        ticks(12);
        assertNull(game.units[0]);
        assertEquals(29, game.screen);
        game.tick();
        press(FIRE);
        game.tick();
        assertEquals(21, game.screen);
        assertEquals(12, game.expChange);
        assertEquals(2, PlayerData.level[0]);
        // Experience 5 + reward 12 = 17 passes the level 1 threshold 10 + 2 = 12, leaving 5 at
        // level 2.
        assertEquals(5 + 12 - 12, PlayerData.experience[0]);
        assertEquals(1, game.heroStates[0]);
        assertTrue(!game.inBattle);
        ticks(5);
        assertEquals(63, game.screen);
        assertEquals(0, game.timer);
    }

    @Test(expected = NullPointerException.class)
    public void theResultsScreenKeepsItsLicenceCheck() {
        battle(1, 40);
        game.units[0] = null;
        ticks(7);
        assertEquals(63, game.screen);
        // The test passes only if this tick on screen 63 throws NullPointerException.
        game.tick();
    }

    @Test
    public void droppedItemsGoIntoTheBagUnlessItIsFull() {
        Actor unit = battle(1, 40);
        unit.state[8] = 0;
        unit.state[0] = 6;
        unit.state[5] = 3;
        game.tick();
        assertEquals(29, game.screen);
        assertEquals(0, game.storageFull);
        assertEquals(1, GameData.bag[0]);
        unit = battle(1, 40);
        GameData.bag[0] = 9;
        unit.state[0] = 6;
        unit.state[5] = 3;
        game.tick();
        assertEquals(1, game.storageFull);
        // With 9 of the item, storageFull is 1 and the bag adds 1 - 1 = 0.
        assertEquals(9, GameData.bag[0]);
        game.tick();
    }

    @Test
    public void defeatLeadsToGameOverAndAResetGame() {
        Actor unit = battle(1, 40);
        PlayerData.hp[0] = 3;
        PlayerData.experience[0] = 10;
        GameData.money = 70;
        for (int i = 0; i < 40 && game.screen == 61; i++) {
            game.tick();
        }
        assertEquals(63, game.screen);
        assertEquals(2, game.timer);
        assertEquals(2, game.expChange);
        // Defeat takes a fifth: 10 / 5 = 2 lost, 8 kept.
        assertEquals(8, PlayerData.experience[0]);
        assertTrue(game.pendingScreen != 111);

        // What the results screen does once its check has passed: the game over.
        game.screen = 22;
        game.loadStage = 0;
        game.timer = 0;
        ticks(17);
        assertEquals(1, game.loadStage);
        assertNotNull(game.canvas.gameOverImages[2]);
        ticks(20);
        assertEquals(2, game.loadStage);
        press(FIRE);
        assertEquals(40, game.screen);
        assertEquals(3, game.timer);
        game.tick();
        press(FIRE);
        ticks(9);
        assertEquals(9, game.screen);
        assertEquals(100, PlayerData.hp[0]);
        assertEquals(500, GameData.money);
        ticks(15);
        assertEquals(5, game.screen);
        assertEquals(8, GameData.posX);
        assertEquals(19, GameData.posY);
        assertEquals(0, GameData.levelId);
        walkToChapterFour();
        assertEquals(31, game.screen);
        assertEquals(4, GameData.chapter);
    }

    @Test
    public void noExperienceToLoseShows99() {
        battle(1, 40);
        PlayerData.experience[0] = 3;
        game.heroController.defeat();
        // 3 / 5 is 0 in integer division, so nothing is lost and 99 is shown.
        assertEquals(99, game.expChange);
    }

    @Test
    public void theRewardGrowsWithThePartyAndIsShared() {
        battle(1, 40);
        game.units[0] = null;
        PlayerData.memberActive[1] = 1;
        PlayerData.level[1] = 3;
        PlayerData.experience[1] = 60;
        game.reward = 33;
        game.tick();
        assertEquals(49, game.reward);
        assertEquals(24, game.expChange);
        // 49 shared by two members gives 24 each; member 0 passes 12 and keeps 12, member 1 stays
        // under its level 3 threshold 96 with 84.
        assertEquals(24, PlayerData.experience[0] + 12);
        assertEquals(3, PlayerData.level[1]);
        assertEquals(84, PlayerData.experience[1]);
    }

    @Test
    public void aSecondActiveHerosFlashEnds() {
        battle(1, 40);
        PlayerData.memberActive[1] = 1;
        game.heroFlash[1] = 1;
        ticks(4);
        assertEquals(0, game.heroFlash[1]);
    }

    @Test
    public void theLevelUpThresholdIsTenLSquaredPlusTwoL() {
        battle(1, 40);
        game.units[0] = null;
        PlayerData.level[0] = 3;
        PlayerData.experience[0] = 95;
        game.reward = 0;
        game.tick();
        assertEquals(3, PlayerData.level[0]);
        game.screen = 61;
        PlayerData.experience[0] = 96;
        game.reward = 0;
        game.tick();
        // The level 3 threshold is 10 * 9 + 6 = 96: 95 stays below it, 96 levels up with 0 left
        // and maxHp rises by 20 to 120.
        assertEquals(4, PlayerData.level[0]);
        assertEquals(0, PlayerData.experience[0]);
        assertEquals(120, PlayerData.maxHp[0]);
    }
}
