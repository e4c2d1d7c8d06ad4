/*
 * Fetches place-autocomplete suggestions for typed input over HTTPS and returns their description
 * strings. The request URL joins two decrypted constants, "/json", a key parameter fetched once,
 * and the input extended with the last known province and country code. The response is read fully
 * into a buffer and the connection is closed before parsing. A connection failure returns null; a
 * JSON failure returns null, or a partly filled list if it happens inside the loop.
 */
package app.soap;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import app.core.AppHelper;
import app.core.Decryptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacesAutocomplete {

    private static final String TAG = "h";
    private static final String URL_PREFIX = Decryptor.decrypt("@$@_WHRZIGSVSILXWYTO_rglDrWxaGAWYR8lqJQKLiuSES9FbY5OscgxX38PT2y+TJnt9AxMTZEPwpIc6dezs");
    private static final String URL_SUFFIX = Decryptor.decrypt("@$@_AORADPBGPFHFCVBL_dfFuFfnZyhHwnYdrKHH7WQ==");
    /**
     * Evaluated once when the class is initialised, so every request reuses the same value from
     * fetchToken.
     */
    private static final String API_KEY_PARAM = new TokenClient().fetchToken(4);

    public ArrayList<String> autocomplete(String input) {
        ArrayList<String> resultList = null;

        HttpsURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            StringBuilder sb = new StringBuilder(URL_PREFIX + URL_SUFFIX + "/json");
            sb.append(API_KEY_PARAM);
            // For input "Main St" the encoded query text is "Main St, " followed by the province,
            // ", " and the country code of AppHelper.lastAddress.
            sb.append("&input=" + URLEncoder.encode(input + ", " + AppHelper.lastAddress.getProvince() + ", " + AppHelper.lastAddress.getCountryCode(), "utf8"));

            URL url = new URL(sb.toString());
            conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "Error processing Places API URL", e);
            return resultList;
        } catch (IOException e) {
            Log.e(TAG, "Error connecting to Places API", e);
            return resultList;
        } finally {
            // conn is still null if building or opening the URL failed; this finally block also
            // runs before the early returns in both catch blocks.
            if (conn != null) {
                conn.disconnect();
            }
        }

        try {
            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

            // Extract the Place descriptions from the results
            resultList = new ArrayList<String>(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Cannot process JSON results", e);
        }

        return resultList;
    }
}
