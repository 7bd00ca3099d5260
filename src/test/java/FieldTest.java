/*
 * Drives the hero on level 0's field through GameTestBase's keys and ticks and checks steps,
 * scrolling, blocking, exits and the talk, chest, inn and shop screens that a bump opens. Each
 * test starts from field(x, y), so any value set by hand, such as money, hp or a bag count,
 * follows that call and comes before the bump that reads it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FieldTest extends GameTestBase {

    @Test
    public void arrowsWalkTheHeroAndTheViewFollows() {
        field(12, 15);
        int mapCol = GameData.mapCol;
        walk(RIGHT);
        assertEquals(13, GameData.posX);
        assertEquals(mapCol + 1, GameData.mapCol);
        // heroX stays 0 because the view scrolls instead: it follows 2 * (posX - 7 - mapCol), here
        // 2 * (13 - 7 - 6) = 0.
        assertEquals(0, GameData.heroX);
        assertEquals(3, game.facing);
        // Eight more ticks after the key is released leave posX at 13, so one press moves exactly
        // one cell.
        ticks(8);
        assertEquals(13, GameData.posX);
    }

    @Test
    public void theHeroMovesOnTheScreenAtTheMapEdge() {
        // Near the left edge mapCol is held at 0, so the offset takes the slack: 2 * (3 - 7 - 0) =
        // -8, and one step left gives 2 * (2 - 7 - 0) = -10.
        field(3, 15);
        assertEquals(0, GameData.mapCol);
        assertEquals(-8, GameData.heroX);
        walk(LEFT);
        assertEquals(2, GameData.posX);
        assertEquals(-10, GameData.heroX);
    }

    @Test
    public void wallsAndPeopleBlockTheStep() {
        field(1, 15);
        walk(LEFT);
        assertEquals(1, GameData.posX);
        field(16, 14);
        // Emptying the events keeps the person above from opening a talk, so from row 14 the first
        // UP reaches 13 and the second is blocked.
        game.events = new int[0][4];
        walk(UP);
        walk(UP);
        assertEquals(13, GameData.posY);
    }

    @Test
    public void anExitLoadsTheLevelItLeadsTo() {
        field(27, 16);
        // The step onto the exit shows screen 9 at once; 16 ticks later the field of level 2 is
        // back with the hero on (2, 24).
        walk(RIGHT);
        assertEquals(9, game.screen);
        ticks(16);
        assertEquals(5, game.screen);
        assertEquals(2, GameData.levelId);
        assertEquals(2, GameData.posX);
        assertEquals(24, GameData.posY);
        assertTrue(game.messageTimer > 0);
        assertEquals(1, game.enemyKind);
    }

    @Test
    public void talkShowsEachLineThenReturns() {
        field(16, 13);
        bump(UP);
        assertEquals(15, game.screen);
        assertEquals(3, game.scenarioLength);
        // With a tick before each press, the first two FIREs keep the three-line talk open and the
        // third returns to the field.
        game.tick();
        press(FIRE);
        game.tick();
        press(FIRE);
        game.tick();
        assertEquals(15, game.screen);
        press(FIRE);
        assertEquals(5, game.screen);
    }

    @Test
    public void aChestGivesItsItemOnce() {
        field(4, 23);
        bump(DOWN);
        assertEquals(16, game.screen);
        assertEquals(0, game.subScreen);
        assertEquals(1, GameData.bag[1]);
        assertEquals(1, GameData.flags[30]);
        game.tick();
        press(FIRE);
        bump(DOWN);
        assertEquals(5, game.screen);
        assertEquals(1, GameData.bag[1]);
    }

    @Test
    public void aFullBagKeepsTheChestClosed() {
        field(4, 23);
        // With nine of item 1 the chest shows subScreen 1, adds nothing and leaves flag 30 clear,
        // so it can still be opened later.
        GameData.bag[1] = 9;
        bump(DOWN);
        assertEquals(16, game.screen);
        assertEquals(1, game.subScreen);
        assertEquals(0, GameData.flags[30]);
        game.tick();
    }

    @Test
    public void theInnHealsForItsPrice() {
        field(6, 8);
        GameData.money = 250;
        PlayerData.hp[0] = 10;
        bump(UP);
        assertEquals(17, game.screen);
        game.tick();
        press(FIRE);
        assertEquals(1, game.subScreen);
        assertEquals(50, GameData.money);
        ticks(12);
        assertEquals(2, game.subScreen);
        assertEquals(100, PlayerData.hp[0]);
        press(FIRE);
        assertEquals(5, game.screen);
    }

    @Test
    public void aNewGamesMoneyPaysTheInn() {
        // From the new game's cell (8, 19), two steps left and eleven up reach (6, 8), the inn
        // cell used above, and the starting 500 pays the 200.
        newGame();
        walk(LEFT);
        walk(LEFT);
        for (int i = 0; i < 11; i++) {
            walk(UP);
        }
        bump(UP);
        assertEquals(17, game.screen);
        press(FIRE);
        assertEquals(1, game.subScreen);
        assertEquals(500 - 200, GameData.money);
    }

    @Test
    public void theInnRefusesWithoutMoney() {
        field(6, 8);
        GameData.money = 150;
        PlayerData.hp[0] = 10;
        bump(UP);
        press(FIRE);
        assertEquals(3, game.subScreen);
        game.tick();
        assertEquals(150, GameData.money);
        assertEquals(10, PlayerData.hp[0]);
    }

    @Test
    public void theShopSellsForPriceTimesCount() {
        field(21, 8);
        GameData.money = 500;
        bump(UP);
        assertEquals(18, game.screen);
        // Two of item 1 for 200 in all leave 300 of the 500, that is a price of 100 times a count
        // of 2.
        press(FIRE);
        press(RIGHT);
        game.tick();
        press(FIRE);
        press(RIGHT);
        game.tick();
        press(FIRE);
        assertEquals(300, GameData.money);
        assertEquals(2, GameData.bag[1]);
        assertEquals(1, game.subScreen);
        game.tick();
    }

    @Test
    public void theShopRefusesWithoutMoneyOrRoom() {
        field(21, 8);
        // With 40 the purchase of item 0 is refused on subScreen 5; with 1000 but nine of item 0
        // it is refused the same way.
        GameData.money = 40;
        bump(UP);
        press(FIRE);
        press(FIRE);
        press(FIRE);
        assertEquals(5, game.subScreen);
        game.tick();
        assertEquals(40, GameData.money);
        assertEquals(0, GameData.bag[0]);
        press(FIRE);
        assertEquals(1, game.subScreen);
        GameData.money = 1000;
        GameData.bag[0] = 9;
        press(FIRE);
        press(FIRE);
        assertEquals(5, game.subScreen);
        assertEquals(1000, GameData.money);
        press(FIRE);
        soft(false);
        game.tick();
        for (int info = 1; info <= 2; info++) {
            game.cursorX = info;
            press(FIRE);
            assertEquals(info + 2, game.subScreen);
            game.tick();
            press(FIRE);
        }
        soft(false);
        assertEquals(5, game.screen);
    }
}
