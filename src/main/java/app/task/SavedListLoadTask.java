/*
 * Fetches up to 100 saved posts from offset 0 for the account in AppHelper.baseTime on the
 * background thread, then swaps them into the activity's shared list and refreshes its adapter on
 * the UI thread.
 */
package app.task;

import android.os.AsyncTask;

import java.util.List;

import app.core.AppHelper;
import app.model.ProductPromotion;
import app.soap.OrderClient;
import net.ixsatro.shipvnpt.MainActivity;

/**
 * Reloads the signed-in account's saved posts into MainActivity.packList. Null when the load
 * throws, which leaves the list as it was.
 */
public class SavedListLoadTask extends AsyncTask<String, String, String> {

    List<ProductPromotion> list;

    @Override
    protected String doInBackground(String... params) {
        try {
            list = new OrderClient().fetchOrders(AppHelper.baseTime, 0, 100);
            // An empty list still counts as success and clears the shown list; only null or an
            // exception keeps the old contents.
            return list != null ? "ok" : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (result != null) {
                // Clear then addAll keeps the same list object the adapter holds, replacing only
                // its contents.
                MainActivity.packList.clear();
                MainActivity.packList.addAll(list);
                MainActivity.savedListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
