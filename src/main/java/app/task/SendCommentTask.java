package app.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import app.core.AppHelper;
import app.model.Product;
import app.soap.ShipDataService;

/**
 * Posts a comment. On success it starts a NotifyShipperTask for the shop, for the given poster and
 * for each creator of the records filtered by postId.
 */
public class SendCommentTask extends AsyncTask<String, String, String> {

	Product comment = new Product();
	ProgressDialog progressDialog;

	String label = "";
	String note = "";
	ShipDataService commentStore = new ShipDataService();
	List<Product> messages;
	Context context;

	public SendCommentTask(Context context, String content, long accountId,
			String latitude, String longitude, int status, long postId, long posterId) {
		// The comment travels in a Product with reused fields: content in detail, accountId in created
		// time, latitude and longitude in theirs, status in review count, postId in packageId,
		// posterId in toAccountId. doInBackground reads them back in this order.
		this.context = context;
		comment.setDetail(content);
		comment.setCreatedTime(accountId);
		comment.setLatitude(latitude);
		comment.setLongitude(longitude);
		comment.setReviewCount(status);
		comment.setPackageId(postId);
		comment.setToAccountId(posterId);
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			long id = commentStore.saveRecord(comment.getDetail(),
					comment.getCreatedTime(), comment.getLatitude(),
					comment.getLongitude(), comment.getReviewCount(),
					comment.getPackageId(), comment.getToAccountId());
			// The records whose creators are notified on success are fetched here, off the main
			// thread.
			messages = commentStore.getFilteredList(comment.getPackageId(), 0, 1000);
			return String.valueOf(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			if (result != null) {
				long id = Long.parseLong(result);
				Toast toast = null;
				// Positive ids are the new comment. -10 and below carry a lock time, -3 and -2
				// have their own messages, and 0, -1 and -4 to -9 get the generic error.
				if (id > 0) {
					new NotifyShipperTask(context, AppHelper.getServerInfo()
							.getShopId(), id).execute();
					new NotifyShipperTask(context, comment.getToAccountId(), id)
							.execute();
					// Each returned record starts its own task, so a creator appearing in several
					// records is notified once per record.
					for (Product message : messages) {
						new NotifyShipperTask(context, message.getCreatedTime(),
								id).execute();
					}
					toast = Toast.makeText(AppHelper.context,
							"Bình luận đã gửi thành công",
							Toast.LENGTH_LONG);
				} else if (id <= -10) {
					// the lock duration in minutes is encoded as -(minutes + 10)
					Long time = (id * -1) - 10;
					// Example: an id of -40 gives 40 - 10 = 30 minutes, so the message shows the
					// time 30 minutes from now. An id of -10 gives the current time.
					Calendar cal = Calendar.getInstance();
					cal.setTime(Calendar.getInstance().getTime());
					cal.add(Calendar.MINUTE, time.intValue());
					String timeStr = new SimpleDateFormat("HH:mm dd-MM-yyyy")
							.format(cal.getTime());

					toast = Toast
							.makeText(
									context,
									"Tài khoản đã bị tạm khoá bình luận đến +"
											+ timeStr
											+ ", vui lòng đợi hoặc liên hệ với nhà cung cấp dịch vụ ShipVN: 0900.000.000",
									Toast.LENGTH_LONG);
				} else if (id == -3)
					toast = Toast
							.makeText(
									context,
									"Tài khoản của bạn đang bị tạm khoá bình luận, vui lòng thử lại sau!",
									Toast.LENGTH_LONG);
				else if (id == -2)
					toast = Toast
							.makeText(
									context,
									"Tài khoản hết hạn không thể đăng bình luận trên hệ thống, vui lòng gia hạn tài khoản bạn nhé!",
									Toast.LENGTH_LONG);
				else
					toast = Toast.makeText(context,
							"Gặp lỗi không thể đăng bình luận", Toast.LENGTH_LONG);
				// Every branch assigns toast, so it is never null here.
				toast.show();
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
			progressDialog.setTitle("Đang gửi bình luận");
			progressDialog
					.setMessage("Đang xử lý gửi bình luận, xin vui lòng đợi vài giây!");
			progressDialog.setCancelable(false);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
