package calvovex;

public class ItemData {
    private int id;
    private int power;
    private int defense;
    private int level;
    private String title;
    private String[] lines = new String[2];
    private byte[] iconData;

    public void init(int id, int power, int defense, int level, String title, String[] lines, byte[] iconData) {
        this.id = id;
        this.power = (short) power;
        this.defense = (short) defense;
        this.level = level;
        this.title = title;
        this.lines = lines;
        this.iconData = iconData;
    }

    public int getId() {
        return this.id;
    }

    public int getLevel() {
        return this.level;
    }

    public byte[] getIconData() {
        return this.iconData;
    }

    public int getPower() {
        return this.power;
    }

    public int getDefense() {
        return this.defense;
    }

    public String getLine(int index) {
        if (index >= 0 && index < this.lines.length) {
            return this.lines[index];
        }
        return null;
    }

    public String[] getLines() {
        return this.lines;
    }
}
