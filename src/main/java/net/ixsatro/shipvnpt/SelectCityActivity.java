/*
 * Lets the user set a working location, either by searching a place in the Places autocomplete
 * widget (limited to Vietnam) or by tapping one of four fixed city buttons. The city buttons only
 * appear after the autocomplete listener reports an error. Each path writes the position into
 * MainActivity's static latitude, longitude and currentLocation, and the province into
 * AppHelper.lastAddress. It then runs a StartupTask. onCreate registers this activity as
 * AppHelper.context and AppHelper.activity, and the place listener later starts its task through
 * that shared reference.
 */
package net.ixsatro.shipvnpt;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.Arrays;

import app.task.StartupTask;

import net.ixsatro.shipvn.R;

import app.model.GeoAddress;
import app.model.EventKeys;

import app.core.AppHelper;

public class SelectCityActivity extends AppCompatActivity {

    TextView titleView;
    /**
     * Hidden at creation and made visible only from the autocomplete onError callback, so the city
     * buttons act as a fallback.
     */
    TableLayout cityTable;

    /**
     * Sets Da Nang as the province and starts startup loading. Coordinates are written only when
     * no position is known yet, so an existing position is kept and only the province changes.
     */
    public void btnDaNang_Click(View v) {
        Toast.makeText(SelectCityActivity.this, "Đang thiết lập vị trí, xin vui lòng đợi vài giây!", Toast.LENGTH_LONG).show();
        // Creates the shared address holder on first use so the setters below never run against
        // null.
        if (AppHelper.lastAddress == null) AppHelper.lastAddress = new GeoAddress();
        // A latitude of exactly 0 counts as no position yet. A Location is built too, so
        // currentLocation agrees with the latitude and longitude fields.
        if (MainActivity.latitude == 0) {
            MainActivity.latitude = 16.053536;
            MainActivity.longitude = 108.202291;
            Location myLocation = new Location("from");
            myLocation.setLatitude(MainActivity.latitude);
            myLocation.setLongitude(MainActivity.longitude);
            MainActivity.currentLocation = myLocation;
        }
        AppHelper.lastAddress.setCountryCode("VN");
        AppHelper.lastAddress.setProvince("Đà Nẵng");
        // Started last so the task sees the province and position already filled in.
        new StartupTask(SelectCityActivity.this).execute();
    }

    /**
     * Same steps as btnDaNang_Click, with Hanoi's coordinates and province name.
     */
    public void btnHaNoi_Click(View v) {
        Toast.makeText(SelectCityActivity.this, "Đang thiết lập vị trí, xin vui lòng đợi vài giây!", Toast.LENGTH_LONG).show();
        if (AppHelper.lastAddress == null) AppHelper.lastAddress = new GeoAddress();
        if (MainActivity.latitude == 0) {
            MainActivity.latitude = 21.026442;
            MainActivity.longitude = 105.834754;
            Location myLocation = new Location("from");
            myLocation.setLatitude(MainActivity.latitude);
            myLocation.setLongitude(MainActivity.longitude);
            MainActivity.currentLocation = myLocation;
        }
        AppHelper.lastAddress.setCountryCode("VN");
        AppHelper.lastAddress.setProvince("Hà Nội");
        new StartupTask(SelectCityActivity.this).execute();
    }

    /**
     * Same steps as btnDaNang_Click, with Hai Phong's coordinates and province name.
     */
    public void btnHaiPhong_Click(View v) {
        Toast.makeText(SelectCityActivity.this, "Đang thiết lập vị trí, xin vui lòng đợi vài giây!", Toast.LENGTH_LONG).show();
        if (AppHelper.lastAddress == null) AppHelper.lastAddress = new GeoAddress();
        if (MainActivity.latitude == 0) {
            MainActivity.latitude = 20.844487;
            MainActivity.longitude = 106.693596;
            Location myLocation = new Location("from");
            myLocation.setLatitude(MainActivity.latitude);
            myLocation.setLongitude(MainActivity.longitude);
            MainActivity.currentLocation = myLocation;
        }
        AppHelper.lastAddress.setCountryCode("VN");
        AppHelper.lastAddress.setProvince("Hải Phòng");
        new StartupTask(SelectCityActivity.this).execute();
    }

    /**
     * Same steps as btnDaNang_Click, with Ho Chi Minh City's coordinates and province name.
     */
    public void btnHoChiMinh_Click(View v) {
        Toast.makeText(SelectCityActivity.this, "Đang thiết lập vị trí, xin vui lòng đợi vài giây!", Toast.LENGTH_LONG).show();
        if (AppHelper.lastAddress == null) AppHelper.lastAddress = new GeoAddress();
        if (MainActivity.latitude == 0) {
            MainActivity.latitude = 10.817947;
            MainActivity.longitude = 106.650369;
            Location myLocation = new Location("from");
            myLocation.setLatitude(MainActivity.latitude);
            myLocation.setLongitude(MainActivity.longitude);
            MainActivity.currentLocation = myLocation;
        }
        AppHelper.lastAddress.setCountryCode("VN");
        AppHelper.lastAddress.setProvince("Hồ Chí Minh");
        new StartupTask(SelectCityActivity.this).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        try {
            // Set before anything else, because onPlaceSelected starts StartupTask with
            // AppHelper.activity, which points at this activity.
            AppHelper.context = this;
            AppHelper.activity = this;


            // Places must be initialised before the autocomplete fragment below is configured.
            AppHelper.initPlaces();

            titleView = findViewById(R.id.txtTitle);
            cityTable = findViewById(R.id.tlCity);

            cityTable.setVisibility(View.GONE);

            try {
                // lastAddress can still be null here, in which case getProvince throws; the empty
                // catch keeps a failed log from aborting the rest of setup.
                AppHelper.logAnalyticsEvent(EventKeys.SHOW_SELECT_CITY, EventKeys.CITY, AppHelper.lastAddress.getProvince());
            } catch (Exception ex) {
            }

            AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);
            // LAT_LNG must be among the requested fields for place.getLatLng() to carry
            // coordinates in onPlaceSelected.
            autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG));
            autocompleteFragment.setCountry("VN");

            autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                @Override
                public void onError(Status status) {
                    // Any autocomplete error switches the screen to the manual city list.
                    titleView.setText("CHỌN THÀNH PHỐ");
                    cityTable.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPlaceSelected(Place place) {
                    // Unlike the city buttons, a searched place always overwrites the position,
                    // even when one is already set.
                    MainActivity.latitude = place.getLatLng().latitude;
                    MainActivity.longitude = place.getLatLng().longitude;
                    Location myLocation = new Location("from");
                    myLocation.setLatitude(MainActivity.latitude);
                    myLocation.setLongitude(MainActivity.longitude);
                    MainActivity.currentLocation = myLocation;
                    // Drops the orders held in MainActivity before the new position is used.
                    MainActivity.orders.clear();
                    // Looks up the address for the new coordinates before the province is logged
                    // and the startup task runs.
                    AppHelper.getAddressText(MainActivity.latitude, MainActivity.longitude, 0);
                    try {
                        AppHelper.logAnalyticsEvent(EventKeys.SHOW_SELECT_CITY_COMPLATE, EventKeys.CITY, AppHelper.lastAddress.getProvince());
                    } catch (Exception ex) {
                    }
                    new StartupTask(AppHelper.activity).execute();
                }
            });
        } catch (Exception ex) {
        }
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
