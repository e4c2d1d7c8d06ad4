package app.model;

/**
 * One position reading (latitude and longitude) with its id. All three default to zero.
 */
public class SpeedSample {
    long id;
    float latitude;
    float longitude;

    public long getId() {
        return id;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }
}
