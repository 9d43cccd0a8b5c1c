/*
 * Runs the game loop on its own thread and sends keys, updates and painting to whichever screen
 * the shared stateArgs select. stateArgs[0] holds the mode, stateArgs[1] the map, shop or battle
 * scene id for that mode, and stateArgs[2] the map to go back to; updateState rewrites them from
 * the codes each screen returns. keyPressed stores one pending key under the canvas lock, and each
 * turn of run takes it, handles it, updates state, paints and then waits 200 ms. startGame or
 * loadGame sets up the player and stateArgs before starting the thread, and paint shows nothing
 * until the thread field is set.
 */
package calvovex;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
    /**
     * Set to -2 before and -1 after Battle.advance, then to 0, 1, 2, 3 and 9 while a won battle is
     * wound up, so its value shows the last stage reached.
     */
    public static int pollStep = 0;
    /**
     * Set to 1 through 7 as run passes each stage of a turn; 8 means the 200 ms wait was
     * interrupted.
     */
    public static int loopStep = 0;
    public static int renderStep = 0;
    public static int nullStep = 0;
    public static int frameCounter = 0;
    /**
     * Mode codes held in stateArgs[0]; the same numbers bound the ranges of map-screen codes that
     * updateState reads.
     */
    public static final byte STATE_TOWN = 10;
    public static final byte STATE_BUY = 30;
    public static final byte STATE_SELL = 59;
    public static final byte STATE_BATTLE = 60;
    public static final byte STATE_MAP = 90;
    public static final byte STATE_MENU = 90;
    public static final byte STATE_PAUSE_MENU = Byte.MAX_VALUE;
    public static final byte STATE_NONE = 0;
    public static final byte STATE_LOAD = 2;
    public static final byte STATE_START = 1;
    /**
     * While stateArgs[0] is STATE_TRANSITION, paint draws dialogLines on a plain background.
     */
    public static final byte STATE_TRANSITION = -1;
    public static final byte STATE_ERROR = -2;
    public static final byte STATE_PAUSE = -3;
    /**
     * Ids are stored with byte casts, so a map or scene id must fit in -128 to 127.
     */
    public static byte[] stateArgs = new byte[3];
    /**
     * paint reads these to centre the transition text; this class only reads them.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Latest key from keyPressed, 0 when none; a newer press before the loop takes it replaces it,
     * so at most one key is handled per turn.
     */
    private int pendingKey;
    /**
     * run keeps looping only while this field still refers to the running thread, and volatile
     * makes a write from another thread visible to that check.
     */
    public volatile Thread gameThread;
    /**
     * keyPressed drops keys while this is false; it starts false, run sets it after the first
     * painted turn, and showScene clears it during a transition card.
     */
    private boolean inputEnabled;
    /**
     * The five text lines paint draws in STATE_TRANSITION, filled by showScene.
     */
    private String[] dialogLines = new String[5];
    private static Image walkerImage;
    private static Image weaponImage;

    /**
     * If loading fails, the error is printed and any image not yet loaded keeps its earlier value
     * (null on first use), so getImage can return null.
     */
    public GameCanvas() {
        try {
            walkerImage = Image.createImage("/walker.png");
            weaponImage = Image.createImage("/weapon.png");
            System.gc();
        } catch (IOException iOException) {
            System.out.println("new: " + iOException);
        }
    }

    /**
     * The platform calls this when the canvas is hidden; only when CalvoVex reports shownScreen 2
     * does a hide pause the app and flag the pause menu to redraw.
     */
    public void hideNotify() {
        if (CalvoVex.getInstance().shownScreen == 2) {
            CalvoVex.getInstance().state = 2;
            CalvoVex.getInstance().pauseApp();
            GameData.getPauseMenu().needsRedraw = true;
        }
    }

    /**
     * Any id other than 1 or 2 gives null.
     */
    public static Image getImage(int id) {
        if (id == 1) {
            return walkerImage;
        }
        if (id == 2) {
            return weaponImage;
        }
        return null;
    }

    /**
     * Puts the game in town mode on the player's current map with return map 0, then calls
     * getMapGrid for the chapter's two maps, 2*chapter-1 and 2*chapter: chapter 2 uses maps 3 and
     * 4. Chapters outside 1 to 3 load no grid, and the returned grids are not kept here.
     */
    public void selectChapter(int chapter) {
        stateArgs[0] = STATE_TOWN;
        stateArgs[1] = (byte) GameData.getPlayer().getMapId();
        stateArgs[2] = 0;
        switch (chapter) {
            case 1:
                GameData.getMapGrid(1);
                GameData.getMapGrid(2);
                break;
            case 2:
                GameData.getMapGrid(3);
                GameData.getMapGrid(4);
                break;
            case 3:
                GameData.getMapGrid(5);
                GameData.getMapGrid(6);
                break;
        }
    }

    public void startGame() {
        // Every new game starts in chapter 1 on map 1 at cell (2, 4), level 1, energy 80 of 80,
        // food 90 of 90, money 100 and nextExp 15; equipSlots are all 0, so initialize adds no
        // item bonus.
        GameData.getPlayer().initialize(1, 2, 4, 1, 1, 1, 2, 4, 0, 15, 80, 80, 35, 40, 10, 90, 90, 100, 0, 6, true, "慕天容",
                new byte[3], new byte[]{1, 2, 0, 0, 0}, new byte[5]);
        // Must follow initialize, because selectChapter copies the map id just set into
        // stateArgs[1].
        selectChapter(GameData.getPlayer().getChapter());
        GameData.getMapScreen(GameData.getPlayer().getMapId()).enterLevel(GameData.getPlayer().getMapId());
        // Only the first call creates a thread; a later new game keeps using the loop already
        // running.
        if (this.gameThread == null) {
            this.gameThread = new Thread(this);
            this.gameThread.start();
        }
        // Stops the sound, waits 20 ms and plays it again; if the sleep is interrupted, playSound
        // is skipped.
        if (CalvoVex.soundOn) {
            try {
                CalvoVex.getInstance().stopSound();
                Thread.sleep(20L);
                CalvoVex.getInstance().playSound();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Like startGame, but the player comes from save bytes and stateArgs[2] takes the saved
     * previousMapId instead of 0; the sound is not restarted. An IOException from deserialize
     * reaches the caller before stateArgs or the thread change, though player fields read so far
     * are already overwritten.
     */
    public void loadGame(byte[] saveData) throws IOException {
        GameData.getPlayer().deserialize(saveData);
        selectChapter(GameData.getPlayer().getChapter());
        stateArgs[2] = (byte) GameData.getPlayer().previousMapId;
        GameData.getMapScreen(GameData.getPlayer().getMapId()).enterLevel(GameData.getPlayer().getMapId());
        if (this.gameThread == null) {
            this.gameThread = new Thread(this);
            this.gameThread.start();
        }
    }

    public static void showThanks() {
        CalvoVex.getInstance().showThanks();
    }

    public static boolean saveGame() {
        return CalvoVex.getInstance().saveGame();
    }

    public static void playSound() {
        CalvoVex.getInstance().playSound();
    }

    public static void stopSound() {
        CalvoVex.getInstance().stopSound();
    }

    /**
     * Clearing the field ends run after its current turn; the thread is not interrupted, so it may
     * first finish its 200 ms wait.
     */
    public void stopThread() {
        if (this.gameThread != null) {
            this.gameThread = null;
        }
    }

    /**
     * After stopThread has cleared the field, this creates a new thread before starting it.
     */
    public void startThread() {
        if (this.gameThread == null) {
            this.gameThread = new Thread(this);
        }
        this.gameThread.start();
    }

    public static void returnToMenu() {
        CalvoVex.getInstance().returnToMenu();
    }

    /**
     * Does one update of the screen chosen by stateArgs[0] and turns its return code into the next
     * mode. Map-screen codes: 11 to 29 go to map code-10, 31 to 58 open buy shop code-30, 59 opens
     * the sell shop, 61 to 89 start battle scene code-60, and 127 opens the pause menu; any other
     * code stays on the map. For example 14 moves to map 4 and 65 starts scene 5, each keeping the
     * old map in stateArgs[2].
     */
    public void updateState() {
        switch (stateArgs[0]) {
            case STATE_TOWN:
                {
                    int result = GameData.getMapScreen(stateArgs[1]).update();
                    if (result > 10 && result < 30) {
                        // Read before stateArgs changes, while stateArgs[1] still names the old
                        // map, so setReturnCell gets where the player stood there.
                        int playerX = GameData.getMapScreen(stateArgs[1]).getPlayerX();
                        int playerY = GameData.getMapScreen(stateArgs[1]).getPlayerY();
                        stateArgs[0] = STATE_TOWN;
                        stateArgs[2] = stateArgs[1];
                        stateArgs[1] = (byte) (result - 10);
                        // The player always enters a new map at cell (2, 4).
                        GameData.getPlayer().setCellX(2);
                        GameData.getPlayer().setCellY(4);
                        GameData.getPlayer().setMapId(stateArgs[1]);
                        GameData.getMapScreen(stateArgs[1]);
                        GameData.getPlayer().setReturnCell(playerX, playerY);
                        break;
                    }
                    if (result > 30 && result < 59) {
                        stateArgs[0] = STATE_BUY;
                        // The map goes to stateArgs[2] so closing the shop can restore it.
                        stateArgs[2] = stateArgs[1];
                        stateArgs[1] = (byte) (result - 30);
                        break;
                    }
                    // Pausing leaves stateArgs[1] and [2] as they are, so closing the pause menu
                    // resumes the same map.
                    if (result == 127) {
                        stateArgs[0] = STATE_PAUSE_MENU;
                        GameData.getPauseMenu().reset();
                        GameData.getMapScreen(stateArgs[1]).setSideMenu(false);
                        break;
                    }
                    if (result > 60 && result < 90) {
                        stateArgs[0] = STATE_BATTLE;
                        stateArgs[2] = stateArgs[1];
                        stateArgs[1] = (byte) (result - 60);
                        GameData.getBattle().startBattle(stateArgs[1]);
                        break;
                    }
                    // stateArgs[1] stays the map id, with the same value copied to stateArgs[2]
                    // for the return.
                    if (result == 59) {
                        stateArgs[0] = STATE_SELL;
                        stateArgs[2] = stateArgs[1];
                        GameData.getSellShop().reset();
                    }
                    break;
                }
            case STATE_BUY:
                // A pollTick result of 10 closes the shop and restores the saved map; any other
                // value keeps it open.
                if (GameData.getBuyShop(stateArgs[1]).pollTick() == 10) {
                    stateArgs[0] = STATE_TOWN;
                    stateArgs[1] = stateArgs[2];
                }
                break;
            case STATE_SELL:
                if (GameData.getSellShop().getResult() == 10) {
                    stateArgs[0] = STATE_TOWN;
                    stateArgs[1] = stateArgs[2];
                }
                break;
            case STATE_BATTLE:
                try {
                    // Result 10 ends the battle, returns to the saved map, reports the scene to it
                    // and may run a chapter change through showScene; -3 returns the same way
                    // without showScene; -2 goes to the main menu; any other value keeps the
                    // battle going.
                    pollStep = -2;
                    int result = GameData.getBattle().advance();
                    pollStep = -1;
                    if (result == 10) {
                        pollStep = 0;
                        System.gc();
                        pollStep = 1;
                        System.gc();
                        pollStep = 2;
                        // The scene id is saved before stateArgs[1] is overwritten with the return
                        // map.
                        byte scene = stateArgs[1];
                        stateArgs[0] = STATE_TOWN;
                        stateArgs[1] = stateArgs[2];
                        pollStep = 3;
                        GameData.getMapScreen(stateArgs[1]).onPlayerAction(scene);
                        // Scene 5 or 10 blocks the loop for 1.5 s and moves the player to the next
                        // chapter; scene 15 shows the thanks screen.
                        showScene(scene);
                        pollStep = 9;
                        break;
                    }
                    if (result == -3) {
                        byte scene = stateArgs[1];
                        stateArgs[0] = STATE_TOWN;
                        stateArgs[1] = stateArgs[2];
                        GameData.getMapScreen(stateArgs[1]).onPlayerAction(scene);
                        break;
                    }
                    if (result == -2) {
                        returnToMenu();
                    }
                    break;
                } catch (Exception e) {
                    CalvoVex.getInstance().exitGame();
                    break;
                }
            case STATE_PAUSE_MENU:
                // An exit code of 10 closes the pause menu; stateArgs[1] was kept, so the same map
                // resumes.
                if (GameData.getPauseMenu().getExitCode() == 10) {
                    stateArgs[0] = STATE_TOWN;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the platform's event thread and only records the key; run later hands it to the
     * current screen.
     */
    public synchronized void keyPressed(int keyCode) {
        if (this.inputEnabled) {
            this.pendingKey = keyCode;
        }
    }

    /**
     * Code 0 means no key this turn and is dropped, as are keys in modes with no case here, such
     * as STATE_TRANSITION.
     */
    public void handleInput(int keyCode) {
        if (keyCode != 0) {
            switch (stateArgs[0]) {
                case STATE_TOWN:
                    GameData.getMapScreen(stateArgs[1]).onKey(keyCode);
                    break;
                case STATE_BUY:
                    GameData.getBuyShop(stateArgs[1]).onKey(keyCode);
                    break;
                case STATE_SELL:
                    GameData.getSellShop().setKey(keyCode);
                    break;
                case STATE_BATTLE:
                    GameData.getBattle().handleKey(keyCode);
                    break;
                case STATE_PAUSE_MENU:
                    GameData.getPauseMenu().handleKey(keyCode);
                    break;
            }
        }
    }

    public void paint(Graphics graphics) {
        // In MIDP constants 0, 0, 8 are the system face, plain style and small size.
        graphics.setFont(Font.getFont(0, 0, 8));
        if (this.gameThread != null) {
            switch (stateArgs[0]) {
                case STATE_TRANSITION:
                    graphics.setColor(119, 102, 85);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.setColor(0, 0, 0);
                    graphics.drawString(this.dialogLines[0], (screenWidth / 2) - 20, (screenHeight / 2) - 50, 0);
                    graphics.drawString(this.dialogLines[1], (screenWidth / 2) - 40, (screenHeight / 2) - 30, 0);
                    graphics.drawString(this.dialogLines[2], (screenWidth / 2) - 40, (screenHeight / 2) - 10, 0);
                    graphics.drawString(this.dialogLines[3], (screenWidth / 2) - 40, (screenHeight / 2) + 10, 0);
                    graphics.drawString(this.dialogLines[4], (screenWidth / 2) - 40, (screenHeight / 2) + 30, 0);
                    return;
                case STATE_TOWN:
                    GameData.getMapScreen(stateArgs[1]).render(graphics);
                    return;
                case STATE_BUY:
                    GameData.getBuyShop(stateArgs[1]).paint(graphics);
                    return;
                case STATE_SELL:
                    GameData.getSellShop().paint(graphics);
                    return;
                case STATE_BATTLE:
                    GameData.getBattle().paint(graphics);
                    return;
                case STATE_PAUSE_MENU:
                    GameData.getPauseMenu().paint(graphics);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Each turn collects the key, handles it, updates, repaints, waits with serviceRepaints until
     * the paint is done, then waits 200 ms. Input comes before updateState so a key acts in the
     * same turn, and serviceRepaints makes the paint finish before the next turn changes
     * stateArgs.
     */
    public void run() {
        try {
            Thread thread = Thread.currentThread();
            // The loop ends once gameThread no longer refers to this thread, which stopThread
            // causes by setting it to null.
            while (thread == this.gameThread) {
                System.gc();
                loopStep = 1;
                int keyCode;
                // keyPressed takes the same lock, so a key pressed while this one is handled waits
                // for the next turn instead of being cleared.
                synchronized (this) {
                    keyCode = this.pendingKey;
                    this.pendingKey = 0;
                }
                handleInput(keyCode);
                loopStep = 2;
                updateState();
                loopStep = 3;
                repaint();
                loopStep = 4;
                serviceRepaints();
                loopStep = 5;
                // Turns true after the first painted turn, so keys pressed before the first frame
                // are dropped.
                if (!this.inputEnabled) {
                    this.inputEnabled = true;
                }
                loopStep = 6;
                try {
                    // wait needs the canvas lock and releases it while waiting so keyPressed can
                    // store a key; this class never calls notify, so the wait normally lasts the
                    // full 200 ms.
                    synchronized (this) {
                        wait(200L);
                    }
                    loopStep = 7;
                } catch (InterruptedException e) {
                    loopStep = 8;
                    System.err.println(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scene 5 moves the player to chapter 2 on map 3 and scene 10 to chapter 3 on map 5, both at
     * cell (2, 4); scene 15 shows the thanks screen and other ids do nothing. It runs on the game
     * thread, so the 1.5 s sleep halts the whole loop while the text card shows.
     */
    public void showScene(int sceneId) {
        switch (sceneId) {
            case 5:
                this.dialogLines[0] = "";
                this.dialogLines[1] = "离开家乡来到水仙村。";
                this.dialogLines[2] = "继续他的江湖之旅……";
                this.dialogLines[3] = "";
                this.dialogLines[4] = "";
                // repaint with serviceRepaints draws the card at once, since the loop cannot paint
                // again until this method returns.
                stateArgs[0] = STATE_TRANSITION;
                GameData.getPlayer().facing = 6;
                // Keys pressed while the card shows are dropped.
                this.inputEnabled = false;
                repaint();
                serviceRepaints();
                try {
                    Thread.sleep(1500L);
                } catch (InterruptedException e) {
                }
                GameData.getPlayer().setChapter(2);
                GameData.getPlayer().setMapId(3);
                GameData.getPlayer().setCellX(2);
                GameData.getPlayer().setCellY(4);
                // Puts stateArgs back to town mode on map 3, just set, with return map 0.
                selectChapter(2);
                this.inputEnabled = true;
                return;
            case 10:
                this.dialogLines[0] = "";
                this.dialogLines[1] = "终于来到了繁华的紫";
                this.dialogLines[2] = "荆镇。慕天容此次之";
                this.dialogLines[3] = "行的目的地……";
                this.dialogLines[4] = "";
                GameData.getPlayer().facing = 6;
                stateArgs[0] = STATE_TRANSITION;
                this.inputEnabled = false;
                repaint();
                serviceRepaints();
                try {
                    Thread.sleep(1500L);
                } catch (InterruptedException e) {
                }
                GameData.getPlayer().setChapter(3);
                GameData.getPlayer().setMapId(5);
                GameData.getPlayer().setCellX(2);
                GameData.getPlayer().setCellY(4);
                selectChapter(3);
                this.inputEnabled = true;
                return;
            case 15:
                showThanks();
                return;
            default:
                return;
        }
    }
}
