/*
 * Holds a placemark's name, description and icon URL as plain mutable fields, with no checks on
 * the values set.
 */
package unnamed;

public final class Placemark {

    private String name;
    private String description;
    private String iconUrl;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String value) {
        this.description = value;
    }

    public final String getIconUrl() {
        // A null icon URL, whether never set or cleared with setIconUrl(null), yields a fixed
        // default icon address.
        if (iconUrl != null) {
            return iconUrl;
        }
        return "http://maps.google.com/mapfiles/kml/shapes/placemark_circle.png";
    }

    public final void setIconUrl(String value) {
        this.iconUrl = value;
    }
}
