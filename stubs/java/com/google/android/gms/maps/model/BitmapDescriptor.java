/*
 * Stand-in for BitmapDescriptor of the Google Maps SDK, which no registry serves: names the
 * drawable resource a marker is shown with. Nothing is drawn here.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
