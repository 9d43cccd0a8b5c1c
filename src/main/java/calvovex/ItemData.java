/*
 * Holds one item record that init sets and the getters read; getLine reads a single text line with
 * a bounds check.
 */
package calvovex;

public class ItemData {
    private int id;
    private int walkState;
    private int portrait;
    private int level;
    private String title;
    private String[] lines = new String[2];
    private byte[] iconData;

    /**
     * walkState and portrait are cut to 16-bit shorts before being stored as ints, so 40000 is
     * stored as -25536.
     */
    public void init(int id, int walkState, int portrait, int level, String title, String[] lines, byte[] iconData) {
        this.id = id;
        this.walkState = (short) walkState;
        this.portrait = (short) portrait;
        this.level = level;
        this.title = title;
        // The array passed in is kept, not copied, and replaces the two-slot default.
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

    public int getWalkState() {
        return this.walkState;
    }

    public int getPortrait() {
        return this.portrait;
    }

    /**
     * An out-of-range index gives null instead of an exception.
     */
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
