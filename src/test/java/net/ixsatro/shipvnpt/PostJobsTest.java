/*
 * Covers a shop's own post, edited and deleted from its long-click menu, and a shipper saving and
 * removing a post. shopPosts registers the shop and adds one post at the user's position before
 * each test, and mainAs opens the main screen once the area list holds that post. The task tests
 * run the delete tasks directly and call get(), showing that the lists change only when the main
 * looper runs, since the list adapters read them there.
 */
package net.ixsatro.shipvnpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AppHelper;
import app.soap.OrderClient;
import app.soap.ServerApi;
import app.soap.ShipDataService;
import app.task.DeleteItemTask;
import app.task.DeleteMessageTask;
import net.ixsatro.shipvn.R;
import testing.AppTest;

/** J12 and J13: a shop edits and deletes its own post; a shipper saves a post and removes it. */
public class PostJobsTest extends AppTest {
    static final double LAT = 10.7769, LNG = 106.7009;
    /**
     * The shop account's id and the id of the post it made in shopPosts.
     */
    long shop, post;

    @Before
    public void shopPosts() throws Exception {
        MainActivity.orders.clear();
        MainActivity.shownOrders.clear();
        MainActivity.packList.clear();
        MainActivity.latitude = LAT;
        MainActivity.longitude = LNG;
        AnyGeocoder.address("Lê Lợi", "Hồ Chí Minh", LAT, LNG);
        shop = new ServerApi().registerUser("Shop Hoa", "0901111111", "secret", 2, 0);
        // Ship fee 20 and deposit 100, which the edit test changes to 25 and 150.
        post = new ShipDataService().addRecord("Giao hoa quận 3", 20, 100, shop, String.valueOf(LAT), String.valueOf(LNG));
    }

    /** Signs the account in as LoginTask does and opens the main screen once its area list holds the post. */
    static MainActivity mainAs(long account) throws Exception {
        // Sets the same base value and stored accid that the login path leaves, before the screen
        // reads them on creation.
        AppHelper.baseTime = account;
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("accid", String.valueOf(account)).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The screen's area load is asynchronous; waiting for the single post keeps position 0
        // valid for the menus.
        waitFor(() -> MainActivity.shownOrders.size() == 1);
        return main;
    }

    static AlertDialog ownPostMenu(MainActivity main, int item) {
        AdapterView<?> area = main.findViewById(R.id.gvArea);
        // Long-clicks the first area item, which opens the own-post menu as a list dialog.
        area.getOnItemLongClickListener().onItemLongClick(area, null, 0, 0);
        // Item 0 opens the edit dialog and item 1 deletes the post; the latest dialog is returned
        // for the edit case.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void editedPostChangesOnServerAndInList() throws Exception {
        MainActivity main = mainAs(shop);
        AlertDialog edit = ownPostMenu(main, 0);
        ((EditText) edit.findViewById(R.id.txtDetail)).setText("Giao hoa quận 5");
        ((EditText) edit.findViewById(R.id.txtShipFee)).setText("25");
        ((EditText) edit.findViewById(R.id.txtDeFee)).setText("150");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Saving runs in the background; the success toast marks the point where server and list
        // are updated.
        waitFor(() -> "Tin lưu thành công".equals(ShadowToast.getTextOfLatestToast()));

        app.model.Product stored = new ShipDataService().getById(post);
        assertEquals("Giao hoa quận 5 25 150", stored.getDetail() + " " + stored.getShipFee() + " " + stored.getDeposit());
        // The area list's own adapter must show the new detail, not only the server.
        assertTrue(texts(MainActivity.listAdapter.getView(0, null, main.findViewById(R.id.gvArea))).contains("Giao hoa quận 5"));
    }

    @Test
    public void deletedPostIsGone() throws Exception {
        MainActivity main = mainAs(shop);
        ownPostMenu(main, 1);
        waitFor(() -> "Xóa thành công".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, MainActivity.shownOrders.size());
        assertNull(new ShipDataService().getById(post));
    }

    @Test
    public void savedPostIsListedAndLeavesWhenRemoved() throws Exception {
        long shipper = new ServerApi().registerUser("Anh Ba", "0902222222", "secret", 1, 0);
        MainActivity main = mainAs(shipper);
        // Opens the post's dialog; its neutral button saves the post for the shipper.
        MainActivity.openComment(MainActivity.shownOrders.get(0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitFor(() -> "Đã lưu tin".equals(ShadowToast.getTextOfLatestToast()));

        // The tab tagged 3 shows the saved posts, which load into packList.
        main.btnTab_Click(main.getWindow().getDecorView().findViewWithTag("3"));
        waitFor(() -> MainActivity.packList.size() == 1);
        ListView saved = main.findViewById(R.id.lvSaved);
        assertEquals("[Giao hoa quận 3]", texts(saved.getAdapter().getView(0, null, saved)).toString());

        // Long-clicking a saved post removes it; afterwards the latest dialog is titled with the
        // shop's name.
        saved.getOnItemLongClickListener().onItemLongClick(saved, null, 0, 0);
        waitFor(() -> "Đã xóa tin".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, MainActivity.packList.size());
        assertEquals("Đánh giá: Shop Hoa", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The server no longer lists any saved post for the shipper.
        assertTrue(new OrderClient().fetchOrders(shipper, 0, 10).isEmpty());
    }

    /** The deleted post leaves the area list on the main thread, where the list's adapter reads it. */
    @Test
    public void deletedPostLeavesTheListOnTheMainThread() throws Exception {
        MainActivity main = mainAs(shop);
        DeleteMessageTask delete = new DeleteMessageTask(main, post);
        delete.execute();
        delete.get();
        // Still listed after get(), so the removal is posted to the main thread rather than done
        // in the background.
        assertEquals(1, MainActivity.shownOrders.size());
        waitFor(MainActivity.shownOrders::isEmpty);
    }

    /** A removed saved post leaves the saved list on the main thread, where the list's adapter reads it. */
    @Test
    public void removedSavedPostLeavesTheListOnTheMainThread() throws Exception {
        long shipper = new ServerApi().registerUser("Anh Ba", "0902222222", "secret", 1, 0);
        // Saves the post for the shipper on the server directly, before the screen opens.
        new OrderClient().saveOrder(shipper, post, "");
        MainActivity main = mainAs(shipper);
        main.btnTab_Click(main.getWindow().getDecorView().findViewWithTag("3"));
        waitFor(() -> MainActivity.packList.size() == 1);
        DeleteItemTask remove = new DeleteItemTask(main, MainActivity.packList.get(0).getId());
        remove.execute();
        remove.get();
        // Still held after get(); the removal runs later on the main thread.
        assertEquals(1, MainActivity.packList.size());
        waitFor(MainActivity.packList::isEmpty);
    }
}
