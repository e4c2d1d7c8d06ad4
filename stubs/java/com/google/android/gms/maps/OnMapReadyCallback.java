/*
 * Stand-in for OnMapReadyCallback of the Google Maps SDK, which no registry serves: told when a
 * SupportMapFragment's map can be used.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
