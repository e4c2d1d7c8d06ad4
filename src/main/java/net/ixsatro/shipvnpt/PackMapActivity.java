/*
 * Shows a map centred on the user's stored position and starts a background load of pack markers
 * once the map exists. onCreate shows the loading overlay, resets the counters and requests the
 * map asynchronously; onMapReady then enables the location layer if a location permission is
 * granted, marks and centres on MainActivity's coordinates, and publishes the map through the
 * static field. The map, loading views and counters are public static so they can be reached
 * without an activity reference. placeMarker does nothing until onMapReady has stored the map.
 */
package net.ixsatro.shipvnpt;

import android.Manifest;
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

import app.task.PackMapLoadTask;

import net.ixsatro.shipvn.R;

import app.core.AppHelper;

public class PackMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Assigned only at the end of onMapReady, so it stays null until the map is ready and
     * placeMarker checks for that.
     */
    public static GoogleMap map;
    public static TextView loadingText;
    public static LinearLayout loadingLayout;
    /**
     * Static values survive between launches, so onCreate sets both back to zero each time the
     * screen opens.
     */
    public static long loadedCount = 0, totalCount = 0;

    /**
     * Calls made before the map is ready are dropped rather than queued, because of the null
     * check.
     */
    public static void placeMarker(float latitude, float longitude) {
        if (map != null) {
            map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.packmapico)));
        }
    }

    public void btnMenu_Click(View view) {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_map);

        AppHelper.initPlaces();

        loadingLayout = findViewById(R.id.loading);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText = findViewById(R.id.txtLoading);
        // The overlay starts at 0% and stays visible until something else hides it.
        loadingText.setText("Đang tải dữ liệu (0%)...");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady.
        mapFragment.getMapAsync(this);

        loadedCount = 0;
        totalCount = 0;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The location layer needs either fine or coarse permission; without both, only a toast is
        // shown, and the marker, camera move and load below still run.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Bạn cần bật định vị để có thể xác định vị trí hiện tại", Toast.LENGTH_LONG).show();
        } else {
            googleMap.setMyLocationEnabled(true);
            // The button handler copies the map's current location into MainActivity's static
            // fields and asks AppHelper for its address; if getMyLocation gives no fix, the
            // exception is caught and a toast is shown. Returning false keeps the map's default
            // behaviour of centring on the location.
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
                    }
                    return false;
                }
            });
        }

        // Uses MainActivity's last stored coordinates, not a fresh fix from the map.
        LatLng latLng = new LatLng(MainActivity.latitude, MainActivity.longitude);
        googleMap.addMarker(new MarkerOptions().position(latLng).title("Vị trí của bạn"));
        // Zoom 13 on the user's position; moveCamera jumps there at once and animateCamera then
        // targets the same point.
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latLng, 13);
        googleMap.moveCamera(center);
        googleMap.animateCamera(center);
        // From here on, placeMarker calls reach this map.
        map = googleMap;

        // Started only after the map field is set, so any placeMarker call made while it runs
        // lands on the map.
        new PackMapLoadTask(this).execute("0", "1", String.valueOf(MainActivity.latitude), String.valueOf(MainActivity.longitude));
    }

    @Override
    protected void onStop() {
        // If super.onStop throws, it is called once more, and an exception from that second call
        // propagates.
        try {
            super.onStop();
        } catch (Exception ex) {
            super.onStop();
        }
    }
}
