/*
 * Plays the town part of the game: a new story, walking on the staggered grid, talking, doors, and
 * buying and selling. Tests start from a new game or a written save and move by key presses
 * through Phone. They check the hero, the game state and private fields read by reflection. Two
 * tests also draw the map off screen and inspect its pixels.
 */
package calvovex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Jobs 2 and 8 to 12: the new game, walking, talking, doors and both shops. */
public class MapTest extends Phone {

    /** Draws the map as the game does and returns the pixel at (x, y). */
    private static int pixel(int x, int y) {
        // The map is drawn into a screen-sized image and one pixel is read with its alpha byte
        // masked off, so only RGB is compared.
        Image image = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        map().render(image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void job02NewStoryStartsOnMapOneWithBars() {
        choose(0);
        // Screen state 4 is the state the title menu is in after a new story is chosen.
        assertEquals(4, title().screenState);
        shown(canvas());
        waitFor(() -> GameCanvas.stateArgs[0] == GameCanvas.STATE_TOWN);
        assertEquals(1, GameCanvas.stateArgs[1]);
        assertEquals(2, hero().getCellX());
        assertEquals(4, hero().getCellY());
        // One pixel of each bar drawn over the map, at (4, 3) and (4, 8), compared as RGB.
        assertEquals(0xff0000, pixel(4, 3));
        assertEquals(0xb6dbff, pixel(4, 8));
    }

    @Test
    public void job08WalkTurnsThenStepsAndWallsBlockAndWalkersWander() {
        newGame();
        // The first RIGHT only turns the hero and the second steps; from (2, 4), an even row,
        // RIGHT goes to (x + 0, y - 1), which is (2, 3).
        press(RIGHT);
        assertEquals(2, hero().getCellX());
        assertEquals(4, hero().getCellY());
        press(RIGHT);
        assertEquals(2, hero().getCellX());
        assertEquals(3, hero().getCellY());
        assertEquals(1, ((TileMap) get(map(), "map")).getHeroX());
        press(UP, UP, UP, UP);
        assertEquals(1, hero().getCellX());
        assertEquals(1, hero().getCellY());
        // (5, 13) holds value 3 in the grid, and walking into it must leave the hero on a
        // neighbouring row, 12 or 14.
        walkInto(5, 13);
        assertEquals(3, GameData.getMapGrid(1).getGrid()[13][5]);
        assertTrue(hero().getCellY() == 12 || hero().getCellY() == 14);

        // Walker 7 must move by itself within waitFor's time limit.
        Board npc = (Board) ((Board[]) get(map(), "enemies"))[7];
        int x = npc.getLastX();
        int y = npc.getLastY();
        waitFor(() -> npc.getLastX() != x || npc.getLastY() != y);
    }

    @Test
    public void job09TalkShowsTwoPagesThenCloses() {
        newGame();
        press(RIGHT);
        waitFor(() -> GameCanvas.loopStep == 6);
        place(91, 2, 3);
        press(RIGHT);
        // NPC walker 91 on (2, 3) is walked into from (2, 4), which opens its talk on page 0; each
        // OK moves one page, and the second OK closes the talk.
        assertEquals(91, get(map(), "talkingNpc"));
        assertEquals(0, get(map(), "talkPage"));
        // The map is drawn once on each page so that page drawing runs during the test.
        pixel(0, 0);
        press(OK);
        assertEquals(1, get(map(), "talkPage"));
        pixel(0, 0);
        press(OK);
        assertEquals(0, get(map(), "talkingNpc"));

        waitFor(() -> GameCanvas.loopStep == 6);
        place(92, 2, 3);
        press(RIGHT);
        assertEquals(92, get(map(), "talkingNpc"));
        // DOWN during a talk closes it and turns the hero, leaving facing 6.
        press(DOWN);
        assertEquals(0, get(map(), "talkingNpc"));
        assertEquals(6, hero().facing);
    }

    @Test
    public void aShortTalkTextIsDrawnOnceOnTheFirstLine() {
        newGame();
        press(RIGHT);
        waitFor(() -> GameCanvas.loopStep == 6);
        // getLines gives the array the NPC draws from, so cutting page 1 to six characters here
        // changes what is drawn; the text is put back at the end.
        String[] lines = GameData.getNpc(1).getLines();
        String page = lines[0];
        lines[0] = page.substring(0, 6);
        place(91, 2, 3);
        press(RIGHT);
        Image image = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        map().render(image.getGraphics());
        // A 117 by 12 block is read at x 32, first 26 pixels above the bottom, then 14 above; the
        // first band must hold some non-white pixel and the second none.
        int[] rgb = new int[117 * 12];
        image.getRGB(rgb, 0, 117, 32, GameCanvas.screenHeight - 26, 117, 12);
        assertTrue(Arrays.stream(rgb).anyMatch(c -> (c & 0xffffff) != 0xffffff));
        image.getRGB(rgb, 0, 117, 32, GameCanvas.screenHeight - 14, 117, 12);
        assertTrue(Arrays.stream(rgb).allMatch(c -> (c & 0xffffff) == 0xffffff));
        lines[0] = page;
        press(OK, OK);
    }

    @Test
    public void job10DoorsLeadToTheOtherMapAndBackBesideTheDoor() {
        newGame();
        // Cell (16, 20) on map 1 is a door to map 2, where the hero starts on (2, 4).
        walkInto(16, 20);
        assertEquals(2, GameCanvas.stateArgs[1]);
        assertEquals(2, hero().getCellX());
        assertEquals(4, hero().getCellY());
        for (Board walker : (Board[]) get(map(), "enemies")) {
            walker.setFacing(0);    // no monster walks into the hero on his way back
        }
        // returnX and returnY hold the cell on map 1 that the door back must put the hero on.
        int[] beside = {hero().returnX, hero().returnY};
        press(UP, UP);
        waitFor(() -> GameCanvas.stateArgs[1] == 1);
        tick();
        assertArrayEquals(beside, new int[] {hero().getCellX(), hero().getCellY()});
    }

    @Test
    public void job11BuyTakesThePriceAndFillsAFreeSlot() {
        newGame();
        walkInto(8, 8);
        assertEquals(GameCanvas.STATE_BUY, GameCanvas.stateArgs[0]);
        assertEquals(1, GameCanvas.stateArgs[1]);
        press(OK);
        // The first OK takes the shop from state 1 to 2, and the second buys and returns it to 1.
        assertEquals((byte) 2, get(GameData.getBuyShop(1), "state"));
        press(OK);
        assertEquals((byte) 1, get(GameData.getBuyShop(1), "state"));
        // A new game's money less item 1's price leaves 50, and item 1 lands in slot 0.
        assertEquals(50, hero().getMoney());
        assertEquals(1, hero().getItemSlots()[0]);
        press(F2);
        assertEquals(GameCanvas.STATE_TOWN, GameCanvas.stateArgs[0]);
    }

    @Test
    public void buyingIsRefusedWithTooLittleMoneyOrAFullBag() throws Exception {
        // Money 40 is too little for the first item, so the shop enters state 3 with 钱不够！ and
        // takes nothing.
        load(1, 1, 8, 9, 35, 80, 90, 40);
        walkInto(8, 8);
        ShopMenu shop = GameData.getBuyShop(1);
        press(OK, OK);
        assertEquals((byte) 3, get(shop, "state"));
        assertEquals("钱不够！", ((String[]) get(shop, "items2draw"))[1]);
        assertEquals(40, hero().getMoney());
        press(OK, F2);

        // Five items fill every bag slot, so even with 500 money the purchase is refused with
        // 装备已满。.
        load(1, 1, 8, 9, 35, 80, 90, 500, 3, 3, 3, 3, 3);
        walkInto(8, 8);
        press(OK, OK);
        assertEquals("装备已满。", ((String[]) get(shop, "items2draw"))[1]);
        assertEquals(500, hero().getMoney());
        press(OK, F2);
    }

    @Test
    public void downInAnEmptyShopKeepsTheCursorOnTheList() {
        ShopMenu shop = new ShopMenu();
        // Five zero ids make a shop with no items.
        shop.open(1, new byte[5]);
        for (int i = 0; i < 6; i++) {
            shop.onKey(DOWN);
        }
        // Six DOWN presses never move the cursor past entry 1, and OK then still reaches state 2.
        assertEquals((byte) 1, get(shop, "cursor"));
        shop.onKey(OK);
        assertEquals((byte) 2, get(shop, "state"));
    }

    @Test
    public void job12SellPaysHalfAndEmptiesTheSlotButSkipsEmptySlots() throws Exception {
        load(1, 1, 2, 19, 35, 80, 90, 100, 1, 3);
        // From (2, 19), an odd row, LEFT leads to (x - 1 + 1, y + 1), which is (2, 20); the first
        // press turns and the second walks into the seller.
        press(LEFT, LEFT);
        assertEquals(GameCanvas.STATE_SELL, GameCanvas.stateArgs[0]);
        ShopDialog dialog = GameData.getSellShop();
        // Two DOWNs reach slot 2, which is empty, so OK leaves the dialog in state 0; two UPs
        // return to slot 0, which holds item 1.
        press(DOWN, DOWN, OK);
        assertEquals(0, get(dialog, "state"));
        press(UP, UP, OK);
        assertEquals(1, get(dialog, "state"));
        press(OK);
        // 100 plus half of item 1's price gives 125, so that price is 50; item 3 stays in slot 1,
        // and the dialog stays open until F2.
        assertEquals(125, hero().getMoney());
        assertEquals(0, hero().getItemSlots()[0]);
        assertEquals(3, hero().getItemSlots()[1]);
        assertNotEquals(GameCanvas.STATE_TOWN, GameCanvas.stateArgs[0]);
        press(F2);
        assertEquals(GameCanvas.STATE_TOWN, GameCanvas.stateArgs[0]);
    }
}
