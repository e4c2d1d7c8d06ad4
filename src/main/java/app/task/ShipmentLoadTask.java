package app.task;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import app.core.AppHelper;
import app.model.Product;
import app.soap.ShipDataService;
import net.ixsatro.shipvnpt.MainActivity;

public class ShipmentLoadTask extends AsyncTask<String, String, String> {

    Activity activity;
    int offset = 0;
    int pageCount = 0;
    int type = 0;
    String startCode;
    String endCode;

    public ShipmentLoadTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Same argument order as ShipmentPageTask. Items that the order filter and colour settings keep
     * are appended to the adapter on the main thread, where it reads its list, and the UI refresh
     * follows in onPostExecute.
     */
    @Override
    protected String doInBackground(String... strings) {
        try {
            ShipDataService shipDataService = new ShipDataService();
            offset = Integer.parseInt(strings[0]);
            pageCount = Integer.parseInt(strings[1]);
            type = Integer.parseInt(strings[2]);
            startCode = strings[3];
            endCode = strings[4];
            List<Product> list = shipDataService.getListInArea(startCode, endCode, offset, pageCount, type);
            if (list != null && list.size() > 0) {
                // The next request starts after all that was fetched, shown or left out by the settings.
                offset += list.size();
                List<Product> shown = new ArrayList<>();
                for (Product order : list) {
                    if (AppHelper.isFilterMatch(order) && AppHelper.isColourShown(order))
                        shown.add(order);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.listAdapter.addPackages(shown);
                    }
                });
                return "ok";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result != null) {
            try {
                MainActivity.listAdapter.notifyDataSetChanged();
                // Chains one-item requests, each starting after the last one fetched, until 10 are
                // shown or a request returns nothing. An exception in any step ends the chain.
                if (MainActivity.shownOrders.size() < 10) {
                    new ShipmentLoadTask(activity).execute(String.valueOf(offset), "1",
                            String.valueOf(type), String.valueOf(startCode), String.valueOf(endCode));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
