// Stand-in for the Facebook SDK (com.facebook.CallbackManager), not served by any registry. Facebook
// sign-in is a service this host doesn't have: results handed in here end in onCancel or onError.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
    /** Hands an activity result on; true when a registered callback took it. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** Makes callback managers; the login manager registers its handler on one. */
    class Factory {
        public static CallbackManager create() {
            return new Registry();
        }
    }

    /** Handles the results of one request code. */
    interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    /** The manager Factory makes: one handler per request code. */
    final class Registry implements CallbackManager {
        private final Map<Integer, ResultHandler> handlers = new HashMap<>();

        public void registerHandler(int requestCode, ResultHandler handler) {
            handlers.put(requestCode, handler);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            ResultHandler handler = handlers.get(requestCode);
            if (handler == null) {
                return false;
            }
            handler.onActivityResult(resultCode, data);
            return true;
        }
    }
}
