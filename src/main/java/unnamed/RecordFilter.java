/*
 * Decides whether a TimeRecord passes a time window and two bit masks. The setters configure the
 * bounds and masks, and accepts applies each test in turn, rejecting on the first failure.
 */
package unnamed;

public class RecordFilter {
	private int minTime = 0;
	private int maxTime = 0x7FFFFFFF;
	/**
	 * -2 sets every bit but bit 0, so by default a valid record whose validity is only bit 0 is
	 * rejected.
	 */
	private int validMask = -2;
	private int rcrMask = ~0;

	public final void setMinTime(int minTime) { this.minTime = minTime; }
	public final void setMaxTime(int maxTime) { this.maxTime = maxTime; }
	public final void setRcrMask(int rcrMask) { this.rcrMask = rcrMask; }
	public final void setValidMask(int validMask) { this.validMask = validMask; }

	public boolean accepts(TimeRecord record) {
		// Times within the first day are accepted regardless of the configured window
		if ((record.time < 0 || record.time > 86400) && (record.time < minTime || record.time > maxTime))
			return false;
		// Each mask test runs only when the record reports that field present, rejecting when no
		// bit is shared, e.g. validity 0x4 with mask 0x3.
		if (record.isValid() && (record.validity & validMask) == 0)
			return false;
		if (record.hasRcrFlags() && (record.rcrFlags & rcrMask) == 0)
			return false;
		return true;
	}

	public String toString() {
		return new StringBuffer().append(minTime).append("<UTC<").append(maxTime)
				.append("\n").append("VALIDMASK=").append(HexFormat.format(validMask, 8))
				.append("\n").append("RCRMASK=").append(HexFormat.format(rcrMask, 8))
				.append("\n").toString();
	}
}
