/*
 * Plays whole fights through the running game. Each test writes a save with Phone.load, puts a
 * monster's walker beside the hero and walks into it. It then picks battle menu entries by key and
 * reads the battle screen's private fields by reflection. Results are checked on the hero's data
 * and on the game state afterwards: rewards, levels, defeat, escape and the move to the next
 * chapter.
 */
package calvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Jobs 14 and 15: battles and the chapters. The hero is loaded onto (5, 14), inside map 2's block
 * of obstacles, where no wandering monster can walk into him, and the monster is put beside him.
 */
public class BattleTest extends Phone {

    private static BattleScreen2 battle() {
        return GameData.getBattle();
    }

    private static Object state(String name) {
        return get(battle(), name);
    }

    /** Puts monster id beside the hero on (5, 14) and walks into it. */
    private static void fight(int id) {
        // Waits for step 6, the rest point between turns where press also waits, before moving the
        // walker.
        waitFor(() -> GameCanvas.loopStep == 6);
        // Walker 60 + id stands for monster id. From (5, 14), an even row, (5, 15) has toY greater
        // and 5 is not 5 - 1 + 0, so arrow gives DOWN and one press starts the battle.
        place(60 + id, 5, 15);
        press(DOWN);
        assertEquals(GameCanvas.STATE_BATTLE, GameCanvas.stateArgs[0]);
        assertEquals(id, GameCanvas.stateArgs[1]);
    }

    /**
     * Chooses entry of the battle menu (1 武术 to 4 逃跑) and waits for both strikes, and for the
     * rest of that turn (the flags are set before the rewards are paid).
     */
    private static void act(int entry, int... more) {
        for (int i = 1; i < entry; i++) {
            press(RIGHT);
        }
        press(F1);
        for (int key : more) {
            press(key);
        }
        // The wait ends on a win, a defeat, an escape, or the menu open again at stage 1 for the
        // next turn; tick then lets the game finish that turn.
        waitFor(() -> (boolean) state("victoryShown") || (boolean) state("dreamShown")
                || (boolean) state("escaped") || (byte) state("stage") == 1 && (boolean) state("menuOpen"));
        tick();
    }

    @Test
    public void job14VictoryPaysAndTheMonsterReappearsElsewhere() throws Exception {
        load(2, 1, 5, 14, 200, 100, 90, 0);
        fight(1);
        act(1);
        assertTrue((boolean) state("victoryShown"));
        // The save starts with money 0, so 15 is the whole payment taken from monster 1's data.
        assertEquals(15, hero().getMoney());
        assertEquals(5, hero().getExp());
        press(F1);
        assertEquals(GameCanvas.STATE_TOWN, GameCanvas.stateArgs[0]);
        // Walker 61 is monster 1; after the win it must stand somewhere other than (5, 15), where
        // it was beaten.
        for (Board walker : (Board[]) get(map(), "enemies")) {
            if (walker.getFacing() == 61) {
                assertFalse(walker.getLastX() == 5 && walker.getLastY() == 15);
            }
        }
    }

    @Test
    public void damageIsThirtyPlusAttackLessDefenceAndAtLeastTwo() throws Exception {
        load(2, 1, 5, 14, 35, 100, 90, 0);
        fight(1);
        act(1);
        // With attack 35 one strike leaves monster 1 on 5 hp, and the hero's 100 energy drops by
        // 10, which lastDamage holds as -10.
        assertEquals((short) 5, state("enemyHp"));
        assertEquals(90, hero().getEnergy());
        assertEquals((short) -10, state("lastDamage"));

        // Attack 0 tests the low end of the damage rule, against monster 3.
        load(2, 1, 5, 14, 0, 100, 90, 0);
        fight(3);
        act(1);
        assertEquals((short) 48, state("enemyHp"));
    }

    @Test
    public void skillCostsFoodAddsDamageAndNeedsEnoughFood() throws Exception {
        load(2, 1, 5, 14, 35, 100, 15, 0);
        fight(4);
        act(2, F1);
        assertEquals((short) 20, state("enemyHp"));
        // Food 15 less the skill's cost leaves 5, so the cost is 10; with 5 left the skill is
        // refused and the battle stays in the KongFu menu at stage 1.
        assertEquals(5, hero().getFood());
        press(RIGHT, F1, F1);
        assertEquals("KongFu", state("currentMenu"));
        assertEquals((byte) 1, state("stage"));
    }

    @Test
    public void itemUsedInBattleButNotAnEmptySlot() throws Exception {
        load(2, 1, 5, 14, 35, 50, 90, 0, 3);
        fight(1);
        // Entry 3 opens the Goods menu; DOWN and F1 pick slot 1, which is empty, so the menu stays
        // open.
        press(RIGHT, RIGHT, F1, DOWN, F1);
        assertEquals("Goods", state("currentMenu"));
        act(1, UP, F1, F1);
        assertEquals(90, hero().getEnergy());
        assertEquals(0, hero().getItemSlots()[0]);
    }

    @Test
    public void escapeWorksSometimesButNeverFromABoss() throws Exception {
        load(2, 1, 5, 14, 0, 200, 90, 0);
        fight(5);
        for (int i = 0; i < 4; i++) {
            // Monster 5 is chapter 1's boss, the same id job15 fights; all four tries must fail.
            act(4, F1);
            assertFalse((boolean) state("escaped"));
        }

        load(2, 1, 5, 14, 0, 200, 90, 0);
        fight(1);
        // Escape from monster 1 is left to chance, so up to 30 turns are tried, and F1 closes the
        // message shown after a failed try.
        for (int i = 0; i < 30 && GameCanvas.stateArgs[0] != GameCanvas.STATE_TOWN; i++) {
            act(4);
            if ("escape".equals(state("currentMenu"))) {
                press(F1);
            }
        }
        assertEquals(GameCanvas.STATE_TOWN, GameCanvas.stateArgs[0]);
    }

    @Test
    public void defeatShowsTheDreamAndGoesBackToTheTitle() throws Exception {
        load(2, 1, 5, 14, 35, 5, 90, 0);
        fight(4);
        act(1);
        assertTrue((boolean) state("dreamShown"));
        assertEquals(0, hero().getEnergy());
        // keyPressed goes straight to the canvas without press's waits on the game loop, and shown
        // then waits for the title.
        canvas().keyPressed(F1);
        shown(title());
    }

    @Test
    public void victoryLevelsUpAndMonsterTwentyStaysAway() throws Exception {
        load(2, 1, 5, 14, 300, 200, 90, 0);
        fight(20);
        act(1);
        press(F1);
        assertTrue(hero().getLevel() > 1);
        assertTrue(hero().getMaxEnergy() > 200);
        // After the win is saved and reloaded, no walker has facing 80, which is 60 + 20.
        assertFalse(hero().isMonster20Alive());
        game().saveGame();
        Phone.choose(1);
        shown(canvas());
        waitFor(() -> GameCanvas.stateArgs[0] == GameCanvas.STATE_TOWN);
        for (Board walker : (Board[]) get(map(), "enemies")) {
            assertNotEquals(80, walker.getFacing());
        }
    }

    @Test
    public void job15BossesOpenChaptersTwoAndThreeAndTheLastEndsTheGame() throws Exception {
        // Each row is {map, chapter, next map}; the boss is monster chapter * 5, and 0 marks the
        // last chapter, which ends on the thanks form.
        int[][] chapters = {{2, 1, 3}, {4, 2, 5}, {6, 3, 0}};
        for (int[] chapter : chapters) {
            load(chapter[0], chapter[1], 5, 14, 500, 200, 90, 0);
            fight(chapter[1] * 5);
            act(1);
            press(F1);
            if (chapter[2] != 0) {
                waitFor(() -> GameCanvas.stateArgs[0] == GameCanvas.STATE_TOWN);
                assertEquals(chapter[1] + 1, hero().getChapter());
                assertEquals(chapter[2], GameCanvas.stateArgs[1]);
                tick();
                // After a chapter change the hero starts on cell (2, 4) of the next map.
                assertEquals(2, hero().getCellX());
                assertEquals(4, hero().getCellY());
            }
        }
        shown(game().thanksForm);
    }
}
