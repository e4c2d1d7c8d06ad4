package app.task;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.dialog.DialogFactory;
import app.model.Product;

/**
 * Started right after a call is dialled. It waits a few seconds, so the dialog is already there
 * when the user comes back, then asks for a reply: for a post taken from Facebook (created time
 * 1) whether its phone number worked, for a shop's own post a review of that shop.
 */
public class ReplyDialogTask extends AsyncTask<String, String, String> {

    Context context;
    Product call;

    public ReplyDialogTask(Context context, Product call) {
        this.context = context;
        this.call = call;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            Thread.sleep(3000);
        } catch (Exception e) {
        }
        return "ok";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            AlertDialog dialog;
            if (call.getCreatedTime() == 1) {
                dialog = DialogFactory.createPhoneFeedbackDialog(context,
                        "Cuộc gọi tới số " + call.getMobile() + " thế nào?",
                        "Phản hồi cuộc gọi");
            } else {
                dialog = DialogFactory.createReviewDialog(context, String.valueOf(call.getCreatedTime()),
                        String.valueOf(call.getProductId()), call.getShop().getShopName());
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
