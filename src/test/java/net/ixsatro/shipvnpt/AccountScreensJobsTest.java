/*
 * Tests the screens around an account: account info, a user's post list with paging, payments of
 * introduced accounts, the trust check with its web pages and SSL handling, and the
 * identity-document upload. Each test seeds data through the app's own clients (ServerApi,
 * ShipDataService, RequestRunner) and only then builds the activity. Results are read from view
 * texts, static fields that the activities expose, started intents and the files the server
 * stores. Screens that act for the current account get its id through AppHelper.baseTime, which
 * must be assigned before the activity is built.
 */
package net.ixsatro.shipvnpt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.core.AppHelper;
import app.dialog.DialogFactory;
import app.soap.RequestRunner;
import app.soap.ServerApi;
import app.soap.ShipDataService;
import net.ixsatro.shipvn.R;
import testing.AppTest;

public class AccountScreensJobsTest extends AppTest {

    /**
     * Bytes of a PNG image, written to a file to stand for a picked picture and compared byte for
     * byte with the copy stored on the server.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    /**
     * A bare intent with one string extra, used as the starting intent for the activities under
     * test.
     */
    static Intent extras(String name, String value) {
        return new Intent().putExtra(name, value);
    }

    @Test
    public void accountInfoByIdOrMobileAndClosedWithoutExtras() throws Exception {
        // The argument after the password is the account type (1 here, 2 for shops elsewhere), and
        // the last is the presenter id, 0 for none.
        long id = new ServerApi().registerUser("Anh Ba", "0901234567", "secret", 1, 0);
        AccInfoActivity info = null;
        // The same account is opened once by mobile and once by accid, and both lookups must show
        // the same fields. info keeps the second screen for the click below.
        for (Intent intent : new Intent[]{extras("mobile", "0901234567"), extras("accid", String.valueOf(id))}) {
            info = Robolectric.buildActivity(AccInfoActivity.class, intent).setup().get();
            List<String> shown = texts(info);
            assertTrue(shown.toString(), shown.contains("Họ tên: Anh Ba") && shown.contains("Điện thoại: 0901234567"));
            assertEquals(0f, ((RatingBar) info.findViewById(R.id.rbRatio)).getRating(), 0f);
            assertEquals("Anh Ba", info.getTitle());
        }
        // Tapping the post link starts ListPackByAccActivity and passes the account id on as
        // "accid".
        info.txtListPack_Click(null);
        Intent posts = nextStarted();
        assertEquals(ListPackByAccActivity.class.getName(), posts.getComponent().getClassName());
        assertEquals(String.valueOf(id), posts.getStringExtra("accid"));
        // A screen started without either extra finishes itself at once.
        assertTrue(Robolectric.buildActivity(AccInfoActivity.class).setup().get().isFinishing());
    }

    @Test
    public void accountPostsPagePastTen() throws Exception {
        long id = new ServerApi().registerUser("Chi Tu", "0907654321", "secret", 2, 0);
        AnyGeocoder.address("Lê Lợi", "Hồ Chí Minh", 10.77, 106.70);
        // Twelve posts, two more than the first page of ten.
        for (int i = 1; i <= 12; i++) {
            new ShipDataService().addRecord("Đơn " + i, 20, 0, id, "10.77", "106.70");
        }
        ListPackByAccActivity list = Robolectric.buildActivity(ListPackByAccActivity.class,
                extras("accid", String.valueOf(id))).setup().get();
        // packs and isLoading are static, so the wait reads the list state directly.
        waitFor(() -> ListPackByAccActivity.packs.size() == 10 && !ListPackByAccActivity.isLoading);
        GridView grid = list.findViewById(R.id.gvPack);
        // Simulates a scroll to the end of the grid, where first visible 4 plus 6 visible reach
        // the 10 items loaded, which asks for the next page.
        shadowOf(grid).getOnScrollListener().onScroll(grid, 4, 6, 10);
        waitFor(() -> ListPackByAccActivity.packs.size() == 11 && !ListPackByAccActivity.isLoading);
        // Newest first: post 12 heads the list, and index 10 holds post 2.
        assertEquals("Đơn 12", ListPackByAccActivity.packs.get(0).getDetail());
        assertEquals("Đơn 2", ListPackByAccActivity.packs.get(10).getDetail());
        assertTrue(texts(grid.getAdapter().getView(10, null, grid)).contains("Chi Tu"));
    }

    /** A post with no numeric place, bound on a row that showed another post, shows its own fields. */
    @Test
    public void postWithoutPlaceOnARecycledRowShowsItsOwnFields() throws Exception {
        long id = new ServerApi().registerUser("Chi Tu", "0907654321", "secret", 2, 0);
        new ShipDataService().addRecord("Đơn có giá", 20, 0, id, "10.77", "106.70");
        new ShipDataService().addRecord("Đơn không vị trí", 0, 0, id, "10.77", "106.70");
        ListPackByAccActivity list = Robolectric.buildActivity(ListPackByAccActivity.class,
                extras("accid", String.valueOf(id))).setup().get();
        waitFor(() -> ListPackByAccActivity.packs.size() == 2 && !ListPackByAccActivity.isLoading);
        // Index 0 is the newer post, the one with fee 0; clearing its latitude leaves it with no
        // numeric place.
        ListPackByAccActivity.packs.get(0).setLatitude("");
        GridView grid = list.findViewById(R.id.gvPack);
        // Index 1 is the post with fee 20, so its row shows "S: 20K".
        View row = grid.getAdapter().getView(1, null, grid);
        assertTrue(texts(row).contains("S: 20K"));
        // Passing that row back as convertView for index 0 checks that the adapter replaces the
        // old fee and does not leave it behind.
        grid.getAdapter().getView(0, row, grid);
        assertTrue(texts(row).toString(), !texts(row).contains("S: 20K"));
    }

    @Test
    public void paymentsOfIntroducedAccountsByPeriod() throws Exception {
        ServerApi api = new ServerApi();
        long presenter = api.registerUser("Chi Tu", "0907654321", "secret", 2, 0);
        long payer = api.registerUser("Anh Ba", "0901234567", "secret", 1, presenter);
        api.registerUser("Em Nam", "0905555555", "secret", 1, presenter);
        // Two payments, 50000 and 20000, are recorded for the first introduced account; the second
        // introduced account pays nothing and so gets no row.
        api.getStatusCode(payer, 50000);
        api.getStatusCode(payer, 20000);
        AppHelper.baseTime = presenter;
        AccDirectActivity direct = Robolectric.buildActivity(AccDirectActivity.class).setup().get();
        waitFor(() -> AccDirectActivity.items.size() == 1);
        ((RadioButton) direct.findViewById(R.id.rbYear)).setChecked(true);
        waitFor(() -> AccDirectActivity.items.size() == 1);
        GridView grid = direct.findViewById(R.id.gvDirect);
        // The row holds the index, then name and mobile, then 50,000 + 20,000 summed and shown as
        // 70,000 vnđ.
        assertEquals("[1, Anh Ba - 0901234567, 70,000 vnđ]", texts(grid.getAdapter().getView(0, null, grid)).toString());
    }

    /** The trust check of a typed number with both search steps answered yes: the score shown. */
    static String trustScore(String typed, String mobile) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain host activity is enough to open the trust-check dialog.
        AlertDialog ask = DialogFactory.createTrustCheckDialog(host);
        ask.show();
        ((TextView) ask.findViewById(R.id.txtInput)).setText(typed);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The started intent opens SecurityCheckActivity, which must show the typed number with
        // its spaces removed.
        SecurityCheckActivity check = Robolectric.buildActivity(SecurityCheckActivity.class, nextStarted()).setup().get();
        assertEquals("Số điện thoại: " + mobile, ((TextView) check.findViewById(R.id.txtInfo)).getText().toString());
        // Each of the two search steps fakes the page load as finished, taps Next, answers the
        // confirmation with yes and runs the queued main-thread work.
        for (int search = 0; search < 2; search++) {
            shadowOf(SecurityCheckActivity.webView).getWebViewClient().onPageFinished(SecurityCheckActivity.webView, "");
            shadowOf((android.view.View) check.findViewById(R.id.btnNext)).checkedPerformClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // completeLayout and pointText are static fields, read once the result layout is visible.
        waitFor(() -> SecurityCheckActivity.completeLayout.isShown());
        return SecurityCheckActivity.pointText.getText().toString();
    }

    @Test
    public void trustCheckScoresARatedMobileAboveAnUnratedOne() throws Exception {
        new ServerApi().registerUser("Anh Ba", "0901234567", "secret", 1, 0);
        long rated = new ServerApi().registerUser("Anh Tư", "0907654321", "secret", 1, 0);
        long rater = new ServerApi().registerUser("Shop Hoa", "0902222222", "secret", 2, 0);
        // The rated account gets ratings of 4 and 5 stars, both from the shop account.
        new RequestRunner().submitItem("Tốt", 4, String.valueOf(rated), "1", rater);
        new RequestRunner().submitItem("Rất tốt", 5, String.valueOf(rated), "2", rater);
        // An unrated number scores 50 out of 100.
        assertEquals("50/100", trustScore("090 123 4567", "0901234567"));
        // 4.5 stars on average count as 4 years: 16 points more.
        assertEquals("66/100", trustScore("0907654321", "0907654321"));
    }

    @Test
    public void trustCheckPageWithAnExpiredCertificateIsNotLoadedOnContinue() throws Exception {
        // Built only so that the static webView and its client exist.
        Robolectric.buildActivity(SecurityCheckActivity.class).setup();
        StringBuilder answer = new StringBuilder();
        // Records which of proceed or cancel the web client calls.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answer.append("proceed");
            }

            @Override
            public void cancel() {
                answer.append("cancel");
            }
        };
        // An expired certificate whose validity dates are both at epoch zero.
        SslError expired = new SslError(SslError.SSL_EXPIRED, new SslCertificate("m.facebook.com", "CA", new Date(0), new Date(0)), "https://m.facebook.com/");
        shadowOf(SecurityCheckActivity.webView).getWebViewClient().onReceivedSslError(SecurityCheckActivity.webView, handler, expired);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Even after the positive button of the warning, the handler must receive cancel, so the
        // page is not loaded.
        assertEquals("cancel", answer.toString());
    }

    @Test
    public void verificationUploadIsStoredAndShown() throws Exception {
        long id = new ServerApi().registerUser("Anh Ba", "0901234567", "secret", 1, 0);
        // The uploading account, whose id also appears in the server path checked below.
        AppHelper.baseTime = id;
        VerificationActivity verify = Robolectric.buildActivity(VerificationActivity.class).setup().get();
        File picked = new File(verify.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), PNG);
        verify.btnFront_Click(null);
        // btnFront_Click starts a picker; its result is fed back as RESULT_OK with the file's Uri
        // as data.
        shadowOf(verify).receiveResult(shadowOf(verify).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> VerificationActivity.frontUploaded);
        // The server serves the stored front image at hinh-anh/h100/<id>/CMT1.png, and its bytes
        // must equal PNG.
        try (InputStream stored = new URL(AppHelper.getServerUrl() + "hinh-anh/h100/" + id + "/CMT1.png").openStream()) {
            assertArrayEquals(PNG, stored.readAllBytes());
        }
        ImageView front = verify.findViewById(R.id.imgFront);
        // The uploaded 1x1 picture, not the 64x64 placeholder.
        waitFor(() -> ((BitmapDrawable) front.getDrawable()).getBitmap().getWidth() == 1);
        verify.btnNext_Click(null);
        // Next with only the front side uploaded keeps the screen open, and backUploaded stays
        // false.
        assertTrue(!verify.isFinishing() && !VerificationActivity.backUploaded);
    }
}
