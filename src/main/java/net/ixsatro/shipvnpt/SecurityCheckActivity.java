/*
 * Runs a stepped check of phoneNumber. It first loads a Facebook mobile search for the number in a
 * WebView, and the Next button then drives runStep through check dialogs, a Google search and
 * finally SecurityCheckTask. Progress is held in static fields (step, securityChecker, views,
 * context) so the static runStep and code outside the activity can reach them; onCreate resets
 * them on each launch. The WebViewClient disables Next while a page loads and enables it when
 * loading finishes, so a step can only advance after its page is done. Within this class, step is
 * only set to 0 in onCreate and to 3 in runStep.
 */
package net.ixsatro.shipvnpt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.task.SecurityCheckTask;

import app.dialog.DialogFactory;

import net.ixsatro.shipvn.R;

import app.model.EventKeys;
import app.model.ScoreCalculator;

import app.core.AppHelper;

public class SecurityCheckActivity extends AppCompatActivity {

    /**
     * runStep acts on 0, 2, 3 and 4; for any other value Next does nothing.
     */
    public static int step;

    public static ScoreCalculator securityChecker = new ScoreCalculator();

    /**
     * onCreate finishes at once unless this is non-null and 9 to 11 characters long; the
     * 10-character default passes.
     */
    public static String phoneNumber = "0123456789";

    public static Button nextButton;
    public static WebView webView;
    public static LinearLayout completeLayout;
    public static ImageView facebookIcon;
    public static ImageView googleIcon;
    public static ImageView ratingIcon;
    public static ImageView statusIcon;
    public static TextView pointText;
    public static TextView infoText;

    public static Context context;

    ProgressDialog progressDialog;

    /**
     * Step 0 shows the Facebook check dialog, step 2 starts the Google search, step 3 shows the
     * Google check dialog and step 4 runs SecurityCheckTask with the number. The dialogs use the
     * static context, so onCreate must have run first.
     */
    public static void runStep() {
        if (step == 0) {

            // Create the facebook check dialog
            final Dialog checkDialog = DialogFactory.createFacebookCheckDialog(context);

            // Show dialog with animation
            checkDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            checkDialog.show();

        } else if (step == 2) {
            // Next stays disabled until onPageFinished, so the step 3 dialog cannot open before
            // the search page is shown.
            nextButton.setEnabled(false);
            webView.loadUrl("https://www.google.com.vn/search?q=" + phoneNumber);
            step = 3;
        } else if (step == 3) {

            // Create the google check dialog
            final Dialog checkDialog = DialogFactory.createGoogleCheckDialog(context);

            // Show dialog with animation
            checkDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            checkDialog.show();

        } else if (step == 4) {

            new SecurityCheckTask(context, phoneNumber).execute();

        }
    }

    public void btnBack_Click(View view) {
        this.finish();
    }

    public void btnNext_Click(View view) {
        runStep();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_check);

        // btnBack_Click ignores its view, so passing null just finishes the activity before any
        // views are bound.
        if ((phoneNumber == null) || (phoneNumber.length() < 9) || (phoneNumber.length() > 11)) {
            btnBack_Click(null);
            return;
        }

        // Shown by shouldOverrideUrlLoading while a link loads and dismissed in onPageFinished; it
        // is not shown for the first load from onCreate.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Đang xử lý");
        progressDialog.setMessage("Đang xử lý, xin vui lòng đợi vài giây!");
        progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog

        //Ghi nhận log
        AppHelper.logAnalyticsEvent(EventKeys.ACC_SHOW_SECURITY, EventKeys.CITY, String.valueOf(AppHelper.lastAddress.getProvince()));

        // Must be set before runStep or any dialog uses it, and it is left pointing at this
        // activity after it closes.
        context = this;
        webView = findViewById(R.id.wvWebView);
        nextButton = findViewById(R.id.btnNext);
        completeLayout = findViewById(R.id.llComplete);
        facebookIcon = findViewById(R.id.ivFacebook);
        googleIcon = findViewById(R.id.ivGoogle);
        ratingIcon = findViewById(R.id.ivRating);
        statusIcon = findViewById(R.id.ivStatus);
        pointText = findViewById(R.id.txtPoint);
        infoText = findViewById(R.id.txtInfo);

        completeLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        nextButton.setEnabled(false);

        //Cho phép tải hình ảnh
        webView.getSettings().setLoadsImagesAutomatically(true);

        //Cho phép trang Web chạy Javascript
        webView.getSettings().setJavaScriptEnabled(true);

        //Cho phép lưu lại lịch sử nhập dữ liệu của người dùng trên trình duyệt

        webView.getSettings().setSaveFormData(true);

        //Lưu dữ liệu mật khẩu trên trình duyệt
        webView.getSettings().setSavePassword(true);

        //Thanh cuộn hiển thị đè lên nội dung của trình duyệt
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // The static fields outlive the activity, so both the score and the step start over on
        // each launch.
        securityChecker = new ScoreCalculator();
        step = 0;

        infoText.setText("Số điện thoại: " + phoneNumber);

        //Thiết lập đối tượng WebViewClient cho trình duyệt
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The check is needed because the first page finishes without the dialog ever
                // having been shown.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                nextButton.setEnabled(true);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                nextButton.setEnabled(false);
                progressDialog.show();
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(AppHelper.context);
                String message = "Lỗi Chứng chỉ SSL.";
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = "Tổ chức phát hành chứng chỉ không đáng tin cậy.";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "Chứng chỉ đã hết hạn.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "Chứng chỉ không hợp lệ của Máy chủ.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "Chứng chỉ chưa hợp lệ.";
                        break;
                }
                message += " Bạn có muốn tiếp tục?";

                builder.setTitle("Lỗi Chứng chỉ SSL");
                builder.setMessage(message);
                builder.setPositiveButton("Tiếp tục", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.create().show();
            }

        });

        // The first page loaded. Next is enabled when it finishes, and pressing it then runs step
        // 0.
        webView.loadUrl("https://m.facebook.com/search/top/?q=" + phoneNumber + "&source=filter&isTrending=0");
    }

    @Override
    protected void onStop() {
        try {
            // If super.onStop throws, it is called once more.
            super.onStop();
        } catch (Exception ex) {
            super.onStop();
        }
    }

}
