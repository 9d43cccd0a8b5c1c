/*
 * Holds a key, a count and two tables of two rows each. Element 0 of a row is its id, and the next
 * ten bytes are the payload that lookupPrimary or lookupSecondary return.
 */
package calvovex;

public class LookupTable {

    private byte key;
    private byte count;
    private byte[][] primaryTable = new byte[2][11];
    private byte[][] secondaryTable = new byte[2][11];

    /**
     * Both tables are kept by reference, so later changes by the caller show up in lookups.
     */
    public void load(int key, int count, byte[][] primaryTable, byte[][] secondaryTable) {

        for (int i = 0; i < primaryTable.length; i++) {
            for (int j = 0; j < primaryTable[0].length; j++) {
                this.key = (byte) key;
            }
        }
        this.count = (byte) count;
        this.primaryTable = primaryTable;
        this.secondaryTable = secondaryTable;
    }

    public byte getKey() {
        return this.key;
    }

    public byte getCount() {
        return this.count;
    }

    /**
     * Checks both rows; if both carry id i the second one wins, and with no match the result is
     * ten zeros. Each row needs at least 11 entries.
     */
    public byte[] lookupPrimary(int i) {
        byte b[] = new byte[10];

        for (int ww = 0; ww < 2; ww++) {
            if (primaryTable[ww][0] == i) {
                for (int w = 0; w < 10; w++) {
                    b[w] = primaryTable[ww][w + 1];
                }
            }
        }

        return b;
    }

    public byte[] lookupSecondary(int i) {
        byte b[] = new byte[10];

        for (int ww = 0; ww < 2; ww++) {
            if (secondaryTable[ww][0] == i) {
                for (int w = 0; w < 10; w++) {
                    b[w] = secondaryTable[ww][w + 1];
                }
            }
        }

        return b;
    }

    public byte[][] getPrimaryTable() {
        return primaryTable;
    }

    public byte[][] getSecondaryTable() {
        return secondaryTable;
    }
}
