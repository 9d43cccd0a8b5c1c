/*
 * Boots the game once per JVM in a windowless MicroEmulator and gives test classes helpers that
 * act as a player. The helpers send key presses to the game canvas, choose title menu entries,
 * fire form commands and walk across the staggered grid. Almost every helper synchronises with the
 * game thread through GameCanvas.loopStep: it waits for step 6 before acting and for a whole turn
 * after. Private fields are read by reflection. load writes a save record and loads it through the
 * title menu, so a test can start from any position, stats and bag.
 */
package calvovex;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator without a window (one game a test class: Surefire forks
 * a JVM for each) and plays it as a player does: key codes to the current canvas, commands to the
 * current form, hideNotify as the phone sends it.
 */
public abstract class Phone {
    /**
     * The negative values are the key codes the canvas receives for the arrows and soft keys; FIVE
     * is 53, the character code of '5'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, OK = -5, F1 = -6, F2 = -7, FIVE = 53;

    @BeforeClass
    public static void boot() {
        // A second test class in the same JVM finds the MIDlet already running and only waits for
        // the title canvas.
        if (CalvoVex.getInstance() == null) {
            Headless.main(new String[] {"--appclassloader", "system", "calvovex.CalvoVex"});
        }
        waitFor(() -> CalvoVex.getInstance() != null && current() instanceof MenuCanvas);
    }

    static CalvoVex game() {
        return CalvoVex.getInstance();
    }

    static Displayable current() {
        return game().display.getCurrent();
    }

    /**
     * Waits until the phone shows screen and has sent the old screen its hideNotify: setCurrent
     * takes effect on the event thread, and callSerially runs after the events before it.
     */
    static void shown(Displayable screen) {
        // The flag set through callSerially turns true only after the events queued before it, the
        // hideNotify among them, have run.
        waitFor(() -> current() == screen);
        boolean[] done = new boolean[1];
        game().display.callSerially(() -> done[0] = true);
        waitFor(() -> done[0]);
    }

    static MenuCanvas title() {
        return (MenuCanvas) get(game(), "menuScreen");
    }

    static GameCanvas canvas() {
        return (GameCanvas) get(game(), "gameScreen");
    }

    static PlayerData hero() {
        return GameData.getPlayer();
    }

    static BattleScreen map() {
        return GameData.getMapScreen(GameCanvas.stateArgs[1]);
    }

    /**
     * Reads a field declared on the object's own class, private or not; a field declared only in a
     * superclass is not found, and a missing name fails the test.
     */
    static Object get(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(BooleanSupplier done) {
        // Polls every 2 ms for at most 15 seconds; the timeout message names the screen shown and
        // GameCanvas.stateArgs.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on " + (current() == game().pauseForm ? "pause" : current() == game().thanksForm ? "thanks" : current()) + " state " + java.util.Arrays.toString(GameCanvas.stateArgs));
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The title menu (screen state 3), from the game, its end or the blinking title. */
    static MenuCanvas menu() {
        // From any other screen the game is first sent back to the title.
        if (current() != title()) {
            game().returnToMenu();
        }
        shown(title());
        waitFor(() -> title().screenState > 0 && title().screenState < 4);
        // Screen states 1 to 3 are title states; if the menu, state 3, is not up yet, FIVE is
        // pressed to reach it.
        if (title().screenState != 3) {
            title().keyPressed(FIVE);
        }
        return title();
    }

    /** Opens entry i of the title menu. */
    static void choose(int entry) {
        menu();
        // Each RIGHT moves selectedIndex on, the loop stops on the wanted entry, and OK opens it.
        while ((int) get(title(), "selectedIndex") != entry) {
            title().keyPressed(RIGHT);
        }
        title().keyPressed(OK);
    }

    static void command(String label) {
        Displayable screen = current();
        try {
            // getCommands is not public in Displayable, so it is reached by reflection; the first
            // command with a matching label goes to the screen as its own CommandListener.
            java.lang.reflect.Method commands = Displayable.class.getDeclaredMethod("getCommands");
            commands.setAccessible(true);
            for (Object c : (java.util.Vector<?>) commands.invoke(screen)) {
                if (((Command) c).getLabel().equals(label)) {
                    ((CommandListener) screen).commandAction((Command) c, screen);
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no command " + label + " on " + screen);
    }

    static void newGame() {
        choose(0);
        shown(canvas());
        waitFor(() -> GameCanvas.stateArgs[0] == GameCanvas.STATE_TOWN);
        tick();
    }

    /** Waits for one whole turn of the game thread. */
    static void tick() {
        // loopStep leaves 6 when the game thread starts a turn and comes back to 6 at its end, so
        // these two waits span one whole turn.
        waitFor(() -> GameCanvas.loopStep != 6);
        waitFor(() -> GameCanvas.loopStep == 6);
    }

    static void press(int... keys) {
        for (int key : keys) {
            // Each key waits for the loop to rest at step 6, then until the canvas has set
            // pendingKey back to 0, then one more turn for the key's effect.
            waitFor(() -> GameCanvas.loopStep == 6);
            canvas().keyPressed(key);
            waitFor(() -> (int) get(canvas(), "pendingKey") == 0);
            tick();
        }
    }

    /** The arrow that steps from the hero's cell to a neighbouring one on the staggered grid. */
    static int arrow(int x, int y, int toX, int toY) {
        // Odd rows are shifted by one; from (2, 3) the shift is 1, so (2, 2) has toY < y and toX
        // == 2 - 1 + 1, giving UP, while (3, 2) gives RIGHT.
        int shift = y % 2 == 0 ? 0 : 1;
        if (toY < y) {
            return toX == x - 1 + shift ? UP : RIGHT;
        }
        return toX == x - 1 + shift ? LEFT : DOWN;
    }

    static int[][] neighbours(int x, int y) {
        int shift = y % 2 == 0 ? 0 : 1;
        // Only these four cells are reached by one arrow: two on the row above and two on the row
        // below.
        return new int[][] {{x - 1 + shift, y - 1}, {x + shift, y - 1}, {x - 1 + shift, y + 1}, {x + shift, y + 1}};
    }

    /** Walks through free cells to a neighbour of (x, y), then into it. */
    static void walkInto(int x, int y) {
        // At most 200 steps are tried before the walk fails.
        for (int steps = 0; steps < 200; steps++) {
            int heroX = hero().getCellX();
            int heroY = hero().getCellY();
            for (int[] n : neighbours(heroX, heroY)) {
                if (n[0] == x && n[1] == y) {
                    int key = arrow(heroX, heroY, x, y);
                    int mapId = GameCanvas.stateArgs[1];
                    press(key);
                    // The first press may only turn the hero, so if he is still in town on the
                    // same map and not talking, the key is pressed again; a battle, shop, door or
                    // talk started by the first press ends the walk.
                    if (GameCanvas.stateArgs[0] == GameCanvas.STATE_TOWN && GameCanvas.stateArgs[1] == mapId
                            && (int) get(map(), "talkingNpc") == 0) {
                        press(key);
                    }
                    return;
                }
            }
            // Otherwise one step is taken along a shortest free path, and the search is redone
            // from the new cell.
            int[] next = firstStep(heroX, heroY, x, y);
            press(arrow(heroX, heroY, next[0], next[1]));
        }
        throw new AssertionError("could not reach " + x + "," + y);
    }

    private static int[] firstStep(int fromX, int fromY, int x, int y) {
        byte[][] flags = GameData.getMapGrid(GameCanvas.stateArgs[1]).getFlags();
        Map<Integer, Integer> came = new HashMap<>();
        ArrayDeque<Integer> todo = new ArrayDeque<>();
        // Cells are keyed y * 100 + x, so (5, 14) is 1405; came maps each cell to the cell it was
        // reached from, with the start mapped to itself.
        int start = fromY * 100 + fromX;
        todo.add(start);
        came.put(start, start);
        while (!todo.isEmpty()) {
            int cell = todo.poll();
            for (int[] n : neighbours(cell % 100, cell / 100)) {
                // The target is tested before the flags, so it may be a blocked cell such as a
                // wall or a walker; the path is then followed back to the cell whose predecessor
                // is the start.
                if (n[0] == x && n[1] == y) {
                    while (came.get(cell) != start) {
                        cell = came.get(cell);
                    }
                    return new int[] {cell % 100, cell / 100};
                }
                int key = n[1] * 100 + n[0];
                // Only cells with flag 0 are entered, and each only once.
                if (n[1] >= 0 && n[0] >= 0 && flags[n[1]][n[0]] == 0 && !came.containsKey(key)) {
                    came.put(key, cell);
                    todo.add(key);
                }
            }
        }
        throw new AssertionError("no way to " + x + "," + y);
    }

    /** The walker that stands for monster or NPC facing, put on cell (x, y). */
    static Board place(int facing, int x, int y) {
        for (Board walker : (Board[]) get(map(), "enemies")) {
            // Walkers are matched on getFacing, and the first match is moved.
            if (walker.getFacing() == facing) {
                walker.setPosition(x, y);
                return walker;
            }
        }
        throw new AssertionError("no walker " + facing);
    }

    /**
     * Writes a save as PlayerData.serialize lays it out and loads it with 旧的回忆: the hero on map,
     * cell (x, y), in chapter, with the given attack, 体力 (of 200), 真气 (of 90) and money, the
     * skills 1 and 2 and the items in his bag. Returns the save.
     */
    static byte[] load(int mapId, int chapter, int x, int y, int attack, int energy, int food, int money,
            int... items) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Each value is written as a four-byte int in the order PlayerData.serialize uses; map,
        // cell, chapter, attack, energy, food and money take their places, and the fixed values
        // fill the rest.
        int[] values = {1, mapId, x, y, 1, chapter, 0, 0, 0, 15, energy, 200, attack, 40, 10, food, 90, money,
            6, 0, 0, 0};
        for (int value : values) {
            out.writeInt(value);
        }
        // After the ints come an empty string, three zero bytes, five skill bytes holding skills 1
        // and 2, then five bag bytes padded with 0, with any items past the fifth ignored.
        out.writeUTF("");
        out.write(new byte[3]);
        out.write(new byte[] {1, 2, 0, 0, 0});
        for (int i = 0; i < 5; i++) {
            out.writeByte(i < items.length ? items[i] : 0);
        }
        out.writeBoolean(true);
        RecordStore store = RecordStore.openRecordStore("save", true);
        // A new store gets the save as its first record and an existing one has record 1
        // overwritten, so a store made this way holds one record.
        if (store.getNumRecords() == 0) {
            store.addRecord(bytes.toByteArray(), 0, bytes.size());
        } else {
            store.setRecord(1, bytes.toByteArray(), 0, bytes.size());
        }
        store.closeRecordStore();
        // Entry 1 of the title menu loads the save, and the helper returns once the town is shown
        // and a turn has passed.
        choose(1);
        shown(canvas());
        waitFor(() -> GameCanvas.stateArgs[0] == GameCanvas.STATE_TOWN);
        tick();
        return bytes.toByteArray();
    }

    static void deleteSave() throws IOException {
        // Any exception is ignored, such as the one thrown when no store exists yet.
        try {
            RecordStore.deleteRecordStore("save");
        } catch (Exception e) {
            // no save yet
        }
    }
}
