/*
 * Shows an incoming delivery call over the lock screen and lets the shipper answer or decline it.
 * onCreate loads the call, either from pendingCall or by fetching the intent's "id", and fills the
 * views. It sets up a seek bar that prices the order in 5K steps. It starts a one-second poll that
 * applies the avatar, times the call out after 30 seconds and detects a shop cancellation. It may
 * also start a countdown that holds callState at 0 to delay answering. Ringing follows onResume,
 * onPause and onStop. Answering either dials the shop or sends an accept-order task. releaseCall
 * and finishCall stop everything and close the task.
 */
package net.ixsatro.shipvnpt;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URL;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import app.core.AppHelper;
import app.data.DistanceFormatter;
import app.dialog.DialogFactory;
import app.model.EventKeys;
import app.model.Product;
import app.soap.PhoneCaller;
import app.soap.ShipDataService;
import app.soap.ShipRequestClient;
import app.task.AcceptOrderTask;
import app.task.NotifyShipperTask;
import app.task.ReplyDialogTask;

import net.ixsatro.shipvn.R;

public class ShipReceiveCallActivity extends AppCompatActivity {

    /**
     * Read from the intent extra "id". An empty value makes onCreate redirect instead of showing a
     * call. releaseCall records this value as a recent number.
     */
    String callId = "";
    /**
     * The call on screen. It is pendingCall when that was set before launch, otherwise the result
     * of fetchShip(callId).
     */
    Product call;
    /**
     * Overwritten on every poll tick. A null result is taken to mean the shop cancelled the call.
     */
    Product shopCall;
    ImageView avatarView;
    CircleImageView profileImage;
    TextView nameView;
    RatingBar ratingBar;
    TextView summaryView;
    TextView addressView;
    TextView shipFeeView;
    TextView shipFeeMessageView;
    SeekBar priceSeekBar;
    RadioButton nowRadio;
    RadioButton inDayRadio;
    Button answerButton;
    FrameLayout mainLayout;
    /**
     * Static, so other code can see whether this screen is showing. It is set true in onCreate and
     * onResume, and false in releaseCall, onPause and onStop.
     */
    public static boolean active = false;
    /**
     * True when the call's review count is 2. Such a call is answered by dialing, not by accepting
     * a priced order.
     */
    boolean isPriorityCall = false;
    /**
     * Wall-clock milliseconds taken in onCreate. The poll compares against it to enforce the
     * 30-second timeout.
     */
    long callStartTime = 0;
    /**
     * 0 blocks the answer button and 1 allows it. It is written by onCreate, by startCountdown
     * and, from the Timer thread, by CountdownTask.
     */
    int callState = 0;
    /**
     * Captured in onCreate after the button text is chosen. TickRunnable appends the remaining
     * seconds to it, and FinishRunnable restores it.
     */
    String answerButtonLabel = "";
    /**
     * Lets the window appear over the keyguard, wake the screen and go fullscreen. It runs in
     * onCreate and again on every onResume, and failures are only logged.
     */
    private void showOverLockScreen() {
        try {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public FusedLocationProviderClient locationClient;
    public LocationRequest locationRequest;
    public LocationCallback locationCallback;
    Vibrator vibrator;
    MediaPlayer player;
    /**
     * Called on timeout, answer, cancel and onDestroy, so it can run more than once. Each stop
     * after stopLocationUpdates has its own try. Once stopRinging has nulled player and vibrator,
     * those calls throw and are swallowed without skipping the timer cancels.
     */
    public void releaseCall() {
        try {
            AppHelper.addRecentNumber(callId);
            active = false;
            stopLocationUpdates();
            try {
                player.stop();
            } catch (Exception ex) {

            }
            try {
                vibrator.cancel();
            } catch (Exception ex) {
            }
            try {
                pollTimer.cancel();
            } catch (Exception ex) {

            }

            try {
                countdownTimer.cancel();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    ShipRequestClient repository = new ShipRequestClient();
    Timer pollTimer = new Timer();
    /**
     * Cleared after the avatar bitmap is first posted to the UI, so later ticks do not set the
     * same image again.
     */
    public boolean avatarPending = true;
   /**
    * Cancels any previous poll timer and runs a task at once, then every 1000 ms. The task runs on
    * the Timer thread, so every view change is posted through runOnUiThread.
    */
   public void startCallPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (call.getImage() != null && avatarPending) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                avatarView.setImageBitmap(call.getImage());
                            }
                        });
                        avatarPending = false;
                    }
                    // For example, 31,000 ms elapsed converts to 31 seconds, which exceeds 30 and
                    // ends the call. 30,999 ms converts to 30 seconds and keeps ringing.
                    long currentTime = Calendar.getInstance().getTime().getTime();
                    // Unanswered for more than 30 seconds: record a missed call and close
                    if (TimeUnit.MILLISECONDS.toSeconds(currentTime - callStartTime) > 30) {
                        // The title is the Facebook name when getCreatedTime() is 1, otherwise the
                        // shop name. Ship and Ứng lines are added only when positive, e.g. ship fee
                        // 20 adds "\nShip: 20K".
                        AppHelper.showNotification(call.getCreatedTime() == 1 ? call.getFacebookName() : call.getShop().getShopName(), call.getDetail() + (call.getShipFee() > 0 ? "\nShip: " + call.getShipFee() + "K" : "") + (call.getDeposit() > 0 ? "\nỨng: " + call.getDeposit() + "K" : ""), 2);
                        // releaseCall cancels this poll timer from inside its own task. The
                        // current run finishes, the return skips the fetch below, and no further
                        // ticks follow.
                        releaseCall();
                        AppHelper.logAnalyticsEvent(EventKeys.SHIP_MISS_CALL, EventKeys.MOBILE, AppHelper.getServerInfo().getAddress());
                        finishCall();
                        return;
                    }
                    // Queried on every tick that has not timed out. The result drives the
                    // cancellation check below.
                    shopCall = repository.fetchShip(callId);
                    // shopCheckPending keeps the toast and finishCall to a single time. finishCall
                    // does not cancel this timer, so later null results would otherwise repeat
                    // them until releaseCall runs.
                    if (shopCall == null && shopCheckPending) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AppHelper.context, "Shop đã hủy cuộc gọi",Toast.LENGTH_LONG).show();
                            }
                        });
                        finishCall();
                        shopCheckPending = false;
                    }
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }, 0, 1000);
    }
    boolean shopCheckPending = true;
    /**
     * Click handler for the answer button. The checks run in order: expired-account block for
     * review count 3, then the countdown block while callState is 0. Only after that does it log
     * analytics and release the call. The last step either dials or sends a priced acceptance.
     */
    public void btnAnswer_Click(View view)
    {
        try {
            // A review count of 3 is the green-background case set in onCreate, and it needs a
            // valid server time whatever callState is.
            if (call.getReviewCount() == 3 && !AppHelper.isServerTimeValid()) {
                DialogFactory.createRenewDialog(this, "Tài khoản của bạn đã hết hạn, không thể nhận đơn màu xanh lá", "Tài khoản hết ").show();
                return;
            }
            // The countdown has not finished yet. The dialog shown depends on whether the delay
            // comes from an expired account or from a low quality score.
            if (callState == 0) {
                if (!AppHelper.isServerTimeValid()) {
                    DialogFactory.createRenewDialog(this, "Tài khoản của bạn đã hết hạn, cần đợi thêm vài giây để có thể nhấn trả lời hoặc gia hạn tài khoản để có thể trả lời ngay", "Đợi vài giây").show();
                } else
                    DialogFactory.createMessageDialog(this, "Bạn cần đợi thêm giây để có thể nhấn trả lời vì điểm chất lượng của bạn quá thấp, hãy cố gắng nhận được điểm phản hồi(điểm đánh giá) nhiều hơn để có thể trả lời ngay", "Đợi vài giây").show();
                return;
            }
            Bundle params = new Bundle();
            params.putString(EventKeys.MOBILE, AppHelper.getServerInfo().getAddress());
            params.putString(EventKeys.KM, String.valueOf(call.getDistance()));
            AppHelper.getAnalytics().logEvent("ship_answer_shop", params);
            // Ringing, polling and the countdown stop before dialing or accepting, so the
            // 30-second timeout cannot fire afterwards. This also holds when the permission check
            // or the location check below returns early.
            releaseCall();
            // The empty branch means the code only continues when fine or coarse location is
            // granted. Without either, it shows a toast and returns.
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            }
            else
            {
                Toast.makeText(this, "Không xác định được vị trí của bạn", Toast.LENGTH_LONG).show();
                return;
            }
            // Tries the GPS fix first and falls back to the network fix. Both can be null, and
            // that only matters in the order-acceptance branch.
            Location myLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (myLocation  == null)
            try {
                myLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex)
            {

            }
            // Covers priority calls and any createdTime of 1 or less. Such calls are answered by
            // phone, not with a price.
            if (isPriorityCall || call.getCreatedTime() <= 1) {
                // This return comes after releaseCall has already run. The screen stays open but
                // is silent, and polling has stopped.
                if (call.getCreatedTime() == 1 && call.getSummary().equals("1") && !AppHelper.isServerTimeValid()) {
                    MainActivity.showRenewDialog();
                    return;
                }
                PhoneCaller phoneCaller = new PhoneCaller();

                // Shop type 1 dials call.getMobile(). Every other type dials the shop phone.
                if (call.getShop().getAccountType() == 1) {
                   phoneCaller.callPhone(call.getMobile());
                }
                else phoneCaller.callPhone(call.getShop().getAddress());

                Context context = AppHelper.context;
                // The screen is not finished in this branch. After dialing, it posts a notice to
                // the server and opens the reply dialog task.
                new NotifyShipperTask(context, AppHelper.baseTime, call.getProductId()).execute("Đã gọi điện - cho shop");

                new ReplyDialogTask(context, call).execute();
            }
            else
                {
                // Progress 0 means no price was picked. The fee is progress * 5 K. The fee text is
                // added to the message only when it differs from the shop's ship fee: with fee 22
                // the start progress is 4, i.e. 20K, so the text is included.
                if (priceSeekBar.getProgress() > 0) {
                    // A location is required only in this branch, because its latitude and
                    // longitude are sent with the acceptance.
                    if (myLocation == null) {
                        Toast.makeText(this, "Không xác định được vị trí của bạn", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The message reads "Nhận: " plus the server address. It then adds the
                    // seek-bar fee line when that fee differs from the shop's fee, and a delivery
                    // option when one radio is checked. For example, progress 6 with shop fee 30
                    // adds no fee line, and a checked nowRadio adds ", giao ngay".
                    new AcceptOrderTask( AppHelper.context, ("Nhận: " + AppHelper.getServerInfo().getAddress() + (priceSeekBar.getProgress() * 5 != call.getShipFee() ? "\n" + shipFeeView.getText().toString():"") + (nowRadio.isChecked() ? ", giao ngay" : inDayRadio.isChecked() ? ", giao trong ngày":"")), AppHelper.baseTime, String.valueOf(myLocation.getLatitude()),  String.valueOf(myLocation.getLongitude()), 1, call.getProductId(), call.getCreatedTime()).execute();
                }
                else
                    DialogFactory.createMessageDialog(this, "Bạn cần xác định giá nhận đơn bằng cách kéo thanh giá trên đơn trước khi nhấn nhận đơn", "Xác nhận giá").show();
                // Both the acceptance and the missing-price dialog end here, with the activity
                // still open.
                return;
            }

            return;

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }
    /**
     * Click handler for declining. It logs analytics, stops ringing, polling and timers through
     * releaseCall, then closes the task.
     */
    public void btnCancel_Click(View view)
    {
        try {
            Bundle params = new Bundle();
            params.putString(EventKeys.MOBILE, AppHelper.getServerInfo().getAddress());
            params.putString(EventKeys.KM, String.valueOf(call.getDistance()));
            AppHelper.getAnalytics().logEvent("ship_cancel_answer_shop", params);
            releaseCall();
            finishCall();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Incremented on the UI thread by TickRunnable and read on the Timer thread by CountdownTask.
     */
    int tickCount = 0;
    Timer countdownTimer = new Timer();
    /**
     * Resets the counter and blocks answering, then ticks once a second after a one-second delay.
     * With seconds 3, the label shows (3), (2), (1), (0), and the label is restored on the fifth
     * tick, when tickCount 4 exceeds 3.
     */
    public void startCountdown(int seconds) {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        tickCount = 0;
        callState = 0;
        countdownTimer.schedule(new CountdownTask(ShipReceiveCallActivity.this, seconds), 1000, 1000);
    }
    /**
     * The vibration pattern {0, 1000, 1000} with repeat index 0 starts at once, buzzes for 1 s,
     * pauses for 1 s and loops. A new looping player is created on every onResume, after
     * stopRinging released the previous one.
     */
    public void startRinging() {
        try {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(new long[]{0, 1000, 1000}, 0);
            player = MediaPlayer.create(this, R.raw.cool_sounds19);
            player.setLooping(true);
            player.start();
        } catch (Exception ex) {

        }
    }
    /**
     * Requests fused updates only when fine or coarse location is granted. Otherwise it returns
     * quietly, and failures are swallowed.
     */
    public void startLocationUpdates() {
        try {
            if (ContextCompat.checkSelfPermission(AppHelper.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(AppHelper.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationClient.requestLocationUpdates(locationRequest, locationCallback, null);
            }
            else {
                return;
            }
        } catch (Exception ex) {

        }
    }
    /**
     * Each step has its own try, so a null or already stopped player or vibrator does not stop the
     * rest. Nulling both makes the next startRinging create fresh ones.
     */
    public void stopRinging() {
        try {
            vibrator.cancel();
            vibrator = null;
        } catch (Exception ex) {

        }
        try {
            player.pause();
        } catch (Exception ex) {

        }
        try {
            player.stop();
        } catch (Exception ex) {

        }
        try {
            player.release();
        } catch (Exception ex) {

        }
        try {
            player = null;
        } catch (Exception ex) {

        }
    }
    public void stopLocationUpdates() {
        locationClient.removeLocationUpdates(locationCallback);
    }
    /**
     * From Lollipop on, finishAndRemoveTask closes the activity and drops its task from recents.
     * Older versions use finishAffinity. finish follows in both cases, and errors are ignored.
     */
    public void finishCall() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                finishAndRemoveTask();
            }
            else
            {
                finishAffinity();
            }
            finish();
        } catch (Exception ex)
        {

        }
    }
    /**
     * current is set to this activity in onCreate. When set before launch, pendingCall supplies
     * the call without a fetch, and onDestroy clears it.
     */
    public static Activity current;
    public static Product pendingCall;
    /**
     * Applies the same lock-screen, wake and fullscreen flags as showOverLockScreen once the
     * window is attached.
     */
    @Override
    public void onAttachedToWindow() {
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            try {
                setContentView(R.layout.activity_ship_receive_call);
                try {
                    current = this;

                    // Later code reads AppHelper.context, so this activity stands in when the app
                    // was started straight into this screen.
                    if (AppHelper.context == null)
                    {
                        AppHelper.context = this;
                        AppHelper.activity = this;
                    }
                    showOverLockScreen();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
                try {
                    locationClient = LocationServices.getFusedLocationProviderClient(AppHelper.context);
                    // High accuracy at a five-minute interval and fastest interval, i.e. 300,000
                    // ms.
                    locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).
                            setInterval(5 * 60 * 1000).setFastestInterval(5 * 60 * 1000);
                    locationCallback = new LocationCallback() {
                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            try {

                                // Each fix is copied into MainActivity's static latitude,
                                // longitude and lastLocation. Failures such as a missing fix are
                                // ignored.
                                Location location = locationResult.getLastLocation();
                                MainActivity.latitude = location.getLatitude();
                                MainActivity.longitude = location.getLongitude();
                                MainActivity.lastLocation = location;
                            } catch (Exception ex)
                            {

                            }
                        }
                    };
                    startLocationUpdates();
                } catch (Exception ex) {
                }
                try {
                    avatarView = findViewById(R.id.ivAvata);
                    profileImage = findViewById(R.id.profile_image);
                    nameView = findViewById(R.id.txtName);
                    ratingBar = findViewById(R.id.rbRatio);
                    summaryView = findViewById(R.id.txtSummary);
                    addressView = findViewById(R.id.txtAddress);
                    shipFeeView = findViewById(R.id.txtShipFee);
                    shipFeeMessageView = findViewById(R.id.txtShipFeeMessage);
                    priceSeekBar = findViewById(R.id.sbPrice);
                    nowRadio = findViewById(R.id.rbNow);
                    inDayRadio = findViewById(R.id.rbInDay);
                    answerButton = findViewById(R.id.btnAnswer);
                    mainLayout = findViewById(R.id.flMain);
                    active = true;
                    // The 30-second timeout counts from here, before the call is even loaded.
                    callStartTime = Calendar.getInstance().getTime().getTime();
                    callId = getIntent().getExtras().getString("id", "");
                    // Calling onDestroy directly runs releaseCall and finishCall, so the screen
                    // closes while MainLoadActivity opens.
                    if (callId == null || callId.length() == 0) {
                        startActivity(new Intent(AppHelper.context, MainLoadActivity.class));
                        onDestroy();
                        return;
                    }
                    call = pendingCall == null ? repository.fetchShip(callId) : pendingCall;
                    if (call == null) {
                        startActivity(new Intent(AppHelper.context, MainLoadActivity.class));
                        onDestroy();
                        return;
                    }
                    try {
                        // A bitmap on the call is shown directly. Otherwise a call with
                        // createdTime 1 loads the large profile picture from the Facebook Graph
                        // API by the product's Facebook id. Any failure leaves the default image.
                        if (call.getImage() != null) {
                            profileImage.setImageBitmap(call.getImage());
                        } else if (call.getCreatedTime() == 1) {
                            Product post = new ShipDataService().getById(call.getProductId());
                            URL imageURL = new URL("https://graph.facebook.com/" + post.getFacebookId() + "/picture?type=large");
                            Picasso.with(this).load(imageURL.toString()).into(profileImage);
                        }
                    } catch (Exception ex) {

                    }
                    // Type 1 shows the Facebook name on one line in place of a shop name.
                    nameView.setText(call.getShop().getAccountType() == 1 ? call.getFacebookName().replace("\n", " ") : call.getShop().getShopName());
                    ratingBar.setRating(call.getRating());
                    isPriorityCall = call.getReviewCount() == 2;
                    mainLayout.setBackgroundColor(getResources().getColor(R.color.red2));
                    // The dial layout hides the price controls. Its background is green only when
                    // createdTime is 1 and the review count is 3, the case that needs a valid
                    // account in btnAnswer_Click.
                    if (isPriorityCall || call.getCreatedTime() == 1) {
                        answerButton.setText("Gọi ngay");
                        inDayRadio.setVisibility(View.GONE);
                        nowRadio.setVisibility(View.GONE);
                        priceSeekBar.setVisibility(View.GONE);
                        shipFeeMessageView.setVisibility(View.GONE);
                        if (call.getCreatedTime() == 1 && call.getReviewCount() == 3)
                            mainLayout.setBackgroundColor(getResources().getColor(R.color.green));
                        else
                            mainLayout.setBackgroundColor(getResources().getColor(R.color.red2));
                    } else {
                        // Priced-order layout with a blue background, where the seek bar and
                        // delivery radios are shown.
                        inDayRadio.setVisibility(View.VISIBLE);
                        nowRadio.setVisibility(View.VISIBLE);
                        priceSeekBar.setVisibility(View.VISIBLE);
                        shipFeeMessageView.setVisibility(View.VISIBLE);
                        mainLayout.setBackgroundColor(getResources().getColor(R.color.blue));
                    }
                    // Type 1 shows only the detail. Other types add an Ứng line or "Không ứng",
                    // then a Ship line when the ship fee > 0.
                    summaryView.setText(call.getDetail() + (call.getShop().getAccountType() == 1 ? "" : ((call.getDeposit() > 0 ? "\nỨng: " + NumberFormat.getInstance().format(call.getDeposit()) + "K" : "\nKhông ứng") + (call.getShipFee() > 0 ? "\nShip: " + NumberFormat.getInstance().format(call.getShipFee()) + "K" : ""))));
                    addressView.setText("Nhận: " + call.getAddress() + "\nTới nhận: " + DistanceFormatter.formatDistance(call.getDistance()));
                    // Each seek bar step is 5K
                    if (call.getShipFee() == 0) priceSeekBar.setMax(20);
                    else priceSeekBar.setMax((call.getShipFee() * 2) / 5);
                    // The bar starts at the shop's fee and goes up to double it. A fee of 30 gives
                    // max 12 (60K) and progress 6 (30K). A fee of 0 gives max 20 (100K) and starts at
                    // 0.
                    priceSeekBar.setProgress(call.getShipFee() / 5);
                    // The listener is registered after setProgress, so this initial text is not
                    // overwritten until the user moves the bar. Type 1 shows no fee.
                    shipFeeView.setText(call.getShop().getAccountType() == 1 ? "" :"Ship: " + NumberFormat.getInstance().format(call.getShipFee()) + "K");
                    priceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                            // Shows the picked price, e.g. progress 7 shows "Ship: 35K". This same
                            // text is copied into the acceptance message.
                            shipFeeView.setText("Ship: " + NumberFormat.getInstance().format(priceSeekBar.getProgress() * 5) + "K");
                            try {
                                int progress = ShipReceiveCallActivity.this.priceSeekBar.getProgress();
                                int maxProgress = ShipReceiveCallActivity.this.priceSeekBar.getMax();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
                    // Taken after onCreate has chosen the button text, so the countdown label
                    // works for both "Gọi ngay" and the layout's default text.
                    answerButtonLabel = answerButton.getText().toString();
                    // Polling starts before the answer delay is decided, so the timeout and
                    // cancellation checks run during any countdown.
                    startCallPolling();
                    try {
                        // A low average rating or an expired account delays the answer button
                        int i = 0;
                        // With no favorites, i stays 0. Otherwise a ratio below 5 gives a delay of
                        // (5 - ratio) × maxDelay seconds, e.g. ratio 3 with maxDelay 4 gives 8.
                        if (AppHelper.getServerInfo().getFavoriteCount() > 0) {
                            callState = 0;
                            float ratioT = AppHelper.getServerInfo().getReviewCount() / AppHelper.getServerInfo().getFavoriteCount();
                            if (ratioT < 5) i = (int) ((5 - ratioT) * (AppHelper.maxDelay));
                        }
                        // An expired account waits batchSize plus the quality delay. A valid
                        // account waits only the quality delay when it is positive. With neither,
                        // answering is allowed at once.
                        if (!AppHelper.isServerTimeValid()) {
                            callState = 0;
                            startCountdown(AppHelper.batchSize + i);
                            return;
                        } else if (i > 0) {
                            callState = 0;
                            startCountdown(i);
                            return;
                        } else {
                            callState = 1;
                            return;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (OutOfMemoryError error)
            {
                onDestroy();
            }
        } catch (Exception ex)
        {
            onDestroy();
        }
    }
    @Override
    protected void onDestroy() {
        // Clearing pendingCall makes the next launch fetch its call. onCreate also calls this
        // method directly on failure, so releaseCall and finishCall can run twice.
        pendingCall = null;
        releaseCall();
        finishCall();
        try {
            super.onDestroy();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
        }
        catch (Exception ex) {

        }
        // Ringing stops whenever the screen loses focus, and onResume starts a new ring when it
        // returns.
        stopRinging();
        active = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        showOverLockScreen();
        startRinging();
        active = true;
    }

    @Override
    protected void onStop() {
        // Stops ringing again in case onPause did not, and marks the screen inactive.
        stopRinging();
        active = false;
        try {
            super.onStop();
        }
        catch (Exception ex) {
            super.onStop();
        }

    }




}
