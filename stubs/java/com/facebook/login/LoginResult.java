// Stand-in for the Facebook SDK (com.facebook.login.LoginResult), not served by any registry: the
// result of a successful sign-in. Nothing signs anyone in here, so none is ever made.
package com.facebook.login;

public final class LoginResult {
    private LoginResult() {
    }
}
