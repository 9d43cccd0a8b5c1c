/*
 * Stores a level's tile grid plus a flags array of 42 by 20. Cells whose grid value differs from
 * number get flag 1 and blank cells keep 0, then changeMapByLevel writes fixed codes into chosen
 * cells for levels 1 to 6. reset rebuilds the flags the same way after setFlag has changed them.
 * isBlank and setFlag take the column first, but the arrays are indexed row first.
 */
package calvovex;

public class MapGrid {

    private int level;
    private int backgroundTile;
    private int number;
    private byte[][] grid = new byte[42][20];
    private byte[][] flags = new byte[42][20];
    private String name;

    /**
     * The grid array is kept by reference and must fit within the 42 by 20 flags array.
     */
    public void load(int level, int backgroundTile, int number, byte[][] grid) {
        this.level = level;
        this.backgroundTile = backgroundTile;
        this.grid = grid;
        this.number = number;
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[0].length; j++) {
                if (grid[i][j] != number) {
                    flags[i][j] = 1;
                }
            }
        }
        changeMapByLevel(level);
    }

    /**
     * A cell is blank when its grid value equals number, the value given to load.
     */
    public boolean isBlank(int c, int l) {
        if (this.grid[l][c] == number) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Every cell is rewritten here, to 0 if blank and 1 otherwise, before the level codes are
     * applied again.
     */
    public void reset() {
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[0].length; j++) {
                if (grid[i][j] == number) {
                    flags[i][j] = 0;
                } else {
                    flags[i][j] = 1;
                }
            }
        }
        changeMapByLevel(level);
    }

    public int getLevel() {
        return level;
    }

    public byte[][] getGrid() {
        return grid;
    }

    public int getBackgroundTile() {
        return backgroundTile;
    }

    public void setFlag(int c, int l, int f) {
        flags[l][c] = (byte) f;
    }

    public byte[][] getFlags() {
        return flags;
    }

    public String getName() {
        return name;
    }

    /**
     * Levels outside 1 to 6 add no codes.
     */
    private void changeMapByLevel(int level) {

        switch (level) {
            case 1:
                flags[8][8] = (byte) 31;
                flags[6][9] = (byte) 37;
                flags[27][4] = (byte) 33;
                flags[20][16] = (byte) 12;
                flags[20][2] = (byte) 59;
                break;
            case 2:
                flags[3][1] = (byte) 11;
                break;
            case 3:
                flags[21][12] = (byte) 34;
                flags[19][11] = (byte) 37;
                flags[11][7] = (byte) 35;
                flags[13][8] = (byte) 59;
                flags[25][13] = (byte) 14;
                break;
            case 4:
                flags[3][1] = (byte) 13;
                break;
            case 5:
                flags[14][11] = (byte) 36;
                flags[19][8] = (byte) 37;
                flags[16][10] = (byte) 38;
                flags[21][17] = (byte) 16;
                flags[22][17] = (byte) 16;
                flags[21][7] = (byte) 59;
                break;
            case 6:
                flags[3][1] = (byte) 15;
                break;
        }
    }
}
