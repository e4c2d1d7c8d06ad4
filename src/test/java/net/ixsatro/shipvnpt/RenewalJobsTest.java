/*
 * Drives the billing screen, the phone-card form, and the two dialogs that lead to them, against
 * the stub server, whose cards list records each card submission that reaches it. signIn stores
 * the new account both as the current id and in the login preferences. card builds and fills the
 * form, and pay presses its button and waits for the toast that the test expects. The tests check
 * which screen or toast results and what the server did or did not receive.
 */
package net.ixsatro.shipvnpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AppHelper;
import app.dialog.DialogFactory;
import app.soap.ServerApi;
import net.ixsatro.shipvn.R;
import net.ixsatro.shipvnpt.Receiver.MediaButton;
import server.ShipServer;
import testing.AppTest;

/** J27-J29: renewing an account by store purchase or phone card; both end unpaid here. */
public class RenewalJobsTest extends AppTest {

    /**
     * Expected on the fourth try, after three refused cards.
     */
    static final String LOCKED = "Bạn đã nạp sai quá 3 lần, vui lòng đợi 30 phút sau và thử lại";

    /** A new shipper (expired from the start), signed in as the app does after login. */
    static long signIn() {
        long id = new ServerApi().registerUser("Anh Ba", "0901234567", "secret", 1, 0);
        AppHelper.baseTime = id;
        // commit writes synchronously, so the id is stored before any screen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("accid", String.valueOf(id)).commit();
        return id;
    }

    /**
     * carrier is the id of a radio button, and 0 leaves none checked; value is a position in the
     * card-value spinner.
     */
    static CardPaymentActivity card(int carrier, int value, String pin, String serial) throws Exception {
        CardPaymentActivity screen = Robolectric.buildActivity(CardPaymentActivity.class).setup().get();
        if (carrier != 0) {
            ((RadioButton) screen.findViewById(carrier)).setChecked(true);
        }
        ((Spinner) screen.findViewById(R.id.spCardValue)).setSelection(value);
        ((EditText) screen.findViewById(R.id.txtPin)).setText(pin);
        ((EditText) screen.findViewById(R.id.txtSerial)).setText(serial);
        // Since the condition holds at once, this only idles the main looper one time so that the
        // form settles.
        waitFor(() -> true);
        return screen;
    }

    static void pay(CardPaymentActivity screen, String expected) throws Exception {
        // Clearing toasts stops an earlier toast with the same text from satisfying the wait.
        ShadowToast.reset();
        screen.payment_Click(screen.findViewById(R.id.btnPayment));
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void purchaseEndsUnpaid() throws Exception {
        long id = signIn();
        // The expiry is read before the purchase so that it can be compared afterward.
        long expiry = new ServerApi().fetchDriver(id).getCloseTime();
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
        TextView date = billing.findViewById(R.id.txtDate);
        String shown = date.getText().toString();

        billing.buyClick(null);
        Dialog prices = ShadowDialog.getLatestDialog();
        waitFor(() -> true);
        assertTrue(texts(prices.getWindow().getDecorView()).contains("Gia hạn 30 ngày"));
        GridView grid = prices.findViewById(R.id.gvListPayment);
        // Picks the first price; the dialog is expected to close without any payment.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitFor(() -> !prices.isShowing());

        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(shown, date.getText().toString());
        // Text, toast, and server expiry all unchanged means that the purchase left the account
        // unpaid.
        assertEquals(expiry, new ServerApi().fetchDriver(id).getCloseTime());
    }

    @Test
    public void cardIsRefused() throws Exception {
        signIn();
        pay(card(R.id.rb1, 3, "123456789", "SN12345"), "Nhà mạng đang bảo trì, vui lòng thử lại sau");
        String[] sent = ShipServer.start().cards.get(0);
        // The submission joined with spaces must read exactly like this, so spinner position 3
        // goes out as 50000, appended to the pin.
        assertEquals("SN12345 123456789_50000 1", String.join(" ", sent));
    }

    @Test
    public void fourthTryIsLocked() throws Exception {
        signIn();
        CardPaymentActivity screen = card(R.id.rb2, 1, "123456789", "SN12345");
        // Three refused tries in a row, followed by a fourth that must be locked.
        for (int i = 0; i < 3; i++) {
            pay(screen, "Nhà mạng đang bảo trì, vui lòng thử lại sau");
        }
        pay(screen, LOCKED);
        // The locked fourth try never reaches the server, so only 3 submissions are recorded.
        assertEquals(3, ShipServer.start().cards.size());
    }

    @Test
    public void formStopsBadInput() throws Exception {
        signIn();
        // A missing carrier and a 4-digit pin are each caught on the form, and neither reaches the
        // server.
        pay(card(0, 3, "123456789", "SN12345"), "Vui lòng chọn nhà mạng");
        pay(card(R.id.rb3, 3, "1234", "SN12345"), "Mã thẻ không đúng vui lòng nhập lại");
        assertEquals(0, ShipServer.start().cards.size());
    }

    @Test
    public void renewDialogOpensBilling() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog familiar = DialogFactory.createShopFamiliarDialog(main);
        familiar.show();
        ((CheckBox) familiar.findViewById(R.id.cbCall)).setChecked(true);
        AlertDialog renew = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(((CheckBox) familiar.findViewById(R.id.cbCall)).isChecked());
        renew.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(BillingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void headsetRenewDialogOpensCardPayment() throws Exception {
        signIn();
        // Sets up a main screen, so the key press is handled with it open.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        // onReceive is called directly, so the dialog is there without idling the looper.
        new MediaButton().onReceive(RuntimeEnvironment.getApplication(), press);
        AlertDialog renew = (AlertDialog) ShadowDialog.getLatestDialog();
        renew.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The same renewal choice leads to the card form here, but to billing from the dialog in
        // the previous test.
        assertEquals(CardPaymentActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
