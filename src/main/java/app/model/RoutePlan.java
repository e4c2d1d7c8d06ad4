package app.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * A route: its bounds (northeast and southwest corners), its encoded polyline and its stops. The
 * stops list is null until setStops is called, so getStops can return null.
 */
public class RoutePlan {
    String polyline;
    LatLng northeast;
    LatLng southwest;
    List<RouteStop> stops;

    public List<RouteStop> getStops() {
        return stops;
    }

    public void setStops(List<RouteStop> stops) {
        this.stops = stops;
    }

    public void setNortheast(LatLng northeast) {
        this.northeast = northeast;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public void setSouthwest(LatLng southwest) {
        this.southwest = southwest;
    }
}
