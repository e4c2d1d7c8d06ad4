/*
 * Tests the city picker: a place search that the geocoder resolves, a failed search that shows the
 * city buttons, and what a stored account does on the way to the main screen. Before each test,
 * the static position and order fields of MainActivity are cleared and the picker is built. search
 * types into the autocomplete fragment and presses its button, and pressHaNoi builds on it for the
 * city-button cases.
 */
package net.ixsatro.shipvnpt;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import app.soap.ServerApi;
import app.soap.ShipDataService;
import net.ixsatro.shipvn.R;
import testing.AppTest;

public class SelectCityJobsTest extends AppTest {

    SelectCityActivity select;

    @Before
    public void openPicker() {
        // Cleared so that the assertions read only what this test's pick sets.
        MainActivity.latitude = MainActivity.longitude = 0;
        MainActivity.lastOrderId = 0;
        MainActivity.orders.clear();
        select = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
    }

    /** Types into the autocomplete fragment and presses its search button. */
    void search(String text) {
        // Assumes the fragment's view has the text field as child 0 and the search button as child
        // 1.
        ViewGroup box = (ViewGroup) select.getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment).getView();
        ((EditText) box.getChildAt(0)).setText(text);
        box.getChildAt(1).performClick();
    }

    @Test
    public void placePickOpensMainAtThePlace() throws Exception {
        AnyGeocoder.address("Chợ Bến Thành", "Hồ Chí Minh", 10.772, 106.698);
        long shop = new ServerApi().registerUser("Cửa hàng", "0904445556", "secret", 2, 0);
        // The order sits at the searched place, so the main screen is expected to open with it as
        // the last order.
        long order = new ShipDataService().addRecord("Giao hàng", 20, 0, shop, "10.772", "106.698");
        search("Chợ Bến Thành");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The 1e-9 tolerance means the coordinates are passed on unchanged.
        assertEquals(10.772, MainActivity.latitude, 1e-9);
        assertEquals(106.698, MainActivity.longitude, 1e-9);
        assertEquals(order, MainActivity.lastOrderId);
    }

    /** A failed search shows the city buttons; presses "Hà Nội" and returns the screen it opens. */
    Intent pressHaNoi() throws Exception {
        // This test adds no geocoder address, and the list is cleared before each test, so the
        // search finds nothing.
        search("không có nơi này");
        waitFor(() -> select.findViewById(R.id.tlCity).getVisibility() == View.VISIBLE);
        for (View button : select.findViewById(R.id.tlCity).getTouchables()) {
            // Clicks each touchable labelled Hà Nội; every touchable in the table is cast to
            // Button.
            if (((Button) button).getText().toString().equals("Hà Nội")) button.performClick();
        }
        return nextStarted();
    }

    @Test
    public void cityButtonShownAfterAFailedSearchOpensMainAtTheCity() throws Exception {
        assertEquals(MainActivity.class.getName(), pressHaNoi().getComponent().getClassName());
        // These fixed coordinates come from the Hà Nội button, not from the geocoder.
        assertEquals(21.026442, MainActivity.latitude, 1e-9);
        assertEquals(105.834754, MainActivity.longitude, 1e-9);
    }

    // A cold start with location refused reaches the picker without LoginCheckTask.

    @Test
    public void storedAccountIsSignedInOnTheWayToMain() throws Exception {
        LaunchJobsTest.storeAccount("0904445557", "secret", 2);
        Intent next = pressHaNoi();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The dialog opened from the menu must show the name registered for the stored mobile,
        // which shows that the account was signed in.
        main.onOptionsItemSelected(new RoboMenuItem(14));
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Tài khoản 0904445557", ((EditText) edit.findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void lockedStoredAccountIsSentToLogin() throws Exception {
        LaunchJobsTest.storeAccount("0904445558", "secret", 2);
        // Five logins with a wrong password for the stored mobile, after which the picker must
        // send the user to login instead of the main screen.
        for (int i = 0; i < 5; i++) {
            new ServerApi().login("0904445558", "wrong|device");
        }
        assertEquals(LoginActivity.class.getName(), pressHaNoi().getComponent().getClassName());
    }
}
