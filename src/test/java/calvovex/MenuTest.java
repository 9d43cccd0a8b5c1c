/*
 * Drives the pause menu and the save record: status and skill pages, items, music, saving,
 * quitting and loading a save back. The save is record 1 of the record store named save, which the
 * tests also open directly to compare bytes.
 */
package calvovex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Jobs 13 and 16: the pause menu, and saving and loading. */
public class MenuTest extends Phone {

    private static Object menuState() {
        return get(GameData.getPauseMenu(), "menuState");
    }

    /** Opens entry (1 状态, 2 仙术, 3 物品, 4 系统) of the pause menu. */
    private static void open(int entry) {
        // FIVE opens the pause menu, and entry n is reached with n - 1 DOWNs.
        press(FIVE);
        assertEquals(GameCanvas.STATE_PAUSE_MENU, GameCanvas.stateArgs[0]);
        for (int i = 1; i < entry; i++) {
            press(DOWN);
        }
        press(OK);
    }

    private static byte[] saved() throws Exception {
        RecordStore store = RecordStore.openRecordStore("save", false);
        // Exactly one record must exist, so every later save has to write over record 1 rather
        // than add a record.
        assertEquals(1, store.getNumRecords());
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        return record;
    }

    @Test
    public void job13StatusAndSkillPagesThenBackCloses() {
        newGame();
        open(1);
        assertEquals("状态", menuState());
        assertEquals("慕天容", ((String[]) get(GameData.getPauseMenu(), "statusValues"))[0]);
        // Entries 3 and 4 of statusValues read 80/80 and 90/90 in a new game.
        assertEquals("80/80", ((String[]) get(GameData.getPauseMenu(), "statusValues"))[3]);
        assertEquals("90/90", ((String[]) get(GameData.getPauseMenu(), "statusValues"))[4]);
        press(F2, DOWN, OK);
        assertEquals("仙术", menuState());
        assertEquals("剑气", ((String[]) get(GameData.getPauseMenu(), "skillNames"))[0]);
        press(F2, F2);
        assertEquals(GameCanvas.STATE_TOWN, GameCanvas.stateArgs[0]);
    }

    @Test
    public void job13ItemsAreUsedEquippedAndDropped() throws Exception {
        load(1, 1, 2, 4, 35, 100, 90, 0, 3, 1, 4);
        open(3);
        press(OK, OK);
        // Item 3 in slot 0 raises energy from 100 to 150 and empties the slot; OK on the emptied
        // slot stays on the 物品 page.
        assertEquals(150, hero().getEnergy());
        assertEquals(0, hero().getItemSlots()[0]);
        assertEquals("物品", menuState());
        press(OK);
        assertEquals("物品", menuState());
        press(DOWN, OK, OK);
        // Equipping item 1 from slot 1 takes attack from 35 to 50 and moves the item to equip slot
        // 0.
        assertEquals(50, hero().getAttack());
        assertEquals(1, hero().getEquipSlots()[0]);
        assertEquals(0, hero().getItemSlots()[1]);
        // The last presses drop item 4 from slot 2.
        press(DOWN, DOWN, OK, DOWN, OK);
        assertEquals(0, hero().getItemSlots()[2]);
    }

    @Test
    public void job13SystemTogglesMusicSavesAndQuits() throws Exception {
        newGame();
        open(4);
        // OK on the first system entry flips CalvoVex.soundOn each time.
        press(OK);
        assertFalse(CalvoVex.soundOn);
        press(OK);
        assertTrue(CalvoVex.soundOn);
        press(DOWN, OK);
        assertEquals("存盘", menuState());
        assertTrue((boolean) get(GameData.getPauseMenu(), "saved"));
        saved();
        press(OK);
        assertEquals(GameCanvas.STATE_TOWN, GameCanvas.stateArgs[0]);
        open(4);
        press(DOWN, DOWN);
        // The quit entry is keyed straight on the canvas, and shown then waits for the title.
        canvas().keyPressed(OK);
        shown(title());
    }

    @Test
    public void job16SaveOverwritesRecordOneAndLoadBringsTheHeroBack() throws Exception {
        deleteSave();
        newGame();
        press(DOWN);
        open(4);
        // Saving twice from different cells must still leave one record, which saved() asserts.
        press(DOWN, OK, OK);
        press(DOWN);
        open(4);
        press(DOWN, OK, OK);
        byte[] save = saved();
        int x = hero().getCellX();
        int y = hero().getCellY();
        // Two more DOWNs move the hero off the saved row before choose(1) loads the save again.
        press(DOWN, DOWN);
        assertFalse(y == hero().getCellY());
        choose(1);
        shown(canvas());
        waitFor(() -> GameCanvas.stateArgs[0] == GameCanvas.STATE_TOWN);
        tick();
        assertEquals(x, hero().getCellX());
        assertEquals(y, hero().getCellY());
        // serialize must give back exactly the saved bytes.
        assertArrayEquals(save, hero().serialize());
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSo() throws Exception {
        deleteSave();
        RecordStore store = RecordStore.openRecordStore("save", true);
        store.addRecord(new byte[1], 0, 1);
        store.addRecord(new byte[1], 0, 1);
        store.deleteRecord(1);    // 存盘 overwrites record 1, which is gone
        store.closeRecordStore();
        newGame();
        open(4);
        press(DOWN, OK);
        assertEquals("存盘", menuState());
        assertFalse((boolean) get(GameData.getPauseMenu(), "saved"));
        deleteSave();
    }

    @Test
    public void aSaveIsReadBackWhole() throws Exception {
        // Saving right after loading a written save must give the same bytes, so every field is
        // read and written back.
        byte[] save = load(1, 1, 7, 9, 61, 123, 45, 678, 3, 1, 4);
        open(4);
        press(DOWN, OK);
        assertArrayEquals(save, saved());
    }
}
