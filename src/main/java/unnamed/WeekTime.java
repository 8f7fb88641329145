package unnamed;

public final class WeekTime {

    private static final int epochOffset = EpochCalculator.of(6, 1, 1980).toSeconds();

    // Converts a week number and the seconds within that week, counted from 6 January 1980.
    public static final CalendarFields timeOfWeek(int week, int secondsOfWeek) {
        // Example: week 2, second 100 adds 2 * 604800 + 100 = 1209700 to the offset.
        CalendarFields time = EpochCalculator.newFields();
        time.setTime(week * 7 * 24 * 3600 + secondsOfWeek + epochOffset);
        return time;
    }
}
