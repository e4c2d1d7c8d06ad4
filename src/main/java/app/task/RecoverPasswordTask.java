package app.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.dialog.DialogFactory;
import app.soap.ServerApi;

/**
 * Asks the server to send the password of a registered mobile back to that mobile. The result is
 * the server's number as text: the account id when sent, 0 when no account has that mobile, a
 * negative value when the call failed, or null when an exception occurs.
 */
public class RecoverPasswordTask extends AsyncTask<String, String, String> {

    Context context;
    String mobile = "";
    ProgressDialog progress;

    public RecoverPasswordTask(Context context, String mobile) {
        this.context = context;
        this.mobile = mobile;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            return String.valueOf(new ServerApi().recoverPassword(this.mobile));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            long status = result == null ? -1 : Long.parseLong(result);
            if (status > 0) {
                DialogFactory.showInfoDialog("Mật khẩu đã được gửi tới số điện thoại " + this.mobile, "Khôi phục mật khẩu");
            } else if (status == 0) {
                DialogFactory.showInfoDialog("Số điện thoại " + this.mobile + " chưa được đăng ký", "Khôi phục mật khẩu");
            } else {
                DialogFactory.showInfoDialog("Gặp lỗi chưa thể khôi phục mật khẩu, vui lòng thử lại sau", "Khôi phục mật khẩu");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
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
            progress = new ProgressDialog(context);
            progress.setTitle("Khôi phục mật khẩu");
            progress.setMessage("Đang gửi yêu cầu khôi phục mật khẩu, xin vui lòng đợi vài giây!");
            progress.setCancelable(false);
            progress.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
