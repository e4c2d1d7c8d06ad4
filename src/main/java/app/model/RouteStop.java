/*
 * Holds one stop on a route: its address, position, travel duration and distance, and its index in
 * the route.
 */
package app.model;

import com.google.android.gms.maps.model.LatLng;

public class RouteStop {
    String address;
    long duration;
    float distance;
    /**
     * rotation is set to 0 in the constructor and has no accessor, so it stays 0.
     */
    float rotation;
    /**
     * position is null until setPosition is called, so getPosition can return null.
     */
    LatLng position;
    /**
     * stopIndex defaults to 0 and is not checked against the route it belongs to.
     */
    int stopIndex;

    public RouteStop() {
        rotation = 0;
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

    public LatLng getPosition() {
        return position;
    }

    public int getStopIndex() {
        return stopIndex;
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

    public void setStopIndex(int stopIndex) {
        this.stopIndex = stopIndex;
    }
}
