package app.core;

/**
 * Plain stand-in for the app's string decoder: it decodes nothing. The app hides some of its own
 * strings ("@$@_..."); those stay hidden, so decrypt hands its argument back unchanged, and the
 * calls that need a hidden value end in their own failure path.
 */
public class Decryptor {
    public static String decrypt(String value) {
        return value;
    }
}
