/*
 * Works out a suggested shipping fee between two coordinates. The background step gets the driving
 * distance from GeocodingClient and the base fare from FareCalculator. The main thread then adds
 * the selected entry's percentage surcharge and rounds the total to thousands. It writes the total
 * into MainActivity's priceLabel and shipFeeText, along with its static distance and baseFare.
 * Failures show a message dialog instead. A progress dialog covers the work from onPreExecute
 * until the finally block in onPostExecute.
 */
package app.task;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.text.NumberFormat;

import app.data.DistanceFormatter;
import app.dialog.DialogFactory;
import app.soap.EntryListParser;
import app.soap.FareCalculator;
import app.soap.GeocodingClient;
import net.ixsatro.shipvn.R;
import net.ixsatro.shipvnpt.MainActivity;

public class ShipFeeTask extends AsyncTask<String, String, String> {
	Context context;
	double startLat, startLng, endLat, endLng;
	public ShipFeeTask(Context context, double startLat, double startLng, double endLat, double endLng) {
		this.context = context;
		this.startLat = startLat;
		this.endLat = endLat;
		this.startLng = startLng;
		this.endLng = endLng;
	}
	String note = "";
	boolean flag = false;
	float fee = 0;
	float distance = 0;
	int rate = 1;
	ProgressDialog progressDialog;

	protected String doInBackground(String... params) {
		try {
			
			float drivingDistance = GeocodingClient.getDrivingDistance(startLat, startLng, endLat, endLng);
			
			// fee and distance are set only if both calls return. On an exception they stay 0 and
			// the result is null.
			fee = new FareCalculator().calculateFare(drivingDistance);
			distance = drivingDistance;
			return "ok";
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		try {
			if (result != null && result == "ok") {
				Dialog dialog;
				// The loop body runs once, and every branch leaves through return or break, so it
				// acts as a block with early exits.
				do {
					// The success path returns without showing any dialog, though the finally
					// block still dismisses the progress dialog.
					if (distance > 0 && fee > 0) {
						MainActivity.distance = distance;
						MainActivity.baseFare = fee;
						//Lấy lại tỉ lệ
						float overPercent = new EntryListParser().findEntryById(MainActivity.selectedEntryId).getPercent();
						// With a fee of 23400 and a percent of 10, overFee is 2340 and the total
						// is 25740. Math.round(25.74) is 26, which gives 26000.
						float overFee = fee * overPercent / 100;
						// rồi cộng lại ra được kết quả
						float total = fee + overFee;
						int priceApprox = Math.round(total / 1000) * 1000;
						MainActivity.priceLabel.setText(NumberFormat.getInstance().format(priceApprox) + " vnđ | " + DistanceFormatter.formatDistance(distance));
						MainActivity.shipFeeText.setText("Phí ship: "
								+ NumberFormat.getInstance().format(priceApprox) + " vnđ");
						 	
						// distanceKm is reset to 0 after each successful fee update.
						MainActivity.distanceKm = 0;
						
						return;
					} 
					// A non-positive distance gets the distance message. A positive distance with
					// a non-positive fee falls to the fee message.
					if(distance<=0)
					{
						dialog = DialogFactory.createMessageDialog(context,
								"ShipVN không thể tính khoảng cách cho vị trí bạn vừa nhập, bạn vui lòng thử lại sau", "Phí ship gợi ý");
						// gán id của Animation vào cho window
						dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
					}
					else
					{
						dialog = DialogFactory.createMessageDialog(context,
							"ShipVN không thể gợi ý phí ship cho vị trí bạn vừa nhập, bạn vui lòng thử lại sau", "Phí ship gợi ý");
					
						// gán id của Animation vào cho window
						dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
					}
					
					break;
				} while (1 == 1);
							
				// sau đó gọi hàm show để hiển thị lên màn hình
				dialog.show();
			} else {
				// A null result means the background step threw, so only the general failure
				// dialog is shown.
				Dialog errorDialog = DialogFactory.createMessageDialog(context,
						  "ShipVN không thể thực hiện yêu cầu cho vị trí bạn vừa nhập, bạn vui lòng thử lại sau", "Phí ship gợi ý");
				// gán id của Animation vào cho window
				errorDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				errorDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// This is in finally, so the progress dialog closes on every path, including the
				// early return above.
				progressDialog.dismiss();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		try {
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle("Đang xử lý");
			progressDialog.setMessage("Đang xử lý, xin vui lòng đợi vài giây!");
			progressDialog.setCancelable(false);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
