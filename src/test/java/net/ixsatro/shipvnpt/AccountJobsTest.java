package net.ixsatro.shipvnpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import net.ixsatro.shipvn.R;
import testing.AppTest;

public class AccountJobsTest extends AppTest {

    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static long register(String name, String mobile, String password, boolean shipper) throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((RadioButton) register.findViewById(shipper ? R.id.rbShip : R.id.rbShop)).setChecked(true);
        type(register, R.id.txtName, name);
        type(register, R.id.txtMobile, mobile);
        type(register, R.id.txtPassword, password);
        type(register, R.id.txtRePassword, password);
        register.btnRegister_Click(register.findViewById(R.id.btnRegister));
        Intent next = nextStarted();
        assertEquals(MainLoadActivity.class.getName(), next.getComponent().getClassName());
        return Long.parseLong(register.getSharedPreferences("login", 0).getString("accid", "0"));
    }

    static LoginActivity login(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.txtEmail, mobile);
        type(login, R.id.txtPassword, password);
        login.btnLogin_Click(login.findViewById(R.id.btnLogin));
        return login;
    }

    @Test
    public void registerShipperThenLogIn() throws Exception {
        long id = register("Anh Ba", "0901234567", "secret", true);
        assertTrue(id > 0);
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().clear().commit();

        login("0901234567", "secret");
        Intent next = nextStarted();
        assertEquals(MainLoadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(id), RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).getString("accid", ""));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        register("Chi Tu", "0907654321", "secret", false);
        login("0907654321", "wrong1");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Tên đăng nhập hoặc mật khẩu không đúng"));
    }
}
