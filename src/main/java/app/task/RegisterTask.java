/*
 * Shows a non-cancellable progress dialog, then on the background thread checks connectivity and
 * calls registerUser only when the server answers. On the UI thread the numeric answer becomes a
 * sign-in with navigation to the main load screen, a password-recovery prompt or an error toast,
 * and the dialog is dismissed on every path. connectionState carries the check's outcome from the
 * background step to onPostExecute.
 */
package app.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import app.core.AppHelper;
import app.dialog.DialogFactory;
import app.model.EventKeys;
import app.soap.ServerApi;
import net.ixsatro.shipvnpt.MainLoadActivity;

/**
 * Registers a new account on a background thread. The result is the server's number as text: a
 * positive value is the new account id, 0 means the mobile is already registered, any other value
 * is an error. Null when the connection check fails or an exception occurs.
 */
public class RegisterTask extends AsyncTask<String, String, String> {

    /**
     * Serves as the context for the dialog and toasts, and is used to read preferences and start
     * the next screen.
     */
    Activity activity;
    ProgressDialog progress;
    String name = "";
    String mobile = "";
    String password = "";
    // 1 = shipper, 2 = shop
    long accountType = 0;
    long presenterId = 0;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs these in order, so the
     * UI side sees the background value.
     */
    int connectionState = 0;

    public RegisterTask(Activity activity, String name, String mobile, String password,
                        long accountType, long presenterId) {
        this.activity = activity;
        this.name = name;
        this.mobile = mobile;
        this.password = password;
        this.accountType = accountType;
        this.presenterId = presenterId;
    }

    /**
     * Same check as LoginTask: 0 when the server answers, 1 when neither the server nor the outside
     * host does, 2 when only the server fails.
     */
    public int checkConnection() {
        try {
            // The server is tried first; the outside host is tried only when that fails, which
            // separates a dead connection (1) from server downtime (2).
            if (!AppHelper.isHostReachable("server.example")) {
                if (!AppHelper.isHostReachable("google.com.vn")) {
                    return 1;
                }
                return 2;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when the server answers or when the check throws; either way doInBackground goes
        // on to register.
        return 0;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            this.connectionState = checkConnection();
            // With state 1 or 2 no request is sent and null is returned, which onPostExecute maps
            // to the matching toast.
            if (this.connectionState == 0) {
                return String.valueOf(new ServerApi().registerUser(this.name, this.mobile, this.password,
                        this.accountType, this.presenterId));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // Null means either the check failed or registerUser threw; the branches below cover
            // only states 1 and 2, so a thrown call with state 0 shows no message.
            if (result != null) {
                // A non-numeric result throws here and is caught, leaving only the dialog
                // dismissal.
                long accountId = Long.parseLong(result);
                if (accountId > 0) {
                    // Signed in as the new account: the main load screen routes from here.
                    AppHelper.baseTime = accountId;
                    // The id is stored as text under "accid" in the private "login" preferences,
                    // where StartupTask reads it back with "0" as its default.
                    SharedPreferences loginSession = activity.getSharedPreferences("login", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = loginSession.edit();
                    editor.putString("accid", String.valueOf(accountId));
                    // commit writes synchronously, so the stored id is in place before the next
                    // screen starts.
                    editor.commit();

                    AppHelper.saveSignedIn(1);
                    AppHelper.logAnalyticsEvent(EventKeys.ACC_REGISTER_COMPLATE, EventKeys.MOBILE, this.mobile);
                    Toast.makeText(activity, "Đăng ký tài khoản thành công", Toast.LENGTH_LONG).show();

                    activity.startActivity(new Intent(activity, MainLoadActivity.class));
                } else {
                    AppHelper.logAnalyticsEvent(EventKeys.ACC_REGISTER_ERROR, EventKeys.MOBILE, this.mobile);
                    if (accountId == 0) {
                        // The mobile has an account already: offer to recover its password.
                        DialogFactory.createRecoverPasswordPromptDialog(activity,
                                "Số điện thoại " + this.mobile + " đã được đăng ký, bạn có muốn khôi phục mật khẩu không?",
                                "Số điện thoại đã được đăng ký").show();
                    } else {
                        // Reached only for negative values, whose number is appended to the
                        // message.
                        Toast.makeText(activity,
                                "Gặp lỗi không thể đăng ký tài khoản, vui lòng thử lại. Hotline Acme: 0900.000.000 | id: " + accountId,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else if (this.connectionState == 1) {
                Toast.makeText(activity, "Vui lòng kiểm tra lại kết nối internet. Hotline Acme: 0900.000.000", Toast.LENGTH_LONG).show();
            } else if (this.connectionState == 2) {
                Toast.makeText(activity, "Máy chủ đang bảo trì, vui lòng thử lại sau. Hotline Acme: 0900.000.000", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Dismissed in finally so the non-cancellable dialog closes on every path,
                // including a parse failure.
                progress.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            progress = new ProgressDialog(activity);
            progress.setTitle("Đang đăng ký");
            progress.setMessage("Đang xử lý đăng ký tài khoản, xin vui lòng đợi vài giây!");
            // The user cannot close it while the request runs; only onPostExecute dismisses it.
            progress.setCancelable(false);
            progress.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
