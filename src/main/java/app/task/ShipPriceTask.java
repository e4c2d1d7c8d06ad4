/*
 * Computes a suggested price for a trip. The background step takes the driving distance from
 * GeocodingClient, picks a tiered base from AppHelper's fee fields, and raises it by the priority
 * percent of the city nearest the start point. On the main thread, a positive distance and price
 * log an analytics event and open a next-step dialog showing the price in thousands with the
 * pickup and destination. Otherwise a message dialog is shown. A progress dialog covers the work
 * and is dismissed in finally.
 */
package app.task;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import app.core.AppHelper;
import app.data.DistanceFormatter;
import app.dialog.DialogFactory;
import app.soap.CityLocator;
import app.soap.GeocodingClient;
import net.ixsatro.shipvn.R;

public class ShipPriceTask extends AsyncTask<String, String, String> {
	Context context;
	double startLat, startLng, endLat, endLng;
	EditText pickupField;
	EditText dropoffField;
	public ShipPriceTask(Context context, double startLat, double startLng, double endLat, double endLng,EditText pickupField ,
			EditText dropoffField,String destination) {
		this.context = context;
		this.startLat = startLat;
		this.endLat = endLat;
		this.startLng = startLng;
		this.endLng = endLng;
		this.pickupField = pickupField;
		this.dropoffField = dropoffField;
		this.destination = destination;
	}
	String note = "";
	boolean flag = false;
	float price = 0;
	float distance = 0;
	
	ProgressDialog progressDialog;
	String destination;
	protected String doInBackground(String... params) {
		try {
			
			float drivingDistance = GeocodingClient.getDrivingDistance(startLat, startLng, endLat, endLng);
			
			//giá cố định
			float fixedPrice = 0;
			// These bands are checked from far to near, so the narrowest matching band wins. Up to
			// 2000 m uses feeUpTo2Km, up to 5000 feeUpTo5Km, up to 10000 feeUpTo10Km. Beyond that it
			// is km times feePerKm, so 15,000 m gives 15 × feePerKm. Reordering the checks
			// would let a wider band overwrite a narrower one.
			if(drivingDistance>10*1000)
			{
				fixedPrice = (drivingDistance/1000) * AppHelper.feePerKm;
			}
			if(drivingDistance<=10*1000)
			{
				fixedPrice = AppHelper.feeUpTo10Km;
			}
			if(drivingDistance<=5*1000)
			{
				fixedPrice = AppHelper.feeUpTo5Km;
			}
			if(drivingDistance<=2*1000)
			{
				fixedPrice = AppHelper.feeUpTo2Km;
			}
			
			// The city, and so the surcharge, depends only on the start coordinate.
			String city = new CityLocator().findNearestCity(startLat, startLng);
			int rate = new CityLocator().getCityPriority(city);
			
			// With fixedPrice 20000 and rate 15, this gives 20000 + 15 * 20000 / 100 = 23000. rate
			// * fixedPrice is a float product, so nothing is truncated.
			fixedPrice = fixedPrice + rate * fixedPrice/100;
			
			// price and distance stay at 0 if any step above throws.
			price = fixedPrice;
			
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
			
			
			// Math.round returns a whole number, so this format prints no decimals. A price of
			// 23400 becomes round(23.4) = 23, shown as "23K".
			NumberFormat format = new DecimalFormat("#.##");
			if (result != null && result == "ok") {
				Dialog dialog;
				do {
					if (distance > 0 && price > 0) {
						
						
						Bundle calculatePriceLog = new Bundle();
						// The event's "mobile" value comes from getServerInfo().getAddress(). If
						// getServerInfo() is null, this throws, and no dialog is shown.
						calculatePriceLog.putString("mobile",AppHelper.getServerInfo().getAddress());
						AppHelper.getAnalytics().logEvent("acc_calculate_price", calculatePriceLog);
						
						// The rounded thousands value is passed separately as an int, next to the
						// text that already shows it.
						dialog = DialogFactory.createNextStepDialog(context,
								"Phí gợi ý cho quãng đường " + DistanceFormatter.formatDistance(distance) + " = " +  format.format(Math.round(price/1000))+"K\n\n"
						+ "+Nhận đơn: " + AppHelper.lastAddress.getAddress() + "\n"
						+ "=>Giao: " + destination + "\n\n"
						+ "Phí này chỉ là phí gợi ý của hệ thống bạn có thể thay đổi để phù hợp với nhu cầu của mình"
								, "Phí ship gợi ý", Math.round(price/1000),
								"đi " + destination + "\nKhoảng cách: " + DistanceFormatter.formatDistance(distance));
						
						// gán id của Animation vào cho window
						dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
						
						break;
					} 
					// This branch is reached when the distance or the price is not positive.
					dialog = DialogFactory.createMessageDialog(context,
								"ShipVN không thể gợi ý phí ship cho vị trí bạn vừa nhập, bạn vui lòng thử lại sau", "Phí ship gợi ý");
					
						// gán id của Animation vào cho window
					dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
					
					break;
				} while (1 == 1);
							
				// sau đó gọi hàm show để hiển thị lên màn hình
				dialog.show();
			} else {
				// A null result means the background step threw.
				Dialog errorDialog = DialogFactory.createMessageDialog(context,
						  "ShipVN không thể gợi ý phí ship cho vị trí bạn vừa nhập, bạn vui lòng thử lại sau", "Phí ship gợi ý");
				// gán id của Animation vào cho window
				errorDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				errorDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The progress dialog from onPreExecute is closed on every path.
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
