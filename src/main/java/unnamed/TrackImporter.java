/*
 * Decodes a binary track file into TimeRecords and hands each one to an ImportSink. process opens
 * the file through openFile, gives the sink a default point, then calls readRecords repeatedly
 * while the sink's advance returns true. Each call rereads the file from offset 0 in 4 KB blocks.
 * readRecords tells records apart by the top three bits of their first byte, decoding full and
 * delta records into Cartesian coordinates plus a week and tick count. toWaypoint turns those into
 * latitude, longitude, altitude and a time adjusted from a leap-second table, while lastResult and
 * description carry the outcome back to the caller.
 */
package unnamed;

import javax.microedition.io.Connector;

public final class TrackImporter extends BaseReader {
	private boolean headerSent = false;
	private int scale = 131133;

	public final void setMode(int mode) {
		super.setMode(mode);
		switch (getMode()) {
			case 2:
			case 3:
				scale = 61;
				break;
			default:
				scale = 29;
		}
	}

	public final int readRecords(Object src, ImportSink imp) {
		try {
			final FileSource file = (FileSource) src;
			int pos = 0;
			int point = 0;
			RawRecord pt = new RawRecord();

			// process clears headerSent before its loop, so calls coming from it always pass the
			// sink a fresh default point first.
			if (!headerSent) {
				imp.setMode(makeDefaultPoint());
			}
			final int length = file.getSize();
			// pos is the file offset of the next block, and the loop stops once 9 or fewer bytes
			// lie past pos. For example, with length 4100 the block at 0 is read, but 4096 + 9 <
			// 4100 fails, so the last 4 bytes are never read.
			while (!cancelled && (pos + 8 + 1) < length) {
				// Block size matches the 4 KB buffer set in openFile; keep them equal.
				int base = 4 << 10;
				// The last block shrinks to the bytes left; e.g. length 5000 and pos 4096 give
				// base 904.
				if (pos + base > length) base = length - pos;
				byte[] b;
				try {
					b = file.read(pos);
				} catch (Exception e) {
					Log.error("Problem reading file", e);
					b = null;
				}
				if (b == null) {
					Log.error("fillBuffer failed", null);
					description = file.getPath() + "|" + file.getStatus();
					return -3;
				}
				// pos advances before parsing, so the incomplete-record branches can pull it back
				// by the unread tail.
				pos += base;
				int rpos = 0;
				while (!cancelled && rpos < base) {
				int type0;
				// The record type is bits 5 to 7 of the first byte; masking with 7 drops the sign
				// extension from negative bytes, e.g. 0x80 gives 4.
				switch (type0 = (b[rpos] >> 5) & 7) {
				case 3: case 2:
					// full 18-byte record
					if (rpos + 18 <= base) {
					pt = new RawRecord();
					// Quality is 10 bits: the low two bits of byte 0 above the eight bits of byte
					// 1.
					pt.quality = ((b[rpos] & 3) << 8) + (b[rpos + 1] & 0xff);
					// Ticks take byte 4 as bits 12-19, byte 5 as bits 4-11 and the high nibble of
					// byte 2 as bits 0-3; masking with 15 removes the sign bits the shift copies
					// in.
					pt.ticks = ((b[rpos + 5] & 0xff) << 4) + ((b[rpos + 4] & 0xff) << 12) + ((b[rpos + 2] >> 4) & 15);
					pt.week = ((b[rpos + 2] & 3) << 8) + (b[rpos + 3] & 0xff);
					// Each coordinate is a signed 32-bit value whose high half comes from bytes
					// 8-9 (12-13, 16-17) and low half from bytes 6-7 (10-11, 14-15). A high byte
					// of 128 or more makes the int sum negative.
					pt.east = ((b[rpos + 6] & 0xff) << 8) + (b[rpos + 7] & 0xff) + ((b[rpos + 8] & 0xff) << 24) + ((b[rpos + 9] & 0xff) << 16);
					pt.north = ((b[rpos + 10] & 0xff) << 8) + (b[rpos + 11] & 0xff) + ((b[rpos + 12] & 0xff) << 24) + ((b[rpos + 13] & 0xff) << 16);
					pt.up = ((b[rpos + 14] & 0xff) << 8) + (b[rpos + 15] & 0xff) + ((b[rpos + 16] & 0xff) << 24) + ((b[rpos + 17] & 0xff) << 16);
					TimeRecord wp = toWaypoint(pt);
					wp.rcrFlags = 1;
					// Type 3 records get rcrFlags 8 and type 2 records get 1. point numbers
					// records from 1 afresh on each readRecords call.
					switch (type0) {
					case 3:
						wp.rcrFlags = 8;
						break;
					default:
						wp.rcrFlags = 1;
					}
					wp.index = (++point);
					imp.addRecord(wp);
					rpos += 18;
					} else {
						// incomplete record: re-read it with the next block, unless it starts this
						// block and so runs past the end of the file
						if (rpos == 0) return 0;
						// Moving pos back by the unread bytes makes the next block start at this
						// record; e.g. base 4096 and rpos 4090 move pos back 6. Setting base to
						// rpos ends the inner loop.
						pos += rpos - base;
						base = rpos;
					}
					break;
				case 4:
					// 8-byte record holding deltas to the previous one
					if (rpos + 8 <= base) {
					// Deltas accumulate onto pt, the last full record decoded, so a delta record
					// before any full one adds to a freshly constructed RawRecord.
					pt.quality = ((b[rpos] & 3) << 8) + (b[rpos + 1] & 0xff);
					// The tick delta is an unsigned 16-bit value read from bytes 2-3.
					int ticks = ((b[rpos + 2] & 0xff) << 8) + (b[rpos + 3] & 0xff);
					int east = ((b[rpos + 4] & 0xff) << 2) + ((b[rpos + 5] & 0xc0) >> 6);
					int north = (b[rpos + 5] & 0x3f) + ((b[rpos + 6] & 0xf0) << 2);
					int up = ((b[rpos + 6] & 3) << 8) + (b[rpos + 7] & 0xff);
					// A 10-bit delta with bit 9 set is negative and maps to 511 - value; e.g. 513
					// gives -2, and 512 gives -1.
					if ((east & (1 << 9)) != 0) { east = (1 << 9) - 1 - east; }
					if ((north & (1 << 9)) != 0) { north = (1 << 9) - 1 - north; }
					if ((up & (1 << 9)) != 0) { up = (1 << 9) - 1 - up; }
					pt.ticks += ticks;
					pt.east += east;
					pt.north += north;
					pt.up += up;
					TimeRecord wp = toWaypoint(pt);
					wp.rcrFlags = 1;
					wp.index = (++point);
					imp.addRecord(wp);
					rpos += 8;
					} else {
						pos += rpos - base;
						base = rpos;
					}
					break;
				case 7:
					// Type 7 records are skipped as 2 bytes.
					rpos += 2;
					break;
				default:
					// Types 0, 1, 5 and 6 are skipped as 18-byte records.
					rpos += 18;
				}
				}
			}
			// Returns 0 whether the file ended or cancelled was set; only a failed read gives -3.
			return 0;
		} catch (Exception e) {
			// Any exception is logged and reported as 0, the same as normal completion.
			Log.error("", e);
		}
		return 0;
	}

	/**
	 * Indexed by years since 1980; index 0 stays 0, and toWaypoint subtracts one from the entry
	 * before applying the month check.
	 */
	private static final int[] leapSecondTable = new int[31];
	static {
		leapSecondTable[1] = 1;
		leapSecondTable[2] = 2;
		leapSecondTable[3] = 3;
		leapSecondTable[4] = 4;
		leapSecondTable[5] = 4;
		leapSecondTable[6] = 5;
		leapSecondTable[7] = 5;
		leapSecondTable[8] = 5;
		leapSecondTable[9] = 6;
		leapSecondTable[10] = 6;
		leapSecondTable[11] = 7;
		leapSecondTable[12] = 8;
		leapSecondTable[13] = 9;
		leapSecondTable[14] = 10;
		leapSecondTable[15] = 11;
		leapSecondTable[16] = 11;
		leapSecondTable[17] = 12;
		leapSecondTable[18] = 13;
		leapSecondTable[19] = 13;
		leapSecondTable[20] = 14;
		leapSecondTable[21] = 14;
		leapSecondTable[22] = 14;
		leapSecondTable[23] = 14;
		leapSecondTable[24] = 14;
		leapSecondTable[25] = 14;
		leapSecondTable[26] = 14;
		leapSecondTable[27] = 15;
		leapSecondTable[28] = 15;
		leapSecondTable[29] = 15;
		leapSecondTable[30] = 16;
	}
	/**
	 * Month limit per year index; an entry of 100 keeps the lower offset for the whole year, since
	 * the month never reaches it.
	 */
	private static final int[] leapMonthLimit = {
		1, 7, 7, 7, 100, 7, 100, 100, 1, 100,
		1, 1, 7, 7, 7, 100, 1, 7, 100, 1,
		100, 100, 100, 100, 100, 100, 1, 100, 100, 1,
		100
	};

	/**
	 * Converts the Cartesian east, north and up values to latitude and longitude in degrees and an
	 * altitude with a non-iterative formula, taking longitude straight from atan2 of north over
	 * east. It then builds a time from the week and tick count.
	 */
	private final static TimeRecord toWaypoint(RawRecord pt) {
		final TimeRecord wp = new TimeRecord();

		// WGS84ToLatLon
		final double phi;
		final double lambda;
		final float altitude;

		final double x = pt.east;
		final double y = pt.north;
		final double z = pt.up;
		final double p = x * x + y * y;
		final double zz = z * 2.182048199171718E15 * z;
		final double r = Math.sqrt(p);
		final double r2 = p + z * 0.9933056200098587 * z - 1.8230912546094608E09;
		final double s = zz * 4.481472345240445e-05 * p / (r2 * r2 * r2);
		final double t = Log.pow(s + 1.0 + Math.sqrt(s * s + s * 2.0), 0.3333333333333333);
		final double u = t + 1.0 / t + 1.0;
		final double v = zz / (3.0 * u * u * r2 * r2);
		final double q = Math.sqrt(1.0 + v * 8.96294469048089e-05);
		final double d = -(v * 0.0066943799901413165 * r) / (q + 1.0) + Math.sqrt(2.03403157953845E13
				* (1.0 + 1.0 / q) - v * 0.9933056200098587 * z * z / (q * (q + 1.0)) - v * p / 2.0);
		final double r0 = (r - d * 0.0066943799901413165) * (r - d * 0.0066943799901413165);
		final double u0 = Math.sqrt(r0 + z * z);
		final double v0 = Math.sqrt(r0 + z * 0.9933056200098587 * z);
		final double z0 = z * 4.0408299984661445E13 / (v0 * 6.378137E06);
		// Altitude and the latitude correction z0 both derive from the same distances u0 and v0.
		altitude = (float) (u0 * (1.0 - 4.0408299984661445E13 / (v0 * 6.378137E06)));
		phi = EpochCalculator.atan((z + z0 * 0.006739496742276434) / r);
		lambda = EpochCalculator.atan2(y, x);

		{
			final double lat = 180.0 * phi / Math.PI;
			final double lon = 180.0 * lambda / Math.PI;
			wp.longitude = lon;
			wp.latitude = lat;
			wp.altitude = altitude;
		}
		// Date
		{
			CalendarFields cal2 = EpochCalculator.newFields();
			final int secs_per_day = (24 * 60 * 60);
			// The time is a fixed base plus week * 604800 seconds plus ticks; e.g. week 2 and
			// ticks 100 add 1209700.
			final int _unix = 935280000 + (pt.week * 7 * secs_per_day) + pt.ticks;
			cal2.setTime(_unix);
			final int year0 = cal2.year();
			final int month = cal2.month();
			int gpsOffs = 0;
			// leap seconds to subtract, by years since 1980
			final int yearIndex = year0 - 1980;
			// Years up to 1980 get no offset, while years past the table use its last entry minus
			// one, with no month check.
			if (yearIndex > 0) {
				if (yearIndex < leapSecondTable.length) {
					gpsOffs = leapSecondTable[yearIndex] - 1;
					// Entries run one above the offset at the start of their year, so index 2 gives 1,
					// or 2 once month reaches the limit 7.
					if (month >= leapMonthLimit[yearIndex]) {
						gpsOffs++;
					}
				} else {
					gpsOffs = leapSecondTable[leapSecondTable.length - 1] - 1;
				}
			} else {
				gpsOffs = 0;
			}
			wp.time = _unix - gpsOffs;
		}
		wp.quality = pt.quality;

		return wp;
	}

	/**
	 * Opens the file for reading and records "path|status" in description; returns the open
	 * FileSource, or null when opening failed or threw.
	 */
	protected final Object openFile(Text arg) {
		FileSource src = null;
		try {
			src = new FileSource(arg, Connector.READ);
			// Must match the block size read in readRecords.
			src.setBufferSize(4 << 10);
			description = arg + "|" + src.getStatus();
		} catch (Exception e) {
			Log.error("Error during initial open", e);
		}
		// On failure lastResult becomes -1 and null is returned, so process skips decoding.
		if (null == src || !src.isOpen()) {
			description = arg.toString();
			if (src != null) {
				description += "|" + src.getStatus();
			}
			lastResult = -1;
			src = null;
		}
		return src;
	}

	private int lastResult;

	/**
	 * lastResult starts at 0, becomes -1 if opening fails, and afterwards holds the value from the
	 * last readRecords pass. The sink is flushed and the file closed only after a successful open,
	 * and exceptions are logged while lastResult is still returned.
	 */
	public final int process(Text arg, ImportSink imp) {
		lastResult = 0;
		try {
			final Object src0 = openFile(arg);
			if (src0 != null) {
				// A seekable sink gets setAllModes with a default point up front; headerSent is
				// then cleared in either case.
				headerSent = imp.isSeekable();
				if (headerSent) {
					imp.setAllModes(makeDefaultPoint());
				}
				headerSent = false;
				if (lastResult == 0) {
					// Each pass rereads the whole file from offset 0, and passes repeat while the
					// sink's advance returns true.
					do {
						lastResult = readRecords(src0, imp);
					} while (imp.advance());
				}
				imp.flush();
				((FileSource) src0).close();
			}
		} catch (Exception e) {
			Log.error("", e);
		}
		return lastResult;
	}

	private TimeRecord makeDefaultPoint() {
		int mask = 45;
		// Modes 2 and 3 use mask 61; all others use 45.
		switch (getMode()) {
			case 2:
			case 3:
				mask = 61;
				break;
			default: ;
		}
		return TimeRecord.create(mask);
	}

	public final int getType() {
		return 10;
	}
}
