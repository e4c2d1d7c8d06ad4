// Stand-in for the legacy Firebase client (com.firebase.client.FirebaseError), not served by any
// registry: why a listener was cancelled. The in-process tree never cancels one.
package com.firebase.client;

public class FirebaseError {
    private final int code;
    private final String message;

    public FirebaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
