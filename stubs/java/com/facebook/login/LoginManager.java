// Stand-in for the Facebook SDK (com.facebook.login.LoginManager), not served by any registry. This
// host has no Facebook sign-in service, so it never signs anyone in: a sign-in result handed back
// as cancelled ends in onCancel, any other in onError.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public class LoginManager {
    /** Request code of the sign-in screen's result. */
    public static final int LOGIN_REQUEST_CODE = 0x0FB1;

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Results of LOGIN_REQUEST_CODE handed to callbackManager end in callback. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Registry) callbackManager).registerHandler(LOGIN_REQUEST_CODE,
                new CallbackManager.ResultHandler() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_CANCELED) {
                            callback.onCancel();
                        } else {
                            callback.onError(new FacebookException("No Facebook sign-in service answered"));
                        }
                    }
                });
    }
}
