/*
 * Checks two sign-in side screens: the Facebook login screen, fed results that carry no sign-in,
 * must stay open and start nothing, and the login screen's security link opens the web client on a
 * fixed page with a fixed title.
 */
package net.ixsatro.shipvnpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testing.AppTest;

public class WebAndFacebookJobsTest extends AppTest {

    @Test
    public void facebookScreenStaysWithoutASignIn() {
        FacebookLoginActivity facebook = Robolectric.buildActivity(FacebookLoginActivity.class).setup().get();
        // One OK result with an empty intent and one cancel result with no intent.
        facebook.onActivityResult(LoginManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK, new Intent());
        facebook.onActivityResult(LoginManager.LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertFalse(facebook.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void webClientOpensTheUrlOfTheLoginScreensLink() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup().get().btnSecurity_Click(null);
        Intent intent = nextStarted();
        // Built from the started intent, so the web client reads the URL and title that the login
        // screen passed in.
        WebClientActivity web = Robolectric.buildActivity(WebClientActivity.class, intent).setup().get();
        assertEquals("https://delivery-app.example/an-toan-va-bao-mat-nid355.htm", shadowOf(web.webView).getLastLoadedUrl());
        assertEquals("Điều khoản sử dụng", web.getTitle().toString());
    }
}
