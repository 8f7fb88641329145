package unnamed;

/**
 * A binary track record as stored: its quality value, GPS week (modulo 1024) and seconds of the
 * week, and its earth-centred x (east), y (north) and z (up) in metres.
 */
final class RawRecord {
    int quality;
    int ticks;
    int week;
    int east;
    int north;
    int up;
}
