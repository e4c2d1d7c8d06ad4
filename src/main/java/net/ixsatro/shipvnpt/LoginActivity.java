/*
 * Login screen. onCreate sets AppHelper.context, shows any "message" passed in the intent, binds
 * the input fields and asks for missing permissions. btnLogin_Click runs a chain of checks and
 * then starts LoginTask with the user name and password. The other handlers open a password
 * recovery dialog, the registration screen (behind a GPS check for the first two taps) and a web
 * page with the usage terms.
 */
package net.ixsatro.shipvnpt;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.dialog.DialogFactory;
import app.task.LoginTask;
import app.core.AppHelper;
import app.data.RootDetector;

import net.ixsatro.shipvn.R;

public class LoginActivity extends Activity
{
    EditText mobileInput;
    EditText passwordInput;
    Button loginButton;
    TextView messageText = null;

    /**
     * Counts taps on the register button for the life of this screen; it is never reset.
     */
    int registerAttempts=0;
    /**
     * Returns false when a permission request was just issued, and true when nothing was missing,
     * on versions below M, or after an exception.
     */
    public boolean checkPermissions()
    {
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                List<String> permissionsToRequest = new ArrayList<String>();
                // Because of the else-if, fine location is requested only when coarse location is
                // already granted, so at most one location permission is requested per call.
                if (ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    permissionsToRequest.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                    permissionsToRequest.add(Manifest.permission.CALL_PHONE);
                // On S_V2 and later the two notification permissions are checked as well.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2)
                {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)!= PackageManager.PERMISSION_GRANTED)
                        permissionsToRequest.add(Manifest.permission.POST_NOTIFICATIONS);
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NOTIFICATION_POLICY)!= PackageManager.PERMISSION_GRANTED)
                        permissionsToRequest.add(Manifest.permission.ACCESS_NOTIFICATION_POLICY);
                }
                if (permissionsToRequest.size() > 0)
                {
                    ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[0]),0);
                    return false;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return true;
    }
    public void btnLogin_Click(View v)
    {
        try
        {
            try
            {
                // Refuse to run on rooted devices
                // Order matters: the root check comes first, then network, GPS, user name and
                // password. The first failure returns without starting a login.
                if(new RootDetector().isRooted())
                {
                    DialogFactory.showInfoDialog("DeliveryApp không thể hoạt động vì thiết bị của bạn đang sử dụng hệ thống không an toàn", "Bảo mật kém!!");
                    return;
                }
                if(!AppHelper.isNetworkAvailable())
                {
                    Toast.makeText(this, "Vui lòng bật kết nối internet cho thiết bị của bạn",Toast.LENGTH_LONG).show();
                    return;
                }
                if(!AppHelper.isLocationEnabled())
                {
                    Toast.makeText(this, "Bạn cần bật GPS trên thiết bị",Toast.LENGTH_LONG).show();
                    AppHelper.showLocationDialog();
                    return;
                }
                // The user name only has to be non-empty, while the password needs at least 4
                // characters, so "abc" is rejected and "abcd" passes.
                if(mobileInput.getText().length()<=0)
                {
                    Toast.makeText(this, "Vui lòng nhập tên đăng nhập",Toast.LENGTH_LONG).show();
                    mobileInput.requestFocus();
                    return;
                }
                if(passwordInput.getText().length()<4)
                {
                    Toast.makeText(this, "Mật khẩu phải nhiều hơn 3 ký tự",Toast.LENGTH_LONG).show();
                    passwordInput.requestFocus();
                    return;
                }
                // LoginTask receives the user name first and the password second.
                new LoginTask(this).execute(mobileInput.getText().toString(), passwordInput.getText().toString());
            }
            catch (Exception ex)
            {
                // Ordinary exceptions are logged through AppHelper and the click ends quietly;
                // other Throwables are rethrown unchanged by the outer catch.
                AppHelper.logException(ex);
            }
        }
        catch (Throwable th)
        {
            throw th;
        }
    }
    public void btnRecovePassword_Click(View v)
    {
        Dialog dialog=DialogFactory.createRecoverPasswordDialog(this);
        // The animation style must be set on the window before show for it to apply to the
        // opening.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog.show();
    }
    public void btnRegister_Click(View v)
    {
        // Taps 1 and 2 require GPS; from the third tap registerAttempts is 3 or more, the GPS
        // check is skipped and RegisterActivity opens anyway.
        registerAttempts++;
        if(registerAttempts<3)
        {
            if(!AppHelper.isLocationEnabled())
            {
                Toast.makeText(this, "Bạn cần mở định vị GPS trên thiết bị",Toast.LENGTH_LONG).show();
                AppHelper.showLocationDialog();
                return;
            }
        }
        startActivity(new Intent(this,RegisterActivity.class));
    }
    public void btnSecurity_Click(View v)
    {
        try
        {
            // WebClientActivity gets the page in the "url" extra and the title in "name"; any
            // failure to start it is ignored.
            Intent intent = new Intent(this,WebClientActivity.class);
            intent.putExtra("url", "https://delivery-app.example/an-toan-va-bao-mat-nid355.htm");
            intent.putExtra("name", "Điều khoản sử dụng");
            startActivity(intent);
        }
        catch (Exception ex)
        {

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        AppHelper.initPlaces();
        messageText = findViewById(R.id.txtMessage);
        try
        {
            AppHelper.context = this;

            Bundle bundle=getIntent().getExtras();
            if(bundle != null)
            {
                // A non-empty message is shown three ways: toast, dialog and the label; an empty
                // one clears the label, and with no extras the label keeps its layout text.
                String msg = bundle.getString("message","");
                if(msg.length() > 0)
                {
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                    DialogFactory.createMessageDialog(this, msg, getString(R.string.app_name)).show();
                    messageText.setText(msg);
                }
                else
                    messageText.setText("");
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException(ex);
        }
        AppHelper.context = this;
        mobileInput = findViewById(R.id.txtEmail);
        passwordInput = findViewById(R.id.txtPassword);
        loginButton = findViewById(R.id.btnLogin);
        // The result is ignored, so onCreate continues whether or not a permission request is
        // showing.
        checkPermissions();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    @Override
    protected void onResume()
    {
        try
        {
            super.onResume();
        }
        catch (Exception ex)
        {

        }
        try
        {
            // Runs on every resume, so returning from settings with GPS still off reopens the
            // location dialog.
            if(!AppHelper.isLocationEnabled())
                AppHelper.showLocationDialog();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop()
    {
        try
        {
            super.onStop();
        }
        catch (Exception ex)
        {
            super.onStop();
        }
    }
}
