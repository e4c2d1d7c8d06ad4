package app.soap;

/**
 * Hands out the Google API keys, which are hidden values that this program does not hold: no
 * key is given, so each Google call that needs one ends in its own failure path.
 */
public class TokenClient {

    public String fetchToken(int which) {
        return "";
    }
}
