/*
 * Splits raw bytes into TLV records using tags fixed at construction: single-byte tags from the
 * byte[] constructor, or multi-byte tags decoded from hex strings. Both parse methods step through
 * the data, try the tags at each position, skip unmatched bytes one at a time, and on a match read
 * the length after the tag; a record cut short ends parsing and returns the records gathered so
 * far. Byte tags take precedence when set; with neither set, both methods return an empty array.
 */
package unnamed;

import com.cylalix.device.utils.GPMethods;
import com.cylalix.device.utils.TLV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TlvParser {
    /**
     * Decoded multi-byte tags, tried in the order given, so the first pattern matching at a
     * position wins.
     */
    private byte[][] tagPatterns;
    private byte[] tagBytes = null;

    public TlvParser(String[] hexTags) {
        loadTags(hexTags);
    }

    public TlvParser(byte[] tags) {
        this.tagBytes = tags;
    }

    private void loadTags(String[] hexTags) {
        // A null or empty list leaves tagPatterns null, so parsing with this instance yields no
        // records.
        if (hexTags == null || hexTags.length <= 0) {
            return;
        }
        this.tagPatterns = new byte[hexTags.length][];
        for (int i = 0; i < hexTags.length; i++) {
            this.tagPatterns[i] = hexToBytes(hexTags[i]);
            System.out.println(Arrays.toString(this.tagPatterns[i]));
        }
    }

    /**
     * Converts two hex digits per byte, e.g. "9F26" gives {0x9F, 0x26}; null, empty or odd-length
     * input returns null, and a non-hex pair makes Integer.parseInt throw NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() == 0 || hex.length() % 2 != 0) {
            return null;
        }
        byte[] result = new byte[hex.length() / 2];
        StringBuffer buffer = new StringBuffer(hex);
        for (int i = 0; i < buffer.length() - 1; i += 2) {
            String pair = hex.substring(i, i + 2);
            result[i / 2] = (byte) Integer.parseInt(pair, 16);
        }
        return result;
    }

    public TLV[] parseTlv(byte[] data) {
        int valueLength;
        List list = new ArrayList();
        if (this.tagBytes != null) {
            int pos = 0;
            while (pos < data.length) {
                byte tag = data[pos];
                boolean found = false;
                for (int t = 0; t < this.tagBytes.length; t++) {
                    if (tag == this.tagBytes[t]) {
                        // tag 3 carries a two-byte length, the others a single byte
                        if (tag == 3) {
                            // Both length bytes must lie inside data; tag 3 as the last or
                            // second-to-last byte ends parsing.
                            if (pos + 2 >= data.length) {
                                return (TLV[]) list.toArray(new TLV[0]);
                            }
                            // Big-endian length: bytes 0x01 0x02 after the tag give 258.
                            valueLength = ((data[pos + 1] & 255) << 8) | (data[pos + 2] & 255);
                            pos += 2;
                        } else {
                            pos += 1;
                            if (pos >= data.length) {
                                return (TLV[]) list.toArray(new TLV[0]);
                            }
                            valueLength = data[pos] & 255;
                        }
                        // Bytes after the length byte number data.length - pos - 1; e.g. data
                        // {0x01, 0x02, 0xAA, 0xBB} with tag 1 has pos 1, room 2 and length 2, so
                        // the record fits.
                        if (valueLength > data.length - pos - 1) {
                            return (TLV[]) list.toArray(new TLV[0]);
                        }
                        byte[] value = new byte[valueLength];
                        pos++;
                        System.arraycopy(data, pos, value, 0, valueLength);
                        // The tag is stored as its signed decimal value, so a byte 0x9F would be
                        // named "-97".
                        list.add(new TLV(String.valueOf((int) tag), valueLength, value));
                        // Continuing the example, pos ends at 4 and the loop exits with one TLV
                        // tagged "1" holding AA BB.
                        pos += valueLength;
                        found = true;
                    }
                }
                if (!found) {
                    pos++;
                }
            }
        } else if (this.tagPatterns != null) {
            int pos = 0;
            while (pos < data.length) {
                boolean found = false;
                for (int t = 0; t < this.tagPatterns.length; t++) {
                    byte[] pattern = this.tagPatterns[t];
                    // copyOfRange pads with zeros past the end of data, so candidate always has
                    // the pattern's length.
                    byte[] candidate = Arrays.copyOfRange(data, pos, pattern.length + pos);
                    int lengthPos = pattern.length + pos;
                    if (Arrays.equals(pattern, candidate)) {
                        if (lengthPos >= data.length) {
                            return (TLV[]) list.toArray(new TLV[0]);
                        }
                        int len = data[lengthPos] & 255;
                        if (len > data.length - lengthPos - 1) {
                            return (TLV[]) list.toArray(new TLV[0]);
                        }
                        byte[] value = new byte[len];
                        System.arraycopy(data, lengthPos + 1, value, 0, len);
                        TLV tlv = new TLV(GPMethods.bytesToHexString(pattern), len, value);
                        list.add(tlv);
                        // Skips pattern, length byte and value: for pattern 9F26 at pos 0 with
                        // length 2, pos becomes 0 + 2 + 1 + 2 = 5.
                        pos = len + 1 + lengthPos;
                        System.out.println(tlv);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    pos++;
                }
            }
        }
        return (TLV[]) list.toArray(new TLV[0]);
    }

    /**
     * Finds tags and their one-byte lengths like parseTlv but stores null values; every tag, byte
     * 3 included, is read with a single length byte.
     */
    public TLV[] parseTags(byte[] data) {
        List list = new ArrayList();
        if (this.tagBytes != null) {
            int pos = 0;
            while (pos < data.length) {
                byte tag = data[pos];
                boolean found = false;
                for (int t = 0; t < this.tagBytes.length; t++) {
                    if (tag == this.tagBytes[t]) {
                        int next = pos + 1;
                        if (next >= data.length) {
                            return (TLV[]) list.toArray(new TLV[0]);
                        }
                        list.add(new TLV(String.valueOf((int) tag), data[next] & 255, null));
                        // pos moves only to the length byte, not past the value, so the next pass
                        // examines the length and value bytes as possible tags.
                        pos = next;
                        found = true;
                    }
                }
                if (!found) {
                    pos++;
                }
            }
        } else if (this.tagPatterns != null) {
            int pos = 0;
            while (pos < data.length) {
                boolean found = false;
                for (int t = 0; t < this.tagPatterns.length; t++) {
                    byte[] pattern = this.tagPatterns[t];
                    byte[] candidate = Arrays.copyOfRange(data, pos, pattern.length + pos);
                    int lengthPos = pattern.length + pos;
                    if (Arrays.equals(pattern, candidate)) {
                        if (lengthPos >= data.length) {
                            return (TLV[]) list.toArray(new TLV[0]);
                        }
                        int len = data[lengthPos] & 255;
                        TLV tlv = new TLV(GPMethods.bytesToHexString(pattern), len, null);
                        list.add(tlv);
                        System.out.println(tlv);
                        pos = lengthPos;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    pos++;
                }
            }
        }
        return (TLV[]) list.toArray(new TLV[0]);
    }
}
