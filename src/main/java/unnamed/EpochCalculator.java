package unnamed;

/**
 * Factories for the platform's lists, locks, tokenizers and dates, and its arc tangents.
 */
public final class EpochCalculator {

    public static ObjectList newList() {
        return new VectorList();
    }

    public static Lock newLock(int permits) {
        return new Lock(permits);
    }

    public static DelimitedText tokenize(String text, char delimiter) {
        return new DelimitedText(text, delimiter);
    }

    /** A date from its day, month (1 to 12) and year. */
    public static Calendar of(int day, int month, int year) {
        return new Calendar(day, month, year);
    }

    /** Calendar fields in UTC; setTime sets them from seconds since 1970. */
    public static CalendarFields newFields() {
        return new GmtClock();
    }

    public static double atan(double x) {
        return Math.atan(x);
    }

    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }
}
