/*
 * Reads one binary section per call from the data files and passes the decoded values to the
 * object being filled. The overload that runs is picked by that object's type. Each overload reads
 * its fields in file order over an in-memory stream and calls the object's own setter only at the
 * end. A short section therefore leaves the object untouched and only prints a line naming the
 * kind and id. The loader keeps no state of its own.
 */
package calvovex;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Fills GameData's cached objects from the sections of the files under /calvovex/data/, read by
 * ResourceReader.loadSection. Each load puts the id asked for into the object's key. Section id is
 * the object's id; values are read as DataInputStream writes them (short: 2 bytes, string: UTF):
 * <pre>
 * maps.dat     map:     byte background tile, byte blank value, byte rows, byte columns, the grid
 *                       row by row (one byte a cell)
 * chapters.dat chapter: two rows of 11 bytes [map, ten monster ids], then two of [map, ten NPC ids]
 * monsters.dat monster: short hp, short attack, short defence, byte battle frame, short experience,
 *                       short money, byte walk state, byte column, byte row, UTF strike, UTF name,
 *                       byte n, n walk frames
 * npcs.dat     NPC:     byte walk state, byte portrait, UTF page 1, UTF page 2, byte n, n walk frames
 * items.dat    item:    byte kind, short amount, short price, UTF name, UTF description
 * shops.dat    shop:    five item ids
 * skills.dat   skill:   short damage, short cost, UTF name
 * </pre>
 */
public class DataLoader {

    /**
     * Wraps the bytes of section id of file in a stream, so every read below is a big-endian
     * DataInputStream read over memory.
     */
    private static DataInputStream open(String file, int id) {
        return new DataInputStream(new ByteArrayInputStream(ResourceReader.loadSection(file, id)));
    }

    /**
     * readFully either fills all length bytes or throws EOFException, which each caller's catch
     * turns into a printed line; a length of zero gives an empty array.
     */
    private static byte[] readBytes(DataInputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return bytes;
    }

    public void load(int level, MapGrid grid) {
        try {
            DataInputStream in = open("maps.dat", level);
            int backgroundTile = in.readByte();
            int number = in.readByte();
            // The array is sized with the rows byte before columns is read on the next line, which
            // matches the file order; swapping the two lines would read the sizes crossed.
            byte[][] cells = new byte[in.readByte()][];
            int columns = in.readByte();
            // Each row gets its own array of columns bytes, so a map of 3 rows and 4 columns
            // consumes 12 grid bytes after its four header bytes.
            for (int i = 0; i < cells.length; i++) {
                cells[i] = readBytes(in, columns);
            }
            grid.load(level, backgroundTile, number, cells);
        } catch (IOException e) {
            System.out.println("map " + level + ": " + e);
        }
    }

    public void load(int chapter, LookupTable table) {
        try {
            DataInputStream in = open("chapters.dat", chapter);
            // Exactly 44 bytes are read, 11 per row, so primary.length passed below is always 2.
            byte[][] primary = {readBytes(in, 11), readBytes(in, 11)};
            byte[][] secondary = {readBytes(in, 11), readBytes(in, 11)};
            table.load(chapter, primary.length, primary, secondary);
        } catch (IOException e) {
            System.out.println("chapter " + chapter + ": " + e);
        }
    }

    public void load(int id, PlayerStats monster) {
        try {
            DataInputStream in = open("monsters.dat", id);
            int hp = in.readShort();
            int atk = in.readShort();
            int defense = in.readShort();
            int frame = in.readByte();
            int exp = in.readShort();
            int gold = in.readShort();
            int walk = in.readByte();
            int column = in.readByte();
            int row = in.readByte();
            String title = in.readUTF();
            String name = in.readUTF();
            // hp is passed for both of the first two parameters, and column, 0, row, walk go in
            // that order, unlike the file order walk, column, row; the frame count byte is read
            // just before its frames.
            monster.setAll(hp, hp, atk, defense, frame, exp, gold, column, 0, row, walk, title, name,
                    readBytes(in, in.readByte()));
        } catch (IOException e) {
            System.out.println("monster " + id + ": " + e);
        }
    }

    public void load(int id, ItemData npc) {
        try {
            DataInputStream in = open("npcs.dat", id);
            int walk = in.readByte();
            int portrait = in.readByte();
            String[] lines = {in.readUTF(), in.readUTF()};
            // The NPC's own id is passed first, with 0 and null where this file supplies no value.
            npc.init(id, walk, portrait, 0, null, lines, readBytes(in, in.readByte()));
        } catch (IOException e) {
            System.out.println("npc " + id + ": " + e);
        }
    }

    public void load(int id, ItemInfo item) {
        try {
            DataInputStream in = open("items.dat", id);
            int kind = in.readByte();
            int amount = in.readShort();
            int price = in.readShort();
            // Java evaluates arguments left to right, so the name is read before the description,
            // as in the file.
            item.setAll(id, kind, 0, amount, price, in.readUTF(), in.readUTF());
        } catch (IOException e) {
            System.out.println("item " + id + ": " + e);
        }
    }

    public void load(int npc, ShopMenu shop) {
        try {
            // Only the first five bytes of the section are read; any bytes after them are ignored.
            shop.open(npc, readBytes(open("shops.dat", npc), 5));
        } catch (IOException e) {
            System.out.println("shop " + npc + ": " + e);
        }
    }

    public void load(int id, SkillInfo skill) {
        try {
            DataInputStream in = open("skills.dat", id);
            int damage = in.readShort();
            int cost = in.readShort();
            // The two zeros fill parameters this file has no data for.
            skill.setAll(id, 0, 0, damage, cost, in.readUTF());
        } catch (IOException e) {
            System.out.println("skill " + id + ": " + e);
        }
    }
}
