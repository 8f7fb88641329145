package unnamed;

/**
 * Upper-case hexadecimal with leading zeros.
 */
public final class HexFormat {

    /** The low digits*4 bits of value in exactly digits hex digits. */
    public static String format(int value, int digits) {
        StringBuffer sb = new StringBuffer(digits);
        for (int shift = (digits - 1) * 4; shift >= 0; shift -= 4) {
            sb.append("0123456789ABCDEF".charAt((value >>> shift) & 0xF));
        }
        return sb.toString();
    }
}
