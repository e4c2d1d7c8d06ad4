/*
 * Drives the account screens through Robolectric against the test server. Accounts are created by
 * filling and submitting the register form, then signed in through the login form. Outcomes are
 * read from the next started intent, toasts, dialogs and the "accid" entry of the "login" shared
 * preferences. register depends on submitRegister reaching MainLoadActivity and on the app storing
 * the new id. Effects on the server side, such as the wrong-password counter and the recovery
 * outbox, are reached directly through ServerApi and ShipServer.
 */
package net.ixsatro.shipvnpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import app.soap.ServerApi;
import net.ixsatro.shipvn.R;
import server.ShipServer;
import testing.AppTest;

public class AccountJobsTest extends AppTest {

    /**
     * The cast needs the view with this id to be an EditText; a missing id gives a
     * NullPointerException and another view type a ClassCastException.
     */
    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the id that the app wrote to the "accid" preference. The "0" default makes a missing
     * id parse to 0, which registerShipperThenLogIn rejects with its id > 0 check.
     */
    static long register(String name, String mobile, String password, boolean shipper) throws Exception {
        RegisterActivity register = submitRegister(name, mobile, password, shipper);
        Intent next = nextStarted();
        // Asserting the next screen makes a failed registration show up here and not in a later
        // step.
        assertEquals(MainLoadActivity.class.getName(), next.getComponent().getClassName());
        return Long.parseLong(register.getSharedPreferences("login", 0).getString("accid", "0"));
    }

    static RegisterActivity submitRegister(String name, String mobile, String password, boolean shipper) {
        // setup() runs create, start and resume so the form's views exist; the shipper flag checks
        // rbShip, otherwise rbShop.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((RadioButton) register.findViewById(shipper ? R.id.rbShip : R.id.rbShop)).setChecked(true);
        type(register, R.id.txtName, name);
        type(register, R.id.txtMobile, mobile);
        type(register, R.id.txtPassword, password);
        // Both password fields get the same text so the form's match check passes.
        type(register, R.id.txtRePassword, password);
        // The click handler is called directly with the button view, the same way a click from the
        // layout would call it.
        register.btnRegister_Click(register.findViewById(R.id.btnRegister));
        return register;
    }

    static LoginActivity login(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The mobile number goes into the txtEmail field, which the login form uses for the user
        // name.
        type(login, R.id.txtEmail, mobile);
        type(login, R.id.txtPassword, password);
        login.btnLogin_Click(login.findViewById(R.id.btnLogin));
        return login;
    }

    @Test
    public void registerShipperThenLogIn() throws Exception {
        long id = register("Anh Ba", "0901234567", "secret", true);
        assertTrue(id > 0);
        // Clearing the stored login means the "accid" checked below can only have been written by
        // the login.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().clear().commit();

        login("0901234567", "secret");
        Intent next = nextStarted();
        assertEquals(MainLoadActivity.class.getName(), next.getComponent().getClassName());
        // The id stored after login must equal the id from registration, which shows that both
        // reach the same account.
        assertEquals(String.valueOf(id), RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).getString("accid", ""));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        register("Chi Tu", "0907654321", "secret", false);
        login("0907654321", "wrong1");
        // The login answer comes back asynchronously, so the toast is polled; startsWith allows
        // more text after the message.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Tên đăng nhập hoặc mật khẩu không đúng"));
    }

    @Test
    public void emptyUserNameIsStoppedByTheForm() {
        login("", "secret");
        assertEquals("Vui lòng nhập tên đăng nhập", ShadowToast.getTextOfLatestToast());
        // The empty name is refused by the form with a toast, before any dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void fifthWrongPasswordLocksTheAccountForHalfAnHour() throws Exception {
        register("Ba Lam", "0906667778", "secret", true);
        for (int i = 0; i < 5; i++) {
            // Five wrong passwords are sent straight through ServerApi to trip the lock without
            // the form.
            new ServerApi().login("0906667778", "wrong1|device");
        }
        // Wall-clock times (java.util.Date, as LoginTask's Calendar), before and after the answer
        SimpleDateFormat format = new SimpleDateFormat("HH:mm dd-MM-yyyy");
        // The unlock time is formatted both before and after the login because the minute can
        // change while waiting. For example, a request at 10:29:59 answered at 10:30:01 gives
        // 10:59 or 11:00, and either one passes below.
        String from = format.format(new Date(new Date().getTime() + 30 * 60000L));
        login("0906667778", "secret");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Tài khoản đã bị tạm khoá đến +"));
        String to = format.format(new Date(new Date().getTime() + 30 * 60000L));
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("Tài khoản đã bị tạm khoá đến +" + from)
                || toast.startsWith("Tài khoản đã bị tạm khoá đến +" + to));
    }

    @Test
    public void recoverySendsThePasswordToARegisteredMobile() throws Exception {
        register("Anh Nam", "0908889990", "secret", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The handler is called with a null view.
        login.btnRecovePassword_Click(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtMobile)).setText("0908889990");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Mật khẩu đã được gửi tới số điện thoại 0908889990"));
        // The test server's outbox records each sent message as a {mobile, text} pair; the first
        // one must carry the registered password.
        assertTrue(Arrays.equals(new String[]{"0908889990", "secret"}, ShipServer.start().outbox.get(0)));
    }

    @Test
    public void takenMobileOffersRecovery() throws Exception {
        register("Anh Nam", "0908889991", "secret", true);
        // A second registration with an already used mobile is refused, and a dialog offers
        // recovery instead.
        submitRegister("Anh Hai", "0908889991", "other1", false);
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Số điện thoại 0908889991 đã được đăng ký, bạn có muốn khôi phục mật khẩu không?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the offer opens the recovery dialog, recognised by its txtMobile field.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtMobile) != null);
    }
}
