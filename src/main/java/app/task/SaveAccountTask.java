/*
 * Saves edited account details on a background thread and shows whether the save worked.
 * doInBackground sends the fields to ServerApi.updateAccount and, on success, replaces the shared
 * AppHelper.serverInfo with fresh data. onPostExecute turns the "1"/"0" result into a toast and
 * always dismisses the progress dialog.
 */
package app.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import app.core.AppHelper;
import app.model.ShopDetail;
import app.soap.ServerApi;

public class SaveAccountTask extends AsyncTask<String, String, String> {

	ShopDetail account = new ShopDetail();
	ProgressDialog progressDialog;

	String label = "";
	String note = "";
	ServerApi accountStore = new ServerApi();
	Context context;

	public SaveAccountTask(Context context, long id, String name, String mobile,
			String password, String address) {
		// password is kept in the password field, mobile in address and address in category.
		// doInBackground passes them to updateAccount in that order.
		this.context = context;
		account.setShopName(name);
		account.setAddress(mobile);
		account.setPassword(password);
		account.setCategory(address);
		account.setShopId(id);
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			boolean result = accountStore.updateAccount(account.getShopId(),
					account.getShopName(), account.getAddress(),
					account.getPassword(), account.getCategory());
			// The refresh runs only after a successful update and passes AppHelper.baseTime as its
			// argument, not the account id.
			if (result)
				AppHelper.serverInfo = accountStore
						.fetchDriver(AppHelper.baseTime);
			return result ? "1" : "0";
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An exception yields null, which onPostExecute skips, so no toast appears and only the
		// progress dialog closes.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			if (result != null) {
				long saved = Long.parseLong(result);
				Toast toast = null;
				if (saved > 0) {
					// Both toasts use the application-wide AppHelper.context rather than the
					// task's context.
					toast = Toast.makeText(AppHelper.context, "Lưu thành công",
							Toast.LENGTH_LONG);
				} else {
					// A false update is reported as the phone number already being taken.
					toast = Toast.makeText(AppHelper.context,
							"Số điện thoại đã tồn tại, vui lòng nhập số khác",
							Toast.LENGTH_LONG);
				}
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
			progressDialog.setTitle("Đang lưu tài khoản");
			progressDialog
					.setMessage("Đang xử lý lưu tài khoản, xin vui lòng đợi vài giây!");
			progressDialog.setCancelable(false);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
