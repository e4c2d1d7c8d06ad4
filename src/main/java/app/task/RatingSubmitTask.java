/*
 * Submits a star rating with review text through RequestRunner.submitItem off the main thread and
 * reports the outcome in a toast. The constructor packs the arguments into a Coupon,
 * doInBackground reads them back in submitItem's order, and onPostExecute treats a positive parsed
 * id as success. The progress dialog opened in onPreExecute is dismissed in the finally block
 * whether or not the result parses.
 */
package app.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import app.core.AppHelper;
import app.model.Coupon;
import app.soap.RequestRunner;

public class RatingSubmitTask extends AsyncTask<String, String, String> {
    RequestRunner ratingApi;
    Coupon rating;
    String title="";
    String note = "";
    ProgressDialog progressDialog ;
    Context context;

    public RatingSubmitTask(Context context, String review, float stars, String ratedId, String postId, long raterId)
    {
        ratingApi = new RequestRunner();
        rating = new Coupon();
        this.context = context;
        rating.setMessage(review);
        rating.setStars(stars);
        // raterId goes into fromAccountId, which submitItem receives last.
        rating.setFromAccountId(raterId);
        rating.setValueId(ratedId);
        // review, ratedId and postId map to message, valueId and postId.
        rating.setPostId(postId);

    }


    @Override
    protected String doInBackground(String... params) {
        String result = "0";
        try {

            // Left "0" on any exception. onPostExecute then shows the error toast.
            result = String.valueOf(ratingApi.submitItem(
                    this.rating.getMessage(),
                    this.rating.getStars(),
                    this.rating.getValueId(),
                    this.rating.getPostId(),
                    this.rating.getFromAccountId()));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try{
            if (result != null){

                try{
                    // A non-numeric result throws here and is caught below, so no toast appears.
                    // "0" or a negative id gives the error toast.
                    long ratingId = Long.parseLong(result);
                    Toast toast ;
                    if (ratingId > 0)
                    {
                        // Success uses AppHelper's application context, and failure uses the
                        // task's own context.
                        toast = Toast.makeText(AppHelper.context, "Phản hồi đã gửi thành công", Toast.LENGTH_LONG);
                    }
                    else
                    {
                        toast = Toast.makeText(context, "Gặp lỗi không thể gửi phản hồi", Toast.LENGTH_LONG);
                    }
                    toast.show();
                }catch (Exception ex){ex.printStackTrace();}
            }
        }
        finally {
            try {
                // Own try block, since progressDialog stays null when onPreExecute could not
                // create it.
                progressDialog.dismiss();
            }catch (Exception e){ e.printStackTrace();}
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Runs on the main thread before doInBackground starts. setCancelable(false) keeps a
            // back press from closing the dialog while the request runs.
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setTitle("Đang gửi đánh giá");
            progressDialog.setMessage("Đang xử lý gửi đánh giá, xin vui lòng đợi vài giây!");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }catch (Exception e){e.printStackTrace();}
    }



}
