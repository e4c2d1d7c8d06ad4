package app.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * A route: its bounds (northeast and southwest corners), its encoded polyline and its markers. The
 * markers list is null until setMarkers is called, so getMarkers can return null.
 */
public class RouteSegment {
    String polyline;
    LatLng northeast;
    LatLng southwest;
    List<PlaceMarker> markers;

    public List<PlaceMarker> getMarkers() {
        return markers;
    }

    public void setMarkers(List<PlaceMarker> markers) {
        this.markers = markers;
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
