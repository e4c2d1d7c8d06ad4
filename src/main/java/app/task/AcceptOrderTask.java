/*
 * Sends an accept request for a post to the server off the main thread, then notifies the parties
 * and opens a review dialog. The constructor packs the arguments into a Product, and
 * doInBackground sends them through saveRecord, loads the poster's shop and fetches the entries
 * for the same post. onPostExecute then reads that shared state on the main thread. onPreExecute
 * shows a non-cancelable progress dialog, which the finally block in onPostExecute dismisses.
 */
package app.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.List;

import app.core.AppHelper;
import app.dialog.DialogFactory;
import app.model.Product;
import app.soap.ServerApi;
import app.soap.ShipDataService;

/**
 * AsyncTask allows only one execute per instance, so a new task is built for each accept.
 */
public class AcceptOrderTask extends AsyncTask<String, String, String> {
    ShipDataService api;
    Product order;
    List<Product> list;

    String title = "";
    String note = "";
    ProgressDialog progressDialog;
    Context context;

    public AcceptOrderTask(Context context, String detail, long accountId, String latitude, String longitude,
                           int status, long postId, long posterId){
        api = new ShipDataService();
        order = new Product();
        this.context = context;
        this.order.setDetail(detail);
        this.order.setCreatedTime(accountId);
        this.order.setLatitude(latitude);
        this.order.setLongitude(longitude);
        // status is kept in reviewCount, postId in packageId and posterId in toAccountId.
        // The getters below read them back in that order.
        this.order.setReviewCount(status);
        this.order.setPackageId(postId);
        this.order.setToAccountId(posterId);
    }


    @Override
    protected String doInBackground(String... params) {
        String result = "0";
        try {
            // saveRecord's return is turned into text here and parsed back to a long later, so a
            // non-numeric value lands in the inner catch and no toast is shown.
            result = String.valueOf(api.saveRecord(
                    this.order.getDetail(),
                    this.order.getCreatedTime(),
                    this.order.getLatitude(),
                    this.order.getLongitude(),
                    this.order.getReviewCount(),
                    this.order.getPackageId(),
                    this.order.getToAccountId()
            ));
            // The review dialog after it is titled with the poster's name.
            this.order.setShop(new ServerApi().fetchDriver(this.order.getToAccountId()));
            // The entries notified on success are fetched here, off the main thread.
            list = api.getFilteredList(order.getPackageId(),0,1000);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // A result of "0" (also when saveRecord threw) shows the error toast.
            if (result != null) {

                try {
                    // Only values above zero count as a created record id, and every notification
                    // below carries that same id.
                    long recordId = Long.parseLong(result);
                    Toast toast ;
                    if (recordId > 0) {
                        // The first notification goes to the shop id taken from AppHelper's
                        // current server info.
                        new NotifyShipperTask(this.context, AppHelper.getServerInfo().getShopId(), recordId).execute();


                        // The second notification targets the value passed as posterId.
                        new NotifyShipperTask(this.context, order.getToAccountId(), recordId).execute();

                        // One more notification per fetched entry, addressed to each entry's
                        // createdTime value. With three entries, five NotifyShipperTask runs start
                        // in all.
                        for (Product product: list)
                        {
                            new NotifyShipperTask(this.context, product.getCreatedTime(), recordId).execute();
                        }

                        DialogFactory.createReviewDialog(context,String.valueOf(order.getToAccountId()), String.valueOf(this.order.getProductId()), this.order.getShop().getShopName()).show();
                        // The success toast uses AppHelper's application context, while the error
                        // toast uses the task's own context.
                        toast = Toast.makeText(AppHelper.context, "Yêu cầu nhận đơn đã gửi thành công, vui lòng đợi phản hồi từ Shop", Toast.LENGTH_LONG);

                    } else {
                        toast = Toast.makeText(context, "Gặp lỗi không thể xử lý nhận đơn", Toast.LENGTH_LONG);

                    }
                    toast.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } finally {
            try {
                // Guarded on its own because progressDialog stays null if onPreExecute failed to
                // build it.
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // A ProgressDialog needs a window-backed context. If showing it fails, the error is
            // only logged and the task still runs.
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setTitle("Nhận đơn");
            progressDialog.setMessage("Đang xử lý yêu cầu nhận đơn, xin vui lòng đợi vài giây!");
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
