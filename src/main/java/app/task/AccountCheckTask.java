package app.task;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.WindowManager;

import app.core.AppHelper;
import app.dialog.DialogFactory;
import app.soap.ServerApi;
import net.ixsatro.shipvn.R;

/**
 * Checks the account with the server, then shows the delivery dialog that matches the account
 * type, or a locked-account notice.
 */
public class AccountCheckTask extends AsyncTask<String, String, String> {
	Context context;
	float distance;
	String address;
	public AccountCheckTask(Context context, float distance, String address) {
		this.context = context;
		this.distance = distance;
		this.address = address;
	}
	String note = "";
	boolean flag = false;
	ProgressDialog progressDialog;

	/**
	 * A value at or below -1 is returned as text, and onPostExecute treats any non-"ok" text as a
	 * locked account. An exception returns null, which shows no dialog.
	 */
	protected String doInBackground(String... ml) {
		try { 
			ServerApi api = new ServerApi();
			int minutes = api.getWaitSeconds(AppHelper.baseTime);
			if(minutes<=-1)
			{
				return minutes + "";
			}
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
				Dialog alerDialog; 
				// This loop runs once and breaks with alerDialog set, so it only groups the
				// account-type branches.
				do {
					// Type 2 gets the pack dialog with distance and address, and type 1 gets the
					// ship dialog. Any other type, or no server info, returns without a dialog.
					if(AppHelper.getServerInfo() != null && AppHelper.getServerInfo().getAccountType() == 2)
					{
						//dialog thực hiện giao
						alerDialog = DialogFactory.createPackDialog(context,distance,address); 
						
						// lấy window của dialog hiện tại để set animation cho nó
						WindowManager.LayoutParams params = alerDialog
								.getWindow().getAttributes();
						// gán id của Animation vào cho window
						// Sau khi gán xong bạn gọi hàm show cho dialog
						params.windowAnimations = R.style.DialogAnimation_2;
					
						break;
					}
					else if(AppHelper.getServerInfo() != null && AppHelper.getServerInfo().getAccountType() == 1)
					{
						//dialog thực hiện giao
						alerDialog = DialogFactory.createPackByShipDialog(context); 
						
						// lấy window của dialog hiện tại để set animation cho nó
						WindowManager.LayoutParams params = alerDialog
								.getWindow().getAttributes();
						// gán id của Animation vào cho window
						// Sau khi gán xong bạn gọi hàm show cho dialog
						params.windowAnimations = R.style.DialogAnimation_2;
						 
						break;
					} 
					else
					{
						// loại tài khoản khác: không hiện dialog
						return;
					} 
				} while (1 == 1);
				
				// sau đó gọi hàm show để hiển thị lên màn hình
				
				alerDialog.show();
			} else if (result != null) {
				 
				DialogFactory.showInfoDialog("Tài khoản đã bị khóa, không thể sử dụng chức năng này", "Tài khoản đã bị khóa");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block also runs after the early return, so the progress dialog opened in
			// onPreExecute is dismissed on every path.
			try {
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
			// The dialog is not cancelable, so the user cannot close it while the check runs.
			progressDialog.setCancelable(false);
			progressDialog.show();
			 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
