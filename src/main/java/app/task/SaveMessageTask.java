package app.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import app.soap.OrderClient;

/**
 * Saves a post to an account's saved list. The optional first argument is a note kept with the
 * saved post (for example how the shop was called). Returns "1" saved, "0" refused, null on an
 * exception.
 */
public class SaveMessageTask extends AsyncTask<String, String, String> {

    Context context;
    long accountId;
    long productId;

    public SaveMessageTask(Context context, long accountId, long productId) {
        this.context = context;
        this.accountId = accountId;
        this.productId = productId;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String note = params != null && params.length > 0 && params[0] != null ? params[0] : "";
            return new OrderClient().saveOrder(accountId, productId, note) ? "1" : "0";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (result != null) {
                if (result.equals("1"))
                    Toast.makeText(context, "Đã lưu tin", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(context, "Không thể lưu tin", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
