/*
 * Opens ListPackByAccActivity for a shop with three posts and checks that the paged load stops at
 * the end of the list. The loading row ends GONE, the static packs list holds all three posts and
 * isLoading is false.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.soap.ServerApi;
import app.soap.ShipDataService;
import net.ixsatro.shipvnpt.ListPackByAccActivity;
import testing.AppTest;

public class PackListLoadTaskTest extends AppTest {

    @Test
    public void aShortListStopsAtItsEndAndHidesTheLoadingRow() throws Exception {
        long id = new ServerApi().registerUser("Chi Tu", "0907654321", "secret", 2, 0);
        AnyGeocoder.address("Lê Lợi", "Hồ Chí Minh", 10.77, 106.70);
        for (int i = 1; i <= 3; i++) {
            new ShipDataService().addRecord("Đơn " + i, 20, 0, id, "10.77", "106.70");
        }
        // The activity reads the account to list from the "accid" string extra.
        Robolectric.buildActivity(ListPackByAccActivity.class,
                new Intent().putExtra("accid", String.valueOf(id))).setup();
        // Polls, because the load finishes off the test thread.
        waitFor(() -> ListPackByAccActivity.loadingView.getVisibility() == View.GONE);
        assertEquals(3, ListPackByAccActivity.packs.size());
        assertFalse(ListPackByAccActivity.isLoading);
    }
}
