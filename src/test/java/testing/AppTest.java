package testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;

import app.core.AppHelper;
import app.model.GeoAddress;
import server.ShipServer;

/**
 * Base of the job tests: the stub server runs, its data and the app's static state start empty,
 * and the app's AsyncTasks are waited for by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = AppTest.AnyGeocoder.class)
public abstract class AppTest {

    @Before
    public void startServer() throws Exception {
        ShipServer.start();
        ShipServer.reset();
        AnyGeocoder.addresses.clear();
        AppHelper.context = RuntimeEnvironment.getApplication();
        AppHelper.baseTime = 0;
        AppHelper.serverInfo = null;
        AppHelper.lastAddress = new GeoAddress();
    }

    /** Location is allowed and the device's last known position is this one. */
    public static void deviceAt(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Idles the main looper until the condition holds (background tasks post back to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Counted in turns: the sandbox's clock stands still while the looper idles.
        for (int turns = 0; !condition.call(); turns++) {
            if (turns > 750) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen of the app's own that it started, waited for (platform intents are passed over). */
    public static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (next[0] != null && next[0].getComponent() == null) {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** All visible texts under a view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Robolectric's Geocoder answers per instance; the app makes its own, so tests fill one list. */
    @Implements(Geocoder.class)
    public static class AnyGeocoder {
        public static final List<Address> addresses = new ArrayList<>();

        public static Address address(String line, String province, double lat, double lng) {
            Address address = new Address(new Locale("vi", "VN"));
            address.setAddressLine(0, line);
            address.setFeatureName(line);
            address.setThoroughfare(line);
            address.setAdminArea(province);
            address.setCountryCode("VN");
            address.setCountryName("Việt Nam");
            address.setLatitude(lat);
            address.setLongitude(lng);
            addresses.add(address);
            return address;
        }

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return new ArrayList<>(addresses);
        }

        @Implementation
        protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
            listener.onGeocode(new ArrayList<>(addresses));
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            return new ArrayList<>(addresses);
        }

        @Implementation
        protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
            listener.onGeocode(new ArrayList<>(addresses));
        }
    }
}
