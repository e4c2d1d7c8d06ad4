/*
 * Makes blocking HTTPS GET requests to the configured server for nearby items, shipments and
 * keyword searches. Each query is built from AppHelper config values, the base time, the Android
 * ID and pieces from StringTable.lookup, some of them passed through Decryptor.decrypt. The body
 * is read as text and parsed as a JSON object. Each entry of its array goes to ResponseParser, and
 * entries that come back null are dropped. Errors are swallowed, so callers get an empty or
 * partial list instead of an exception.
 */
package app.soap;

import android.net.Uri;

import app.core.AppHelper;
import app.core.Decryptor;
import app.model.Product;
import app.model.ProductPromotion;
import app.text.StringTable;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteApiClient {
	/**
	 * Any exception, such as a bad URL, an HTTP error status or malformed JSON, ends the work
	 * quietly and returns the items parsed so far.
	 */
	public List<Product> fetchNearby(double latitude, double longitude,
                                     int radius) {
		List<Product> items = new ArrayList<Product>();
		// Create URL
		try{
			// Numbers are appended with Java's default string conversion and are not URL-encoded.
			URL endpoint = new URL(AppHelper.getConfigKey() + Decryptor.decrypt(StringTable.lookup(-879867863224L)) + latitude + StringTable.lookup(-1077436358840L) + longitude + StringTable.lookup(-1086026293432L) + radius + StringTable.lookup(-1094616228024L) + AppHelper.getConfigC() + Decryptor.decrypt(StringTable.lookup(-1103206162616L)) + AppHelper.baseTime + StringTable.lookup(-1300774658232L) + AppHelper.getAndroidId() + Decryptor.decrypt(StringTable.lookup(-1322249494712L)) + AppHelper.getConfigD());
			// The connection is wrapped for Firebase Performance measurement. If the base URL is
			// not https, the cast throws and this method returns an empty list.
			HttpsURLConnection connection =
					(HttpsURLConnection) FirebasePerfUrlConnection.instrument(endpoint.openConnection());
			connection.setRequestMethod(StringTable.lookup(-1519817990328L));
			InputStream responseStream = new BufferedInputStream(connection.getInputStream());
			// The whole body is held in memory as one string before parsing.
			String responseStreamString = IOUtils.toString(responseStream, StringTable.lookup(-1541292826808L));
			ResponseParser parser = new ResponseParser();
			JSONObject j = new JSONObject(responseStreamString);
			JSONArray arr = j.getJSONArray(StringTable.lookup(-1567062630584L));
			for (int k = 0; k < arr.length(); k++) {
				Product item = new Product();
				JSONObject entry = arr.getJSONObject(k);
				// parseItem does further lookups for each entry (driver, parent package,
				// distance), so the time taken grows with the number of entries.
				item = parser.parseItem(entry);
				if (item != null)
					items.add(item);
			}
		} catch (Exception e) {
		}

		return items;
	}

	/**
	 * Only JSONException and IOException are caught here. Other runtime failures, such as a failed
	 * cast to HttpsURLConnection, reach the caller.
	 */
	public List<ProductPromotion> fetchShipments(long cmd, int page, int limit, long accountId)  {
		// Create URL
		List<ProductPromotion> shipments = new ArrayList<ProductPromotion>();
		try{
			URL endpoint = new URL(AppHelper.getConfigKey() + Decryptor.decrypt(StringTable.lookup(-1601422368952L)) + cmd + StringTable.lookup(-1798990864568L) + page + StringTable.lookup(-1807580799160L) + limit + StringTable.lookup(-1816170733752L) + accountId + StringTable.lookup(-1824760668344L) + AppHelper.getConfigC() + Decryptor.decrypt(StringTable.lookup(-1833350602936L)) + AppHelper.baseTime + StringTable.lookup(-2030919098552L) + AppHelper.getAndroidId() + Decryptor.decrypt(StringTable.lookup(-2052393935032L)) + AppHelper.getConfigD());
			HttpsURLConnection connection =
					(HttpsURLConnection) FirebasePerfUrlConnection.instrument(endpoint.openConnection());
			connection.setRequestMethod(StringTable.lookup(-2249962430648L));
			InputStream responseStream = new BufferedInputStream(connection.getInputStream());
			String responseStreamString = IOUtils.toString(responseStream, StringTable.lookup(-2271437267128L));
			ResponseParser parser = new ResponseParser();
			JSONObject j = new JSONObject(responseStreamString);
			JSONArray arr = j.getJSONArray(StringTable.lookup(-2297207070904L));
			for (int k = 0; k < arr.length(); k++) {
				ProductPromotion shipmentDetail = new ProductPromotion();
				JSONObject entry = arr.getJSONObject(k);
				shipmentDetail = parser.parseShipment(entry);
				if (shipmentDetail != null) {
					shipments.add(shipmentDetail);
				}
			}
		} catch (JSONException | IOException e) {
		}
		return shipments;

	}

	public List<Product> searchItems(String keywords, String category, long shopId, int pageSize) {
		List<Product> result = new ArrayList<Product>();
		// Keywords and category go through Uri.encode so that spaces or '&' cannot break the
		// query. shopId and pageSize are appended as plain numbers.
		try{
			// Create URL
			URL endpoint = new URL(AppHelper.getConfigKey() + Decryptor.decrypt(StringTable.lookup(-149723422904L)) + Uri.encode(keywords) + StringTable.lookup(-347291918520L) + Uri.encode(category) + StringTable.lookup(-355881853112L) + shopId + StringTable.lookup(-364471787704L) + pageSize + StringTable.lookup(-373061722296L) + AppHelper.getConfigC() + Decryptor.decrypt(StringTable.lookup(-381651656888L)) + AppHelper.baseTime + StringTable.lookup(-579220152504L) + AppHelper.getAndroidId() + Decryptor.decrypt(StringTable.lookup(-600694988984L)) + AppHelper.getConfigD());

			HttpsURLConnection connection =
					(HttpsURLConnection) FirebasePerfUrlConnection.instrument(endpoint.openConnection());
			connection.setRequestMethod(StringTable.lookup(-798263484600L));
			InputStream responseStream = new BufferedInputStream(connection.getInputStream());
			String responseStreamString = IOUtils.toString(responseStream, StringTable.lookup(-819738321080L));
			ResponseParser parser = new ResponseParser();
			JSONObject j = new JSONObject(responseStreamString);
			JSONArray arr = j.getJSONArray(StringTable.lookup(-845508124856L));
			for (int k = 0; k < arr.length(); k++) {
				Product item = new Product();
				JSONObject entry = arr.getJSONObject(k);
				item = parser.parseItem(entry);
				if (item != null)
					result.add(item);
			}
		} catch (OutOfMemoryError | Exception e) {
		}

		// OutOfMemoryError is caught too, so a huge response yields the items parsed so far, or
		// none, instead of a crash.
		return result;
	}
}
