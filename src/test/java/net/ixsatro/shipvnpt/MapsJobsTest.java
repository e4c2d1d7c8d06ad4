/*
 * Drives the map screens, the route points and the extra drops of a shop through Robolectric
 * against the local ship server. Tests seed shipper positions or posts, open ShipMapActivity,
 * PackMapActivity, MapsWaypointsActivity or AddMorePackActivity, and check markers, stored route
 * points, lists and toasts. The geocoder is swapped during tests so that typed or stored places
 * resolve to chosen coordinates; atTheCentre puts it back at LAT, LNG and clears the shared
 * places. No route service answers here, so the route screens take their failure paths, and settle
 * waits for each task's progress dialog to close before checking.
 */
package net.ixsatro.shipvnpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.core.AppHelper;
import app.model.PlaceDetail;
import app.model.RouteStop;
import app.soap.RecordStore;
import app.soap.ServerApi;
import app.soap.ShipDataService;
import app.task.WaypointsLoadTask;
import net.ixsatro.shipvn.R;
import server.ShipServer;
import testing.AppTest;

public class MapsJobsTest extends AppTest {

    /**
     * The user's position for every test here, which the geocoder resolves to the 12 Lê Lợi
     * address.
     */
    static final double LAT = 10.7769, LNG = 106.7009;

    @Before
    public void atTheCentre() {
        MainActivity.latitude = LAT;
        MainActivity.longitude = LNG;
        MainActivity.deliveryPlaces.clear();
        MainActivity.selectedPlace = MainActivity.destinationPlace = null;
        // The extra drops are shared static lists and would otherwise carry over from earlier
        // tests.
        AddMorePackActivity.places.clear();
        AnyGeocoder.address("12 Lê Lợi, Quận 1, Hồ Chí Minh, Việt Nam", "Hồ Chí Minh", LAT, LNG);
    }

    static long account(String mobile, boolean shipper) {
        // Type 1 registers a shipper and type 2 a shop.
        return new ServerApi().registerUser("Tài khoản " + mobile, mobile, "secret", shipper ? 1 : 2, 0);
    }

    /** Signed in as LoginCheckTask leaves it: account id, stored accid and the address found here. */
    static MainActivity mainScreen(long id) {
        AppHelper.baseTime = id;
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("accid", String.valueOf(id)).commit();
        // Looks up the address at LAT, LNG before the screen opens, so the screen starts with it.
        AppHelper.getAddressText(LAT, LNG, 0);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits for the task that showed the latest (progress) dialog to close it. */
    static void settle() throws Exception {
        // Takes the latest dialog at call time, so it must be called after the task shows its
        // progress dialog and before anything opens another.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void shipMapHoldsAMarkerPerShipperNearThePoint() throws Exception {
        ShipServer server = ShipServer.start();
        // Two shippers near the user, one about 1,400 km away in Hà Nội, and one shop account near
        // the user.
        server.locate(account("0901000001", true), 10.78, 106.70);
        server.locate(account("0901000002", true), 10.80, 106.66);
        server.locate(account("0901000003", true), 21.03, 105.83);
        server.locate(account("0901000004", false), 10.77, 106.70);

        Robolectric.buildActivity(ShipMapActivity.class).setup();
        // The loading layout hides when all pages have loaded, so the marker list is complete
        // after this.
        waitFor(() -> ShipMapActivity.loadingLayout.getVisibility() == View.GONE);
        // The user's own marker, then one motorbike per shipper near, loaded a page at a time.
        List<Marker> markers = ShipMapActivity.map.getMarkers();
        assertEquals(3, markers.size());
        // Checks the sum of the two shipper latitudes, so the test holds whichever order the
        // shippers load in; the far shipper and the shop add no marker.
        assertEquals(10.78 + 10.80, markers.get(1).getPosition().latitude + markers.get(2).getPosition().latitude, 1e-5);
    }

    @Test
    public void packMapHoldsAMarkerPerPackageInTheArea() throws Exception {
        long shop = account("0902000001", false);
        ShipDataService orders = new ShipDataService();
        // The first two posts are near the user; the third is in Hà Nội and gets no marker.
        orders.addRecord("Giao 2 hộp bánh", 20000, 0, shop, "10.78", "106.70");
        orders.addRecord("Giao hoa", 25000, 0, shop, "10.80", "106.66");
        AnyGeocoder.addresses.clear();
        // Each post takes its address from the geocoder when added, so the Hà Nội post is added
        // while the Hà Nội address is registered.
        AnyGeocoder.address("1 Tràng Tiền, Hà Nội, Việt Nam", "Hà Nội", 21.02, 105.85);
        orders.addRecord("Giao sách", 20000, 0, shop, "21.02", "105.85");
        AnyGeocoder.addresses.clear();
        AnyGeocoder.address("12 Lê Lợi, Quận 1, Hồ Chí Minh, Việt Nam", "Hồ Chí Minh", LAT, LNG);

        Robolectric.buildActivity(PackMapActivity.class).setup();
        waitFor(() -> PackMapActivity.loadingLayout.getVisibility() == View.GONE);
        List<Marker> markers = PackMapActivity.map.getMarkers();
        assertEquals(3, markers.size());
        // Marker 1 holds the post added later at 10.80 and marker 2 the earlier one at 10.78.
        assertEquals(10.80, markers.get(1).getPosition().latitude, 1e-5);
        assertEquals(10.78, markers.get(2).getPosition().latitude, 1e-5);
    }

    /** Menu "Thêm điểm chỉ đường" at the pickup shown, saved with the note: the stored point. */
    static PlaceDetail addRoutePoint(MainActivity main, String note) throws Exception {
        // Counts the stored points first, so the new one is found as the next index once the count
        // grows.
        int before = new RecordStore().loadRecords().size();
        shadowOf(main).clickMenuItem(8);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.txtReview)).setText(note);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> new RecordStore().loadRecords().size() == before + 1);
        // Reads the point at the old count, so this relies on new points being stored last.
        return new RecordStore().loadRecords().get(before);
    }

    @Test
    public void routePointSavedWithNoteListsOnTheWaypointsMap() throws Exception {
        MainActivity main = mainScreen(account("0903000001", true));
        addRoutePoint(main, "Gọi 0901234567 khi tới");
        assertEquals("Đã lưu mới điểm chi đường", ShadowToast.getTextOfLatestToast());

        // Menu item 9 opens the waypoints screen, built here from the intent it started.
        shadowOf(main).clickMenuItem(9);
        MapsWaypointsActivity screen = Robolectric.buildActivity(MapsWaypointsActivity.class, nextStarted()).setup().get();
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Waits for the map to be ready and for the screen's progress dialog to close, since
        // markers are added after loading.
        waitFor(() -> map[0] != null && !ShadowDialog.getLatestDialog().isShowing());
        // The optimized route is hidden, so no stop is listed; the saved point is on the map.
        assertEquals(0, ((GridView) screen.findViewById(R.id.gvView)).getCount());
        // Marker 1 is the saved point, with its geocoded address as title and the note as snippet.
        Marker point = map[0].getMarkers().get(1);
        assertEquals("12 Lê Lợi, Quận 1, Hồ Chí Minh, Việt Nam", point.getTitle());
        assertEquals("Gọi 0901234567 khi tới", point.getSnippet());
        assertEquals(LAT, point.getPosition().latitude, 1e-9);
    }

    @Test
    public void routePointIsStoredAtTheTypedPickupThenAtMyPosition() throws Exception {
        MainActivity main = mainScreen(account("0903000002", true));
        // Lets the main screen's startup work close its progress dialog before typing a pickup.
        settle();
        AnyGeocoder.addresses.clear();
        // The typed pickup must resolve to Hồ Tây in Hà Nội, far from the user, so a point stored
        // there differs from one stored at the user's position.
        AnyGeocoder.address("Hồ Tây", "Hà Nội", 21.05, 105.82);
        ViewGroup pickup = (ViewGroup) main.getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment).getView();
        ((EditText) pickup.getChildAt(0)).setText("Hồ Tây");
        // The pickup fragment's view has the query box first and the search button second.
        pickup.getChildAt(1).performClick();
        waitFor(() -> MainActivity.selectedPlace != null);
        PlaceDetail point = addRoutePoint(main, "Hồ");
        assertEquals("Hồ Tây", point.getPlaceAddress());
        assertEquals("21.05|105.82", point.getLatitude() + "|" + point.getLongitude());

        AnyGeocoder.addresses.clear();
        AnyGeocoder.address("12 Lê Lợi, Quận 1, Hồ Chí Minh, Việt Nam", "Hồ Chí Minh", LAT, LNG);
        // Menu item 7 sets the pickup back to the user's position; the toast shows the address it
        // found.
        shadowOf(main).clickMenuItem(7);
        waitFor(() -> "Vị trí nhận đơn: 12 Lê Lợi, Quận 1, Hồ Chí Minh, Việt Nam".equals(ShadowToast.getTextOfLatestToast()));
        point = addRoutePoint(main, "Nhà");
        assertEquals("12 Lê Lợi, Quận 1, Hồ Chí Minh, Việt Nam", point.getPlaceAddress());
        assertEquals(LAT + "|" + LNG, point.getLatitude() + "|" + point.getLongitude());
    }

    @Test
    public void addMorePackAddsAndRemovesADrop() throws Exception {
        MainActivity main = mainScreen(account("0904000001", false));
        // The shop's call button opens the extra-drops screen, which fills its summary once
        // loaded.
        main.btnCall_Click(main.findViewById(R.id.btnCall));
        AddMorePackActivity screen = Robolectric.buildActivity(AddMorePackActivity.class, nextStarted()).setup().get();
        waitFor(() -> AddMorePackActivity.summaryText.getText().length() > 0);
        // Kept to show that a failed route leaves the summary unchanged.
        String summary = AddMorePackActivity.summaryText.getText().toString();

        screen.btnAdd_Click(null);
        Intent search = nextStarted();
        AutocompleteActivity places = Robolectric.buildActivity(AutocompleteActivity.class, search).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("45 Nguyễn Huệ");
        form.getChildAt(1).performClick();
        waitFor(places::isFinishing);
        // Feeds the place search's result code and intent back to the screen, as the system would
        // on return.
        shadowOf(screen).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        settle();
        // The route is hidden, so RouteFeeTask ends in its failure path: no leg, summary as it was.
        assertEquals(1, MainActivity.deliveryPlaces.size());
        assertEquals(0, ((GridView) screen.findViewById(R.id.gvView)).getCount());
        assertEquals(summary, AddMorePackActivity.summaryText.getText().toString());

        // Opens the menu of the first drop and deletes it; afterwards the call button falls back
        // to asking for a drop and the empty view shows.
        AddMorePackActivity.showItemMenu(0, screen);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDelete).performClick();
        settle();
        assertTrue(MainActivity.deliveryPlaces.isEmpty());
        assertEquals("Nhập điểm giao hàng", MainActivity.callButton.getText().toString());
        assertEquals("Đã xoá đơn hàng", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyElement).getVisibility());
    }

    /** A stop listed from an earlier route leaves the list, shown empty, when the route can't be had again. */
    @Test
    public void failedRouteEmptiesTheListedStops() throws Exception {
        // Seeds the static stop list, as an earlier route would leave it.
        MapsWaypointsActivity.waypoints.add(new RouteStop());
        MapsWaypointsActivity screen = Robolectric.buildActivity(MapsWaypointsActivity.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyElement).getVisibility());
    }

    /** The stops are cleared on the main thread, where the list's adapter reads them. */
    @Test
    public void routeReloadClearsTheStopsOnTheMainThread() throws Exception {
        MapsWaypointsActivity.waypoints.add(new RouteStop());
        // Runs the load against a bare activity, so only the task touches the stop list.
        WaypointsLoadTask load = new WaypointsLoadTask(Robolectric.buildActivity(Activity.class).setup().get());
        load.execute();
        load.get();
        // Still one stop after get(), so the clear is posted to the main thread rather than done
        // in the background.
        assertEquals(1, MapsWaypointsActivity.waypoints.size());
        waitFor(MapsWaypointsActivity.waypoints::isEmpty);
    }

    /** A drop chosen before the screen opens has no route here, and the user is told so. */
    @Test
    public void dropWithoutRouteIsTold() throws Exception {
        mainScreen(account("0904000002", false));
        // The drop is added before the screen is built, so its route is attempted while the screen
        // opens.
        MainActivity.deliveryPlaces.add(new Place("Bến Thành", "Bến Thành", new LatLng(LAT + 0.01, LNG)));
        Robolectric.buildActivity(AddMorePackActivity.class).setup();
        // Waits for the route attempt to end before reading its toast.
        settle();
        assertEquals("ShipVN không thể tính phí ship cho các điểm giao, bạn vui lòng thử lại sau", ShadowToast.getTextOfLatestToast());
    }
}
