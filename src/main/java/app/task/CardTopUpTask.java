/*
 * Tops up a shop's service period with a scratch card on a background thread and reports the
 * outcome to the user. onPreExecute shows a blocking progress dialog. doInBackground submits the
 * card and, if the card is accepted and credited, refreshes the shared AppHelper.serverInfo.
 * onPostExecute maps the string result to analytics events, toasts and a message dialog, then
 * dismisses the progress dialog. The result is a card status code of 1000 or less, a positive
 * credit result, or null for any failure.
 */
package app.task;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.ixsatro.shipvn.R;
import net.ixsatro.shipvnpt.CardPaymentActivity;
import app.core.AppHelper;
import app.dialog.DialogFactory;
import app.model.EventKeys;
import app.model.ShopDetail;
import app.soap.ServerApi;
import app.soap.SessionClient;

public class CardTopUpTask extends AsyncTask<String, String, String> {

	/**
	 * Only the shop id is set on this object; doInBackground passes it back to the server calls.
	 */
	ShopDetail cardInfo = new ShopDetail();
	ProgressDialog progressDialog;

	String label = "";
	String note = "";
	ServerApi cardService = new ServerApi();
	Context context;
	String cardSerial, cardCode;
	int cardType;
	/**
	 * Set to the card's face value in doInBackground and read in onPostExecute for the analytics
	 * event and the messages; it stays 0 when the card is not accepted.
	 */
	int amount = 0;

	public CardTopUpTask(Context context, long shopId, String serial,
			String code, int type) {
		this.context = context;
		cardInfo.setShopId(shopId);
		cardSerial = serial;
		cardCode = code;
		cardType = type;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			// The last argument labels the request with the app name and the current server
			// address.
			int statusCode = new SessionClient().requestLogin(cardSerial,
					cardCode, cardType,
					context.getResources().getString(R.string.app_name) + " - "
							+ AppHelper.getServerInfo().getAddress());
			// values above 1000 are the card's face value
			if (statusCode > 1000) {
				amount = statusCode;
				// Credits the face value to the shop. A result of zero or less falls through to
				// return null, so the user sees the generic error instead of a card status.
				int rs = cardService.getStatusCode(cardInfo.getShopId(),
						statusCode);
				if (rs > 0) {
					// Reloads the shared server info, so the new expiry shown in onPostExecute
					// comes from the refreshed object.
					AppHelper.serverInfo = new ServerApi()
							.fetchDriver(cardInfo.getShopId());
					return String.valueOf(rs);
				}
			} else {
				// Card-check codes of 1000 or less, such as -1 to -4, are returned unchanged for
				// onPostExecute to map.
				return String.valueOf(statusCode);
			}
		} catch (Exception e) {
			// Any exception also yields null.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			Dialog dialog = null;
			if (result != null) {
				long status = Long.parseLong(result);
				// Only results above 1000 count as success. A positive credit result of 1000 or
				// less, say 500, goes to the else branch and ends in the final invalid-card
				// message.
				if (status > 1000) {
					AppHelper.logAnalyticsEvent(EventKeys.PAYMENT,
							EventKeys.CITY, AppHelper.lastAddress.getProvince());
					AppHelper.logAnalyticsEvent(EventKeys.PAYMENT,
							EventKeys.VALUE, String.valueOf(amount));
					// Success resets the send counter to 0; every failed card status sets it to 1.
					AppHelper.updateSendCount(0);
					// NumberFormat uses the default locale, so an amount of 50000 appears as
					// "50,000" under an English locale.
					DialogFactory
							.createMessageDialog(
									context,
									"Đã nạp thẻ thành công, mệnh giá thẻ và khuyến mãi(nếu có) đã được chuyển đổi thành ngày sử dụng, mệnh giá thẻ +"
											+ NumberFormat.getInstance().format(
													amount) + " vnđ",
									"Nạp thẻ thành công").show();
					Toast.makeText(
							context,
							"Đã nạp thẻ thành công, mệnh giá thẻ +"
									+ NumberFormat.getInstance().format(amount)
									+ " vnđ", Toast.LENGTH_LONG).show();

					try {
						// These static fields belong to the card payment screen. If they are not
						// available, the exception is swallowed here, after the dialog and toast
						// have already been shown.
						CardPaymentActivity.pinInput.setText("");
						CardPaymentActivity.serialInput.setText("");
						// The close time is read as epoch milliseconds and shown as
						// day/month/year.
						CardPaymentActivity.expiryText
								.setText("Hạn sử dụng: "
										+ new SimpleDateFormat("dd/MM/yyyy")
												.format(new Date(AppHelper
														.getServerInfo()
														.getCloseTime())));
					} catch (Exception e) {
						e.getMessage();
					}
				} else {
					AppHelper.updateSendCount(1);
					// Each branch below assigns dialog, so the show call after the chain always
					// has a dialog.
					if (status == -1) {
						Toast.makeText(
								context,
								"Thông tin thẻ không đúng, vui lòng nhập lại",
								Toast.LENGTH_LONG).show();
						dialog = DialogFactory
								.createMessageDialog(
										context,
										"Thông tin thẻ không đúng, vui lòng nhập lại",
										"Thông tin thẻ");
					} else if (status == -2) {
						Toast.makeText(
								context,
								"Thẻ đã sử dụng, vui lòng nhập thẻ khác",
								Toast.LENGTH_LONG).show();
						dialog = DialogFactory
								.createMessageDialog(
										context,
										"Thẻ đã sử dụng, vui lòng nhập thẻ khác",
										"Thông tin thẻ");
					} else if (status == -3) {
						Toast.makeText(
								context,
								"Nhà mạng đang bảo trì, vui lòng thử lại sau",
								Toast.LENGTH_LONG).show();
						dialog = DialogFactory
								.createMessageDialog(
										context,
										"Nhà mạng đang bảo trì, vui lòng thử lại sau",
										"Nhà mạng bảo trì");
					} else if (status == -4) {
						// Code -4 means the card was taken for later processing, so the inputs are
						// cleared as on success.
						CardPaymentActivity.pinInput.setText("");
						CardPaymentActivity.serialInput.setText("");
						Toast.makeText(context,
								"Hệ thống đang xử lý thông tin thẻ cào",
								Toast.LENGTH_LONG).show();
						dialog = DialogFactory
								.createMessageDialog(
										context,
										"Hệ thống đã nhận và đang xử lý thông tin thẻ cào và gia hạn cho bạn, ShipVN sẽ thông báo cho bạn ngay khi hoàn tất",
										"Đang xử lý thẻ cào");
					} else {
						Toast.makeText(
								context,
								"Thông tin thẻ không đúng, vui lòng nhập lại",
								Toast.LENGTH_LONG).show();
						dialog = DialogFactory
								.createMessageDialog(
										context,
										"Thông tin thẻ không đúng, vui lòng nhập lại",
										"Thông tin thẻ");
					}
					dialog.show();
				}
			} else {
				// A null result comes from any exception or a failed credit step, and is logged as
				// an account-block event with the server address.
				AppHelper.logAnalyticsEvent(EventKeys.PAYMENT,
						EventKeys.ACC_IS_BLOCK, AppHelper
								.getServerInfo().getAddress());
				Toast.makeText(
						context,
						"Gặp lỗi không thể gia hạn dịch vụ, vui lòng liên hệ nhà cung cấp dịch vụ",
						Toast.LENGTH_LONG).show();
				dialog = DialogFactory
						.createMessageDialog(
								context,
								"Gặp lỗi không thể gia hạn dịch vụ, vui lòng liên hệ nhà cung cấp dịch vụ ShipVN hoặc hotline 0900000000",
								"Lỗi");
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// progressDialog is null if onPreExecute failed, hence the guarded dismiss. It
				// runs on every path, including when result handling throws.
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
			progressDialog.setTitle("Đang xử lý");
			progressDialog
					.setMessage("Đang xử lý thanh toán, xin vui lòng đợi vài giây!");
			// Not cancelable, so it stays up until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
