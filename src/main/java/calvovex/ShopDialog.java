/*
 * Runs a two-step sell dialog for the player's item slots. setKey stores one key code, and
 * handleKey (directly or through getResult) applies it to the current step, then clears it so each
 * key acts once. Step 0 moves a cursor over the slots and opens step 1 for a non-empty slot; step
 * 1 offers sell, back and quit, and selling empties the slot and pays half the item's price. paint
 * draws the current step, reading money and slots from GameData.
 */
package calvovex;

import javax.microedition.lcdui.Graphics;

public class ShopDialog {
    /**
     * 0 lists the slots, 1 shows the actions for selectedItem.
     */
    private int state;
    private int pendingKey;
    /**
     * Row in step 0, stopping at 0 and 4; action in step 1, stopping at 0 and 2.
     */
    private int cursor;
    /**
     * Slot to empty on a sale; selectedItem holds that slot's item id, where 0 means empty.
     */
    private int selectedSlot;
    private int selectedItem;

    public void reset() {
        this.state = 0;
        this.selectedItem = 0;
        this.selectedSlot = 0;
        this.cursor = 0;
    }

    public void setKey(int i) {
        this.pendingKey = i;
    }

    /**
     * Returns true only when the dialog should close: -7 in step 0, or confirming quit in step 1.
     * -1 and -2 move the cursor; 53, -6 and -5 confirm.
     */
    public boolean handleKey() {
        switch(state) {
            case 0:
                if (pendingKey == -1) {
                    if (cursor != 0) {
                        --cursor;
                    }
                } else if (pendingKey == -2) {
                    if (cursor != 4) {
                        ++cursor;
                    }
                } else if (pendingKey != 53 && pendingKey != -6 && pendingKey != -5) {
                    if (pendingKey == -7) {
                        pendingKey = 0;
                        return true;
                    }
                } else {
                    // An empty slot, id 0, keeps the dialog on the list.
                    selectedItem = GameData.getPlayer().getItemSlots()[cursor];
                    if (selectedItem != 0) {
                        selectedSlot = cursor;
                        state = 1;
                        cursor = 0;
                    }
                }
                break;
            case 1:
                if (pendingKey == -1) {
                    if (cursor != 0) {
                        --cursor;
                    }
                } else if (pendingKey == -2) {
                    if (cursor != 2) {
                        ++cursor;
                    }
                } else if (pendingKey != 53 && pendingKey != -6 && pendingKey != -5) {
                    // Here -7 returns to the list instead of closing.
                    if (pendingKey == -7) {
                        reset();
                    }
                } else {
                    if (cursor == 0) {
                        GameData.getPlayer().clearItemSlot(selectedSlot);
                        // Pays half the price using integer division, so price 7 pays 3. Setting
                        // cursor to 1 then drops into the reset below.
                        GameData.getPlayer().addMoney(GameData.getItemInfo(selectedItem).getPrice() / 2);
                        cursor = 1;
                    }
                    if (cursor == 1) {
                        reset();
                    } else if (cursor == 2) {
                        pendingKey = 0;
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        pendingKey = 0;
        return false;
    }

    /**
     * Each call also consumes the pending key, so it should be called once per key; 10 means
     * close, -1 stay open.
     */
    public int getResult() {
        return handleKey() ? 10 : -1;
    }

    public void paint(Graphics g) {
        int i = 0;
        String[] shopActionLabels;
        switch(state) {
            case 0:
                i = 0;
                g.setColor(0, 0, 0);
                // A shadow 3 px down-right, then a white outline and a filled panel one pixel
                // inside it.
                g.fillRoundRect((GameCanvas.screenWidth - 100) / 2 + 3, (GameCanvas.screenHeight - 115) / 2 + 3, 100, 117, 15, 15);
                g.setColor(255, 255, 255);
                g.drawRoundRect((GameCanvas.screenWidth - 100) / 2, (GameCanvas.screenHeight - 115) / 2, 100, 117, 15, 15);
                g.setColor(119, 102, 85);
                g.fillRoundRect((GameCanvas.screenWidth - 100) / 2 + 1, (GameCanvas.screenHeight - 115) / 2 + 1, 99, 116, 14, 14);
                g.setColor(255, 255, 255);
                // Rows are spaced by a step taken from the screen height: on a 208-high screen
                // (208 - 115) / 2 - 26 = 20, so money sits at y 50 and slot i at (i + 2) * 20 +
                // 30, giving 70, 90, 110.
                g.drawString("钱: " + GameData.getPlayer().getMoney(), (GameCanvas.screenWidth - 100) / 2 + 20, (GameCanvas.screenHeight - 115) / 2 - 26 + 30, Graphics.TOP | Graphics.LEFT);
                g.setColor(255, 255, 255);
                for(i = 0; i < GameData.getPlayer().getItemSlots().length; ++i) {
                    int itemid = GameData.getPlayer().getItemSlots()[i];
                    // The cursor row is drawn white and the others black.
                    if (i == cursor) {
                        g.setColor(255, 255, 255);
                    } else {
                        g.setColor(0, 0, 0);
                    }
                    if (itemid != 0) {
                        // The listed price is halved the same way as the sale payout.
                        g.drawString(GameData.getItemInfo(itemid).getName().concat(" $:" + GameData.getItemInfo(itemid).getPrice() / 2), (GameCanvas.screenWidth - 100) / 2 + 20, (i + 2) * ((GameCanvas.screenHeight - 115) / 2 - 26) + 30, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawString("---", (GameCanvas.screenWidth - 100) / 2 + 20, (i + 2) * ((GameCanvas.screenHeight - 115) / 2 - 26) + 30, Graphics.TOP | Graphics.LEFT);
                    }
                }
                g.setColor(255, 255, 255);
                // Each soft-key label is drawn white, then black one pixel up and left, giving a
                // shadow.
                g.drawString("返回", GameCanvas.screenWidth - 27, GameCanvas.screenHeight - 12, Graphics.TOP | Graphics.LEFT);
                g.drawString("确定", 3, GameCanvas.screenHeight - 12, Graphics.TOP | Graphics.LEFT);
                g.setColor(0, 0, 0);
                g.drawString("返回", GameCanvas.screenWidth - 28, GameCanvas.screenHeight - 13, Graphics.TOP | Graphics.LEFT);
                g.drawString("确定", 4, GameCanvas.screenHeight - 13, Graphics.TOP | Graphics.LEFT);
                break;
            case 1:
                g.setColor(0, 0, 0);
                g.fillRoundRect((GameCanvas.screenWidth - 100) / 2 + 3, (GameCanvas.screenHeight - 115) / 2 + 3, 100, 117, 15, 15);
                g.setColor(255, 255, 255);
                g.drawRoundRect((GameCanvas.screenWidth - 100) / 2, (GameCanvas.screenHeight - 115) / 2, 100, 117, 15, 15);
                g.setColor(119, 102, 85);
                g.fillRoundRect((GameCanvas.screenWidth - 100) / 2 + 1, (GameCanvas.screenHeight - 115) / 2 + 1, 99, 116, 14, 14);
                g.setColor(255, 255, 255);
                g.drawString("回收价格：" + GameData.getItemInfo(selectedItem).getPrice() / 2, (GameCanvas.screenWidth - 100) / 2 + 12, (GameCanvas.screenHeight - 115) / 2 + 11, Graphics.TOP | Graphics.LEFT);
                g.setColor(182, 219, 255);
                shopActionLabels = new String[]{"卖掉", "返回", "退出"};
                for(i = 0; i < shopActionLabels.length; ++i) {
                    if (i == cursor) {
                        g.setColor(255, 255, 255);
                    } else {
                        g.setColor(0, 0, 0);
                    }
                    // Same spacing as the slot list but based at 60: on a 208-high screen the
                    // actions sit at 80, 100 and 120.
                    g.drawString(shopActionLabels[i], (GameCanvas.screenWidth - 100) / 2 + 32, (i + 1) * ((GameCanvas.screenHeight - 115) / 2 - 26) + 60, Graphics.TOP | Graphics.LEFT);
                }
                g.setColor(255, 255, 255);
                g.drawString("返回", GameCanvas.screenWidth - 27, GameCanvas.screenHeight - 12, Graphics.TOP | Graphics.LEFT);
                g.drawString("确定", 3, GameCanvas.screenHeight - 12, Graphics.TOP | Graphics.LEFT);
                g.setColor(0, 0, 0);
                g.drawString("返回", GameCanvas.screenWidth - 28, GameCanvas.screenHeight - 13, Graphics.TOP | Graphics.LEFT);
                g.drawString("确定", 4, GameCanvas.screenHeight - 13, Graphics.TOP | Graphics.LEFT);
        }
    }
}
