package app.text;

/**
 * Plain stand-in for the app's table of hidden strings: it decodes nothing. lookup returns no
 * hidden text, only the empty string (never null, since callers build formats from it).
 */
public class StringTable {
    public static String lookup(long key) {
        return "";
    }
}
