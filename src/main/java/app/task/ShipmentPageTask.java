package app.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import java.util.List;

import app.model.Product;
import app.soap.ShipDataService;
import net.ixsatro.shipvnpt.MainActivity;

public class ShipmentPageTask extends AsyncTask<String, String, String> {

    Activity activity;
    int offset = 0;
    int pageCount = 0;
    int type = 0;
    String startCode;
    String endCode;

    public ShipmentPageTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Arguments are offset, page count, type, start code and end code, in that order. A non-number
     * in the first three ends in null. The query also passes MainActivity.lastOrderId, and results
     * go into the shared orders list on the main thread.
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
            List<Product> list = shipDataService.getListByLocationAndId(startCode,
                    endCode, offset, pageCount, type, MainActivity.lastOrderId);
            if(list != null && list.size() != 0) {
                // Added on the main thread, where the orders adapter reads the list.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.orders.addAll(list);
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
                if (MainActivity.autoLayout.getVisibility() == View.VISIBLE) {
                    MainActivity.autoLayout.setVisibility(View.GONE);
                }
                MainActivity.orderAdapter.notifyDataSetChanged();
                // Keeps chaining one-item pages, using the current list size as the offset, until
                // 10 orders are held or a page comes back empty. String.valueOf turns a null code
                // into "null".
                if (MainActivity.orders.size() < 10) {
                    new ShipmentPageTask(activity).execute(String.valueOf(MainActivity.orders.size()), "1",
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
