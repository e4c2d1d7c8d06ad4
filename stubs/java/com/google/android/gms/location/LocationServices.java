/*
 * Stand-in for LocationServices of Google Play services location (a device service, which no
 * registry serves): hands out a FusedLocationProviderClient over the platform LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
