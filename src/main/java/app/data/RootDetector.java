package app.data;

import android.os.Build;

import java.io.File;

public class RootDetector {
    // Places where a rooted Android device keeps su or its manager app
    private static final String[] SU_PATHS = {
            "/system/app/Superuser.apk",
            "/system/bin/su",
            "/system/xbin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
            "/su/bin/su"
    };

    /**
     * True when the build is signed with test keys or a su binary is present.
     */
    public boolean isRooted() {
        try {
            String tags = Build.TAGS;
            if (tags != null && tags.contains("test-keys")) {
                return true;
            }
            for (String path : SU_PATHS) {
                if (new File(path).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
