/*
 * Tests the settings dialog opened from MainActivity's menu, against the stored settings, the
 * server and the orders MainActivity lists. Helpers register accounts, post orders a set distance
 * north of a fixed user, and reopen the main screen until its area grid settles. Others open the
 * dialog behind a settings row and run one sync pass. Each test changes a dialog, saves it, then
 * checks AppHelper getters, the reopened dialog, the grid, ShipServer's stored settings or the
 * orders the sync saved.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import app.core.AppHelper;
import app.model.Product;
import app.soap.OrderClient;
import app.soap.ServerApi;
import app.soap.ShipDataService;
import net.ixsatro.shipvn.R;
import net.ixsatro.shipvnpt.CardPaymentActivity;
import net.ixsatro.shipvnpt.MainActivity;
import net.ixsatro.shipvnpt.Service.SyncDatas;
import net.ixsatro.shipvnpt.ShipReceiveCallActivity;
import server.ShipServer;
import testing.AppTest;

/** J35: the system settings dialog and the dialogs it opens, against the stored settings and the server. */
public class SettingsJobsTest extends AppTest {
    /**
     * Fixed user position; post measures order distances from it.
     */
    static final double LAT = 10.7700, LNG = 106.7000;

    /** MainActivity's lists are static: each test starts them empty, the user at LAT, LNG. */
    @Before
    public void resetMain() {
        // Reset before each test because these static fields would otherwise carry one test's
        // orders and position into the next. The location is set by hand and the geocoder answers
        // for the same point.
        MainActivity.orders.clear();
        MainActivity.shownOrders.clear();
        MainActivity.latitude = LAT;
        MainActivity.longitude = LNG;
        MainActivity.currentLocation = new Location("gps");
        MainActivity.currentLocation.setLatitude(LAT);
        MainActivity.currentLocation.setLongitude(LNG);
        AnyGeocoder.address("Lê Lợi", "Hồ Chí Minh", LAT, LNG);
    }

    /** A new account (1 shipper, 2 shop), signed in as the app leaves it after login when asked. */
    public static long account(String mobile, int type, boolean signIn) {
        // Password and the last argument are the same for every account; the name is built from
        // the mobile, so each number gets its own name.
        long id = new ServerApi().registerUser("Tên " + mobile, mobile, "secret", type, 0);
        if (signIn) {
            AppHelper.baseTime = id;
            // Besides baseTime, the id is stored under "accid" in the "login" preferences.
            RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("accid", String.valueOf(id)).commit();
        }
        return id;
    }

    /** A shop's order km kilometres north of the user. */
    static void post(long shop, String detail, double km) {
        // Takes one degree of latitude as 111.2 km, so km / 111.2 degrees north puts the order
        // about km away. For example, 2 km gives LAT + 0.01799.
        new ShipDataService().addRecord(detail, 30, 0, shop, String.valueOf(LAT + km / 111.2), String.valueOf(LNG));
    }

    /** The main screen, opened afresh, once its area list has loaded `count` orders and stopped. */
    static GridView areaList(int count) throws Exception {
        // Cleared so the grid's contents come only from this screen's load.
        MainActivity.shownOrders.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gvArea);
        // Once the count reaches the target, the main looper keeps being idled for a second so
        // late results can arrive. The assert below then catches a grid that grew past count.
        waitFor(() -> grid.getAdapter().getCount() >= count);
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, grid.getAdapter().getCount());
        return grid;
    }

    /** Menu "Cài đặt hệ thống", then the row `row` of it: the dialog that row opens. */
    static AlertDialog open(int row) {
        // Not set up: only the menu handler runs, with AppHelper.context pointing at this
        // activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        AppHelper.context = main;
        main.onOptionsItemSelected(new RoboMenuItem(20));
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 0 returns the settings dialog itself.
        if (row != 0) {
            settings.findViewById(row).performClick();
        }
        // The row click shows a new dialog, which is now the latest one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** One run of the background sync, as its timer runs it. */
    static void syncOnce() {
        // Created but not started; syncOrders is called directly in place of the timer, and the
        // service is destroyed afterwards.
        ServiceController<SyncDatas> sync = Robolectric.buildService(SyncDatas.class).create();
        sync.get().syncOrders();
        sync.destroy();
    }

    static void check(AlertDialog dialog, int id, boolean on) {
        ((CompoundButton) dialog.findViewById(id)).setChecked(on);
    }

    static void save(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the test checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void radiusAndAnUntickedColourNarrowTheOrdersListAndColoursComeBack() throws Exception {
        long shop = account("0901111111", 2, false);
        post(shop, "Đơn 2 km", 2);
        post(shop, "Đơn 6 km", 6);
        // Asking shippers to call makes a priority order: red.
        post(shop, "Gọi: 0901111111 giao bánh", 0.5);
        account("0902222222", 1, true);
        // All three orders lie within the default radius of 10, so the grid starts with three.
        areaList(3);

        AlertDialog radius = open(R.id.llRadius);
        EditText txtRadius = radius.findViewById(R.id.txtRadius);
        assertEquals("10", txtRadius.getText().toString());
        // Radius 3 drops the 6 km order, and unticking red drops the 0.5 km priority order, so
        // only the 2 km order should remain.
        txtRadius.setText("3");
        check(radius, R.id.cbRed, false);
        save(radius);
        assertEquals(3, AppHelper.getRadius());
        assertFalse(AppHelper.isRedOrdersOn());
        assertTrue(AppHelper.isBlueOrdersOn() && AppHelper.isGreenOrdersOn());
        AlertDialog again = open(R.id.llRadius);
        assertFalse(((CheckBox) again.findViewById(R.id.cbRed)).isChecked());

        GridView grid = areaList(1);
        assertEquals("Đơn 2 km", ((Product) grid.getAdapter().getItem(0)).getDetail());
        // Nor does the new red order ring.
        ShipReceiveCallActivity.pendingCall = null;
        // pendingCall was cleared just before, so only this sync pass could set it.
        syncOnce();
        assertNull(ShipReceiveCallActivity.pendingCall);
    }

    @Test
    public void keywordFilterNarrowsTheAreaListAndSavesAMatchingSyncedOrder() throws Exception {
        long shop = account("0901111111", 2, false);
        post(shop, "Giao hàng Cầu Giấy", 0.5);
        post(shop, "Giao hàng Đống Đa", 0.5);
        post(shop, "Giao hàng cầu giấy xa", 1.5);
        long shipper = account("0902222222", 1, true);
        AlertDialog filter = open(R.id.llSearch);
        ((EditText) filter.findViewById(R.id.txtKeyword)).setText("Cầu Giấy");
        ((EditText) filter.findViewById(R.id.txtRadius)).setText("800");
        // Saving the filter leaves one of the three orders in the grid: the one whose text matches
        // "Cầu Giấy" as typed, at 0.5 km.
        check(filter, R.id.cbSave, true);
        save(filter);
        assertEquals("Giao hàng Cầu Giấy", ((Product) areaList(1).getAdapter().getItem(0)).getDetail());

        // A new matching order posted after the filter was saved, with saving ticked, so the next
        // sync pass should store it for the shipper.
        post(shop, "Cầu Giấy: 2 thùng", 0.3);
        syncOnce();
        // The stored order shows up through OrderClient, so the test polls the shipper's saved
        // orders until there is one.
        waitFor(() -> new OrderClient().fetchOrders(shipper, 0, 10).size() == 1);
        assertEquals("Cầu Giấy: 2 thùng", new OrderClient().fetchOrders(shipper, 0, 10).get(0).getProduct().getDetail());
    }

    @Test
    public void familiarShopSettingsReachTheServer() throws Exception {
        long id = account("0902222222", 1, true);
        AlertDialog familiar = open(R.id.llShipFamiliar);
        check(familiar, R.id.swHidden_Shop_Familiar, true);
        // Ticking the switch alone sends the settings, with no save press. The server holds seven
        // comma-separated flags, and only the first turns on.
        waitFor(() -> "1,0,0,0,0,0,0".equals(ShipServer.start().settingsOf(id)));
        check(familiar, R.id.cbVibrate, true);
        check(familiar, R.id.cbSave, true);
        check(familiar, R.id.cbCallLog, true);
        save(familiar);
        // After saving, the three ticked boxes have also turned on the second, sixth and seventh
        // flags.
        waitFor(() -> "1,1,0,0,0,1,1".equals(ShipServer.start().settingsOf(id)));
    }

    @Test
    public void hiddenImagesLeaveNoPhotoInTheList() throws Exception {
        post(account("0901111111", 2, false), "Đơn có ảnh", 1);
        account("0902222222", 1, true);
        GridView grid = areaList(1);
        // Before images are hidden, a fresh row shows its photo view.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgPhoto).getVisibility());

        // open(0) gives the settings dialog itself, and the switch takes effect without pressing
        // save.
        check(open(0), R.id.swHiddenIcon, true);
        assertTrue(AppHelper.isHideImagesOn());
        grid = areaList(1);
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgPhoto).getVisibility());
    }

    @Test
    public void shopSeesOnlyTheRemoveAdsRowWhichOpensCardPayment() throws Exception {
        account("0901111111", 2, true);
        AlertDialog settings = open(0);
        // A shop account does not see the radius row.
        assertEquals(View.GONE, settings.findViewById(R.id.llRadius).getVisibility());
        settings.findViewById(R.id.llRemoveAd).performClick();
        assertEquals(CardPaymentActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void filterChoicesComeBackWhenReopened() throws Exception {
        account("0902222222", 1, true);
        AlertDialog filter = open(R.id.llSearch);
        ((EditText) filter.findViewById(R.id.txtKeyword)).setText("Quận 1");
        ((EditText) filter.findViewById(R.id.txtRadius)).setText("500");
        check(filter, R.id.cbVibrate, true);
        check(filter, R.id.cbSave, true);
        save(filter);

        AlertDialog again = open(R.id.llSearch);
        assertEquals("Quận 1", ((EditText) again.findViewById(R.id.txtKeyword)).getText().toString());
        assertEquals("500", ((EditText) again.findViewById(R.id.txtRadius)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cbVibrate)).isChecked());
        // Never ticked, so it must come back unticked; this shows reopening restores each box
        // rather than ticking them all.
        assertFalse(((CheckBox) again.findViewById(R.id.cbNotification)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.cbSave)).isChecked());
    }
}
