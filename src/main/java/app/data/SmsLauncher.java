package app.data;

import android.content.Intent;
import android.net.Uri;

import app.core.AppHelper;

public class SmsLauncher {
    /**
     * Opens the platform's SMS app on a new message to the number, with the text filled in.
     */
    public void openSms(String phone, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppHelper.context.startActivity(intent);
    }
}
