/*
 * Stand-in for LocationCallback of Google Play services location, which no registry serves:
 * receives the updates asked of FusedLocationProviderClient.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
