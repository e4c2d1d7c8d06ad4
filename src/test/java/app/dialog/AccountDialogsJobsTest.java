/*
 * Drives the account dialogs from DialogFactory against ServerApi. Editing the signed-in account
 * saves a new name but refuses a mobile number that another account holds. The referral dialog
 * shows the account id as the code and shares it through a chooser. Each test signs in by putting
 * the account id in AppHelper.baseTime and a fresh Activity in AppHelper.context.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.core.AppHelper;
import app.soap.ServerApi;
import net.ixsatro.shipvn.R;
import testing.AppTest;

public class AccountDialogsJobsTest extends AppTest {

    /**
     * Stands in for sign-in: baseTime carries the account id, and context points at the host so
     * code reading AppHelper.context uses this Activity.
     */
    static Activity signIn(long id) {
        AppHelper.baseTime = id;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppHelper.context = host;
        return host;
    }

    /**
     * Opens the edit dialog and checks that a type 1 account shows as "Shipper". It then fills
     * name and mobile and presses save. The save finishes asynchronously, so it waits until the
     * expected text is the latest toast.
     */
    static void save(Activity host, String name, String mobile, String toast) throws Exception {
        AlertDialog edit = DialogFactory.createEditAccountDialog(host, new Dialog(host));
        edit.show();
        assertEquals("Shipper", ((TextView) edit.findViewById(R.id.txtTypeName)).getText().toString());
        ((EditText) edit.findViewById(R.id.txtName)).setText(name);
        ((EditText) edit.findViewById(R.id.txtMobile)).setText(mobile);
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void editSavesANewNameAndRefusesATakenMobile() throws Exception {
        ServerApi api = new ServerApi();
        long id = api.registerUser("Anh Ba", "0901234567", "secret", 1, 0);
        api.registerUser("Chi Tu", "0907654321", "secret", 2, 0);
        Activity host = signIn(id);
        save(host, "Anh Ba Mới", "0901234567", "Lưu thành công");
        assertEquals("Anh Ba Mới", AppHelper.serverInfo.getShopName());
        // 0907654321 belongs to the second account, so this save is refused.
        save(host, "Anh Ba Mới", "0907654321", "Số điện thoại đã tồn tại, vui lòng nhập số khác");
        // The stored number, read through getAddress, must still be the original after the
        // refusal.
        assertEquals("0901234567", api.fetchDriver(id).getAddress());
    }

    @Test
    public void referralShowsTheCodeAndSharesIt() throws Exception {
        long id = new ServerApi().registerUser("Anh Ba", "0901234567", "secret", 1, 0);
        Activity host = signIn(id);
        AlertDialog bonus = DialogFactory.createBonusPresenterDialog(host);
        bonus.show();
        assertEquals(String.valueOf(id), ((TextView) bonus.findViewById(R.id.txtPresenter)).getText().toString());
        bonus.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper, so the share start is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The started activity is a chooser; the share intent itself travels as its EXTRA_INTENT.
        Intent share = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Mã giới thiệu ShipVN của Anh Ba: " + id));
    }
}
