package app.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import app.model.Product;
import app.soap.ShipDataService;

/**
 * Loads the comments of one post and writes them into the given text view, one block per
 * comment: author, time ago and text. Null when the load throws, which leaves the view as it was.
 */
public class CommentLoadTask extends AsyncTask<String, String, String> {

    Context context;
    long productId;
    TextView reviewView;

    public CommentLoadTask(Context context, long productId, TextView reviewView) {
        this.context = context;
        this.productId = productId;
        this.reviewView = reviewView;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Comments are records whose key is the post id.
            List<Product> comments = new ShipDataService().getListByKey(productId, 0, 1000);
            StringBuilder text = new StringBuilder();
            if (comments != null) {
                long now = Calendar.getInstance().getTime().getTime();
                for (Product comment : comments) {
                    // Accounts above 1 have their own profile; others carry a Facebook name.
                    String author = comment.getCreatedTime() > 1 ? comment.getShop().getShopName() : comment.getFacebookName();
                    CharSequence time = DateUtils.getRelativeTimeSpanString(comment.getExpireTime(), now,
                            DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
                    if (text.length() > 0) text.append("\n\n");
                    text.append(author).append(" (").append(time).append("):\n").append(comment.getDetail());
                }
            }
            return text.length() > 0 ? text.toString() : "Chưa có bình luận";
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
                reviewView.setText(result);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
