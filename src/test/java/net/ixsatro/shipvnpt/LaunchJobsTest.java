/*
 * Checks where MainLoadActivity sends a launch. With no stored account it goes to registration. It
 * goes to login when the account is locked, unknown to the server or location is off, and
 * otherwise to MainActivity. storeAccount writes an id to the "login" preferences and marks the
 * user signed in, and launch returns the class of the next started activity. @Before resets
 * MainActivity's static state and fixes the geocoder answer and the device position, so each test
 * starts cold.
 */
package net.ixsatro.shipvnpt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.core.AppHelper;
import app.soap.ServerApi;
import app.soap.ShipDataService;
import testing.AppTest;

public class LaunchJobsTest extends AppTest {

    /** Registers an account through the app's client and keeps it as LoginTask does after a login. */
    public static long storeAccount(String mobile, String password, int type) {
        // The name is built from the mobile, and the final 0 means no presenter.
        long id = new ServerApi().registerUser("Tài khoản " + mobile, mobile, password, type, 0);
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit()
                .putString("accid", String.valueOf(id)).commit();
        AppHelper.saveSignedIn(1);
        return id;
    }

    /** The screen a fresh launch routes to. */
    public static String launch() throws Exception {
        Robolectric.buildActivity(MainLoadActivity.class).setup();
        // The next started activity after setup is the route taken.
        return nextStarted().getComponent().getClassName();
    }

    /** A cold start: nothing known of the place yet, the device in Hà Nội. */
    @Before
    public void freshStart() {
        // These fields are static and keep their values between tests, so they are reset here.
        MainActivity.mainScreenOpen = 0;
        MainActivity.lastOrderId = 0;
        MainActivity.orders.clear();
        MainActivity.latitude = MainActivity.longitude = 0;
        AnyGeocoder.address("Phố Huế", "Hà Nội", 21.02, 105.85);
        deviceAt(21.02, 105.85);
    }

    @Test
    public void firstRunGoesToRegisterAndStoredAccountToMain() throws Exception {
        assertEquals(RegisterActivity.class.getName(), launch());
        storeAccount("0903334445", "secret", 2);
        assertEquals(MainActivity.class.getName(), launch());
    }

    // LoginCheckTask's routing branches

    @Test
    public void lockedAccountGoesToLogin() throws Exception {
        storeAccount("0905556667", "secret", 2);
        for (int i = 0; i < 5; i++) {
            // Five wrong passwords lock the account on the server.
            new ServerApi().login("0905556667", "wrong|device");
        }
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void accountUnknownToServerGoesToLogin() throws Exception {
        long id = storeAccount("0905556668", "secret", 2);
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit()
                .putString("accid", String.valueOf(id + 1)).commit();
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void shipperGoesToMainWithTheOrderNearItsDevice() throws Exception {
        long shop = new ServerApi().registerUser("Cửa hàng", "0905556669", "secret", 2, 0);
        long order = new ShipDataService().addRecord("Giao hàng", 20, 0, shop, "21.02", "105.85");
        storeAccount("0905556660", "secret", 1);
        assertEquals(MainActivity.class.getName(), launch());
        // The post at the device's own coordinates becomes lastOrderId, and MainActivity takes its
        // latitude and the geocoded address.
        assertEquals(order, MainActivity.lastOrderId);
        assertEquals(21.02, MainActivity.latitude, 1e-9);
        assertEquals("Phố Huế", AppHelper.lastAddress.getAddress());
    }

    @Test
    public void locationOffGoesToLogin() throws Exception {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both GPS and network providers off, no position can be found.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertEquals(LoginActivity.class.getName(), launch());
    }
}
