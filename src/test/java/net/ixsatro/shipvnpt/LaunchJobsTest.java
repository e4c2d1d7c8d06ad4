package net.ixsatro.shipvnpt;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.core.AppHelper;
import app.soap.ServerApi;
import testing.AppTest;

public class LaunchJobsTest extends AppTest {

    /** Registers an account through the app's client and keeps it as LoginTask does after a login. */
    public static long storeAccount(String mobile, String password, int type) {
        long id = new ServerApi().registerUser("Tài khoản " + mobile, mobile, password, type, 0);
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit()
                .putString("accid", String.valueOf(id)).commit();
        AppHelper.saveCheckCount(1);
        return id;
    }

    /** The screen a fresh launch routes to. */
    public static String launch() throws Exception {
        Robolectric.buildActivity(MainLoadActivity.class).setup();
        return nextStarted().getComponent().getClassName();
    }

    @Before
    public void freshStart() {
        MainActivity.pageIndex = 0;
        MainActivity.lastOrderId = 0;
        MainActivity.orders.clear();
    }

    @Test
    public void firstRunGoesToRegisterAndStoredAccountToMain() throws Exception {
        assertEquals(RegisterActivity.class.getName(), launch());
        storeAccount("0903334445", "secret", 2);
        assertEquals(MainActivity.class.getName(), launch());
    }
}
