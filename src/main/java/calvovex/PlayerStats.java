package calvovex;

/**
 * Plain holder for a monster's stats; values change only through setAll.
 */
public class PlayerStats {

    private int hp; //当前生命
    private int maxHp;//满血
    private int atk; //攻击值
    private int defense; //防御值
    private int battleFrame; //战斗中的帧
    private int exp; //当前经验值
    private int gold; //金钱
    private int column; //固定位置的列
    private int agility; //敏捷值
    private int row; //固定位置的行
    private int walkState;//行走状态
    private byte[] data; //原始数据
    private String name;//怪物名字
    private String strikeName; //招式名称

    /**
     * Parameter order differs from field order. strikeName comes before name, and both are
     * Strings, so swapping them still compiles. data is kept by reference, and getData hands out
     * that same array.
     */
    public void setAll(int hp, int maxHp, int atk, int defense, int battleFrame, int exp, int gold, int column, int agility, int row, int walkState, String strikeName, String name, byte[] data) {
        this.hp = hp;
        this.maxHp = maxHp;
        this.atk = atk;
        this.defense = defense;
        this.battleFrame = battleFrame;
        this.exp = exp;
        this.gold = gold;
        this.column = column;
        this.agility = agility;
        this.row = row;
        this.name = name;
        this.strikeName = strikeName;
        this.data = data;
        this.walkState = walkState;

    }

    public int getHp() {
        return this.hp;
    }

    public int getMaxHp() {
        return this.maxHp;
    }

    public int getAtk() {
        return this.atk;
    }
    
    public int getRow() {
        return this.row;
    }

    public int getWalkState() {
        return this.walkState;
    }
    
    public String getStrikeName() {
        return this.strikeName;
    }

    public int getBattleFrame() {
        return this.battleFrame;
    }

    public int getExp() {
        return this.exp;
    }

    public int getGold() {
        return this.gold;
    }

    public int getColumn() {
        return this.column;
    }

    public int getAgility() {
        return this.agility;
    }

    public int getDefense() {
        return this.defense;
    }

    public String getName() {
        return this.name;
    }

    public byte[] getData() {
        return this.data;
    }
}
