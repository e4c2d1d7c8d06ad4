/*
 * Registration screen that collects a name, mobile number, password and its repeat, an optional
 * presenter code and an account type, checks them locally and hands them to RegisterTask. onCreate
 * binds the views, points AppHelper.context at this activity, logs an analytics event, hides the
 * keyboard and installs radio listeners that show a description dialog when a type is selected. It
 * then asks for any missing runtime permissions. onResume prompts the user to turn on location
 * whenever it is off. The login and menu buttons both open LoginActivity.
 */
package net.ixsatro.shipvnpt;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import app.task.RegisterTask;

import app.dialog.DialogFactory;

import net.ixsatro.shipvn.R;

import app.model.EventKeys;

import app.core.AppHelper;

import app.data.RootDetector;

public class RegisterActivity extends AppCompatActivity {

    EditText nameText;
    EditText mobileText;
    EditText passwordText;
    EditText rePasswordText;
    EditText presenterText;
    TextView messageText;
    Button registerButton;
    RadioButton shipRadio;
    RadioButton shopRadio;

    /**
     * Collects every missing permission and requests them in one call with request code 0. Returns
     * false only when a request was issued; it returns true when nothing is missing, below API 23,
     * or after an exception. The fine-location check sits in an else-if, so it runs only once
     * coarse is granted. For example, with neither granted, only coarse is requested on this pass.
     */
    public boolean checkPermissions() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ArrayList<String> permissionsToRequest = new ArrayList<>();
                if (ContextCompat.checkSelfPermission(RegisterActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                } else if (ContextCompat.checkSelfPermission(RegisterActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }

                if (ContextCompat.checkSelfPermission(RegisterActivity.this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add(Manifest.permission.CALL_PHONE);
                }

                // The notification permissions are requested only on API 32 (S_V2) and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        permissionsToRequest.add(Manifest.permission.POST_NOTIFICATIONS);
                    }

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_NOTIFICATION_POLICY) != PackageManager.PERMISSION_GRANTED) {
                        permissionsToRequest.add(Manifest.permission.ACCESS_NOTIFICATION_POLICY);
                    }
                }

                if (permissionsToRequest.size() > 0) {
                    ActivityCompat.requestPermissions(RegisterActivity.this, permissionsToRequest.toArray(new String[0]), 0);
                    return false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Shows the same shipper description as the ship radio listener; any exception is swallowed
     * without a message.
     */
    public void btnHeplShipper_Click(View view) {
        try {

            // Create the dialog
            final Dialog dialog = DialogFactory.createMessageDialog(this,
                    "Tài khoản dành cho tài xế (người đi giao hàng)",
                    "Tài khoản shipper");

            // Show dialog with animation
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.show();

        } catch (Exception ex) {

        }
    }

    /**
     * Shows the same shop description as the shop radio listener, again swallowing any exception.
     */
    public void btnHeplShop_Click(View view) {
        try {

            // Create the dialog
            final Dialog dialog = DialogFactory.createMessageDialog(this,
                    "Tài khoản dành cho cửa hàng, shop... người cần tìm shipper",
                    "Tài khoản shop");

            // Show dialog with animation
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.show();

        } catch (Exception ex) {

        }
    }

    /**
     * This activity is not finished, so it stays on the back stack under LoginActivity.
     */
    public void btnLogin_Click(View view) {
        startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
    }

    /**
     * Does the same as btnLogin_Click.
     */
    public void btnMenu_Click(View view) {
        startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
    }

    /**
     * Reveals the presenter field and its message and hides the pressed button, so this can happen
     * only once per screen.
     */
    public void btnPresenter_Click(View view) {
        presenterText.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }

    /**
     * Checks run in a fixed order: root state, account type, name, mobile, password length,
     * password match, then presenter code. The first failure shows a toast, focuses the field
     * where there is one, and returns before any task starts.
     */
    public void btnRegister_Click(View view) {
        try {

            // A rooted device blocks registration completely; nothing else is checked.
            if (new RootDetector().isRooted()) {
                DialogFactory.showInfoDialog("ShipVN không thể hoạt động vì thiết bị của bạn đang sử dụng hệ thống không an toàn",
                        "Bảo mật kém!!");
                return;
            }

            if (!shopRadio.isChecked() && !shipRadio.isChecked()) {
                Toast.makeText(RegisterActivity.this, "Vui lòng chọn loại tài khoản", Toast.LENGTH_LONG).show();
                return;
            }
            if (nameText.getText().length() <= 0) {
                Toast.makeText(RegisterActivity.this, "Vui lòng nhập họ tên", Toast.LENGTH_LONG).show();
                nameText.requestFocus();
                return;
            }
            // Only the length is tested, not the characters. For example, "090123456" (9
            // characters) is rejected and "0901234567" (10) is accepted.
            if ((mobileText.getText().length() < 10) || (mobileText.getText().length() > 11)) {
                Toast.makeText(RegisterActivity.this, "Số điện thoại không đúng, vui lòng nhập lại", Toast.LENGTH_LONG).show();
                mobileText.requestFocus();
                return;
            }
            // At least four characters are needed: "abc" is rejected and "abcd" passes.
            if (passwordText.getText().length() < 4) {
                Toast.makeText(RegisterActivity.this, "Mật khẩu phải nhiều hơn 3 ký tự", Toast.LENGTH_LONG).show();
                passwordText.requestFocus();
                return;
            }
            if (!passwordText.getText().toString().equals(rePasswordText.getText().toString())) {
                Toast.makeText(RegisterActivity.this, "Vui lòng nhập lại mật khẩu", Toast.LENGTH_LONG).show();
                rePasswordText.requestFocus();
                return;
            }

            // 0 is sent when the presenter field is empty.
            long presenterId = 0;
            if (presenterText.getText().length() > 0) {
                try {
                    // Parsed as an int, so non-digit text such as "12a", or a value above
                    // 2147483647, throws. That exception is reported as an invalid code.
                    presenterId = Integer.parseInt(presenterText.getText().toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(RegisterActivity.this, "Mã giới thiệu không đúng, vui lòng nhập lại", Toast.LENGTH_LONG).show();
                    presenterText.requestFocus();
                    return;
                }
            }

            // Account type is 1 for ship and 2 otherwise; the earlier check ensures that
            // "otherwise" means shop is checked.
            new RegisterTask(RegisterActivity.this, nameText.getText().toString(),
                    mobileText.getText().toString(), passwordText.getText().toString(),
                    shipRadio.isChecked() ? 1L : 2L, presenterId).execute();
        } catch (Exception ex) {
            // Other failures are only logged, and the user sees no message.
            AppHelper.logException(ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // The radio listeners build their dialogs with AppHelper.context, so it must point at this
        // activity before they can fire.
        AppHelper.context = RegisterActivity.this;

        nameText = findViewById(R.id.txtName);
        mobileText = findViewById(R.id.txtMobile);
        passwordText = findViewById(R.id.txtPassword);
        rePasswordText = findViewById(R.id.txtRePassword);
        presenterText = findViewById(R.id.txtPresenter);
        messageText = findViewById(R.id.txtMessage);
        registerButton = findViewById(R.id.btnRegister);
        shipRadio = findViewById(R.id.rbShip);
        shopRadio = findViewById(R.id.rbShop);

        //Ghi nhận log
        AppHelper.logAnalyticsEvent(EventKeys.ACC_REGISTER, getString(R.string.app_name), "6.2.2.0");

        // Keeps the keyboard hidden when the screen opens, even though the form starts with text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        AppHelper.initPlaces();

        // The listener fires on both check and uncheck, but the isChecked test limits the dialog
        // to selection.
        shipRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {

                    if (shipRadio.isChecked()) {

                        // Create the dialog
                        final Dialog dialog = DialogFactory.createMessageDialog(AppHelper.context,
                                "Tài khoản dành cho tài xế (người đi giao hàng)",
                                "Tài khoản shipper");

                        // Show dialog with animation
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                        dialog.show();
                    }

                } catch (Exception ex) {

                }
            }
        });

        // Same pattern as the ship listener, with the shop description.
        shopRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    if (shopRadio.isChecked()) {

                        // Create the dialog
                        final Dialog dialog = DialogFactory.createMessageDialog(AppHelper.context,
                                "Tài khoản dành cho cửa hàng, shop... người cần tìm shipper",
                                "Tài khoản shop");

                        // Show dialog with animation
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                        dialog.show();
                    }
                } catch (Exception ex) {
                }
            }
        });

        // Runs on every create; the boolean result is ignored here.
        checkPermissions();
    }

    @Override
    protected void onResume() {
        try {
            // An exception from super.onResume is swallowed so the location check below still
            // runs.
            super.onResume();
        } catch (Exception ex) {
        }

        try {
            // Because this runs on every resume, coming back from the location settings checks the
            // setting again.
            if (!AppHelper.isLocationEnabled()) {
                AppHelper.showLocationDialog();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            // A second super.onStop call is made if the first throws.
            super.onStop();
        } catch (Exception ex) {
            super.onStop();
        }
    }
}
