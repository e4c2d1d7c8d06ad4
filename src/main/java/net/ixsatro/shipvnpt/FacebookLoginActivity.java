/*
 * Facebook login screen: onCreate creates a CallbackManager and registers it with the LoginManager
 * singleton, and onActivityResult hands every returning result to that manager so it can call the
 * registered callback. A successful login opens MainLoadActivity and closes this screen; cancel
 * and error do nothing and leave the user here.
 */
package net.ixsatro.shipvnpt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import net.ixsatro.shipvn.R;

public class FacebookLoginActivity extends Activity
{
    CallbackManager callbackManager;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
            // Relies on callbackManager having been created in onCreate; the Facebook SDK only
            // delivers the login result to the callback once it receives it here.
            callbackManager.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_login);
        callbackManager= CallbackManager.Factory.create();
        // Registration is on the singleton LoginManager, so each new onCreate registers a fresh
        // manager and callback.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult)
                    {
                        startActivity(new Intent(FacebookLoginActivity.this,MainLoadActivity.class));
                        finish();
                    }

                    @Override
                    public void onCancel()
                    {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });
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
