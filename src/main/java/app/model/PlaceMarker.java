package app.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A map marker: the leg's end address, duration, distance and fee. Address and position stay null
 * until they are set.
 */
public class PlaceMarker {
    String address;
    long duration;
    float distance;
    float fee;
    LatLng position;

    /**
     * This only states the starting fee, since zero is already the field default.
     */
    public PlaceMarker() {
        fee = 0;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public String getAddress() {
        return address;
    }

    public float getFee() {
        return fee;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setFee(float fee) {
        this.fee = fee;
    }
}
