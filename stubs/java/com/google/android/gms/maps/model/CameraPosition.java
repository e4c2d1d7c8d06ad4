/*
 * Stand-in for CameraPosition of the Google Maps SDK, which no registry serves: where a map's
 * camera points and its zoom level.
 */
package com.google.android.gms.maps.model;

public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
