package unnamed;

/**
 * The date that DateFormatter prints for %c.
 */
public final class DefaultDateFormat {

    /** Style 0, the only one, is "YYYY-MM-DD HH:MM:SS". */
    public static String format(CalendarFields fields, int style) {
        return DateFormatter.format("%Y-%m-%d %H:%i:%s", fields);
    }
}
