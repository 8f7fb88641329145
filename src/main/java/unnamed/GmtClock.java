package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class GmtClock implements Clock {
	private static final TimeZone GMT_ZONE = TimeZone.getTimeZone("GMT");
	private final Calendar calendar = Calendar.getInstance(GMT_ZONE);

	/**
	 * Fields are read in GMT, independent of the device zone, and reflect the last setTime call.
	 */
	public final int getHour() {
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public final int getMinute() {
		return calendar.get(Calendar.MINUTE);
	}

	public final int getSecond() {
		return calendar.get(Calendar.SECOND);
	}

	public final int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	public final int getMonth() {
		return calendar.get(Calendar.MONTH) + 1; // Base 1
	}

	public final int getDayOfMonth() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public final void setTime(int unixtime) {
		// The long multiply keeps large second counts from overflowing int.
		calendar.setTime(new Date(unixtime * 1000L));
	}
}
