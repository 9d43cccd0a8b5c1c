/*
 * Reads a data file from the /calvovex/data/ resources into memory and copies out one numbered
 * section. The file starts with a 4-byte big-endian length; that many bytes follow, and
 * loadSection scans them for the section's start and end markers and returns the bytes between
 * them.
 */
package calvovex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceReader {
    /**
     * Used only to reach getClass for getResourceAsStream.
     */
    private static final ResourceReader instance = new ResourceReader();

    /**
     * Gives the 4 big-endian bytes of an int; writing to a ByteArrayOutputStream does not fail, so
     * the IOException is ignored.
     */
    private static byte[] intToBytes(int value) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeInt(value);
        } catch (IOException e) {
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Reads the first 4 bytes as a big-endian int; with fewer bytes the read fails and 0 is
     * returned.
     */
    private static int bytesToInt(byte[] bytes) {
        int value = 0;
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        try {
            value = dataInputStream.readInt();
        } catch (IOException e) {
        }
        return value;
    }

    // The file starts with a 4-byte length; a section lies between the markers "#NN," and "#NN.".
    public static byte[] loadSection(String fileName, int sectionId) {
        byte[] data = null;
        String startMarker = null;
        String endMarker = null;
        int start = 0;
        int end = 0;
        // Ids below 10 get a leading zero so the marker is 4 characters, like the 4-byte window it
        // is compared with: section 7 uses "#07," and "#07.", section 12 uses "#12," and "#12.".
        if (sectionId < 10) {
            startMarker = new StringBuffer().append("#0").append(sectionId).append(",").toString();
            endMarker = new StringBuffer().append("#0").append(sectionId).append(".").toString();
        } else if (sectionId >= 10) {
            startMarker = new StringBuffer().append("#").append(sectionId).append(",").toString();
            endMarker = new StringBuffer().append("#").append(sectionId).append(".").toString();
        }
        try {
            InputStream resourceAsStream = instance.getClass().getResourceAsStream("/calvovex/data/".concat(fileName));
            byte[] header = new byte[4];
            // read returns -1 at the end of the stream, so a short file leaves bytes of -1 rather
            // than stopping.
            for (int i = 0; i < 4; i++) {
                header[i] = (byte) resourceAsStream.read();
            }
            int length = bytesToInt(header);
            data = new byte[length];
            for (int i = 0; i < length; i++) {
                data[i] = (byte) resourceAsStream.read();
            }
            resourceAsStream.close();
        } catch (IOException e) {
            System.out.println(new StringBuffer().append("").append(e).toString());
        }
        int pos = 0;
        // Steps one byte at a time, comparing each 4-byte window with both markers; a later start
        // marker replaces start, and the first end marker stops the scan. Example: "#03,abc#03."
        // gives start 4, end 7 and the section "abc".
        while (true) {
            if (pos >= data.length) {
                break;
            }
            byte[] tag = {data[pos], data[pos + 1], data[pos + 2], data[pos + 3]};
            String tagText = new String(tag);
            if (tagText.equals(startMarker)) {
                start = pos + tag.length;
            }
            if (!tagText.equals(endMarker)) {
                pos++;
            } else {
                end = pos;
                break;
            }
        }
        byte[] section = new byte[end - start];
        int src = start;
        int dst = 0;
        while (true) {
            int index = dst;
            if (src >= end) {
                return section;
            }
            section[index] = data[src];
            src++;
            dst = index + 1;
        }
    }
}
