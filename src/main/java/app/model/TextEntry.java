package app.model;

/**
 * A place: its latitude, longitude and name. There is no constructor, so all three start null.
 */
public class TextEntry {
    String latitude;
    String longitude;
    String name;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }
}
