package app.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.List;

import app.model.Product;
import app.soap.ShipDataService;
import net.ixsatro.shipvnpt.MainActivity;

/**
 * Runs once a place is chosen: signs the stored account in as LoginCheckTask does (a cold start
 * reaches the picker without it), loads the orders near MainActivity.latitude/longitude, keeps the
 * first one's id as MainActivity.lastOrderId and opens the main screen. Unless the account is sent
 * elsewhere, it goes on to MainActivity even with no order found, so the city picker is never
 * shown again from here.
 */
public class StartupTask extends AsyncTask<String, String, String> {

    Activity activity;
    Intent nextIntent;
    ProgressDialog progress;

    public StartupTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            long accountId = Long.valueOf(activity.getSharedPreferences("login", Activity.MODE_PRIVATE).getString("accid", "0"));
            LoginCheckTask loginCheck = new LoginCheckTask(activity);
            if (accountId > 0 && loginCheck.signIn(accountId)) {
                nextIntent = loginCheck.nextIntent;
                return "ok";
            }
            if (MainActivity.orders == null || MainActivity.orders.size() == 0) {
                List<Product> list = new ShipDataService().getListNearLocation(String.valueOf(MainActivity.latitude),
                        String.valueOf(MainActivity.longitude), 0, 1, 1);
                if (list != null && list.size() > 0) {
                    // Filled in place, so adapters holding the list keep seeing it.
                    if (MainActivity.orders == null) {
                        MainActivity.orders = list;
                    } else {
                        MainActivity.orders.addAll(list);
                    }
                }
            }
            if (MainActivity.orders != null && MainActivity.orders.size() > 0) {
                MainActivity.lastOrderId = MainActivity.orders.get(0).getProductId();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        nextIntent = new Intent(activity, MainActivity.class);
        nextIntent.putExtra("tab", "0");
        return "ok";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            progress.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            activity.startActivity(nextIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            activity.finish();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            progress = new ProgressDialog(activity);
            progress.setTitle("Đang tải");
            progress.setMessage("Đang tải đơn hàng gần bạn, xin vui lòng đợi vài giây!");
            progress.setCancelable(false);
            progress.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
