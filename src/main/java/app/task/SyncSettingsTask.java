package app.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import app.core.AppHelper;
import app.soap.ServerApi;

/**
 * Sends the stored familiar-shop settings of the signed-in account to the server, as 1/0 flags
 * joined by commas. Only a failure is reported to the user.
 */
public class SyncSettingsTask extends AsyncTask<String, String, String> {

    Context context;

    public SyncSettingsTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Flags in a fixed order: hidden, vibrate, notify, call, sms, save, call log.
            String flags = (AppHelper.isHideFamiliarOn() ? 1 : 0) + "," + (AppHelper.isFamiliarVibrateOn() ? 1 : 0) + ","
                    + (AppHelper.isFamiliarNotificationOn() ? 1 : 0) + "," + (AppHelper.isCallBlockOn() ? 1 : 0) + ","
                    + (AppHelper.isNotifyOn() ? 1 : 0) + "," + (AppHelper.isFamiliarSaveOn() ? 1 : 0) + ","
                    + (AppHelper.isFamiliarCallLogOn() ? 1 : 0);
            return new ServerApi().updateSettings(AppHelper.baseTime, flags) ? "1" : "0";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (!"1".equals(result)) {
                Toast.makeText(context, "Chưa đồng bộ được cài đặt lên máy chủ", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
