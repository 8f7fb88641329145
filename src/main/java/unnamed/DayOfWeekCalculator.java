package unnamed;

/**
 * The day of the week of a Gregorian date.
 */
public final class DayOfWeekCalculator {
    private static final int[] monthOffsets = {0, 3, 2, 5, 0, 3, 5, 1, 4, 6, 2, 4};

    /** 0 for Sunday to 6 for Saturday; month runs from 1 to 12. */
    public static int dayOfWeek(int day, int month, int year) {
        if (month < 3) {
            year--;
        }
        return (year + year / 4 - year / 100 + year / 400 + monthOffsets[month - 1] + day) % 7;
    }
}
