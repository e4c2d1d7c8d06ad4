/*
 * Shows a map centred on the position stored in MainActivity, marks it, and starts a
 * ShipMapLoadMoreTask with those coordinates. State is shared through static fields: map holds the
 * ready GoogleMap so addMotorbikeMarker can draw from elsewhere, and loadedCount, totalCount,
 * loadingLayout and loadingText expose the loading overlay. onCreate shows the overlay and resets
 * the counters. onMapReady runs asynchronously once the map is ready; it stores the map and
 * launches the task.
 */
package net.ixsatro.shipvnpt;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import app.task.ShipMapLoadMoreTask;

import net.ixsatro.shipvn.R;

import app.core.AppHelper;

public class ShipMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    public static GoogleMap map;

    /**
     * Draws a motorbike icon at the given point. Calls made while map is still null are dropped
     * without error.
     */
    public static void addMotorbikeMarker(float lat, float lng) {
        if (map != null) {
            map.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.motorbike)));
        }
    }

    public void btnMenu_Click(View v) {
        // finishAndRemoveTask exists only from Lollipop on; finish() is called on every version
        // afterwards.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        }
        this.finish();
    }

    public static long loadedCount, totalCount;
    public static LinearLayout loadingLayout;
    public static TextView loadingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ship_map);

        AppHelper.initPlaces();

        loadingLayout = findViewById(R.id.loading);
        loadingLayout.setVisibility(View.VISIBLE);

        loadingText = findViewById(R.id.txtLoading);
        loadingText.setText("Đang tải dữ liệu (0%)...");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // The counters are static, so they are reset here to clear values left from an earlier
        // visit.
        loadedCount = 0;
        totalCount = 0;

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The my-location layer is turned on only when fine or coarse location is granted.
        // Otherwise a toast is shown, and the map still opens at the stored position.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Bạn cần bật định vị để có thể xác định vị trí hiện tại", Toast.LENGTH_LONG).show();
        } else {
            googleMap.setMyLocationEnabled(true);
            googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    try {
                        MainActivity.latitude = map.getMyLocation().getLatitude();
                        MainActivity.longitude = map.getMyLocation().getLongitude();
                        MainActivity.currentLocation = map.getMyLocation();
                        AppHelper.getAddressText(MainActivity.latitude, MainActivity.longitude, 0);
                    } catch (Exception ex) {
                        Toast.makeText(AppHelper.context, "Không tìm thấy vị trí hiện tại của bạn", Toast.LENGTH_LONG).show();
                        return false;
                    }
                    return false;
                }
            });
        }

        LatLng place = new LatLng(MainActivity.latitude, MainActivity.longitude);
        googleMap.addMarker(new MarkerOptions()
                .position(place)
                .title("Vị trí của bạn"));

        // Zoom level 13 centres on the stored position; moveCamera jumps there at once before the
        // animated update.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(place, 13);
        googleMap.moveCamera(cameraUpdate);
        googleMap.animateCamera(cameraUpdate);
        // Stored after the marker and camera are set and just before the task starts, so markers
        // the task adds have a map to draw on.
        map = googleMap;

        // The task takes string arguments only, so the coordinates are passed through
        // String.valueOf after the two leading values.
        new ShipMapLoadMoreTask(ShipMapActivity.this).execute("0", "1", String.valueOf(MainActivity.latitude), String.valueOf(MainActivity.longitude));
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch (Exception ex) {
            super.onStop();
        }
    }
}
