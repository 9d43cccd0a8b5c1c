/*
 * Keeps the player's position, level, stats, money and item slots, and changes them as items are
 * bought, equipped or used and experience is gained. serialize and deserialize write and read the
 * same fields in the same fixed order, so the two must change together. initialize loads a full
 * set of values and then adds each equipped item's bonus through applyEffect. Item bonuses and
 * prices come from GameData.getItemInfo.
 */
package calvovex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

public class PlayerData {
    private int playerId;
    private int mapId;
    private int cellX;
    private int cellY;
    private int level;
    private int chapter;
    private int hp;
    private int mp;
    private int exp;
    private int nextExp;
    private int energy;
    private int maxEnergy;
    private int attack;
    private int defense;
    private int speed;
    private int food;
    private int maxFood;
    private int money;
    public int facing;
    /**
     * loadGame copies this into stateArgs[2] as the map to return to.
     */
    public int previousMapId;
    /**
     * Set through setReturnCell with the player's position on the map being left, and saved with
     * the rest.
     */
    public int returnX;
    public int returnY;
    private String name;
    /**
     * Each slot holds an item id, 0 for empty; the number of slot bytes in a save follows these
     * arrays' lengths.
     */
    private byte[] equipSlots = new byte[3];
    private byte[] skillSlots = new byte[5];
    private byte[] itemSlots = new byte[5];
    /**
     * Written as the last value of a save.
     */
    private boolean monster20Alive;

    /**
     * The arrays are kept as passed, not copied, and returnX and returnY are left unchanged. The
     * loop adds each non-zero equipped item's bonus with slot -1, which moves nothing between
     * slots, so the attack, defense and speed passed in are values before equipment.
     */
    public void initialize(int playerId, int cellX, int cellY, int chapter, int mapId, int level, int hp,
            int mp, int exp, int nextExp, int energy, int maxEnergy, int attack, int defense, int speed, int food,
            int maxFood, int money, int previousMapId, int facing, boolean monster20Alive, String name, byte[] equipSlots,
            byte[] skillSlots, byte[] itemSlots) {
        this.playerId = playerId;
        this.chapter = chapter;
        this.mapId = mapId;
        this.level = level;
        this.hp = hp;
        this.mp = mp;
        this.exp = exp;
        this.nextExp = nextExp;
        this.energy = energy;
        this.maxEnergy = maxEnergy;
        this.attack = attack;
        this.defense = defense;
        this.speed = speed;
        this.food = food;
        this.maxFood = maxFood;
        this.money = money;
        this.name = name;
        this.equipSlots = equipSlots;
        this.skillSlots = skillSlots;
        this.itemSlots = itemSlots;
        this.monster20Alive = monster20Alive;
        this.previousMapId = previousMapId;
        this.facing = facing;
        this.cellX = cellX;
        this.cellY = cellY;
        for (int i = 0; i < equipSlots.length; i++) {
            if (this.equipSlots[i] != 0) {
                applyEffect(this.equipSlots[i], -1);
            }
        }
    }

    /**
     * Writes 22 ints, the name as modified UTF-8, the equip, skill and item slot bytes, then one
     * boolean; with 3, 5 and 5 slots that is 88 + 2 + name bytes + 13 + 1 bytes. If a write fails,
     * for example writeUTF on a null name, null is returned instead of an exception.
     */
    public byte[] serialize() {
        byte[] data = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeInt(this.playerId);
            dataOutputStream.writeInt(this.mapId);
            dataOutputStream.writeInt(this.cellX);
            dataOutputStream.writeInt(this.cellY);
            dataOutputStream.writeInt(this.level);
            dataOutputStream.writeInt(this.chapter);
            dataOutputStream.writeInt(this.hp);
            dataOutputStream.writeInt(this.mp);
            dataOutputStream.writeInt(this.exp);
            dataOutputStream.writeInt(this.nextExp);
            dataOutputStream.writeInt(this.energy);
            dataOutputStream.writeInt(this.maxEnergy);
            dataOutputStream.writeInt(this.attack);
            dataOutputStream.writeInt(this.defense);
            dataOutputStream.writeInt(this.speed);
            dataOutputStream.writeInt(this.food);
            dataOutputStream.writeInt(this.maxFood);
            dataOutputStream.writeInt(this.money);
            dataOutputStream.writeInt(this.facing);
            dataOutputStream.writeInt(this.previousMapId);
            dataOutputStream.writeInt(this.returnX);
            dataOutputStream.writeInt(this.returnY);
            dataOutputStream.writeUTF(this.name);
            for (int i = 0; i < this.equipSlots.length; i++) {
                dataOutputStream.writeByte(this.equipSlots[i]);
            }
            for (int i = 0; i < this.skillSlots.length; i++) {
                dataOutputStream.writeByte(this.skillSlots[i]);
            }
            for (int i = 0; i < this.itemSlots.length; i++) {
                dataOutputStream.writeByte(this.itemSlots[i]);
            }
            dataOutputStream.writeBoolean(this.monster20Alive);
            data = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            dataOutputStream.close();
            return data;
        } catch (Exception e) {
            return data;
        }
    }

    // Throws when the data ends early, so a damaged save is not taken for a good one.
    public void deserialize(byte[] data) throws IOException {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        // Fields are read in exactly serialize's order; slot bytes go into the current arrays,
        // using their lengths.
        this.playerId = dataInputStream.readInt();
        this.mapId = dataInputStream.readInt();
        this.cellX = dataInputStream.readInt();
        this.cellY = dataInputStream.readInt();
        this.level = dataInputStream.readInt();
        this.chapter = dataInputStream.readInt();
        this.hp = dataInputStream.readInt();
        this.mp = dataInputStream.readInt();
        this.exp = dataInputStream.readInt();
        this.nextExp = dataInputStream.readInt();
        this.energy = dataInputStream.readInt();
        this.maxEnergy = dataInputStream.readInt();
        this.attack = dataInputStream.readInt();
        this.defense = dataInputStream.readInt();
        this.speed = dataInputStream.readInt();
        this.food = dataInputStream.readInt();
        this.maxFood = dataInputStream.readInt();
        this.money = dataInputStream.readInt();
        this.facing = dataInputStream.readInt();
        this.previousMapId = dataInputStream.readInt();
        this.returnX = dataInputStream.readInt();
        this.returnY = dataInputStream.readInt();
        this.name = dataInputStream.readUTF();
        for (int i = 0; i < this.equipSlots.length; i++) {
            this.equipSlots[i] = dataInputStream.readByte();
        }
        for (int i = 0; i < this.skillSlots.length; i++) {
            this.skillSlots[i] = dataInputStream.readByte();
        }
        for (int i = 0; i < this.itemSlots.length; i++) {
            this.itemSlots[i] = dataInputStream.readByte();
        }
        this.monster20Alive = dataInputStream.readBoolean();
        byteArrayInputStream.close();
        dataInputStream.close();
    }

    public void setMonster20Alive(boolean monster20Alive) {
        this.monster20Alive = monster20Alive;
    }

    public boolean isMonster20Alive() {
        return this.monster20Alive;
    }

    public void setReturnCell(int returnX, int returnY) {
        this.returnX = returnX;
        this.returnY = returnY;
    }

    // slot is -1 when re-applying an already equipped item
    public void applyEffect(int itemId, int slot) {
        // Kinds 1 to 3 add the item's amount to attack, defense or speed; only kind 1 with a real
        // slot also takes off the old equipSlots[0] bonus, moves the old item into itemSlots[slot]
        // and equips the new one. Kinds 4 and 5 add to energy or food up to the maximum and empty
        // the used slot; other kinds change nothing. Example: attack 40 with a bonus-5 item
        // equipped, new item amount 8 from slot 2: 40 + 8 - 5 = 43, and slot 2 gets the old id.
        switch (GameData.getItemInfo(itemId).getKind()) {
            case 1:
                this.attack += GameData.getItemInfo(itemId).getAmount();
                if (slot != -1) {
                    // An empty equip slot has no bonus to remove, and its 0 goes into the item
                    // slot, emptying it.
                    if (this.equipSlots[0] != 0) {
                        this.attack -= GameData.getItemInfo(this.equipSlots[0]).getAmount();
                    }
                    this.itemSlots[slot] = this.equipSlots[0];
                    this.equipSlots[0] = (byte) itemId;
                    break;
                }
                break;
            case 2:
                this.defense += GameData.getItemInfo(itemId).getAmount();
                break;
            case 3:
                this.speed += GameData.getItemInfo(itemId).getAmount();
                break;
            case 4:
                this.energy += GameData.getItemInfo(itemId).getAmount();
                // Example: energy 70 of 80 plus amount 25 gives 95, cut to 80.
                if (this.energy > this.maxEnergy) {
                    this.energy = this.maxEnergy;
                }
                clearItemSlot(slot);
                break;
            case 5:
                this.food += GameData.getItemInfo(itemId).getAmount();
                if (this.food > this.maxFood) {
                    this.food = this.maxFood;
                }
                clearItemSlot(slot);
                break;
        }
    }

    // Returns 1 on success, 2 when the money does not suffice, 3 when no slot is free.
    public byte buyItem(int itemId) {
        // Money is checked before slot space, so too little money gives 2 even when all slots are
        // full, and money is taken only once a free slot is found. Example: money 100, price 30
        // and slot 0 empty leave 70 and return 1; a price of exactly 100 is allowed and leaves 0.
        int remaining = this.money - GameData.getItemInfo(itemId).getPrice();
        if (remaining < 0) {
            return (byte) 2;
        }
        for (int i = 0; i < this.itemSlots.length; i++) {
            if (this.itemSlots[i] == 0) {
                this.itemSlots[i] = (byte) itemId;
                this.money = remaining;
                return (byte) 1;
            }
        }
        return (byte) 3;
    }

    public void setCellX(int cellX) {
        this.cellX = cellX;
    }

    public void setCellY(int cellY) {
        this.cellY = cellY;
    }

    public int getCellX() {
        return this.cellX;
    }

    public int getCellY() {
        return this.cellY;
    }

    public void clearItemSlot(int slot) {
        // A slot at or past the array length is ignored.
        if (slot < this.itemSlots.length) {
            this.itemSlots[slot] = 0;
        }
    }

    /**
     * Takes the equipped item's bonus off attack: 43 with a bonus-8 item gives 35.
     */
    public int getBaseAttack() {
        return this.attack - GameData.getItemInfo(this.equipSlots[0]).getAmount();
    }

    public int getChapter() {
        return this.chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    /**
     * Levels up as often as the experience allows. Each level raises maxEnergy by 12 plus the new
     * level, maxFood by 8 plus it, attack and defense by 2 to 5 and speed by 1 to 4; current
     * energy and food stay as they are. Example: exp 10 of 15 plus 40 is 50, level 2 leaves 35
     * with nextExp 30 to 33, then level 3 leaves 2 to 5 with nextExp 60 to 69.
     */
    public void addExp(int amount) {
        this.exp += amount;
        Random random = new Random();
        while (this.exp >= this.nextExp) {
            this.level++;
            this.maxEnergy = this.maxEnergy + 12 + this.level;
            this.maxFood = this.maxFood + 8 + this.level;
            // The unsigned shift by 1 makes the random int non-negative, so % 4 gives 0 to 3.
            this.attack = this.attack + 2 + ((random.nextInt() >>> 1) % 4);
            this.defense = this.defense + 2 + ((random.nextInt() >>> 1) % 4);
            this.speed = this.speed + 1 + ((random.nextInt() >>> 1) % 4);
            this.exp -= this.nextExp;
            this.nextExp = (this.nextExp * 2) + ((random.nextInt() >>> 1) % 4);
        }
    }

    public int getPlayerId() {
        return this.playerId;
    }

    public int getMapId() {
        return this.mapId;
    }

    public int getLevel() {
        return this.level;
    }

    public int getHp() {
        return this.hp;
    }

    public int getMp() {
        return this.mp;
    }

    public int getExp() {
        return this.exp;
    }

    public int getNextExp() {
        return this.nextExp;
    }

    public int getEnergy() {
        return this.energy;
    }

    public int getMaxEnergy() {
        return this.maxEnergy;
    }

    public int getAttack() {
        return this.attack;
    }

    public int getDefense() {
        return this.defense;
    }

    public int getSpeed() {
        return this.speed;
    }

    public int getFood() {
        return this.food;
    }

    public int getMaxFood() {
        return this.maxFood;
    }

    public int getMoney() {
        return this.money;
    }

    public String getName() {
        return this.name;
    }

    public byte[] getEquipSlots() {
        return this.equipSlots;
    }

    public byte[] getSkillSlots() {
        return this.skillSlots;
    }

    public byte[] getItemSlots() {
        return this.itemSlots;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Energy stops at 0: 10 minus 25 gives 0.
     */
    public void useEnergy(int amount) {
        this.energy -= amount;
        if (this.energy < 0) {
            this.energy = 0;
        }
    }

    public void useFood(int amount) {
        this.food -= amount;
        if (this.food < 0) {
            this.food = 0;
        }
    }

    public void addMoney(int amount) {
        this.money += amount;
    }
}
