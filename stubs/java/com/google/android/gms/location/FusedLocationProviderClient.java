/*
 * Stand-in for FusedLocationProviderClient of Google Play services location (a device service,
 * which no registry serves). It hands on to the platform's LocationManager: updates come from the
 * GPS and network providers (network alone unless high accuracy is asked), the newest last known
 * position of those providers is delivered first, and each position goes to the LocationCallback
 * on the given Looper. Under Robolectric, ShadowLocationManager's positions reach the app this way.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<LocationCallback, LocationListener>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Replaces any earlier request of the same callback. A null looper means the calling thread's. */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        if (looper == null) looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        };
        listeners.put(callback, listener);
        String[] providers = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER};
        long minTime = request.fastestInterval > 0 ? request.fastestInterval : request.interval;
        Location lastKnown = null;
        for (String provider : providers) {
            locationManager.requestLocationUpdates(provider, minTime, 0f, listener, looper);
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) lastKnown = location;
        }
        if (lastKnown != null) {
            final Location first = lastKnown;
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    // Not delivered when the updates were removed in the meantime.
                    if (listeners.get(callback) == listener) listener.onLocationChanged(first);
                }
            });
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) locationManager.removeUpdates(listener);
        return Tasks.forResult(null);
    }
}
