/*
 * Checks DateFormatter's percent specifiers, its Sunday-based week number, ordinal suffixes and
 * days in a leap century, its three hex parsers, and WeekTime's conversion from a GPS week and
 * seconds to a date. The at helper fills CalendarFields from Unix seconds through
 * EpochCalculator.newFields.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateFormatterTest {

    /**
     * Every specifier in the part between the two "|" must produce nothing, as the expected "||"
     * shows. "%%" gives "%", "%x" gives "x", and a lone "%" at the end stays "%".
     */
    private static final String ALL = "%a %A %c %d %D %F %G %g %h %H %i %j %l %m %M %n %N %s %S %t %U %w %W %y %Y %z"
            + "|%B%e%I%L%O%o%P%r%T%u%Z|%%|%x|%";

    private static CalendarFields at(int unixtime) {
        CalendarFields fields = EpochCalculator.newFields();
        fields.setTime(unixtime);
        return fields;
    }

    @Test
    public void formatsEverySpecifier() {
        // 2024-02-29 13:05:09 UTC, a Thursday in a leap February; 1 January 2024 was a Monday
        assertEquals("pm PM 2024-02-29 13:05:09 29 Thu February 13 1 01 13 05 29 Thursday 02 Feb 29 4 09 th 29"
                + " 1709211909 4 8 24 2024 5097600||%|x|%", DateFormatter.format(ALL, at(1709211909)));
        // 2023-02-03 00:07:03 UTC, a Friday; 1 January 2023 was a Sunday
        assertEquals("am AM 2023-02-03 00:07:03 03 Fri February 0 0 00 00 07 3 Friday 02 Feb 3 5 03 rd 28"
                + " 1675382823 5 5 23 2023 2851200||%|x|%", DateFormatter.format(ALL, at(1675382823)));
    }

    @Test
    public void weeksStartOnSunday() {
        // 3 January 2021 was the first Sunday of its year and is in week 1. 4 January 2020 was a
        // Saturday before that year's first Sunday and is in week 0.
        assertEquals("1", DateFormatter.format("%W", at(EpochCalculator.of(3, 1, 2021).toSeconds())));
        assertEquals("0", DateFormatter.format("%W", at(EpochCalculator.of(4, 1, 2020).toSeconds())));
    }

    @Test
    public void ordinalSuffixes() {
        StringBuffer out = new StringBuffer();
        // Days 1 to 31 of January 2023 give "st", "nd" and "rd" for 1, 2 and 3, and for 21, 22 and
        // 23. Days 11 to 13 give "th", and day 31 gives "st".
        for (int day = 1; day <= 31; day++) {
            out.append(DateFormatter.format("%S ", at(EpochCalculator.of(day, 1, 2023).toSeconds())));
        }
        assertEquals("st nd rd th th th th th th th th th th th th th th th th th st nd rd th th th th th th th st ",
                out.toString());
    }

    @Test
    public void leapCenturies() {
        // a century year is a leap year only when divisible by 400
        assertEquals("29", DateFormatter.format("%t", at(EpochCalculator.of(5, 2, 2000).toSeconds())));
    }

    @Test
    public void hexToBytes() {
        // From "0aF7c", two bytes are filled and the odd last "c" is left out. The count 4 is of
        // characters used, and bytes[2] keeps its 9. With "z8" the "z" reads as 0, so the byte is
        // 8.
        byte[] bytes = {9, 9, 9};
        // an odd last digit is left out and the count is of characters used
        assertEquals(4, DateFormatter.hexToBytes("0aF7c", bytes));
        assertArrayEquals(new byte[] {0x0a, (byte) 0xf7, 9}, bytes);
        assertEquals(2, DateFormatter.hexToBytes("z8", bytes));
        assertEquals(8, bytes[0]);
    }

    @Test
    public void hexToInt() {
        assertEquals(0x1f, DateFormatter.hexToInt("1F"));
        assertEquals(0xabcdef, DateFormatter.hexToInt("aBcDeF"));
        assertEquals(0x1234567, DateFormatter.hexToInt("1234567"));
        // The non-hex "g" counts as a zero digit: "1g9" gives 0x109.
        assertEquals(0x109, DateFormatter.hexToInt("1g9"));
        assertEquals(0, DateFormatter.hexToInt(""));
    }

    @Test
    public void hexToSignedInt() {
        // The sign bit is the top bit of the digits given, four bits per digit. "80" is 8 bits and
        // gives -128; "080" is 12 bits and gives 128; "8" is 4 bits and gives -8.
        assertEquals(-128, DateFormatter.hexToSignedInt("80"));
        assertEquals(128, DateFormatter.hexToSignedInt("080"));
        assertEquals(127, DateFormatter.hexToSignedInt("7f"));
        assertEquals(-8, DateFormatter.hexToSignedInt("8"));
        assertEquals(-2, DateFormatter.hexToSignedInt("FFFE"));
        assertEquals(-1, DateFormatter.hexToSignedInt("FFFFFFFF"));
        assertEquals(0, DateFormatter.hexToSignedInt("000"));
    }

    @Test
    public void timeOfWeek() {
        // week 2300 began on Sunday 2024-02-04; 3 days 01:02:05 later
        CalendarFields t = WeekTime.timeOfWeek(2300, 3 * 86400 + 3725);
        // 3 days and 3725 s (01:02:05) after the start of week 2300 on 2024-02-04.
        assertEquals("2024-02-07 01:02:05", DefaultDateFormat.format(t, 0));
        // Week 0, second 0 is the GPS epoch, 6 January 1980.
        t = WeekTime.timeOfWeek(0, 0);
        assertEquals(1980, t.year());
        assertEquals(1, t.month());
        assertEquals(6, t.dayOfMonth());
    }
}
