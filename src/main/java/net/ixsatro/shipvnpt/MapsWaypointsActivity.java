/*
 * Shows a map with a marker at the user's position and one per stored record, next to a grid over
 * the static waypoints list. onCreate builds the grid, asks the map fragment for its map and
 * starts one WaypointsLoadTask. The markers are added only in onMapReady, once the fragment hands
 * over the map. The lists and the adapter are static, so every instance of this screen and any
 * other class share the same objects.
 */
package net.ixsatro.shipvnpt;

import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import app.adapter.WaypointAdapter2;
import app.core.AppHelper;
import app.model.PlaceDetail;
import app.model.RouteStop;
import app.soap.RecordStore;
import app.task.WaypointsLoadTask;

import net.ixsatro.shipvn.R;

/**
 * The saved route points on a map, and the route through them in visiting order as
 * WaypointsLoadTask works it out.
 */
public class MapsWaypointsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Static, so these lists outlive any one activity and are shared by each instance; the grid
     * adapter below is built over waypoints.
     */
    public static List<PlaceDetail> places = new ArrayList<PlaceDetail>();
    public static List<RouteStop> waypoints = new ArrayList<RouteStop>();
    public static WaypointAdapter2 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_waypoints);
        // Points the static AppHelper fields at this screen, as each screen here does when it is
        // created.
        AppHelper.context = this;
        AppHelper.activity = this;
        GridView grid = findViewById(R.id.gvView);
        // The empty element takes the grid's place while the adapter has no items.
        grid.setEmptyView(findViewById(R.id.emptyElement));
        adapter = new WaypointAdapter2(this, waypoints);
        grid.setAdapter(adapter);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later with the map, so no marker can be added at this point.
        mapFragment.getMapAsync(this);
        new WaypointsLoadTask(this).execute();
    }

    /**
     * One marker per saved point. SaveRoutePointTask stores a point's latitude and longitude as
     * its name and description, the place as its phone and the note as its address.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        // The camera centres at zoom 13 on the coordinates MainActivity holds when the map becomes
        // ready, and this position gets its own marker.
        LatLng here = new LatLng(MainActivity.latitude, MainActivity.longitude);
        map.addMarker(new MarkerOptions().position(here).title("Vị trí của bạn"));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(here, 13));
        for (PlaceDetail place : new RecordStore().loadRecords()) {
            // A record whose latitude or longitude is not a number makes Double.valueOf throw;
            // with a try per record, only that marker is skipped and the error is logged.
            try {
                map.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.valueOf(place.getLatitude()), Double.valueOf(place.getLongitude())))
                        .title(place.getPlaceAddress())
                        .snippet(place.getTitle()));
            } catch (Exception ex) {
                AppHelper.logException(ex);
            }
        }
    }
}
