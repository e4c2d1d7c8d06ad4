/*
 * Fetches a user's profile picture URL from the Graph API. It builds the request URL from the user
 * id, opens it through the Firebase Performance wrapper, reads the whole HTTPS response as UTF-8
 * text and walks picture, then data, then url in the JSON. URL, I/O and JSON failures are printed,
 * and the empty string is returned instead.
 */
package app.soap;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookPictureFetcher {
    public static String fetchPictureUrl(final String userId) {
        String pictureUrl = "";
        try {
            final URL url = new URL("https://graph.facebook.com/" + userId +
                    "?fields=picture");
            final HttpsURLConnection con = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            final InputStream responseStream = new BufferedInputStream(con.getInputStream());
            final String response = IOUtils.toString(responseStream, "UTF-8");
            final JSONObject json = new JSONObject(response);
            // A response that lacks any of these three keys throws JSONException, so pictureUrl
            // stays "".
            pictureUrl = json.getJSONObject("picture").getJSONObject("data").getString("url");
        } catch (ProtocolException | MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return pictureUrl;
    }
}
