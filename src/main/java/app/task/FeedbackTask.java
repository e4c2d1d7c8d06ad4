/*
 * Shows a non-cancelable progress dialog while the task runs, then thanks the user on the main
 * thread with a dialog chosen by the star rating, and calls AppHelper.saveFeedback with
 * AppHelper.remoteLimit. The constructor stores the feedback values, and onPreExecute and
 * onPostExecute share progressDialog, which the finally block dismisses.
 */
package app.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.core.AppHelper;
import app.dialog.DialogFactory;

public class FeedbackTask extends AsyncTask<String, String, String> {

    String status ="";
    Context context;
    boolean done = false;
    float rating;
    ProgressDialog progressDialog ;
    String email;
    String subject;
    String message;
    public FeedbackTask(Context context, String email, String subject,String message, float rating)
    {
        this.context = context;
        this.email = email;
        this.subject = subject;
        this.message = message;
        this.rating = rating;
    }


    @Override
    protected String doInBackground(String... params) {
        return "ok";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (result != null) {

                try {
                    // Only the "ok" result leads to the thank-you dialogs. Any other non-null
                    // result shows the retry message instead.
                    if (result == "ok") {

                        // The threshold is strict: a rating of 3.5 gets the plain thank-you, while
                        // 4.0 and above get the dialog offering to share the app.
                        if(rating <4) {
                            DialogFactory.showInfoDialog("Cám ơn bạn đã gửi phản hồi cho ExampleCo", "Cám ơn!");

                        } else
                        {
                            AlertDialog dialog = DialogFactory.createShareAppDialog(context,"Cám ơn bạn đã gửi phản hồi tích cực cho ExampleCo\nBạn có muốn giới thiệu ExampleCo với bạn bè không?", "Cám ơn!");
                            dialog.show();

                        }
                        // Called on both rating branches, after the matching dialog has been
                        // shown.
                        AppHelper.saveFeedback(AppHelper.remoteLimit);

                    } else {
                        DialogFactory.showInfoDialog("Gặp lỗi chưa thể gửi phản hồi, vui lòng thử lại sau", "Tiếc quá!");

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } finally {
            try {
                // Guarded on its own because progressDialog stays null if onPreExecute could not
                // create it.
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

            progressDialog = new ProgressDialog(this.context);
            progressDialog.setTitle("Đang xử lý");
            progressDialog.setMessage("Đang xử lý gửi phản hồi, xin vui lòng đợi vài giây!");
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
