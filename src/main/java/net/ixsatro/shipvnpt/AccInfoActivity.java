/*
 * Shows the profile of a registered account or of a poster, found from the intent extras accid,
 * fbid or mobile, and offers call, SMS, Facebook, map and pack-list actions for it. onCreate looks
 * up the first non-empty extra in that order. It then renders the account when its shop id is
 * positive, else the poster when its id is positive, else it toasts and finishes. Rendering fills
 * the phone field that the call and SMS handlers use, and accId and fbId are forwarded to the pack
 * list. Any exception in onCreate finishes the activity.
 */
package net.ixsatro.shipvnpt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.net.URL;
import java.util.Calendar;

import app.core.AppHelper;
import app.data.ImageViewLoader;
import app.data.SmsLauncher;
import app.model.EventKeys;
import app.model.OrderDetail;
import app.model.ShopDetail;
import app.soap.PhoneCaller;
import app.soap.ProfileClient;
import app.soap.ServerApi;

import net.ixsatro.shipvn.R;

public class AccInfoActivity extends Activity {

    TextView nameText, addressText, warningText,
            mobileText, dateText, mapText;
    LinearLayout mobileLayout;
    ImageView photo;
    RatingBar ratingBar;
    /**
     * Empty defaults keep the length checks in onCreate valid for extras that are absent.
     */
    String accId = "", mobile = "";
    float ratio = 0f;
    /**
     * True between onResume and onDestroy; being static, it is shared by all instances.
     */
    public static boolean resumed = false;
    /**
     * Replaced by the lookups in onCreate; rendering checks each for null and for a positive id
     * before using it.
     */
    ShopDetail account = new ShopDetail();
    OrderDetail poster = new OrderDetail();
    String fbId = "";

    String logTag = "ShipVN234";
    /**
     * Number used by the call and SMS handlers; it stays empty unless rendering finds one.
     */
    String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc_info);

        try {
            // Sets the shared context only when none exists; the click handlers below toast and
            // start activities through it.
            if (AppHelper.context==null)
                AppHelper.context=this;
            Bundle extras = getIntent().getExtras();
            // When the intent carries no extras, getExtras returns null and this call throws into
            // the catch that finishes the screen.
            accId = extras.getString("accid", "");
            mobile = extras.getString("mobile", "");
            fbId = extras.getString("fbid", "");
            Log.i(logTag, accId + "|" + mobile + "|" + fbId);
            // accid takes precedence over fbid, and fbid over mobile, so only one lookup branch
            // runs.
            if (accId.length() > 0) {
                // A non-numeric accid throws here and finishes the screen through the catch.
                account = new ServerApi().fetchDriver(Long.valueOf(accId));
                // The account's getAddress value is shown under the phone label below, so it keys
                // the poster lookup as a mobile.
                poster = new ProfileClient().fetchProfileInfo(account.getAddress());
            } else if (fbId.length() > 0) {
                poster = new ProfileClient().fetchProfile(fbId);
            } else if (mobile.length() > 0) {
                poster = new ProfileClient().fetchProfileInfo(mobile);
                ShopDetail registered = new ServerApi().fetchAccountByMobile(mobile);
                // A registered account for the mobile replaces the default, so the account path
                // below wins over the poster.
                if (registered != null)
                    account = registered;
            }

            // With all three extras empty no lookup ran; on API 21 and up the task is removed as
            // well, and finish is called in either case.
            if (accId.length() == 0 && mobile.length() == 0 && fbId.length() == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    finishAndRemoveTask();
                this.finish();
                return;
            }

            addressText = findViewById(R.id.txtAddress);
            nameText = findViewById(R.id.txtName);
            mobileText = findViewById(R.id.txtMobile);
            dateText = findViewById(R.id.txtDate);
            photo = findViewById(R.id.imgPhoto);
            ratingBar = findViewById(R.id.rbRatio);
            mobileLayout = findViewById(R.id.llMobile);
            mapText = findViewById(R.id.txtMap);
            warningText = findViewById(R.id.lblWarning);
            warningText.setVisibility(View.GONE);
            // An account with a positive shop id is shown even when a poster was also found.
            if (account != null && account.getShopId() > 0) {
                Log.i(logTag, "Acc !=null: " + account.getShopName());
                nameText.setText("Họ tên: " + account.getShopName());
                addressText.setText("Địa chỉ: " + account.getCategory());
                mobileText.setText("Điện thoại: " + account.getAddress());
                phone = account.getAddress();
                CharSequence timeago = DateUtils.getRelativeTimeSpanString(this.account.getRegisterTime(), Calendar.getInstance().getTime().getTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
                dateText.setText("Ngày đăng ký: " + timeago);
                // Guarded so a zero favorite count sets the rating to zero instead of dividing by
                // it.
                if (account.getFavoriteCount() > 0)
                    ratingBar.setRating(account.getReviewCount() / account.getFavoriteCount());
                else
                    ratingBar.setRating(0f);
                // The shop id appears twice in the photo path, e.g. id 42 gives .../h80/42/42.png.
                new ImageViewLoader(photo).execute("http://photos.example/hinh-anh/h80/" + account.getShopId() + "/" + account.getShopId() + ".png");
                setTitle(account.getShopName());
                mapText.setEnabled(true);
                // A negative rank shows the warning label.
                if (account.getRank() < 0) {
                    warningText.setVisibility(View.VISIBLE);
                }
            } else if (poster != null && poster.getId() > 0) {
                // A status below -1 shows the warning; -1 itself does not.
                if (poster.getStatus() < -1)
                    warningText.setVisibility(View.VISIBLE);
                // Disabled because the map link in txtMap_Click is built from account fields only.
                mapText.setEnabled(false);
                nameText.setText("Họ tên: " + poster.getName().replace("\n", " "));
                addressText.setText("Địa chỉ: " + poster.getAddress());
                CharSequence timeago = DateUtils.getRelativeTimeSpanString(poster.getCreatedTime(), Calendar.getInstance().getTime().getTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
                dateText.setText("Ngày đăng ký: " + timeago);
                if (poster.getStarCount() > 0)
                    ratingBar.setRating(poster.getStars() / poster.getStarCount());
                else
                    ratingBar.setRating(0f);
                mobileText.setText("Điện thoại: " + poster.getMobile());
                // The poster's mobile is kept only when longer than 8 characters, e.g. a 10-digit
                // number.
                if (poster.getMobile() != null && poster.getMobile().length()>8) phone=poster.getMobile();
                // Profile picture from the public Graph picture endpoint for the poster's Facebook
                // id.
                URL imageUrl = new URL("https://graph.facebook.com/" + poster.getFacebookId() + "/picture?type=large");
                Picasso.with(this)
                        .load(imageUrl.toString()).into(photo);
                setTitle(poster.getName().replace("\n", " "));
            } else {
                Toast.makeText(this, "Không tìm thấy thông tin người đăng", Toast.LENGTH_LONG).show();
                // finish does not return, so the mobile-row check below still runs with phone
                // empty.
                this.finish();
            }
            // The call and SMS row appears only for a phone longer than 8 characters and only when
            // the screen was not opened by fbid; e.g. accid with a 10-digit phone shows it.
            if (phone.length()>8 && fbId.length()<=0) mobileLayout.setVisibility(View.VISIBLE);
            else mobileLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                finishAndRemoveTask();
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        resumed = false;
        super.onDestroy();
    }

    @Override

    protected void onResume() {

        super.onResume();
        resumed = true;
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch (Exception ex) {
            super.onStop();
        }
    }

    public void txtCall_Click(View v) {
        try {
            // Toasts through AppHelper.context rather than this activity.
            Toast.makeText(AppHelper.context, "Đang tạo cuộc gọi", Toast.LENGTH_LONG).show();
            AppHelper.logAnalyticsEvent(EventKeys.ACC_INFO_CLICK_CALL, EventKeys.MOBILE, AppHelper.getServerInfo().getDeviceId());
            // If rendering found no number, the empty phone string is passed on.
            new PhoneCaller().callPhone(phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void txtSMS_Click(View v) {
        try {
            AppHelper.logAnalyticsEvent(EventKeys.ACC_INFO_CLICK_SMS, EventKeys.MOBILE, AppHelper.getServerInfo().getDeviceId());
            Toast.makeText(AppHelper.context, "Đang tạo tin nhắn", Toast.LENGTH_LONG).show();
            new SmsLauncher().openSms(phone, "Xin chào!\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void txtFacebook_Click(View v) {
        try {
            // The account path searches Facebook by the account's phone; the poster path opens the
            // poster's profile page by its Facebook id.
            if (account != null && account.getShopId() > 0) {
                Intent intent = new Intent(AppHelper.context, WebClientActivity.class);
                // NEW_TASK lets the start work through AppHelper.context even when that context is
                // not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", "https://m.facebook.com/search/?query=" + account.getAddress());
                intent.putExtra("name", getTitle());
                AppHelper.context.startActivity(intent);
            } else if (poster != null && poster.getId() > 0 && poster.getFacebookId().length() > 0) {
                Intent intent = new Intent(AppHelper.context, WebClientActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", "https://facebook.com/" + poster.getFacebookId());
                intent.putExtra("name", getTitle());
                AppHelper.context.startActivity(intent);
            } else
                Toast.makeText(this, "Không tìm thấy trang facebook", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void txtListRating_Click(View v) {
    }

    public void txtListPack_Click(View v) {
        try {
            Intent intent = new Intent(AppHelper.context, ListPackByAccActivity.class);
            // An empty accid is sent as "0", so the receiver always gets a numeric string
            // alongside fbid.
            intent.putExtra("accid", accId.length() == 0 ? "0" : accId);
            intent.putExtra("fbid", fbId);
            intent.putExtra("name", getTitle());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppHelper.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void txtMap_Click(View v) {
        try {
            AppHelper.logAnalyticsEvent(EventKeys.ACC_SHOW_WAY_MAP, EventKeys.MOBILE, AppHelper.getServerInfo().getDeviceId());
            // Uses account fields only, matching the map text being enabled only on the account
            // path.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://site.example/maps/" + account.getShopId() + "/" + account.getAddress() + ".htm"));

            AppHelper.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
