/*
 * Drives the main screen of the app through Robolectric against a local ship server. Each test
 * registers accounts, seeds orders or shipper positions, then opens MainActivity through its menu,
 * dialogs, spinner, grids or background tasks, and checks what lands on the server, in the static
 * lists or on screen. Because MainActivity keeps its lists and location in static fields,
 * resetMain must run before each test so no state leaks between tests. The task tests call get()
 * and then wait, which shows that results join the lists only once the main looper runs.
 */
package net.ixsatro.shipvnpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import java.util.ArrayList;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AppHelper;
import app.dialog.DialogFactory;
import app.model.Product;
import app.soap.ResponseParser;
import app.soap.ServerApi;
import app.soap.ShipDataService;
import app.task.ShipmentLoadTask;
import app.task.ShipmentPageTask;
import net.ixsatro.shipvn.R;
import server.ShipServer;
import testing.AppTest;

public class MainJobsTest extends AppTest {
    /**
     * The user's fixed position; 0.0018 of latitude here is about 200 m and 0.01 about 1.1 km,
     * which the distance and fee checks below rely on.
     */
    static final double LAT = 10.7700, LNG = 106.7000;

    /** MainActivity's lists and fields are static: each test starts them empty, the user at LAT, LNG. */
    @Before
    public void resetMain() {
        // orders gets a fresh list while the others are cleared in place; either way each test
        // starts from an empty list.
        MainActivity.orders = new ArrayList<>();
        MainActivity.shownOrders.clear();
        MainActivity.nearbyShips.clear();
        MainActivity.deliveryPlaces.clear();
        MainActivity.selectedPlace = MainActivity.destinationPlace = null;
        MainActivity.mainScreenOpen = 0;
        MainActivity.lastOrderId = 0;
        MainActivity.shipFee = MainActivity.advanceFee = 0;
        MainActivity.latitude = LAT;
        MainActivity.longitude = LNG;
        MainActivity.currentLocation = new Location("gps");
        MainActivity.currentLocation.setLatitude(LAT);
        MainActivity.currentLocation.setLongitude(LNG);
        AppHelper.lastSent = 0;
        // Registers Lê Lợi as the address found at LAT, LNG, which the order rows later show next
        // to the distance.
        AnyGeocoder.address("Lê Lợi", "Hồ Chí Minh", LAT, LNG);
    }

    /** A new account (1 shipper, 2 shop); signed in as the app leaves it after login when asked. */
    static long account(String mobile, int type, boolean signIn) {
        // Returns the new account's id, which later steps use both as the account and as what a
        // post's getCreatedTime reports.
        long id = new ServerApi().registerUser("Tên " + mobile, mobile, "secret", type, 0);
        if (signIn) {
            // commit() writes the stored accid at once, before any activity reads it on creation.
            RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("accid", String.valueOf(id)).commit();
            AppHelper.baseTime = id;
        }
        return id;
    }

    static MainActivity openMain() {
        // Fills lastAddress before the activity is built, as the login path would have done, so
        // the screen opens with the address already known.
        AppHelper.lastAddress = AppHelper.getAddressInfo(LAT, LNG);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Types into the shown dialog's input (when given) and presses its positive button. */
    static void answer(String text) {
        // Only the most recent dialog is answered, so callers must open exactly the dialog they
        // mean just before calling.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.txtInput)).setText(text);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so work posted by the button, such as the next dialog or started
        // activity, happens before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogText() {
        // Joins every text found under the dialog's window, so callers can match a phrase wherever
        // it sits in the layout.
        return String.join(" ", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    static Product item(GridView grid, int position) {
        return (Product) grid.getAdapter().getItem(position);
    }

    static String row(GridView grid, int position) {
        // Builds a fresh row view with no view to reuse and joins its texts, as the grid would
        // show it.
        return String.join(" ", texts(grid.getAdapter().getView(position, null, grid)));
    }

    @Test
    public void mainScreenOpensAfterLoginWithOrdersNearestFirst() throws Exception {
        // The shop is not signed in; only the shipper signed in below is, so the orders are seen
        // from the shipper's side.
        long shop = account("0901111111", 2, false);
        ShipDataService orders = new ShipDataService();
        // The nearer one is the older, so nearest first is not newest first.
        orders.addRecord("Đơn gần", 30, 0, shop, String.valueOf(LAT + 0.0018), String.valueOf(LNG));
        orders.addRecord("Đơn xa", 40, 0, shop, String.valueOf(LAT + 0.006), String.valueOf(LNG));
        account("0902222222", 1, true);
        // Gives the device the same fix as the app's own position, so distances come out from LAT,
        // LNG.
        deviceAt(LAT, LNG);

        // The loading screen must hand over to MainActivity; the intent it started is reused to
        // open the main screen.
        Robolectric.buildActivity(MainLoadActivity.class).setup();
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        GridView grid = main.findViewById(R.id.gvOrders);
        // Loading is asynchronous, so the test waits until both orders are in the grid before
        // reading the order.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("Đơn gần", item(grid, 0).getDetail());
        assertEquals("Đơn xa", item(grid, 1).getDetail());
        // Computes the expected distance the same way the app is checked against, about 200 m for
        // 0.0018 of latitude, rounded to whole metres.
        float[] meters = new float[1];
        Location.distanceBetween(LAT, LNG, LAT + 0.0018, LNG, meters);
        assertTrue(row(grid, 0), row(grid, 0).contains("| " + Math.round(meters[0]) + " m | Lê Lợi"));
        assertTrue(row(grid, 0), row(grid, 0).contains("S: 30K"));
        // The call icon dials the shop's mobile, not the signed-in shipper's.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivCall).performClick();
        assertEquals("tel:0901111111", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void shopPostsFromThePanelDialogsAndWaitsForShippers() throws Exception {
        // The shop signs in, so the post is made from the shop's side.
        long shop = account("0903333333", 2, true);
        MainActivity main = openMain();
        // Each menu item opens a prompt answered in turn: the 30000 typed here is stored as ship
        // fee 30, and the 500000 after item 5 is stored as deposit 500, so amounts are kept in
        // thousands.
        main.onOptionsItemSelected(new RoboMenuItem(2));
        answer("30000");
        main.onOptionsItemSelected(new RoboMenuItem(4));
        answer("Hàng dễ vỡ");
        main.onOptionsItemSelected(new RoboMenuItem(5));
        answer("500000");

        // After the last answer the app opens ShopCallActivity with the new post's id as the "id"
        // extra.
        Intent next = nextStarted();
        assertEquals(ShopCallActivity.class.getName(), next.getComponent().getClassName());
        // The stored detail starts with the pickup address found at LAT, LNG, then a newline and
        // the typed note.
        Product post = new ShipDataService().getById(next.getLongExtra("id", 0));
        assertEquals("Nhận: Lê Lợi\nHàng dễ vỡ", post.getDetail());
        assertEquals(30, post.getShipFee());
        assertEquals(500, post.getDeposit());
        assertEquals(String.valueOf(LAT), post.getLatitude());
        assertEquals(shop, post.getCreatedTime());

        // The waiting screen counts shipper replies; with nobody answering yet it shows 0, and the
        // server records one notice whose first field is the shop's id.
        ShopCallActivity call = Robolectric.buildActivity(ShopCallActivity.class, next).setup().get();
        waitFor(() -> texts(call).contains("0 shipper đã trả lời"));
        assertTrue(texts(call).contains("Nhận: Lê Lợi\nHàng dễ vỡ"));
        waitFor(() -> ShipServer.start().notices.size() == 1);
        assertEquals(String.valueOf(shop), ShipServer.start().notices.get(0)[0]);
    }

    @Test
    public void shipperPostsTextOnly() throws Exception {
        long shipper = account("0906666666", 1, true);
        MainActivity main = openMain();
        // The shipper's dialog has only a detail box; no fee or deposit is typed.
        DialogFactory.createPackByShipDialog(main).show();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtDetail)).setText("Nhận giao hàng Quận 1");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Posting runs in the background, so the test polls the area list around the user's
        // position until the post appears.
        waitFor(() -> !new ShipDataService().getListInArea(String.valueOf(LAT), String.valueOf(LNG), 0, 10, 1).isEmpty());
        Product post = new ShipDataService().getListInArea(String.valueOf(LAT), String.valueOf(LNG), 0, 10, 1).get(0);
        assertEquals("Nhận giao hàng Quận 1", post.getDetail());
        // A shipper's text-only post is stored with zero fee and zero deposit.
        assertEquals(0, post.getShipFee());
        assertEquals(0, post.getDeposit());
        assertEquals(shipper, post.getCreatedTime());
    }

    @Test
    public void feeCalculatorSuggestsAFeeAndAnExpiredAccountIsRefusedThePost() throws Exception {
        // A freshly registered shop, which the last check below shows is refused the post.
        account("0901212121", 2, true);
        MainActivity main = openMain();
        // Menu item 1 opens the fee calculator; its first dialog is accepted empty, which starts a
        // place search.
        main.onOptionsItemSelected(new RoboMenuItem(1));
        answer(null);
        Intent pick = nextStarted();
        // Swaps the geocoder so the search for Bến Thành resolves about 1.1 km north of the user.
        AnyGeocoder.addresses.clear();
        AnyGeocoder.address("Bến Thành", "Hồ Chí Minh", LAT + 0.01, LNG);
        // The place picker's form holds the query box first and the search button second.
        Activity picker = Robolectric.buildActivity(AutocompleteActivity.class, pick).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Bến Thành");
        form.getChildAt(1).performClick();
        waitFor(picker::isFinishing);
        // Feeds the picker's result back to the main screen, as the system would on return.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // No route service: 1.5 times the straight 1.1 km, in the up-to-2 km band.
        waitFor(() -> dialogText().contains("Phí gợi ý cho quãng đường 1.7 km = 15K"));
        answer(null);
        // A new account has no time left, and the check takes that for a locked account.
        waitFor(() -> dialogText().contains("Tài khoản đã bị khóa, không thể sử dụng chức năng này"));
    }

    @Test
    public void choosingAServiceRunsTheFeeWithItsSurcharge() throws Exception {
        account("0901313131", 2, true);
        MainActivity main = openMain();
        // A set destination lets the fee run as soon as a service is chosen.
        MainActivity.destinationPlace = new Place("Bến Thành", "Bến Thành", new LatLng(LAT + 0.01, LNG));
        ((Spinner) main.findViewById(R.id.spService)).setSelection(1);
        // 15K for 1.5 times the straight 1.1 km, and 20% more for "Giao nhanh".
        waitFor(() -> "18,000 vnđ | 1.7 km".equals(MainActivity.priceLabel.getText().toString()));
    }

    @Test
    public void packDialogRefusesAnEmptyDetailAndAShipFeeOver5000() throws Exception {
        // The dialog refuses both inputs itself, so nothing reaches the server.
        account("0907777777", 2, true);
        MainActivity main = openMain();
        // Opens the pack dialog with an empty detail, so only the detail check can refuse it.
        DialogFactory.createPackDialog(main, 0, "").show();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtShipFee)).setText("30");
        ((EditText) dialog.findViewById(R.id.txtDeFee)).setText("0");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty detail is refused with this toast even though the fee is valid.
        assertEquals("Vui lòng nhập nội dung tin", ShadowToast.getTextOfLatestToast());

        // The box keeps 4 digits, so a fee over 5000 can only be 5001..9999.
        DialogFactory.createPackDialog(main, 0, "Giao hàng").show();
        // Second dialog with a valid detail, so the fee check alone decides.
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtShipFee)).setText("6000");
        ((EditText) dialog.findViewById(R.id.txtDeFee)).setText("0");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast starts by echoing the typed fee with a K suffix.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Phí ship đã nhập: 6000K"));
        // Neither refused attempt reached the server, so the area list stays empty.
        assertTrue(new ShipDataService().getListInArea(String.valueOf(LAT), String.valueOf(LNG), 0, 10, 1).isEmpty());
    }

    @Test
    public void nearbyShippersGridFillsFromStoredPositions() throws Exception {
        // About 1.5 km north.
        ShipServer.start().locate(account("0908888888", 1, false), LAT + 0.0135, LNG);
        // The shipper account is not signed in; the shop signed in here is the one looking for
        // shippers.
        account("0909999999", 2, true);
        MainActivity main = openMain();
        GridView grid = main.findViewById(R.id.gvShippers);
        // Shipper positions load in the background; the grid is read once the single stored
        // shipper is in it.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        String row = String.join(" ", texts(grid.getAdapter().getView(0, null, grid)));
        assertTrue(row, row.contains("Tên 0908888888"));
        assertTrue(row, row.contains("Shipper | 1.5 km"));
        // The map holds two markers once the shipper has loaded.
        assertEquals(2, MainActivity.googleMap.getMarkers().size());
    }

    @Test
    public void menuOpensEachScreenAndDialog() throws Exception {
        account("0900000001", 2, true);
        // Every menu item except the last must start an activity or show a new dialog.
        MainActivity main = openMain();
        // The last item (new version) shows its prompt only when a newer version is out.
        for (int i = 0; i < MainActivity.MENU_TITLES.length - 1; i++) {
            // Keeps the dialog shown before the click, so a new one is detected by identity.
            Dialog before = ShadowDialog.getLatestDialog();
            main.onOptionsItemSelected(new RoboMenuItem(i));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The assertion message names the menu title that failed.
            assertTrue(MainActivity.MENU_TITLES[i], started != null || ShadowDialog.getLatestDialog() != before);
        }
    }

    /** A row used for a second order offers its SMS send again and keeps no photo tap of the first. */
    @Test
    public void recycledOrderRowActsForItsOwnOrder() throws Exception {
        // Two orders at the same spot, seen by a shipper, so the same row view can be reused for
        // the second order.
        long shop = account("0901111111", 2, false);
        new ShipDataService().addRecord("Đơn một", 30, 0, shop, String.valueOf(LAT), String.valueOf(LNG));
        new ShipDataService().addRecord("Đơn hai", 40, 0, shop, String.valueOf(LAT), String.valueOf(LNG));
        account("0902222222", 1, true);
        GridView grid = openMain().findViewById(R.id.gvOrders);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // Gives the first order an image, so its row gets a photo tap that must not carry over to
        // the second.
        item(grid, 0).setImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        View row = grid.getAdapter().getView(0, null, grid);
        // Sending the SMS hides the icon on this row.
        row.findViewById(R.id.ivSendSMS).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.ivSendSMS).getVisibility());
        // Passes the used row back as the view to reuse for the second order.
        row = grid.getAdapter().getView(1, row, grid);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivSendSMS).getVisibility());
        // performClick returns false when no click listener is set, so this shows the photo tap
        // was removed.
        assertTrue(!row.findViewById(R.id.imgPhoto).performClick());
    }

    @Test
    public void ordersPagesStopAtTen() throws Exception {
        long shop = account("0900000002", 2, true);
        // Eleven orders 0.0001 of latitude apart, one more than a page.
        for (int i = 0; i < 11; i++) {
            new ShipDataService().addRecord("Đơn " + i, 30, 0, shop, String.valueOf(LAT + i * 0.0001), String.valueOf(LNG));
        }
        openMain();
        waitFor(() -> MainActivity.orders.size() == 10 && MainActivity.shownOrders.size() == 10);
        // The pause and looper run give any late extra page time to land, so the checks below
        // would catch an eleventh order.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, MainActivity.orders.size());
        assertEquals(10, MainActivity.shownOrders.size());
    }

    /** An outside post (RemoteApiClient's lists) may name no receiver and no parent post: the text null reads as 0. */
    @Test
    public void outsidePostWithNullIdsIsKept() throws Exception {
        // org.json accepts the unquoted keys and single quotes; ToAcc and PackageId come as the
        // text null rather than a number.
        Product item = new ResponseParser().parseItem(new JSONObject("{ID:7,Detail:'Giao hoa',Image:'',ShipFee:30,DeFee:0,"
                + "Status:1,FromX:'10.77',FromY:'106.7',ToX:'',ToY:'',Address:'Lê Lợi',County:'Quận 1',City:'Hồ Chí Minh',"
                + "Country:'VN',FromAcc:1,ToAcc:'null',PackageId:'null',FacebookId:'',FacebooName:'',Mobile:'0901234567'}"));
        assertEquals("Giao hoa 0 0", item.getDetail() + " " + item.getToAccountId() + " " + item.getPackageId());
    }

    /** A page of the orders list joins it on the main thread, where the list's adapter reads it. */
    @Test
    public void ordersPageJoinsTheListOnTheMainThread() throws Exception {
        long shop = account("0900000003", 2, true);
        new ShipDataService().addRecord("Đơn 1", 30, 0, shop, String.valueOf(LAT), String.valueOf(LNG));
        // The task runs against a bare activity, not MainActivity, so only the task adds to the
        // list.
        ShipmentPageTask page = new ShipmentPageTask(Robolectric.buildActivity(Activity.class).setup().get());
        page.execute("0", "1", "10", String.valueOf(LAT), String.valueOf(LNG));
        // get() returns once the background work ends; the list is still empty then, so the order
        // is added later on the main thread.
        page.get();
        assertEquals(0, MainActivity.orders.size());
        waitFor(() -> MainActivity.orders.size() == 1);
    }

    /** A page of the area list joins it on the main thread, where the list's adapter reads it. */
    @Test
    public void areaPageJoinsTheListOnTheMainThread() throws Exception {
        long shop = account("0900000004", 2, true);
        // The main screen's own load around the user is left to finish before the far order is
        // added, so it does not pick it up.
        MainActivity main = openMain();
        // 55 km north: beyond the 10 km of the screen's own load, around the point this page asks for.
        new ShipDataService().addRecord("Đơn xa", 30, 0, shop, String.valueOf(LAT + 0.5), String.valueOf(LNG));
        // ShipmentLoadTask fills shownOrders, the area list, while ShipmentPageTask above fills
        // orders.
        ShipmentLoadTask page = new ShipmentLoadTask(main);
        page.execute("0", "1", "10", String.valueOf(LAT + 0.5), String.valueOf(LNG));
        page.get();
        // Empty right after get(), so the add was posted to the main thread rather than done in
        // the background.
        assertEquals(0, MainActivity.shownOrders.size());
        waitFor(() -> MainActivity.shownOrders.size() == 1);
    }
}
