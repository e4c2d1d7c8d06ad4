// Stand-in for the Facebook SDK (com.facebook.FacebookException), not served by any registry: the
// error a sign-in ends with.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
