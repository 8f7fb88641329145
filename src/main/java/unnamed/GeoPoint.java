package unnamed;

public final class GeoPoint {
    private double latitude;
    private double longitude;

    public GeoPoint(double latitude, double longitude) {
        double l1 = latitude;
        // Out-of-range values become 0.0 rather than being rejected, so a latitude of 91 becomes
        // 0.0 while exactly 90 is kept.
        if (l1 > 90.0D || l1 < -90.0D) {
            l1 = 0.0D;
        }
        this.latitude = l1;

        double l2 = longitude;
        // Longitude works the same way: 180 and -180 are kept, and 200 becomes 0.0.
        if (l2 > 180.0D || l2 < -180.0D) {
            l2 = 0.0D;
        }
        this.longitude = l2;
    }

    /**
     * Returns the Latitude coordinate of a point geographic coordinate
     * in degrees from +90.0 to -90.0.
     */
    public final double getLatitude() {
        return latitude;
    }

    /**
     * Returns the Longitude coordinate of a point geographic coordinate
     * in degrees from +180.0 to -180.0.
     */
    public final double getLongitude() {
        return longitude;
    }

}
