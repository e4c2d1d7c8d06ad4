/*
 * Stand-in for BitmapDescriptorFactory of the Google Maps SDK, which no registry serves: makes
 * marker icons from drawable resources.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
