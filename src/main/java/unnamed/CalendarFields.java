package unnamed;

/**
 * The fields of one moment; setTime sets them from seconds since 1970-01-01 UTC.
 */
public interface CalendarFields {

    int year();

    /** 1 to 12. */
    int month();

    int dayOfMonth();

    int hourOfDay();

    int minute();

    int second();

    void setTime(int unixtime);
}
