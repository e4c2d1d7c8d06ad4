package app.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A map marker. Title and position stay null until they are set.
 */
public class PlaceMarker {
    String title;
    long timestamp;
    float distance;
    float rotation;
    LatLng position;

    /**
     * This only states the starting angle, since zero is already the field default.
     */
    public PlaceMarker() {
        rotation = 0;
    }

    public float getDistance() {
        return distance;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public float getRotation() {
        return rotation;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
