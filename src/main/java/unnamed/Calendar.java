package unnamed;

/**
 * A day of the Gregorian calendar, counted as days since 1970-01-01 UTC.
 */
public final class Calendar {
    private int days;

    Calendar(int day, int month, int year) {
        // Days from 1970-01-01, counting years from March so that the leap day ends a year.
        int y = month <= 2 ? year - 1 : year;
        int era = (y >= 0 ? y : y - 399) / 400;
        int yearOfEra = y - era * 400;
        int dayOfYear = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        int dayOfEra = yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear;
        days = era * 146097 + dayOfEra - 719468;
    }

    public void addDays(int count) {
        days += count;
    }

    /** Seconds from 1970-01-01 00:00 UTC to the start of this day. */
    public int toSeconds() {
        return days * 86400;
    }
}
