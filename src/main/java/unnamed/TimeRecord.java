package unnamed;

/**
 * One record of a track log: its time, position and fix, as far as the log holds them.
 */
public final class TimeRecord {
    /** The fields the record holds, as RecordMatcher's flags. */
    public int mask;
    /** Seconds since 1970-01-01 UTC; only the time of day while the date is not known. */
    public int time;
    /** The local zone in minutes, as given by ZDA. */
    public int zone;
    public double latitude;
    public double longitude;
    /** Metres. */
    public float altitude;
    /** The horizontal dilution of precision in NMEA logs, the logger's quality value in binary logs. */
    public float quality;
    /** Km/h. */
    public float speed;
    /** Degrees from true north. */
    public float course;
    public int satellites;
    public int inView;
    /** Fix bits: 1 no fix, 2 SPS, 4 DGPS, and so on by the GGA fix quality; 0 when not known. */
    public int validity;
    /** Why the logger took the record (RCR bits: 1 by time, 8 by the user); 0 when not known. */
    public int rcrFlags;
    /** The record's number in its file, from 1. */
    public int index;

    public static TimeRecord create(int mask) {
        TimeRecord record = new TimeRecord();
        record.mask = mask;
        return record;
    }

    /** True when the record tells whether it had a fix. */
    public boolean isValid() {
        return validity != 0;
    }

    public boolean hasRcrFlags() {
        return rcrFlags != 0;
    }

    /** The record's position, as kept in a batch. */
    public Object toEntry() {
        return new GeoPoint(latitude, longitude);
    }
}
