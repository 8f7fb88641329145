/*
 * Reports date and time fields in GMT from one shared Calendar. setTime loads a Unix time in
 * seconds, and each getter reads one field from it, so getters reflect the last setTime or, before
 * any call, the creation instant.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class GmtClock implements CalendarFields {
	private static final TimeZone GMT_ZONE = TimeZone.getTimeZone("GMT");
	private final Calendar calendar = Calendar.getInstance(GMT_ZONE);

	public final int hourOfDay() {
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public final int minute() {
		return calendar.get(Calendar.MINUTE);
	}

	public final int second() {
		return calendar.get(Calendar.SECOND);
	}

	public final int year() {
		return calendar.get(Calendar.YEAR);
	}

	public final int month() {
		return calendar.get(Calendar.MONTH) + 1; // Base 1
	}

	public final int dayOfMonth() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public final void setTime(int unixtime) {
		// Seconds are widened to long before multiplying, so large times do not overflow int.
		calendar.setTime(new Date(unixtime * 1000L));
	}
}
