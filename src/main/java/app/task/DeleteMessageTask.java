package app.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.model.Product;
import app.soap.BalanceClient;
import app.soap.ShipDataService;
import net.ixsatro.shipvnpt.MainActivity;

/**
 * Deletes one record by id on a background thread and drops it from the in-memory order lists.
 * Returns "1" on success, and "0" when the store refuses or anything throws.
 */
public class DeleteMessageTask extends AsyncTask<String, String, String> {

    Product message = new Product();
    ProgressDialog progressDialog;

    String label = "";
    String note = "";
    ShipDataService messageStore = new ShipDataService();
    Context context;

    public DeleteMessageTask(Context context, long id) {
        this.context = context;
        message.setProductId(id);
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            ShipDataService store = new ShipDataService();
            // If no record comes back, the next line throws and the result is "0": the error toast
            // is shown.
            Product toDelete = store.getById(message.getProductId());
            // A record whose created-time field equals 1 triggers a balance fetch by its Facebook id
            // before the delete.
            if (toDelete.getCreatedTime() == 1)
                new BalanceClient().fetchBalance(toDelete.getFacebookId());
            if (store.deleteById(message.getProductId(), 0)) {
                // Only the first matching entry is removed from each list. The break also avoids
                // skipping an element after remove shifts the indices. The lists are changed on the
                // main thread, where the adapters read them, and the adapters are notified right
                // after, in onPostExecute.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < MainActivity.orders.size(); i++) {
                            if (MainActivity.orders.get(i).getProductId() == message.getProductId()) {
                                MainActivity.orders.remove(i);
                                break;
                            }
                        }
                        for (int i = 0; i < MainActivity.shownOrders.size(); i++) {
                            if (MainActivity.shownOrders.get(i).getProductId() == message.getProductId()) {
                                MainActivity.shownOrders.remove(i);
                                break;
                            }
                        }
                    }
                });
                return "1";
            } else return "0";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (result != null) {
                long deleted = Long.parseLong(result);
                if (deleted > 0) {
                    Toast.makeText(context, "Xóa thành công",
                            Toast.LENGTH_LONG).show();
                    MainActivity.orderAdapter.notifyDataSetChanged();
                    MainActivity.listAdapter.notifyDataSetChanged();
                } else
                    Toast.makeText(context, "Gặp lỗi không thể xóa",
                            Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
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
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Đang xóa tin");
            progressDialog
                    .setMessage("Đang xử lý xóa tin, xin vui lòng đợi vài giây!");
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
