/*
 * Looks up addresses, coordinates, road distances and round-trip driving routes. Reverse lookup
 * uses the platform Geocoder; the other lookups send HTTPS POST requests to a directions-style
 * JSON service, with most URL fragments taken from Decryptor.decrypt, and parse the body with
 * org.json. Each route and driving-distance method has a primary request and a keyed retry that
 * adds a token from TokenClient, and the distance estimate finally falls back to 1.5 times the
 * straight-line distance. The instance methods hand the work to a TaskThread and poll its running
 * flag until it finishes. The only shared state is LOG_TAG.
 */
package app.soap;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppHelper;
import app.core.Decryptor;
import app.model.GeoAddress;
import app.model.PlaceDetail;
import app.model.PlaceMarker;
import app.model.RoutePlan;
import app.model.RouteSegment;
import app.model.RouteStop;
import app.model.TextEntry;

/**
 * Almost every member is a static helper with no instance state; only buildPlaceInfo,
 * fetchTextResult and fetchRouteResult need an instance.
 */
public class GeocodingClient {

    /**
     * Log tag used by getLocationByName and buildPlaceInfo; it is public and not final, so any
     * caller can reassign it.
     */
    public static String LOG_TAG = "GeocodingAPI";

    /**
     * Reverse-geocodes one point with the default locale and asks for at most one result. The
     * lines of that address are joined with commas and no spaces. Returns "" when there is no
     * result or the Geocoder throws IOException; other exceptions are not caught here.
     */
    public static String getAddressText(Context context, double lat, double lon) {
        String addressText = "";
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
            if (addresses != null && addresses.size() != 0) {
                Address returnedAddress = addresses.get(0);
                // getMaxAddressLineIndex is inclusive, hence <=; a value of -1 means no lines, and
                // the loop then does not run.
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    // A comma is added only once text exists, so lines "12 A St" and "District 1"
                    // give "12 A St,District 1".
                    addressText += (addressText.length() > 0 ? "," : "") + returnedAddress.getAddressLine(i);
                }
            }
        } catch (IOException e) {
        }
        return addressText;
    }

    /**
     * Plans a round trip that starts and ends at origin, with the destinations as waypoints, and
     * returns bounds, one marker per waypoint and the encoded polyline. The keyed fetchRouteByKey
     * is used instead when the response is not OK or when no markers come out.
     */
    public static RouteSegment fetchWaypointRoute(String origin, List<Place> destinations) {
        RouteSegment info = new RouteSegment();
        try {
            String stops = "";
            int index = 0;
            for (Place item : destinations) {
                // Each address is URI-encoded and joined with "|" with no trailing separator, so
                // three places give "a|b|c", and an empty list gives "".
                stops += Uri.encode(item.getAddress().toString()) + (index == destinations.size() - 1 ? "" : "|");
                index++;
            }
            // The origin is placed in both the origin and destination slots, which makes the route
            // a loop back to the start; the stop list follows the third fragment.
            URL url = new URL(Decryptor.decrypt("@$@_RSWQZGFHMJICMWAW_t8LNgx++u6fYRUZ1WHa1n6CvSdsa2RG/PU6YoZa+hWjPGE1A6lbFp+86MuxysMLW0kiBb0x86GuN9dBUU9917g==")
                    + Uri.encode(origin)
                    + Decryptor.decrypt("@$@_AZWSLUKKUAUDNXSU_Q0tT5OAQxhA0bMDcSQPiJw==")
                    + Uri.encode(origin)
                    + Decryptor.decrypt("@$@_YFRBWPESPLIYHDQX_MdZ4SdcV7OoYg2lf22khBSKIXZ5e3GIvV3OyUAmzFLo=")
                    + stops
                    + Decryptor.decrypt("@$@_WTAASZXWILWZLBTP_Ck6kO1HcGeLSqAs38nRDSg=="));
            // The connection is instrumented for performance tracing and sent as a POST with no
            // body; getInputStream performs the request and throws IOException on a failed
            // connection or an error status.
            HttpsURLConnection conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setRequestMethod("POST");
            BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
            String json = IOUtils.toString(in, "UTF-8");
            // Fall back to the keyed request when this one did not succeed
            if (!json.contains("\"status\" : \"OK\"")) return fetchRouteByKey(origin, destinations);
            // Only bodies that contain the status text with exactly this spacing get this far, so
            // an OK response formatted without those spaces also takes the keyed path.
            JSONObject resultObj = new JSONObject(json);
            JSONArray routes = resultObj.getJSONArray("routes");
            // Only the first route is read; an empty routes array throws JSONException, leaving
            // markers unset so the check after the try retries with the key.
            JSONObject firstRoute = routes.getJSONObject(0);
            JSONObject bounds = firstRoute.getJSONObject("bounds");
            JSONObject ne = bounds.getJSONObject("northeast");
            JSONObject sw = bounds.getJSONObject("southwest");
            // Coordinates are read as strings and parsed with Double.valueOf, so numeric and
            // quoted values both work.
            LatLng northeast = new LatLng(Double.valueOf(ne.getString("lat")), Double.valueOf(ne.getString("lng")));
            LatLng southwest = new LatLng(Double.valueOf(sw.getString("lat")), Double.valueOf(sw.getString("lng")));
            info.setNortheast(northeast);
            info.setSouthwest(southwest);
            JSONArray legs = firstRoute.getJSONArray("legs");
            List<PlaceMarker> markerList = new ArrayList<>();
            // With the origin repeated as destination, n waypoints normally give n+1 legs, and the
            // last leg returns to the origin; stopping at length-1 keeps one marker per waypoint.
            // For example, 3 destinations give 4 legs, and markers come from legs 0 to 2.
            for (int i = 0; i < legs.length() - 1; i++) {
                JSONObject locObj = legs.getJSONObject(i);
                JSONObject dist = locObj.getJSONObject("distance");
                JSONObject duration = locObj.getJSONObject("duration");
                JSONObject endLocation = locObj.getJSONObject("end_location");
                PlaceMarker marker = new PlaceMarker();
                // Marker distance and duration take the numeric "value" fields, not the display
                // text.
                marker.setDistance(dist.getLong("value"));
                marker.setDuration(duration.getLong("value"));
                marker.setAddress(locObj.getString("end_address"));
                marker.setPosition(new LatLng(Double.valueOf(endLocation.getString("lat")), Double.valueOf(endLocation.getString("lng"))));
                markerList.add(marker);
            }
            info.setMarkers(markerList);
            JSONObject polyObj = firstRoute.getJSONObject("overview_polyline");
            // The overview polyline is stored still encoded; nothing here decodes it.
            info.setPolyline(polyObj.getString("points"));
        } catch (ProtocolException | MalformedURLException e2) {
            // Errors are only printed; info keeps whatever fields were set before the failure,
            // such as bounds without markers.
            e2.printStackTrace();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        // This second fallback covers a parse or network failure after the status check, or a
        // route with no usable legs. With an empty destination list no retry happens, and the
        // partly filled info is returned as is.
        if (destinations.size() > 0 && (info.getMarkers() == null || info.getMarkers().size() == 0))
            return fetchRouteByKey(origin, destinations);
        return info;
    }

    /**
     * Keyed variant with the same parsing as fetchWaypointRoute but no status check and no further
     * fallback; on any caught error it returns a RouteSegment holding only the fields set before
     * the failure, possibly none.
     */
    public static RouteSegment fetchRouteByKey(String origin, List<Place> destinations) {
        RouteSegment info = new RouteSegment();
        try {
            String stops = "";
            int index = 0;
            for (Place item : destinations) {
                stops += Uri.encode(item.getAddress().toString()) + (index == destinations.size() - 1 ? "" : "|");
                index++;
            }
            // optimize:true lets the service reorder the waypoints, so the markers follow the
            // returned visiting order, not the order of the destinations list.
            URL url = new URL("https://maps.googleapis.com/maps/api/directions/json?origin="
                    + Uri.encode(origin)
                    + "&destination="
                    + Uri.encode(origin)
                    + "&waypoints=optimize:true|"
                    + stops
                    + "&mode=DRIVING&key=" + new TokenClient().fetchToken(2));
            HttpsURLConnection conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setRequestMethod("POST");
            BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
            String json = IOUtils.toString(in, "UTF-8");
            JSONObject resultObj = new JSONObject(json);
            JSONArray routes = resultObj.getJSONArray("routes");
            JSONObject firstRoute = routes.getJSONObject(0);
            JSONObject bounds = firstRoute.getJSONObject("bounds");
            JSONObject ne = bounds.getJSONObject("northeast");
            JSONObject sw = bounds.getJSONObject("southwest");
            LatLng northeast = new LatLng(Double.valueOf(ne.getString("lat")), Double.valueOf(ne.getString("lng")));
            LatLng southwest = new LatLng(Double.valueOf(sw.getString("lat")), Double.valueOf(sw.getString("lng")));
            info.setNortheast(northeast);
            info.setSouthwest(southwest);
            JSONArray legs = firstRoute.getJSONArray("legs");
            List<PlaceMarker> markerList = new ArrayList<>();
            for (int i = 0; i < legs.length() - 1; i++) {
                JSONObject locObj = legs.getJSONObject(i);
                JSONObject dist = locObj.getJSONObject("distance");
                JSONObject duration = locObj.getJSONObject("duration");
                JSONObject endLocation = locObj.getJSONObject("end_location");
                PlaceMarker marker = new PlaceMarker();
                marker.setDistance(dist.getLong("value"));
                marker.setDuration(duration.getLong("value"));
                marker.setAddress(locObj.getString("end_address"));
                marker.setPosition(new LatLng(Double.valueOf(endLocation.getString("lat")), Double.valueOf(endLocation.getString("lng"))));
                markerList.add(marker);
            }
            info.setMarkers(markerList);
            JSONObject polyObj = firstRoute.getJSONObject("overview_polyline");
            info.setPolyline(polyObj.getString("points"));
        } catch (ProtocolException | MalformedURLException e2) {
            e2.printStackTrace();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Straight-line distance in metres between two points, from Location.distanceTo; the provider
     * strings "from" and "to" are only labels.
     */
    public static float distanceBetween(double lat1, double lon1, double lat2, double lon2) {
        Location locationA = new Location("from");
        locationA.setLatitude(lat1);
        locationA.setLongitude(lon1);
        Location locationB = new Location("to");
        locationB.setLatitude(lat2);
        locationB.setLongitude(lon2);
        return locationA.distanceTo(locationB);
    }

    /**
     * Driving distance in metres, read from the first leg of the first route. It defers to
     * estimateDistance when the status text is missing, when the request or parse fails, or when
     * the value is not positive.
     */
    public static float getDrivingDistance(double lat1, double lon1, double lat2, double lon2) {
        // A "0" sentinel makes every failed path reach the estimateDistance branch below.
        String distanceDriving = "0";
        try {
            URL url = new URL(Decryptor.decrypt("@$@_LKBRTAFVPGEUNDPR_/aqw/zLJMMqYHvhK37f9pQhtAaJ7TN46RNQ/tsWmpiG1Pxh5+zh823qVxZpSHHcPTi8eZsZR6lTRp3wSUXBl1g==")
                    + lat1 + "," + lon1
                    + "&destination="
                    + lat2 + "," + lon2
                    + Decryptor.decrypt("@$@_AAEPBEXSJQNIUTGE_IS4tsZKFv0oCEWXciSn7++zW4fedRZXmvu+soUwDw2+RuU9kfR7UoeUscfB03/gf"));
            HttpsURLConnection conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setRequestMethod("POST");
            BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
            String json = IOUtils.toString(in, "UTF-8");
            if (!json.contains("\"status\" : \"OK\"")) return estimateDistance(lat1, lon1, lat2, lon2);
            JSONObject resultObj = new JSONObject(json);
            JSONArray routes = resultObj.getJSONArray("routes");
            JSONObject firstRoute = routes.getJSONObject(0);
            JSONArray legs = firstRoute.getJSONArray("legs");
            JSONObject firstLeg = legs.getJSONObject(0);
            JSONObject dist = firstLeg.getJSONObject("distance");
            // The distance is kept as text and parsed below, so "15234" becomes 15234.0f.
            distanceDriving = dist.getString("value");
        } catch (ProtocolException | MalformedURLException e2) {
            e2.printStackTrace();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        // parseFloat("0") is 0, which triggers the fallback; a real zero-length route also lands
        // there.
        if (Float.parseFloat(distanceDriving) <= 0) {
            return estimateDistance(lat1, lon1, lat2, lon2);
        } else {
            return Float.parseFloat(distanceDriving);
        }
    }

    /**
     * Straight-line distance that turns any exception into 0, so a result of 0 can mean either
     * identical points or a failure.
     */
    public static float safeDistance(double lat1, double lon1, double lat2, double lon2) {
        float distance = 0;
        try {
            distance = distanceBetween(lat1, lon1, lat2, lon2);
        } catch (Exception e) {
        }
        return distance;
    }

    /**
     * Keyed road-distance request used as the last network attempt; if it fails or gives a value
     * of 0 or less, it scales the straight-line distance instead.
     */
    public static float estimateDistance(double lat1, double lon1, double lat2, double lon2) {
        // The same "0" sentinel as in getDrivingDistance, so failures reach the estimate branch.
        String distance = "0";

        try {
            // The token is placed between two decrypted fragments, unlike the keyed route methods,
            // which build the URL inline.
            URL url = new URL(Decryptor.decrypt("@$@_AFDNPOIVAHZIPTKE_axMztrJYbTPcKgj+YMN0cCympgowHMdKuCZthyv5lm+bfTo1GZOUO1xnmUYsNfu5/2qdxpWYY0TvkxvUD70ajQ==")
                    + lat1 + "," + lon1
                    + "&destination="
                    + lat2 + "," + lon2
                    + Decryptor.decrypt("@$@_EASFGEJFMGKWQEWG_sVx6CPv/vQZJHAx6NX6MYg==")
                    + new TokenClient().fetchToken(2)
                    + Decryptor.decrypt("@$@_XSVAPFPXIUAEFJHZ_eHoNXjGZFO7KsaVoGB1rB2gHXbVyCq3wubVNu1q25/IxGlxJmt5pxxvbqiVuri3P"));
            HttpsURLConnection conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setRequestMethod("POST");
            BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
            String json = IOUtils.toString(in, "UTF-8");
            JSONObject resultObj = new JSONObject(json);
            JSONArray routes = resultObj.getJSONArray("routes");
            JSONObject firstRoute = routes.getJSONObject(0);
            JSONArray legs = firstRoute.getJSONArray("legs");
            JSONObject firstLeg = legs.getJSONObject(0);
            JSONObject dist = firstLeg.getJSONObject("distance");
            distance = dist.getString("value");
        } catch (ProtocolException | MalformedURLException e2) {
            e2.printStackTrace();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        if (Float.parseFloat(distance) <= 0) {
            // Estimate the road distance from the straight-line distance
            try {
                // For example, a straight line of 2000 m gives an estimate of 3000 m.
                return (float) (distanceBetween(lat1, lon1, lat2, lon2) * 1.5);
            } catch (Exception e) {
                // If distanceBetween throws, the sentinel is parsed, and 0 is returned.
                return Float.parseFloat(distance);
            }
        } else {
            return Float.parseFloat(distance);
        }
    }

    /**
     * Forward-geocodes free text to the first result's location. It returns null when the reported
     * status is not OK; any exception falls through to AppHelper.geocodeLocation.
     */
    public static Location getLocationByName(String address) {
        Log.i(LOG_TAG, "vào getLocationByName");
        try {
            Log.i(LOG_TAG, "vào " + address);
            // URLEncoder does form encoding, so spaces become "+", unlike the Uri.encode used by
            // the route methods.
            URL url = new URL(Decryptor.decrypt("@$@_YPITDKSAEKBHMNCL_XS2mUUN4o1dl0RZKZvfrFFSvbpdqt2OQEoisBKzdfniwEQvebQG/85YHEBSHhe8yE917VoqZWfSWHPavWE5vnQ==")
                    + URLEncoder.encode(address, "utf8"));
            Log.i(LOG_TAG, "vào " + url.toString());
            // The cast is to HttpURLConnection rather than the HTTPS subclass used elsewhere.
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setRequestMethod("POST");
            Log.i(LOG_TAG, "vào post");
            BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
            String json = IOUtils.toString(in, "UTF-8");
            Log.i(LOG_TAG, "vào getName");
            JSONObject resultObj = new JSONObject(json);
            // The results array is read before the status check, so a body without "results"
            // throws JSONException and goes to the fallback instead of returning null.
            JSONArray results = resultObj.getJSONArray("results");
            // A non-OK status such as a zero-result reply returns null directly, and
            // AppHelper.geocodeLocation is not tried.
            if (!resultObj.getString("status").equals("OK")) return null;
            Log.i(LOG_TAG, "Qua check status");
            JSONObject firstResult = results.getJSONObject(0);
            JSONObject geometry = firstResult.getJSONObject("geometry");
            JSONObject location = geometry.getJSONObject("location");
            // The coordinates pass through float before being stored as double latitude and
            // longitude.
            float lat = Float.valueOf(location.getString("lat"));
            float lng = Float.valueOf(location.getString("lng"));
            Log.i(LOG_TAG, "lat" + location.getString("lat"));
            Location loc = new Location("to");
            loc.setLatitude(lat);
            loc.setLongitude(lng);
            return loc;
        } catch (ProtocolException e2) {
            e2.printStackTrace();
            Log.i(LOG_TAG, "lỗi " + e2.getMessage());
        } catch (MalformedURLException e2) {
            e2.printStackTrace();
            Log.i(LOG_TAG, "lỗi " + e2.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Log.i(LOG_TAG, "lỗi " + e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(LOG_TAG, "lỗi " + e.getMessage());
        } catch (Exception e) {
            Log.i(LOG_TAG, "lỗi " + e.getMessage());
        }

        // Reached only after one of the catches above.
        return AppHelper.geocodeLocation(address);
    }

    /**
     * Same round-trip planning as fetchWaypointRoute, but for PlaceDetail inputs, and it returns
     * RoutePlan stops that also record which input each stop came from. It has the same two
     * triggers for the keyed retry.
     */
    public static RoutePlan getOptimizedRoute(String origin, List<PlaceDetail> destinations) {
        RoutePlan result = new RoutePlan();
        try {
            String stops = "";
            int index = 0;
            for (PlaceDetail item : destinations) {
                // Each waypoint is the encoded getPlaceAddress() value, joined with "|" the same way as
                // in fetchWaypointRoute.
                stops += Uri.encode(item.getPlaceAddress().toString()) + (index == destinations.size() - 1 ? "" : "|");
                index++;
            }
            // Only the prefix is decrypted here; the origin, destination, waypoint and mode
            // parameters are written inline.
            URL url = new URL(Decryptor.decrypt("@$@_QOEGFZAKUEDZMLDR_IL9/gcBFfBeUgQ8/mNB8cmId56Smri4N/Pgy+25k0WRd37RtkiP6ODMpV1uKL3SX7SHbL4RCivpT0oIri4W4NQ==")
                    + Uri.encode(origin)
                    + "&destination="
                    + Uri.encode(origin)
                    + "&waypoints=optimize:true|"
                    + stops
                    + "&mode=DRIVING");
            HttpsURLConnection conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setRequestMethod("POST");
            BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
            String json = IOUtils.toString(in, "UTF-8");
            // Fall back to the keyed request when this one did not succeed
            if (!json.contains("\"status\" : \"OK\"")) {
                return getOptimizedRouteByKey(origin, destinations);
            }
            JSONObject resultObj = new JSONObject(json);
            JSONArray routes = resultObj.getJSONArray("routes");
            JSONObject firstRoute = routes.getJSONObject(0);

            JSONObject bounds = firstRoute.getJSONObject("bounds");
            JSONObject ne = bounds.getJSONObject("northeast");
            JSONObject sw = bounds.getJSONObject("southwest");

            LatLng northeast = new LatLng(Double.valueOf(ne.getString("lat")), Double.valueOf(ne.getString("lng")));
            LatLng southwest = new LatLng(Double.valueOf(sw.getString("lat")), Double.valueOf(sw.getString("lng")));

            result.setNortheast(northeast);
            result.setSouthwest(southwest);

            JSONArray legs = firstRoute.getJSONArray("legs");
            // waypoint_order[i] is the input position of the i-th visited waypoint; an order of
            // [2,0,1] means the first leg ends at destinations.get(2).
            JSONArray wayPointOrder = firstRoute.getJSONArray("waypoint_order");

            List<RouteStop> markerList = new ArrayList<>();
            for (int i = 0; i < legs.length() - 1; i++) {
                JSONObject locObj = legs.getJSONObject(i);
                JSONObject dist = locObj.getJSONObject("distance");
                JSONObject duration = locObj.getJSONObject("duration");
                JSONObject endLocation = locObj.getJSONObject("end_location");
                RouteStop marker = new RouteStop();
                marker.setDistance(dist.getLong("value"));
                marker.setDuration(duration.getLong("value"));
                marker.setAddress(locObj.getString("end_address"));
                try {
                    // If the order array is shorter or unreadable, the stop is still added and its
                    // stopIndex is simply not set.
                    marker.setStopIndex(wayPointOrder.getInt(i));
                } catch (Exception e2) {
                }
                marker.setPosition(new LatLng(Double.valueOf(endLocation.getString("lat")), Double.valueOf(endLocation.getString("lng"))));
                markerList.add(marker);
            }
            result.setStops(markerList);

            JSONObject polyObj = firstRoute.getJSONObject("overview_polyline");
            result.setPolyline(polyObj.getString("points"));
        } catch (ProtocolException | MalformedURLException e2) {
            e2.printStackTrace();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        // Same rule as fetchWaypointRoute: a non-empty input with no stops parsed triggers the
        // keyed retry, while an empty input never does.
        if (destinations.size() > 0 && (result.getStops() == null || result.getStops().size() == 0))
            return getOptimizedRouteByKey(origin, destinations);
        return result;
    }

    /**
     * Keyed variant of getOptimizedRoute with the same parsing and no status check or further
     * fallback.
     */
    public static RoutePlan getOptimizedRouteByKey(String origin, List<PlaceDetail> destinations) {
        RoutePlan result = new RoutePlan();
        try {
            String stops = "";
            int index = 0;
            for (PlaceDetail item : destinations) {
                stops += Uri.encode(item.getPlaceAddress().toString()) + (index == destinations.size() - 1 ? "" : "|");
                index++;
            }
            URL url = new URL(Decryptor.decrypt("@$@_KWHUWSBZIVSLTFGO_w2aMNr1V1a8vaQBvgU+TnH+Np6GvM4tYzAdsGAg/do0dwJDduKKNic7il9L2SEpfgV8mBGrMK4sq+I/xglvCpg==")
                    + Uri.encode(origin)
                    + "&destination="
                    + Uri.encode(origin)
                    + "&waypoints=optimize:true|"
                    + stops
                    + "&mode=DRIVING&key="
                    + new TokenClient().fetchToken(2));
            HttpsURLConnection conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setRequestMethod("POST");
            BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
            String json = IOUtils.toString(in, "UTF-8");
            JSONObject resultObj = new JSONObject(json);
            JSONArray routes = resultObj.getJSONArray("routes");
            JSONObject firstRoute = routes.getJSONObject(0);

            JSONObject bounds = firstRoute.getJSONObject("bounds");
            JSONObject ne = bounds.getJSONObject("northeast");
            JSONObject sw = bounds.getJSONObject("southwest");

            LatLng northeast = new LatLng(Double.valueOf(ne.getString("lat")), Double.valueOf(ne.getString("lng")));
            LatLng southwest = new LatLng(Double.valueOf(sw.getString("lat")), Double.valueOf(sw.getString("lng")));

            result.setNortheast(northeast);
            result.setSouthwest(southwest);

            JSONArray legs = firstRoute.getJSONArray("legs");
            JSONArray wayPointOrder = firstRoute.getJSONArray("waypoint_order");

            List<RouteStop> markerList = new ArrayList<>();
            for (int i = 0; i < legs.length() - 1; i++) {
                JSONObject locObj = legs.getJSONObject(i);
                JSONObject dist = locObj.getJSONObject("distance");
                JSONObject duration = locObj.getJSONObject("duration");
                JSONObject endLocation = locObj.getJSONObject("end_location");
                RouteStop marker = new RouteStop();
                marker.setDistance(dist.getLong("value"));
                marker.setDuration(duration.getLong("value"));
                marker.setAddress(locObj.getString("end_address"));
                try {
                    marker.setStopIndex(wayPointOrder.getInt(i));
                } catch (Exception e) {
                }
                marker.setPosition(new LatLng(Double.valueOf(endLocation.getString("lat")), Double.valueOf(endLocation.getString("lng"))));
                markerList.add(marker);
            }
            result.setStops(markerList);

            JSONObject polyObj = firstRoute.getJSONObject("overview_polyline");
            result.setPolyline(polyObj.getString("points"));
        } catch (ProtocolException | MalformedURLException e2) {
            e2.printStackTrace();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fills a GeoAddress with the given coordinates, a fixed country code "VN", the province from
     * CityLocator.findNearestCity and the address text from fetchTextResult. Any exception is
     * logged and gives null.
     */
    public GeoAddress buildPlaceInfo(double lat, double lon, int threshold) {
        try {
            GeoAddress result = new GeoAddress();
            result.setLongitude(lon);
            result.setLatitude(lat);
            result.setCountryCode("VN");
            CityLocator locator = new CityLocator();
            String provinceName = locator.findNearestCity(lat, lon);
            result.setProvince(provinceName);
            // Coordinates are sent as decimal strings, so 10.5 becomes "10.5", and threshold is
            // passed through unchanged.
            result.setAddress(fetchTextResult(String.valueOf(lat), String.valueOf(lon), threshold));
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(LOG_TAG, "e: " + e.getMessage());
            return null;
        }
    }

    /**
     * Runs a TaskThread with task code 5001 and blocks the calling thread until the worker clears
     * running, then returns its textResult. Any exception thrown while setting up or starting the
     * thread gives "".
     */
    public String fetchTextResult(String latitude, String longitude, int threshold) {
        try {
            TaskThread taskThread = new TaskThread();
            // Latitude goes in email and longitude in password.
            taskThread.email = latitude;
            taskThread.password = longitude;
            taskThread.actorId = threshold;
            taskThread.taskCode = 5001;
            taskThread.start();
            // Wait for the worker thread to finish
            while (taskThread.running) {
                try {
                    // Polls every 10 ms; an interrupt is printed and the loop continues, so
                    // interrupting the caller does not end the wait.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return taskThread.textResult;
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Same blocking pattern with task code 5002, the text in the email field and no password; it
     * returns the worker's placeInfo, or an empty TextEntry if an exception escapes.
     */
    public TextEntry fetchRouteResult(String text, int threshold) {
        try {
            TaskThread taskThread = new TaskThread();
            taskThread.email = text;
            taskThread.actorId = threshold;
            taskThread.taskCode = 5002;
            taskThread.start();
            // Wait for the worker thread to finish
            while (taskThread.running) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return taskThread.placeInfo;
        } catch (Exception ignored) {
            return new TextEntry();
        }
    }
}
