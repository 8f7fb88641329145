/*
 * Turns the comma-split fields of one NMEA sentence into values on a TimeRecord, and returns the
 * flags of what it filled. parse picks a branch from the last three letters of the sentence name.
 * That branch hands each field group to a small helper: time, position, course or hdop. Each
 * helper returns its flag bit, or 0 when the field is empty. normalize is a separate step that
 * shifts a record's time by the reader's clock offset.
 */
package unnamed;

/**
 * Reads NMEA sentences into a TimeRecord. The flags that parse returns tell what it filled:
 * 1 time, 2 validity, 4 latitude, 8 longitude, 16 altitude, 32 quality (HDOP), 64 speed,
 * 128 course, 256 satellites in use, 512 satellites in view.
 */
public final class RecordMatcher {

    /** Fills record from the fields of one sentence; fields[0] is its name, such as "GPRMC". */
    public static int parse(String[] fields, TimeRecord record) {
        // Only the last three characters are compared, so any talker prefix works: "GPRMC" and
        // "GNRMC" both give "RMC". A name shorter than three characters makes substring throw.
        String name = fields[0].substring(fields[0].length() - 3);
        int flags = 0;
        if (name.equals("RMC")) {
            Calendar day = null;
            // The RMC date is ddmmyy and is used only when it has exactly six characters. "290224"
            // gives day 29, month 2 and year 24, and 24 < 80 makes it 2024. A year of 85 would
            // become 1985.
            if (fields[9].length() == 6) {
                int year = number(fields[9], 4);
                day = EpochCalculator.of(number(fields[9], 0), number(fields[9], 2),
                        year + (year < 80 ? 2000 : 1900));
            }
            // RMC puts latitude at fields 3 and 4 and longitude at 5 and 6.
            flags = time(record, fields[1], day) | position(record, fields, 3);
            // Only status "V" is recorded; it sets validity 1, the no-fix bit. Status "A" sets no
            // validity and no flag 2, because RMC does not say which kind of fix it is.
            if (fields[2].equals("V")) {
                record.validity = 1;
                flags |= 2;
            }
            if (fields[7].length() != 0) {
                // RMC gives speed in knots, and multiplying by 1.852 gives km/h: 10 knots becomes
                // 18.52.
                record.speed = Float.parseFloat(fields[7]) * 1.852f;
                flags |= 64;
            }
            flags |= course(record, fields[8]);
        } else if (name.equals("GGA")) {
            // GGA carries no date, so passing null keeps the day the record already has. Its
            // position starts at field 2.
            flags = time(record, fields[1], null) | position(record, fields, 2);
            if (fields[6].length() != 0) {
                // Shifting by the fix quality gives TimeRecord's fix bits: 0 gives 1 (no fix), 1
                // gives 2 (SPS) and 2 gives 4 (DGPS).
                record.validity = 1 << Integer.parseInt(fields[6]);
                flags |= 2;
            }
            if (fields[7].length() != 0) {
                record.satellites = Integer.parseInt(fields[7]);
                flags |= 256;
            }
            flags |= hdop(record, fields[8]);
            if (fields[9].length() != 0) {
                record.altitude = Float.parseFloat(fields[9]);
                flags |= 16;
            }
        } else if (name.equals("GSA")) {
            // The GSA fix type "1" means no fix and sets validity 1. Field 16 is the HDOP.
            if (fields[2].equals("1")) {
                record.validity = 1;
                flags = 2;
            }
            flags |= hdop(record, fields[16]);
        } else if (name.equals("GSV")) {
            // GSV field 3 is the total count of satellites in view, so each GSV sentence of a
            // group sets the same value.
            record.inView = Integer.parseInt(fields[3]);
            flags = 512;
        } else if (name.equals("VTG")) {
            // VTG has the true course in field 1 and the speed already in km/h in field 7, so no
            // conversion is applied.
            flags = course(record, fields[1]);
            if (fields[7].length() != 0) {
                record.speed = Float.parseFloat(fields[7]);
                flags |= 64;
            }
        } else if (name.equals("ZDA") && fields[4].length() != 0) {
            flags = time(record, fields[1], EpochCalculator.of(Integer.parseInt(fields[2]),
                    Integer.parseInt(fields[3]), Integer.parseInt(fields[4])));
            if (fields[5].length() != 0) {
                int hours = Integer.parseInt(fields[5]);
                int minutes = fields[6].length() != 0 ? Integer.parseInt(fields[6]) : 0;
                // The zone minutes take the sign of the hours: hours -5 and minutes 30 give -330.
                record.zone = hours * 60 + (hours < 0 ? -minutes : minutes);
            }
        }
        return flags;
    }

    /** Applies the reader's clock correction, clockOffset seconds, to a record that has a time. */
    public static void normalize(TimeRecord record, int clockOffset) {
        // A time of 0 means no time was read, and it stays 0 so it still reads as unset.
        if (record.time != 0) {
            record.time += clockOffset;
        }
    }

    // hhmmss[.ss]; without a day the record keeps the day it has
    private static int time(TimeRecord record, String hms, Calendar day) {
        if (hms.length() < 6) {
            return 0;
        }
        // Fractional seconds are dropped. "123519.00" gives 12*3600 + 35*60 + 19 = 45319.
        int seconds = number(hms, 0) * 3600 + number(hms, 2) * 60 + number(hms, 4);
        // Without a date, subtracting time % 86400 rounds down to midnight of the day the record
        // has. 1709211909 becomes 1709164800, and the new time of day is then added.
        record.time = (day != null ? day.toSeconds() : record.time - record.time % 86400) + seconds;
        return 1;
    }

    // ddmm.mmmm,N|S,dddmm.mmmm,E|W from fields[at]
    private static int position(TimeRecord record, String[] fields, int at) {
        // Both the latitude and the longitude must be present, or neither is set.
        if (fields[at].length() == 0 || fields[at + 2].length() == 0) {
            return 0;
        }
        record.latitude = degrees(fields[at], fields[at + 1].equals("S"));
        record.longitude = degrees(fields[at + 2], fields[at + 3].equals("W"));
        return 4 | 8;
    }

    /**
     * Converts NMEA ddmm.mmmm to decimal degrees. "4807.038" gives 48 whole degrees plus 7.038 /
     * 60 minutes, which is 48.1173. South and west come out negative.
     */
    private static double degrees(String value, boolean negative) {
        double v = Double.parseDouble(value);
        int whole = (int) (v / 100);
        double degrees = whole + (v - whole * 100) / 60;
        return negative ? -degrees : degrees;
    }

    private static int course(TimeRecord record, String value) {
        if (value.length() == 0) {
            return 0;
        }
        record.course = Float.parseFloat(value);
        return 128;
    }

    private static int hdop(TimeRecord record, String value) {
        if (value.length() == 0) {
            return 0;
        }
        record.quality = Float.parseFloat(value);
        return 32;
    }

    /**
     * Reads the two decimal digits starting at index at.
     */
    private static int number(String text, int at) {
        return Integer.parseInt(text.substring(at, at + 2));
    }
}
