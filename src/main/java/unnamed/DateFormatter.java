package unnamed;

public final class DateFormatter {

	/**
	 * February holds 28 here. Only %t adds the leap day.
	 */
	private static final byte[] daysPerMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
	private static final String[] monthAbbreviations = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN",
		"JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
	private static final String[] monthNames = {"January", "February", "March", "April",
		 "May", "June", "July", "August", "September", "October", "November", "December"};
		private static final String[] dayAbbreviations = {"Sun", "Mon", "Tue",
			"Wed", "Thu", "Fri", "Sat"};
	private static final String[] dayNames = {"Sunday", "Monday", "Tuesday", "Wednesday",
		"Thursday", "Friday", "Saturday"};

	
	public static final int hexToBytes(String hex, byte[] bytes) {
		// The length is rounded down to even, so a trailing odd character is ignored. The return
		// value counts characters consumed, not bytes written, and bytes needs room for half of
		// it.
		int result = hex.length() & 0xfffffffe;
		for (int i = 0; i < result; i += 2) {
			byte b = 0;
			// Any character outside 0-9, a-f and A-F, as well as '0', leaves the nibble at zero
			// instead of failing, so "zz" converts to 0.
			switch (hex.charAt(i)) {
				case '1':
					b = 16;
					break;
				case '2':
					b = 32;
					break;
				case '3':
					b = 48;
					break;
				case '4':
					b = 64;
					break;
				case '5':
					b = 80;
					break;
				case '6':
					b = 96;
					break;
				case '7':
					b = 112;
					break;
				case '8':
					// Values of 128 and above wrap to negative bytes, so "FF" stores -1.
					b = (byte) 128;
					break;
				case '9':
					b = (byte) 144;
					break;
				case 'a':
				case 'A':
					b = (byte) 160;
					break;
				case 'b':
				case 'B':
					b = (byte) 176;
					break;
				case 'c':
				case 'C':
					b = (byte) 192;
					break;
				case 'd':
				case 'D':
					b = (byte) 208;
					break;
				case 'e':
				case 'E':
					b = (byte) 224;
					break;
				case 'f':
				case 'F':
					b = (byte) 240;
			}
			switch (hex.charAt(i + 1)) {
				case '1':
					b += 1;
					break;
				case '2':
					b += 2;
					break;
				case '3':
					b += 3;
					break;
				case '4':
					b += 4;
					break;
				case '5':
					b += 5;
					break;
				case '6':
					b += 6;
					break;
				case '7':
					b += 7;
					break;
				case '8':
					b += 8;
					break;
				case '9':
					b += 9;
					break;
				case 'a':
				case 'A':
					b += 10;
					break;
				case 'b':
				case 'B':
					b += 11;
					break;
				case 'c':
				case 'C':
					b += 12;
					break;
				case 'd':
				case 'D':
					b += 13;
					break;
				case 'e':
				case 'E':
					b += 14;
					break;
				case 'f':
				case 'F':
					b += 15;
			}
			bytes[i >> 1] = b;
		}
		return result;
	}

	public static final int hexToInt(String hex) {
		int result = 0;
		int length = hex.length();
		for (int i = 0; i < length; ++i) {
			// Every character shifts in four bits even when it is not a hex digit, so an unknown
			// character acts as 0. Beyond eight digits the high digits fall off the 32-bit int.
			// "1F" gives 31.
			result = result << 4;
			switch (hex.charAt(i)) {
				case '1':
					++result;
					break;
				case '2':
					result += 2;
					break;
				case '3':
					result += 3;
					break;
				case '4':
					result += 4;
					break;
				case '5':
					result += 5;
					break;
				case '6':
					result += 6;
					break;
				case '7':
					result += 7;
					break;
				case '8':
					result += 8;
					break;
				case '9':
					result += 9;
					break;
				case 'a':
				case 'A':
					result += 10;
					break;
				case 'b':
				case 'B':
					result += 11;
					break;
				case 'c':
				case 'C':
					result += 12;
					break;
				case 'd':
				case 'D':
					result += 13;
					break;
				case 'e':
				case 'E':
					result += 14;
					break;
				case 'f':
				case 'F':
					result += 15;
			}
		}
		return result;
	}

	public static final int hexToSignedInt(String hex) {
		int result = hexToInt(hex);
		// Zero needs no extension. A negative value already has its sign bit set, as with eight
		// digits whose first is 8 or above.
		if (result > 0) {
			int pred = result >> (4 * (hex.length() - 1));
			if (pred >= 8) {
				// Sign extension starts from the high bit of the first digit, so the digit count
				// sets the width. "80" parses to 128, pred is 8, and OR-ing 0xffffff00 gives -128,
				// while "080" stays 128.
				result = result | (0xffffffff << (4 * (hex.length())));
			}
		}
		return result;
	}

	/**
	 * The possible escape characters for formatting dates are:
	 *
	 * %a 	"am/pm" indicator for time that uses a 12-hour clock.
	 *	Values range from "am" to "pm".
	 * %A 	"AM/PM" indicator for time that uses a 12-hour clock.
	 *	Values range from "AM" to "PM".
	 * %c	Date formatted by the default date format.
	 * %d	Two digit day of the month. Values range from "01" to "31".
	 * %D	Three letter weekday abbreviation. Values range from "Mon" to "Sun".
	 * %F	Full month name. Values range from "January" to "December".
	 * %G	Hour using a 24-hour clock. Values range from "0" to "23".
	 * %g	Hour using a 12-hour clock. Values range from "0" to "11".
	 * %h	Two digit hour using a 12-hour clock.
	 *	Values range from "00" to "11".
	 * %H	Two digit hour using a 24-hour clock.
	 *	Values range from "00" to "23".
	 * %i	Two digit minutes past the hour. Values range from "00" to "59".
	 * %j	Day of the month, not zero padded.
	 * %l	Full day of the week name. Values range from "Sunday" to "Saturday".
	 * %m	Two digit month. Values range from "01" to "12".
	 * %M	Three letter month abbreviation. Values range from "Jan" to "Dec".
	 * %n	Day of the month, not zero padded.
	 * %N	ISO-8601 numeric representation of the day of the week.
	 *	1 (for Monday) to 7 (for Sunday)
	 * %s	Two digit seconds. Values range from "00" to "59".
	 * %S	Ordinal suffix for the day of the month. The suffix can be "st", "nd",
	 *	"rd" or "th".
	 * %t	Number of days in the given month. Values range from "28" to "31".
	 * %U	Seconds of the date plus the seconds of the time of day.
	 * %w	Numeric value for the day of the week. Values range from
	 *	"0" (Sunday) to "6" (Saturday).
	 * %W	Week number in the year, not zero padded.
	 * %y	Year modulo 100, not zero padded.
	 * %Y	Year.
	 * %z	Seconds from January 1st of the year to the date.
	 * %B, %e, %I, %L, %O, %o, %P, %r, %T, %u and %Z produce no output.
	 *
	 * Any other character after % is written as is, so %% will return a single %.
	 */
	public static final String format(String format, CalendarFields fields) {
		StringBuffer out = new StringBuffer(20);
		for (int pos = 0; pos < format.length(); ++pos) {
			char current = format.charAt(pos);
			if (current != '%') {
				out.append(current);
				continue;
			}
			// A '%' as the last character has no specifier and is copied literally.
			if (pos + 1 >= format.length()) {
				out.append(current);
				continue;
			}
			++pos;
			current = format.charAt(pos);
			switch (current) {
				case 'Y':
					out.append(fields.year());
					break;
				case 't':
					int monthLength;
					// month() is 1-based, so the index is one lower.
					int days = daysPerMonth[fields.month() - 1];
					int year = fields.year();
					// This is the Gregorian leap rule: a year divisible by 4 is a leap year,
					// except centuries not divisible by 400. Only February gains the extra day.
					if ((fields.month() ==  2) && (
							(year % 4 == 0) &&
							(
								(year % 100 != 0) || (year % 400 == 0) 
							)
					)) {
						monthLength = days + 1;
					} else {
						monthLength = days;
					}
					out.append(monthLength);
					break;
				case 'U':
					out.append(EpochCalculator.of(fields.dayOfMonth(), fields.month(), fields.year()).toSeconds() +
							(fields.hourOfDay() * 3600) +
							(fields.minute() * 60) + (fields.second()));
					break;
				case 'z':
					out.append (EpochCalculator.of(fields.dayOfMonth(), fields.month(), fields.year()).toSeconds() -
							EpochCalculator.of(1, 1, fields.year()).toSeconds());
					break;
				case 'W':
					int weekday = DayOfWeekCalculator.dayOfWeek(fields.dayOfMonth(), fields.month(), fields.year());
					// This takes the day offset from 1 January, adds 7, subtracts the date's
					// weekday (0 is Sunday) and divides by 7. Weeks therefore start on Sunday, and
					// days before the first Sunday are week 0. If 1 January is a Wednesday (3), it
					// gives (0+7-3)/7 = 0 and 5 January, a Sunday, gives (4+7-0)/7 = 1.
					out.append((EpochCalculator.of(fields.dayOfMonth(), fields.month(), fields.year()).toSeconds() / 86400 -
							EpochCalculator.of(1, 1, fields.year()).toSeconds() / 86400 + 7 - weekday) / 7);
					break;
				case 'd':
					int day = fields.dayOfMonth();
					if (day < 10) out.append('0');
					out.append(day);
					break;
				case 'D':
					int dayOfWeek = DayOfWeekCalculator.dayOfWeek(fields.dayOfMonth(), fields.month(), fields.year());
					out.append(Localization.localize(dayAbbreviations[dayOfWeek]));
					break;
				case 'F':
					int month = fields.month() - 1;
					out.append(Localization.localize(monthNames[month]));
					break;
				case 'G':
					out.append(fields.hourOfDay());
					break;
				case 'g':
					out.append(fields.hourOfDay() % 12);
					break;
				case 'H':
					int hour = fields.hourOfDay();
					if (hour < 10) out.append('0');
					out.append(hour);
					break;
				case 'h':
					// The 12-hour value comes from hour % 12, so noon and midnight show as "00",
					// not 12.
					int hour12 = fields.hourOfDay() % 12;
					if (hour12 < 10) out.append('0');
					out.append(hour12);
					break;
				case 'i':
					int minute = fields.minute();
					if (minute < 10) out.append('0');
					out.append(minute);
					break;
				case 'j':
					out.append(fields.dayOfMonth());
					break;
				case 'l':
					int dayOfWeek2 = DayOfWeekCalculator.dayOfWeek(fields.dayOfMonth(), fields.month(), fields.year());
					out.append(Localization.localize(dayNames[dayOfWeek2]));
					break;
				case 'm':
					int monthValue = fields.month();
					if (monthValue < 10) out.append('0');
					out.append(monthValue);
					break;
				case 'M':
					String mo = monthAbbreviation(fields.month() - 1);
					// The first character is kept and the rest lowercased, so an abbreviation such
					// as "JAN" becomes "Jan".
					out.append(mo.charAt(0));
					out.append(mo.substring(1).toLowerCase());
					break;
				case 'n':
					out.append(fields.dayOfMonth());
					break;
				case 'N':
					int dayOfWeek3 = DayOfWeekCalculator.dayOfWeek(fields.dayOfMonth(), fields.month(), fields.year());
					out.append((dayOfWeek3 == 0 ? 7 : dayOfWeek3));
					break;
				// Unsupported specifiers produce no output.
				case 'B':
				case 'e':
				case 'I':
				case 'L':
				case 'O':
				case 'P':
				case 'o':
				case 'T':
				case 'u':
				case 'Z':
				case 'r':
				break;
				case 's':
					int second = fields.second();
					if (second < 10) out.append('0');
					out.append(second);
					break;
				case 'S':
					int dayValue = fields.dayOfMonth();
					// 11, 12 and 13 fall in the "th" group. Days outside 1-31 append nothing.
					switch (dayValue) {
						case 1:
						case 21:
						case 31:
							out.append("st");
							break;
						case 2:
						case 22:
							out.append("nd");
							break;
						case 3:
						case 23:
							out.append("rd");
							break;
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
						case 9:
						case 10:
						case 11:
						case 12:
						case 13:
						case 14:
						case 15:
						case 16:
						case 17:
						case 18:
						case 19:
						case 20:
						case 24:
						case 25:
						case 26:
						case 27:
						case 28:
						case 29:
						case 30:
							out.append("th");
							break;
					}
					break;
				case 'y':
					// The year is not zero padded, so a year ending in 05 prints "5".
					out.append(fields.year() % 100);
					break;
				case 'a':
					int hour24 = fields.hourOfDay();
					if (hour24 < 12) {
						out.append("am");
					}
					else {
						out.append("pm");
					}
					break;
				case 'A':
					int hour24b = fields.hourOfDay();
					if (hour24b < 12) {
						out.append("AM");
					}
					else {
						out.append("PM");
					}
					break;
				case 'c':
					out.append(DefaultDateFormat.format(fields, 0));
					break;
				case 'w':
					out.append(DayOfWeekCalculator.dayOfWeek(fields.dayOfMonth(), fields.month(), fields.year()));
					break;
				// Unlisted specifiers copy the character itself, so "%%" yields "%" and "%x"
				// yields "x".
				default:
					out.append(current);
					break;
			}
		}
		return out.toString();
	}
	
	/**
	 * The index is zero-based, 0-11. Anything else throws ArrayIndexOutOfBoundsException.
	 */
	public static final String monthAbbreviation(int month) {
		return Localization.localize(monthAbbreviations[month]);
	}
	
}
