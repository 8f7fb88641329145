package unnamed;

public final class GeoPoint {
    private double latitude;
    private double longitude;

    public GeoPoint(double latitude, double longitude) {
        // Out-of-range values become 0.0 rather than being rejected, so a latitude of 91 becomes
        // 0.0 while exactly 90 is kept.
        if (latitude > 90.0D || latitude < -90.0D) {
            latitude = 0.0D;
        }
        this.latitude = latitude;

        // Longitude works the same way: 180 and -180 are kept, and 200 becomes 0.0.
        if (longitude > 180.0D || longitude < -180.0D) {
            longitude = 0.0D;
        }
        this.longitude = longitude;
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
