/*
 * Runs a shop dialog in three states: a list of up to five goods with prices (1), a detail view of
 * the chosen item offering buy, back and exit (2), and a message after a failed purchase (3).
 * onKey turns key codes into onCommand calls, which move between states, and paint draws the
 * current state. Leaving sets stateTime to 10, and the owner sees this through pollTick, which
 * reports 10 once and then clears it. Money and buying go through GameData.getPlayer().
 */
package calvovex;

import javax.microedition.lcdui.Graphics;

public class ShopMenu {

    private byte npcId;// npc id
    /**
     * Item ids offered by the NPC; 0 marks an empty slot, and only the first five are listed.
     */
    private byte[] bagData = new byte[10];
    private byte cursor;//指示光标的上下位置
    /**
     * Highest cursor position that Down can reach: the number of filled slots in the list, 3 in
     * the detail view and 1 in the message view.
     */
    private byte maxIndex;//最多项目数
    /**
     * Count of filled slots saved by open, so that going back to the list can restore maxIndex.
     */
    private byte itemsCount;//总共项目数
    private byte stateTime;//为10时表示退出商店
    private byte state;// 1 2 3 
    private String[] items2draw;//提示信息
    private byte chosenItemId;//选中的要购买的装备id
    private String[] itemLabels = new String[5];//项目名称
    

    /**
     * Builds one "name $ price" label for each of the first five slots, and an empty label for
     * each empty slot. bagData needs at least five entries. With slots {3, 7, 0, 0, 0}, maxIndex
     * is 2, so the cursor moves over rows 1 and 2.
     */
    public void open(int npc, byte[] bagData) {
        cursor = 1;
        state = 1;
        maxIndex = 0;
        npcId = (byte) npc;
        this.bagData = bagData;
        items2draw = new String[3];

        for (int i = 0; i < itemLabels.length; i++) {
            if (this.bagData[i] != 0) {
                itemLabels[i] = GameData.getItemInfo(this.bagData[i]).getName() + " $ " + GameData.getItemInfo(this.bagData[i]).getPrice();
                maxIndex++;
            } else {
                itemLabels[i] = "";
            }
        }
        itemsCount = maxIndex;

    }

    /**
     * Clears stateTime, which drops any exit signal not yet read by pollTick.
     */
    public void resetTick(int tick) {
        stateTime = 0;
    }

    public int getNpcId() {
        return npcId;
    }

    public byte[] getItems() {
        return bagData;
    }

    /**
     * All three states share a 100 by 115 rounded panel centred on screen, a black copy offset by
     * 3 pixels as a shadow, and the two corner soft-key labels. Rows are spaced by step =
     * (screenHeight-115)/2 - 26. On a 208-pixel-high screen the step is 20, so money sits at y 50
     * and the five list labels at y 70 to 150.
     */
    public void paint(Graphics g) {
        switch (state) {
            case 1:
                g.setColor(0x000000);
                g.fillRoundRect((GameCanvas.screenWidth - 100) / 2 + 3, (GameCanvas.screenHeight - 115) / 2 + 3, 100, 115, 15, 15);
                g.setColor(0xffffff);
                g.drawRoundRect((GameCanvas.screenWidth - 100) / 2, (GameCanvas.screenHeight - 115) / 2, 100, 115, 15, 15);
                g.setColor(0x776655);
                g.fillRoundRect((GameCanvas.screenWidth - 100) / 2 + 1, (GameCanvas.screenHeight - 115) / 2 + 1, 100 - 1, 115 - 1, 14, 14);

                g.setColor(0xffffff);
                String moneyText = "\u94B1: " + GameData.getPlayer().getMoney();
                g.drawString(moneyText, (GameCanvas.screenWidth - 100) / 2 + 20, (GameCanvas.screenHeight - 115) / 2 - 26 + 30, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xffffff);
                for (int i = 0; i < itemLabels.length; i++) {
                    // The row at cursor - 1 is drawn white and the others black; this colour is
                    // the only cursor marker.
                    if (i == cursor - 1) {
                        g.setColor(0xffffff);
                    } else {
                        g.setColor(0x000000);
                    }
                    g.drawString(itemLabels[i], (GameCanvas.screenWidth - 100) / 2 + 20, (i + 2) * ((GameCanvas.screenHeight - 115) / 2 - 26) + 30, Graphics.TOP | Graphics.LEFT);
                }
                // Each corner label is drawn in white, then in black one pixel up and left, which
                // gives it a shadow.
                g.setColor(0xffffff);
                g.drawString("返回", GameCanvas.screenWidth - 27, GameCanvas.screenHeight - 12, Graphics.TOP | Graphics.LEFT);
                g.drawString("确定", 3, GameCanvas.screenHeight - 12, Graphics.TOP | Graphics.LEFT);
                g.setColor(0x000000);
                g.drawString("返回", GameCanvas.screenWidth - 28, GameCanvas.screenHeight - 13, Graphics.TOP | Graphics.LEFT);
                g.drawString("确定", 4, GameCanvas.screenHeight - 13, Graphics.TOP | Graphics.LEFT);

                break;
            case 2:
                g.setColor(0x000000);
                g.fillRoundRect((GameCanvas.screenWidth - 100) / 2 + 3, (GameCanvas.screenHeight - 115) / 2 + 3, 100, 115, 15, 15);
                g.setColor(0xffffff);
                g.drawRoundRect((GameCanvas.screenWidth - 100) / 2, (GameCanvas.screenHeight - 115) / 2, 100, 115, 15, 15);
                g.setColor(0x776655);
                g.fillRoundRect((GameCanvas.screenWidth - 100) / 2 + 1, (GameCanvas.screenHeight - 115) / 2 + 1, 100 - 1, 115 - 1, 14, 14);

                g.setColor(0xffffff);
                // chosenItemId was taken from bagData when Ok was pressed in the list.
                String description = GameData.getItemInfo(chosenItemId).getDescription();

                g.drawString(description, (GameCanvas.screenWidth - 100) / 2 + 26, (GameCanvas.screenHeight - 115) / 2 - 26 + 30, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xb6dbff);
                String[] Menu = {"买", "返回", "退出"};
                for (int i = 0; i < Menu.length; i++) {
                    if (i == cursor - 1) {
                        g.setColor(0xffffff);
                    } else {
                        g.setColor(0x000000);
                    }
                    // Options start at y = step + 60, so with a 20-pixel step they sit at 80, 100
                    // and 120.
                    g.drawString(Menu[i], (GameCanvas.screenWidth - 100) / 2 + 32, (i + 1) * ((GameCanvas.screenHeight - 115) / 2 - 26) + 60, Graphics.TOP | Graphics.LEFT);
                }
                g.setColor(0xffffff);
                g.drawString("返回", GameCanvas.screenWidth - 27, GameCanvas.screenHeight - 12, Graphics.TOP | Graphics.LEFT);
                g.drawString("确定", 3, GameCanvas.screenHeight - 12, Graphics.TOP | Graphics.LEFT);
                g.setColor(0x000000);
                g.drawString("返回", GameCanvas.screenWidth - 28, GameCanvas.screenHeight - 13, Graphics.TOP | Graphics.LEFT);
                g.drawString("确定", 4, GameCanvas.screenHeight - 13, Graphics.TOP | Graphics.LEFT);

                break;
            case 3:
                g.setColor(0x000000);
                g.fillRoundRect((GameCanvas.screenWidth - 100) / 2 + 3, (GameCanvas.screenHeight - 115) / 2 + 3, 100, 115, 15, 15);
                g.setColor(0xffffff);
                g.drawRoundRect((GameCanvas.screenWidth - 100) / 2, (GameCanvas.screenHeight - 115) / 2, 100, 115, 15, 15);
                g.setColor(0x776655);
                g.fillRoundRect((GameCanvas.screenWidth - 100) / 2 + 1, (GameCanvas.screenHeight - 115) / 2 + 1, 100 - 1, 115 - 1, 14, 14);

                g.setColor(0xffffff);
                for (int i = 0; i < items2draw.length; i++) {

                    // The lines come from items2draw, which onCommand fills with three strings
                    // before it enters state 3.
                    g.drawString(items2draw[i], (GameCanvas.screenWidth - 100) / 2 + 21, (i + 1) * ((GameCanvas.screenHeight - 115) / 2 - 26) + 30, Graphics.TOP | Graphics.LEFT);
                }
                g.setColor(0xffffff);
                g.drawString("返回", GameCanvas.screenWidth - 27, GameCanvas.screenHeight - 12, Graphics.TOP | Graphics.LEFT);
                g.drawString("确定", 3, GameCanvas.screenHeight - 12, Graphics.TOP | Graphics.LEFT);
                g.setColor(0x000000);
                g.drawString("返回", GameCanvas.screenWidth - 28, GameCanvas.screenHeight - 13, Graphics.TOP | Graphics.LEFT);
                g.drawString("确定", 4, GameCanvas.screenHeight - 13, Graphics.TOP | Graphics.LEFT);
                break;
            default:
                break;
        }

    }

    /**
     * Returns 10 once after the player leaves the shop, and 0 on every other call.
     */
    public byte pollTick() {
        if (stateTime == 10) {
            stateTime = 0;
            return 10;
        }
        return 0;
    }

    /**
     * Key codes not listed here are ignored.
     */
    public void onKey(int key) {
        switch (key) {
            case -6:
            case -5:
            case '5':
                onCommand("Ok");
                break;
            case -2: // Down
            case '8':
                onCommand("Down");
                break;
            case -1: // Up
            case '2':
                onCommand("Up");
                break;
            case -7:
                onCommand("Back");
                break;
        }
    }

    /**
     * Back in the list signals exit. From the detail view it returns to the list with the cursor
     * at the top. From the message view it first steps to state 2 and calls itself again, so it
     * also ends at the list.
     */
    public void onCommand(String key) {
        if (key.equals("Back")) {
            //返回时
            if (state == 1) {//如果是1返回到map

                state = 1;
                cursor = 1;
                stateTime = 10;
            } else if (state == 2) {//如果是2返回到1
                state = 1;
                cursor = 1;
                maxIndex = itemsCount;
            } else if (state == 3) {//如果是3返回到2
                state = 2;
                onCommand("Back");
            }

        } else if (key.equals("Ok")) {
            //按确定时
            if (state == 1) {//进入2  (买 返回 退出)
                state = 2;
                // The cursor is 1-based while bagData is 0-based.
                chosenItemId = bagData[cursor - 1];//所要购买的装备id
                cursor = 1;
                maxIndex = 3;
            } else if (state == 2) {//如果是2中  分别是 道具信息  买 返回 退出 
                if (cursor == 1) {
                    // A result of 1 goes straight back to the list, 2 and 3 show a message, and
                    // any other value leaves the detail view unchanged.
                    byte buy = GameData.getPlayer().buyItem(chosenItemId);
                    if (buy == 1) {
                        onCommand("Back");
                    } else if (buy == 2) {
                        // The message takes the middle of the three lines, and the empty first and
                        // last lines keep it on that middle row.
                        items2draw[0] = "";
                        items2draw[1] = "钱不够！";
                        items2draw[2] = "";
                        maxIndex = 1;
                        state = 3;
                    } else if (buy == 3) {
                        items2draw[0] = "";
                        items2draw[1] = "装备已满。";
                        items2draw[2] = "";
                        maxIndex = 1;
                        state = 3;
                    }
                } else if (cursor == 2) {
                    onCommand("Back");
                } else if (cursor == 3) {
                    // Setting state 1 before Back turns that Back into the exit signal, so this
                    // option closes the shop.
                    state = 1;
                    onCommand("Back");
                }

            } else if (state == 3) {
                // Ok on the message works like Back and returns to the list.
                state = 2;
                onCommand("Back");
            }

        } else if (key.equals("Up")) {
            // The cursor is clamped at 1 going up and stops at maxIndex going down (at 1 in an
            // empty shop).
            cursor = (byte) (cursor != 1 ? cursor - 1 : cursor);
        } else if (key.equals("Down")) {
            cursor = (byte) (cursor < maxIndex ? cursor + 1 : cursor);
        }

    }
}
