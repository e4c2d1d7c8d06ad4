package app.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * A named route between two points. The stops list is null until setStops is called, so getStops
 * can return null.
 */
public class RoutePlan {
    String name;
    LatLng origin;
    LatLng destination;
    List<RouteStop> stops;

    public List<RouteStop> getStops() {
        return stops;
    }

    public void setStops(List<RouteStop> stops) {
        this.stops = stops;
    }

    public void setOrigin(LatLng origin) {
        this.origin = origin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDestination(LatLng destination) {
        this.destination = destination;
    }
}
