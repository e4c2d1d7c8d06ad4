package app.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * A named leg between two points. The markers list is null until setMarkers is called, so
 * getMarkers can return null.
 */
public class RouteSegment {
    String name;
    LatLng origin;
    LatLng destination;
    List<PlaceMarker> markers;

    public List<PlaceMarker> getMarkers() {
        return markers;
    }

    public void setMarkers(List<PlaceMarker> markers) {
        this.markers = markers;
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
