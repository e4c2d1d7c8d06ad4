/*
 * Checks PlacesAutoCompleteAdapter's filter when its place lookup cannot succeed. The listener
 * then gets -1, Android's count for a filter that published no results. The adapter's count reads
 * 0 both before any lookup and after the failed one.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.core.AppHelper;
import testing.AppTest;

public class SuggestionsJobsTest extends AppTest {

    @Test
    public void hiddenPlacesUrlEndsWithNoSuggestions() throws Exception {
        // Resolves one address through the fake geocoder before the adapter exists, as the app
        // does after a location lookup.
        AnyGeocoder.address("12 Lê Lợi, Quận 1, Hồ Chí Minh, Việt Nam", "Hồ Chí Minh", 10.7769, 106.7009);
        AppHelper.getAddressText(10.7769, 106.7009, 0);
        PlacesAutoCompleteAdapter adapter = new PlacesAutoCompleteAdapter(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1);
        // Integer.MIN_VALUE means the listener has not run yet, since -1 and 0 are both real
        // answers; the one-slot array lets the lambda write the result.
        final int[] found = {Integer.MIN_VALUE};
        adapter.getFilter().filter("45 Nguyễn Huệ", count -> found[0] = count);
        waitFor(() -> found[0] != Integer.MIN_VALUE);
        // The lookup fails at its hidden URL: the filter publishes no results at all.
        assertEquals(-1, found[0]);
    }

    /** The suggestion list is counted before any lookup and after a failed one. */
    @Test
    public void countIsReadableBeforeAndAfterAFailedLookup() throws Exception {
        PlacesAutoCompleteAdapter adapter = new PlacesAutoCompleteAdapter(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1);
        // Reading 0 before any filtering shows getCount works on the adapter's initial empty list.
        assertEquals(0, adapter.getCount());
        final boolean[] done = {false};
        adapter.getFilter().filter("45 Nguyễn Huệ", count -> done[0] = true);
        waitFor(() -> done[0]);
        assertEquals(0, adapter.getCount());
    }
}
