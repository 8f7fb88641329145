/*
 * Turns each accepted location fix into NMEA 0183 sentences, each framed by sendSentence with "$",
 * a trailing XOR checksum and CRLF. Bits of the "nmea-out" setting, read in open, choose which
 * sentences go out, in the order RMC, GGA, ZDA, GSA, GSV. The inherited options decide which
 * fields inside each sentence are filled or left empty. Every sentence is built in one shared
 * buffer that each builder clears before and after use. Until open has run, flags is zero and
 * nothing is written.
 */
package unnamed;

public final class NmeaWriter extends SentenceSink
{
    private final StringBuffer sentence;
    /**
     * Bit mask of sentence types: 0x02 RMC, 0x08 GGA, 0x10 GSA, 0x20 GSV, 0x20000 ZDA.
     */
    private int flags;

    public NmeaWriter()
    {
        sentence = new StringBuffer(1024);
    }


    public final void open(String url, String filter, int encoding, int rate)
    {
        super.open(url, filter, encoding, rate);

        // Because the mask is read here, a changed setting takes effect only on the next open.
        flags = getSettings().getInt("nmea-out");
    }


    private final void sendSentence(String text)
    {
        // XOR checksum over the sentence body
        int checkbyte = 0x00;
        // The "$" is written separately, so it stays out of the checksum. The loop bound comes
        // from the buffer length, so text must be the buffer's current contents, as every caller
        // passes it. The (byte) cast keeps only the low 8 bits of each character.
        int length = this.sentence.length();
        for (int i = length - 1; i >= 0; --i)
        {
            checkbyte ^= (byte) text.charAt(i);
        }

        write("$");
        write(text);
        write("*" + HexFormat.format(checkbyte, 2) + "\r\n");
    }


    protected final boolean accepts(Callback data)
    {
        // Only the first filter decides acceptance.
        return this.filters[0].accepts(data);
    }


    public final void onLocation(Callback data)
    {
        // The base class is called before the options and filter check, so it also sees fixes that
        // produce no output here.
        super.onLocation(data);

        String 	timeStr 	= "";

        if (this.options == null || !this.filters[0].accepts(data))
        {
            return;
        }


        // Calculate the time (used in several places hereafter)
        if (this.options.hasTime())
        {
            // Time is zero-padded hhmmss. When millis are enabled they are padded to three digits,
            // so 9 gives ".009" and 45 gives ".045". Without time the string stays empty, and RMC
            // and GGA then carry an empty time field.
            timeStr = ((this.time.getHour() < 10) 	? "0" : "") + this.time.getHour() +
                      ((this.time.getMinute() < 10) ? "0" : "") + this.time.getMinute() +
                      ((this.time.getSecond() < 10) ? "0" : "") + this.time.getSecond();

            if (this.options.hasMillis())
            {
                timeStr += "." +
                           ((data.millis < 100) ? "0" : "") +
                           ((data.millis < 10) ? "0" : "")  +
                           data.millis;
            }
        }


        if (0 != (this.flags & 0x02))
        {
            this.sentence.setLength(0);
            this.sentence.append("GPRMC,");

            // Insert the time stamp
            if (this.options.hasTime())
            {
                this.sentence.append(timeStr);
            }


            // mode
            if (this.options.hasFix())
            {
                final String s;
                // Quality 1 is reported as void "V", and every other value as active "A".
                switch (data.quality)
                {
                    case 1:
                        s = ",V,";
                        break;
                    default:
                        s = ",A,";
                        break;
                }
                this.sentence.append(s);
            }
            else
            {
                this.sentence.append(",,");
            }

            // North/South indicator (latitude)

            if (this.options.hasLatitude())
            {
                final String nsIndicator;
                final double latitude;
                if (data.latitude >= 0)
                {
                    nsIndicator = ",N,";
                    latitude = data.latitude;
                }
                else
                {
                    nsIndicator = ",S,";
                    latitude = -data.latitude;
                }
                // Latitude is split into whole degrees and decimal minutes. For example, -33.5
                // gives degrees "33", minutes 30.0 and ",S,". Degrees under 10 and minutes under
                // 10 each get one leading zero.
                int latDeg = (int) Math.floor(latitude);
                this.sentence.append((latDeg < 10 ? "0" : "") + latDeg);

                double latMin = (latitude - latDeg) * 60;
                this.sentence.append((latMin < 10.0 ? "0" : "") +
                                     HexFormat.format(latMin, 6));
                this.sentence.append(nsIndicator);
            }
            else
            {
                this.sentence.append(",,");
            }


            // East/West indicator (Longitude)
            if (this.options.hasLongitude())
            {
                final String ewIndicator;
                final double longitude;
                if (data.longitude >= 0)
                {
                    ewIndicator = ",E,";
                    longitude = data.longitude;
                }
                else
                {
                    ewIndicator = ",W,";
                    longitude = -data.longitude;
                }
                // Longitude degrees are padded to three digits, so 7.5 gives "007" followed by
                // minutes 30.0.
                int lonDeg = (int) Math.floor(longitude);
                this.sentence.append(
                    ((lonDeg < 100) ? "0" : "") +
                    ((lonDeg < 10) ? "0" : "") + 	// Force leading zeroes
                    lonDeg);

                double lonMin = (longitude - lonDeg) * 60;
                this.sentence.append(
                    ((lonMin < 10.0) ? "0" : "")
                    + (HexFormat.format(lonMin, 6)));
                this.sentence.append(ewIndicator);
            }
            else
            {
                this.sentence.append(",,");
            }


            // Speed
            if (this.options.hasSpeed())
            {
                // Speed is multiplied by 1/1.852, the km/h-to-knots factor, so 100 becomes about
                // 54.0.
                this.sentence.append(HexFormat.format(data.speed * 0.53995680345572354211663066954644, 3));
            }

            // insert a comma to switch from speed to course
            this.sentence.append(",");


            // Course
            if (this.options.hasCourse())
            {
                this.sentence.append(HexFormat.format(data.course, 6));
            }

            // Add comma to switch from course to date
            this.sentence.append(",");


            // Add date
            if (this.options.hasTime())
            {

                // The date is ddmmyy, keeping only the last two digits of the year, padded to two.
                this.sentence.append(
                    ((this.time.getDay() < 10) ? "0" : "") +
                    this.time.getDay() +
                    ((this.time.getMonth() < 10) ? "0" : "") +
                    this.time.getMonth() +
                    ((this.time.getYear() % 100 < 10) ? "0" : "") +
                    (this.time.getYear() % 100)
                );
            }

            // Add magnetic variation (no magnetic variation at the moment)
            this.sentence.append(",,");

            // The final mode is "D" only for quality 4 with fix reporting on. Otherwise it is "A",
            // even when the fix field above was left empty.
            if (this.options.hasFix() && data.quality == 4)
            {
                this.sentence.append(",D");
            }
            else
            {
                this.sentence.append(",A");
            }

            this.sendSentence(this.sentence.toString());
            this.sentence.setLength(0);

        }


        if (0 != (this.flags & 0x08))
        {
            this.sentence.setLength(0);
            this.sentence.append("GPGGA,");

            if (this.options.hasTime())
            {
                this.sentence.append(timeStr);
            }

            // Insert the latitude
            this.sentence.append(",");
            if (this.options.hasLatitude())
            {
                final String nsIndicator;
                final double latitude;
                if (data.latitude >= 0)
                {
                    nsIndicator = ",N,";
                    latitude = data.latitude;
                }
                else
                {
                    nsIndicator = ",S,";
                    latitude = -data.latitude;
                }
                // GGA uses 4 as the minutes argument to HexFormat.format, where RMC uses 6. The
                // degree and sign handling is the same.
                int latDeg = (int) Math.floor(latitude);
                this.sentence.append((latDeg < 10 ? "0" : "") + latDeg);

                double latMin = (latitude - latDeg) * 60;
                this.sentence.append((latMin < 10.0 ? "0" : "") +
                                     HexFormat.format(latMin, 4));
                this.sentence.append(nsIndicator);
            }
            else
            {
                this.sentence.append(",,");
            }


            // East/West indicator (Longitude)
            if (this.options.hasLongitude())
            {
                final String ewIndicator;
                final double longitude;
                if (data.longitude >= 0)
                {
                    ewIndicator = ",E,";
                    longitude = data.longitude;
                }
                else
                {
                    ewIndicator = ",W,";
                    longitude = -data.longitude;
                }
                int lonDeg = (int) Math.floor(longitude);
                this.sentence.append(
                    ((lonDeg < 100) ? "0" : "") +
                    ((lonDeg < 10) ? "0" : "") + 	// Force leading zeroes
                    lonDeg);

                double lonMin = (longitude - lonDeg) * 60;
                this.sentence.append(
                    ((lonMin < 10.0) ? "0" : "")
                    + (HexFormat.format(lonMin, 4)));
                this.sentence.append(ewIndicator);
            }
            else
            {
                this.sentence.append(",,");
            }


            // Mode (fix quality flag mapped to the GGA indicator)

            if (this.options.hasFix())
            {

                // Quality is a single-bit flag mapped to the GGA indicator by bit position: 1→0,
                // 2→1, 4→2, and so on up to 32→5. Any other value leaves the field empty.
                String mode = "";
                switch (data.quality)
                {

                    case 1:
                        mode = "0";
                        break;
                    case 2:
                        mode = "1";
                        break;
                    case 4:
                        mode = "2";
                        break;
                    case 8:
                        mode = "3";
                        break;
                    case 16:
                        mode = "4";
                        break;
                    case 32:
                        mode = "5";
                        break;
                }
                this.sentence.append(mode);
            }
            this.sentence.append(",");


            // Number of satellites in use
            if (this.options.hasSatelliteCount())
            {
                // Here bits 8-15 of satelliteCounts are printed as the count in use, while GSV
                // prints bits 0-7 as its total.
                this.sentence.append(
                    (data.satelliteCounts >> 8) & 0xff);
            }
            this.sentence.append(",");

            // Horizontal dilution of position (HDOP)
            if (this.options.hasHdop())
            {
                // DOP values are stored in hundredths, so a stored 150 is written from 1.5.
                this.sentence.append(HexFormat.format(data.hdop / 100.0, 2));
            }
            this.sentence.append(",");

            // Antenna altitude and geoid altitude
            if (this.options.hasAltitude())
            {
                float geoidAlt = 0.0f; // Might not be used.
                boolean lalolaAvaliable = this.options.hasLatitude() && this.options.hasLongitude();
                if (lalolaAvaliable)
                {
                    double geoidHeight =
                        GeoMath.geoidHeight(data.latitude, data.longitude);
                    // Geoid height is truncated toward zero to tenths, so 47.38 becomes 47.3 and
                    // -12.36 becomes -12.3. The altitude is written minus this value. Without both
                    // latitude and longitude, the geoid stays 0 and its field prints "0".
                    geoidAlt = ((long) (10.0f * geoidHeight)) / 10.0f;
                }
                this.sentence.append(HexFormat.format((data.altitude - geoidAlt), 3));
                if (lalolaAvaliable)
                {
                    this.sentence.append(",M,");
                    this.sentence.append(HexFormat.format(geoidAlt, 1)); // Only to decimeters
                    this.sentence.append(",M,");
                }
                else
                {
                    this.sentence.append(",M,0,M,");
                }
            }
            else
            {
                // Four empty fields take the place of altitude, its unit, geoid height and its
                // unit.
                this.sentence.append(",,,,");
            }


            // Differential GPS information
            if (this.options.hasDiffAge())
            {
                this.sentence.append(data.diffAge);
            }
            this.sentence.append(",");

            if (this.options.hasDiffStation())
            {
                // The differential station is the last field and gets no trailing comma.
                this.sentence.append(data.diffStation);
            }



            this.sendSentence(this.sentence.toString());
            this.sentence.setLength(0);
        }


        // GPZDA
        if (0 != (this.flags & 0x20000))
        {
            // ZDA reuses the time string built above and writes nothing when time is off.
            this.sendTime(timeStr);
        }


        // GPGSA: satellites in use and DOP values
        if (0 != (this.flags & 0x10))
        {
            this.sendActiveSatellites(data);
        }

        // GPGSV
        if (0 != (this.flags & 0x20))
        {
            this.sendSatellites(data);
        }
    }


    private void sendSatellites(Callback data)
    {
        if (!this.options.hasSatellites())
        {
            return;
        }
        // The count runs down from the last index, so an empty prns array sends no GSV sentence.
        int remainingSatellites = data.prns.length - 1;
        int sentenceCount = 1;
        int entry = 0;

        while (remainingSatellites >= 0)
        {
            // The total is prns.length / 4 rounded up. For 9 satellites that is 3 sentences, the
            // last with one entry and three empty groups.
            int sentencesInMessage = (int) ((data.prns.length + 3) / 4);
            this.sentence.setLength(0);
            this.sentence.append("GPGSV,");
            this.sentence.append(sentencesInMessage);
            this.sentence.append(",");
            this.sentence.append(sentenceCount);
            this.sentence.append(",");
            this.sentence.append(data.satelliteCounts & 0xff);
            this.sentence.append(",");

            // Each sentence holds exactly four satellite groups, and slots past the last satellite
            // become empty groups. Values under 10 get one leading zero.
            for (int cnt = 4; cnt > 0; cnt--)
            {

                if (remainingSatellites >= 0)
                {
                    if (data.prns[entry] < 10)
                    {
                        this.sentence.append('0');
                    }
                    this.sentence.append(data.prns[entry]);
                    this.sentence.append(",");
                    if (this.options.hasElevation())
                    {
                        if (data.elevations[entry] < 10)
                        {
                            this.sentence.append('0');
                        }
                        this.sentence.append(data.elevations[entry]);
                    }
                    this.sentence.append(",");
                    if (this.options.hasAzimuth())
                    {
                        if (data.azimuths[entry] < 10)
                        {
                            this.sentence.append('0');
                        }
                        this.sentence.append(data.azimuths[entry]);
                    }
                    this.sentence.append(",");
                    if (this.options.hasSnr())
                    {
                        if (data.snr[entry] < 10)
                        {
                            this.sentence.append('0');
                        }
                        this.sentence.append(data.snr[entry]);
                    }
                    this.sentence.append(",");
                    remainingSatellites--;
                }
                else
                {
                    this.sentence.append(",,,,");
                }
                entry++;
            }

            this.sendSentence(this.sentence.toString());
            this.sentence.setLength(0);
            sentenceCount++;
        }
    }


    private void sendTime(String timeStr)
    {
        if (!this.options.hasTime())
        {
            return;
        }
        this.sentence.setLength(0);
        this.sentence.append("GPZDA,");
        this.sentence.append(timeStr);
        // Unlike RMC, ZDA writes day, month and the full year as separate fields.
        this.sentence.append(
            "," +
            ((this.time.getDay() < 10) ? "0" : "") +
            this.time.getDay() + // Extra zero if less than 10
            "," +
            ((this.time.getMonth() < 10) ? "0" : "") +
            this.time.getMonth() + // Extra zero if less than 10
            "," +
            this.time.getYear() +
            ",,"							// Empty local time zone fields
        );
        this.sendSentence(this.sentence.toString());
        this.sentence.setLength(0);
    }


    private void sendActiveSatellites(Callback data)
    {
        if (!this.options.hasSatellites() || data.prns == null)
        {
            return;
        }


        this.sentence.setLength(0);
        this.sentence.append("GPGSA,A,");

        if (this.options.hasFix())
        {
            // Quality 1 is written as "1", and anything else as "3".
            if (data.quality == 1)
            {
                this.sentence.append("1");
            }
            else
            {
                this.sentence.append("3");
            }
        }
        this.sentence.append(",");

        // Twelve PRN slots are always written. Slot j holds prns[j] only while j is inside the
        // array and inUse[j] is set, so satellites beyond the twelfth are never listed.
        for (int i = data.prns.length - 1, n = 12, j = 0; n > 0; n--, i--, j++)
        {
            if (i >= 0)
            {
                if (data.inUse[j])
                {
                    this.sentence.append(data.prns[j]);
                }
            }
            this.sentence.append(",");
        }

        // PDOP
        if (this.options.hasPdop())
        {
            this.sentence.append(HexFormat.format(data.pdop / 100.0f, 2));
        }
        this.sentence.append(",");

        // HDOP
        if (this.options.hasHdop())
        {
            this.sentence.append(HexFormat.format(data.hdop / 100.0f, 2));
        }
        this.sentence.append(",");

        // VDOP
        if (this.options.hasVdop())
        {
            this.sentence.append(HexFormat.format(data.vdop / 100.0f, 2));
        }
        this.sentence.append(",");

        this.sendSentence(this.sentence.toString());
        this.sentence.setLength(0);
    }
}
