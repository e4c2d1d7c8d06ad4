/*
 * Stand-in for SupportMapFragment of the Google Maps SDK, which no registry serves: a Fragment
 * whose view is its GoogleMap's plain view, and which hands that map to onMapReady on the main
 * thread, after the current work there.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getMap(inflater.getContext()).view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                if (context != null) callback.onMapReady(getMap(context));
            }
        });
    }

    private GoogleMap getMap(Context context) {
        if (map == null) map = new GoogleMap(context);
        return map;
    }
}
