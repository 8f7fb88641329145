/*
 * Sums per-bit sizes for the set bits of an int mask, reading one of two 32-entry tables chosen by
 * a boolean flag. countBits walks the mask from bit 0 and skips bits 14 to 16. totalBits adds a
 * block of bits 13 to 16, repeated reserved - 1 times, when bit 13 is set; sizeOf fixes reserved
 * at 32. splitBits sorts set bits into two sums, getMaskSize derives a power of two from the bytes
 * of a code, and lookupSize reads a table filled once at class load.
 */
package unnamed;

public final class BitTables {
    /**
     * Indexed by mask bit position. Entries 20 to 31 are zero, so higher bits add nothing, and the
     * 32 entries keep every bit of an int in range.
     */
    public static final int[] bitSizes = new int[]{4, 2, 8, 8, 4, 4, 4, 2, 4, 2, 2, 2, 2, 4, 2, 2, 2, 2, 2, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Differs from bitSizes only at indices 2, 3 and 4.
     */
    public static final int[] bitSizesAlt = new int[]{4, 2, 4, 4, 3, 4, 4, 2, 4, 2, 2, 2, 2, 4, 2, 2, 2, 2, 2, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final int[] lookupTable;
    /**
     * Pairs of {index into lookupTable, value}. Slots not listed (0 and 15 to 19) stay 0.
     */
    private static final int[][] groupLayout = new int[][]{new int[]{1, 1}, new int[]{7, 0}, new int[]{4, 0}, new int[]{6, 0}, new int[]{3, 0}, new int[]{14, 0}, new int[]{5, 1}, new int[]{2, 0}, new int[]{9, 1}, new int[]{8, 1}, new int[]{10, 0}, new int[]{11, 0}, new int[]{12, 0}, new int[]{13, 1}};

    static {
        int i;
        String[] sentenceNames = {"GLL", "RMC", "VTG", "GGA", "GSA", "GSV", "GRS", "GST", "?8", "?9", "?10", "?11", "?12", "MALM",
                "MEPH", "MDGP", "MDBG", "ZDA", "MCHN"};
        lookupTable = new int[20];
        for (i = 0; i < groupLayout.length; i++) {
            if (groupLayout[i][0] < lookupTable.length) {
                lookupTable[groupLayout[i][0]] = groupLayout[i][1];
            }
        }
    }

    public static final int countBits(int mask, boolean alternative) {
        int[] selectedTable;
        int total = 0;
        int bit = 0;
        try {
            if (alternative) {
                selectedTable = bitSizesAlt;
            } else {
                selectedTable = bitSizes;
            }
            // This is a do-while, so a zero mask still runs once and returns 0, and the unsigned
            // shift ends a negative mask after 32 steps. For example, with the default table, mask
            // 0b1011 gives 4 + 2 + 8 = 14.
            do {
                boolean set = (mask & 1) != 0;
                if (set && bit != 14 && bit != 15 && bit != 16) {
                    total += selectedTable[bit];
                }
                bit++;
                mask >>>= 1;
            } while (mask != 0);
        } catch (Exception e) {
            // On any exception the error is logged and the total reached so far is returned.
            Log.logErrorThrowable("Bad log format", e);
        }
        return total;
    }

    public static final int totalBits(int mask, boolean alternative, int reserved) {
        int total = 0;
        int[] selectedTable;
        if (alternative) {
            selectedTable = bitSizesAlt;
        } else {
            selectedTable = bitSizes;
        }
        if ((mask & 1 << 13) != 0) {
            // Example with the default table, bits 13 and 14 set and reserved 32: (4 + 2) * 31 =
            // 186, plus 4 for bit 13 from countBits, gives 190. With reserved 1 this block adds
            // nothing.
            total = (total + selectedTable[13] + (((mask & 1 << 14) != 0 ? 1 : 0) * selectedTable[14]) + (((mask & 1 << 15) != 0 ? 1 : 0) * selectedTable[15]) + (((mask & 1 << 16) != 0 ? 1 : 0) * selectedTable[16])) * (reserved - 1);
        }
        return total + countBits(mask, alternative);
    }

    public static final int sizeOf(int mask, boolean alternative) {
        return totalBits(mask, alternative, 32);
    }

    public static final int[] splitBits(int mask, boolean alternative) {
        int bit = 0;
        int primarySize = 0;
        int secondarySize = 0;
        int[] selectedTable;
        if (alternative) {
            selectedTable = bitSizesAlt;
        } else {
            selectedTable = bitSizes;
        }
        do {
            boolean set = (mask & 1) != 0;
            if (set) {
                // Unlike countBits, bits 14 to 16 count here, in the second sum, while bits 17 to
                // 19 count nowhere. Example with the default table and bits 0, 2, 13 and 14 set:
                // {4 + 8, 4 + 2} = {12, 6}.
                switch (bit) {
                    case 2:
                    case 3:
                    case 4:
                        primarySize += selectedTable[bit];
                        break;
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                        secondarySize += selectedTable[bit];
                        break;
                    case 17:
                        break;
                    case 18:
                        break;
                    case 19:
                        break;
                    default:
                        primarySize += selectedTable[bit];
                        break;
                }
            }
            bit++;
            mask >>>= 1;
        } while (mask != 0);
        return new int[]{primarySize, secondarySize};
    }

    public static final int getMaskSize(int code) {
        // The default is 2^21. The top byte is the group, the next byte the type, and the third
        // byte the shift: 0x1C200A00 gives group 28, type 32 and size 1 << 10 = 1024. Java uses
        // only the low five bits of the shift.
        int size = 1 << 21;
        int group = code >>> 24;
        int type = (code >> 16) & 255;
        switch (group) {
            case 28:
                if (type == 32) {
                    size = 1 << ((code >> 8) & 255);
                    break;
                }
                break;
            case 194:
                if (type == 32 || type == 36) {
                    size = 1 << ((code >> 8) & 255);
                    break;
                }
            default:
                break;
        }
        return size;
    }

    public static final int lookupSize(int type) {
        // Out-of-range types give 1, listed slots their value, and unlisted in-range slots 0.
        if (type < 0 || type >= lookupTable.length) {
            return 1;
        }
        return lookupTable[type];
    }
}
