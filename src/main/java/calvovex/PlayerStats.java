package calvovex;

/**
 * Plain holder for hero stats; values change only through setAll.
 */
public class PlayerStats {

    private int hp; //当前生命
    private int maxHp;//满血
    private int atk; //攻击值
    private int defense; //防御值
    private int level; //等级
    private int exp; //当前经验值
    private int gold; //金钱
    private int mp; //当前魔法
    private int agility; //敏捷值
    private int maxMp; //满魔法
    private int speed;//移动速度
    private byte[] data; //原始数据
    private String name;//英雄名字
    private String title; //称号

    /**
     * Parameter order differs from field order. title comes before name, and both are Strings, so
     * swapping them still compiles. data is kept by reference, and getData hands out that same
     * array.
     */
    public void setAll(int hp, int maxHp, int atk, int defense, int level, int exp, int gold, int mp, int agility, int maxMp, int speed, String title, String name, byte[] data) {
        this.hp = hp;
        this.maxHp = maxHp;
        this.atk = atk;
        this.defense = defense;
        this.level = level;
        this.exp = exp;
        this.gold = gold;
        this.mp = mp;
        this.agility = agility;
        this.maxMp = maxMp;
        this.name = name;
        this.title = title;
        this.data = data;
        this.speed = speed;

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
    
    public int getMaxMp() {
        return this.maxMp;
    }

    public int getSpeed() {
        return this.speed;
    }
    
    public String getTitle() {
        return this.title;
    }

    public int getLevel() {
        return this.level;
    }

    public int getExp() {
        return this.exp;
    }

    public int getGold() {
        return this.gold;
    }

    public int getMp() {
        return this.mp;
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
