package app.soap;

import android.content.Intent;
import android.net.Uri;

import app.core.AppHelper;

/**
 * Starts the platform's call screen for a number.
 */
public class PhoneCaller {

    public void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppHelper.context.startActivity(intent);
    }
}
