package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.model.GeoAddress;
import app.model.Product;
import app.model.ShopDetail;
import app.soap.ServerApi;
import net.ixsatro.shipvn.R;
import net.ixsatro.shipvnpt.MainLoadActivity;

/**
 * App-wide state (current screen, signed-in account, last address), the app's settings, the
 * remote-config values and small device helpers.
 */
public class AppHelper {
    private static final String TAG = "shipvn";
    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8089/";
    // Host names the app's own services are called by; they are reached through server_url.
    private static final List<String> SERVICE_HOSTS = Arrays.asList("service-host.example", "server.example");
    private static final int CONNECT_TIMEOUT = 3000;
    private static final long CARD_LOCK_MILLIS = 30 * 60 * 1000L;
    private static final int CARD_MAX_REFUSALS = 3;

    public static Context context;
    public static Activity activity;
    // Id of the signed-in account
    public static long baseTime;
    public static ShopDetail serverInfo;
    // Profile of account 1, shared by packages posted by the system
    public static ShopDetail cachedInfo;
    public static GeoAddress lastAddress = new GeoAddress();
    // The order being read aloud or called, and the one waiting to be read next
    public static Product primaryRecord;
    public static Product secondaryRecord;
    // True while the background sync service runs
    public static boolean enabled;
    public static int usageCount;
    public static long lastSent;
    public static long lastCheck;
    public static long lastServerTime;
    // Ids of incoming calls already handled
    public static List<String> recentNumbers = new ArrayList<>();

    // Remote-config values. Remote Config is not available, so the defaults shipped here apply.
    public static int latestVersion = 233;
    public static String contactPhone = "Hỗ trợ: 0900.000.000";
    // Store packages "product;price:label" separated by "/"
    public static String supportEmail = "shipvn_30days;50000:Gia hạn 30 ngày/shipvn_90days;120000:Gia hạn 90 ngày";
    // Card carriers, in the order of the three radio buttons
    public static String rateUrl = "Viettel/Mobifone/Vinaphone";
    public static String noticeText = "";
    // Services "id:surcharge percent/label" separated by ","
    public static String services = "1:0/Giao thường,2:20/Giao nhanh,3:50/Giao hỏa tốc";
    // Suggested fees: up to 2 km, 5 km, 10 km, then per km beyond
    public static int feeUpTo2Km = 15000;
    public static int feeUpTo5Km = 20000;
    public static int feeUpTo10Km = 30000;
    public static int feePerKm = 3000;
    // Seconds of answer delay per rating point below 5, and for an expired account
    public static int maxDelay = 10;
    public static int batchSize = 15;
    // Seconds to wait for an address lookup
    public static int addressTimeoutSeconds = 5;
    public static int remoteLimit = 1;
    private static String configC = "";
    private static String configD = "";
    private static int countryCodeValue = 1;

    // Settings, one key each
    private static final String PREFS = "shipvn_settings";
    private static final String KEY_RADIUS = "radius";
    private static final String KEY_RED_ORDERS = "red_orders";
    private static final String KEY_BLUE_ORDERS = "blue_orders";
    private static final String KEY_GREEN_ORDERS = "green_orders";
    private static final String KEY_HIDE_FAMILIAR = "hide_familiar_shops";
    private static final String KEY_FAMILIAR_VIBRATE = "familiar_vibrate";
    private static final String KEY_FAMILIAR_NOTIFICATION = "familiar_notification";
    private static final String KEY_FAMILIAR_CALL = "familiar_call";
    private static final String KEY_FAMILIAR_SMS = "familiar_sms";
    private static final String KEY_FAMILIAR_SAVE = "familiar_save";
    private static final String KEY_FAMILIAR_CALL_LOG = "familiar_call_log";
    private static final String KEY_HIDE_IMAGES = "hide_images";
    private static final String KEY_FILTER_KEYWORD = "filter_keyword";
    private static final String KEY_FILTER_RADIUS = "filter_radius";
    private static final String KEY_FILTER_VIBRATE = "filter_vibrate";
    private static final String KEY_FILTER_NOTIFICATION = "filter_notification";
    private static final String KEY_FILTER_CALL = "filter_call";
    private static final String KEY_FILTER_SMS = "filter_sms";
    private static final String KEY_FILTER_SAVE = "filter_save";
    private static final String KEY_ROUTE_POINTS = "route_points";
    private static final String KEY_NOTIFICATION_LOG = "notification_log";
    private static final String KEY_SIGNED_IN = "signed_in";
    private static final String KEY_FEEDBACK = "feedback";
    private static final String KEY_CARD_REFUSALS = "card_refusals";
    private static final String KEY_CARD_REFUSED_AT = "card_refused_at";

    public static String getServerUrl() {
        return context != null ? context.getString(R.string.server_url) : DEFAULT_SERVER_URL;
    }

    public static void loadRemoteConfig() {
        // Remote Config cannot be reached: the defaults above stay in force.
    }

    // The app's image host is its server (the server_url setting)
    public static String getConfigKey() {
        return getServerUrl().replaceAll("/$", "");
    }

    public static String getConfigC() {
        return configC;
    }

    public static String getConfigD() {
        return configD;
    }

    public static int getCountryCodeValue() {
        return countryCodeValue;
    }

    public static void initPlaces() {
    }

    /**
     * The signed-in account, fetched from the server when not yet known for baseTime. Null when
     * nobody is signed in or the fetch fails.
     */
    public static ShopDetail getServerInfo() {
        if (baseTime > 0 && (serverInfo == null || serverInfo.getShopId() != baseTime)) {
            try {
                serverInfo = new ServerApi().fetchDriver(baseTime);
            } catch (Exception e) {
                logException(e);
            }
        }
        return serverInfo;
    }

    // The account's expiry is still ahead
    public static boolean isServerTimeValid() {
        ShopDetail info = getServerInfo();
        return info != null && info.getCloseTime() > System.currentTimeMillis();
    }

    public static void addRecentNumber(String id) {
        if (!recentNumbers.contains(id))
            recentNumbers.add(id);
    }

    /**
     * Whether host answers. The app's service hosts are the server at
     * server_url; any other host is tried on port 80.
     */
    public static boolean isHostReachable(String host) {
        try (Socket socket = new Socket()) {
            String target = host;
            int port = 80;
            if (SERVICE_HOSTS.contains(host)) {
                URL url = new URL(getServerUrl());
                target = url.getHost();
                port = url.getPort() > 0 ? url.getPort() : url.getDefaultPort();
            }
            socket.connect(new InetSocketAddress(target, port), CONNECT_TIMEOUT);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void showLocationDialog() {
        new AlertDialog.Builder(context)
                .setTitle("Vị trí")
                .setMessage("Vui lòng bật định vị (GPS) để sử dụng ứng dụng")
                .setPositiveButton("Cài đặt", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Bỏ qua", null)
                .show();
    }

    /**
     * The address at a point; its text fields stay empty when nothing is found.
     */
    public static GeoAddress getAddressInfo(double latitude, double longitude) {
        return toGeoAddress(latitude, longitude, findAddress(latitude, longitude));
    }

    /**
     * Address line `line` of the address at a point, "" when nothing is found. A found address
     * also becomes lastAddress.
     */
    public static String getAddressText(double latitude, double longitude, int line) {
        Address address = findAddress(latitude, longitude);
        if (address == null)
            return "";
        lastAddress = toGeoAddress(latitude, longitude, address);
        return line <= address.getMaxAddressLineIndex() ? address.getAddressLine(line) : "";
    }

    // The location of an address text, or null when it is not found
    public static Location geocodeLocation(String text) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocationName(text, 1);
            if (addresses != null && addresses.size() > 0) {
                Location location = new Location("to");
                location.setLatitude(addresses.get(0).getLatitude());
                location.setLongitude(addresses.get(0).getLongitude());
                return location;
            }
        } catch (Exception e) {
            Log.i(TAG, "geocode: " + e.getMessage());
        }
        return null;
    }

    private static Address findAddress(double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0)
                return addresses.get(0);
        } catch (Exception e) {
            Log.i(TAG, "reverse geocode: " + e.getMessage());
        }
        return null;
    }

    private static GeoAddress toGeoAddress(double latitude, double longitude, Address address) {
        GeoAddress result = new GeoAddress();
        result.setLatitude(latitude);
        result.setLongitude(longitude);
        if (address != null) {
            result.setStreet(address.getThoroughfare() != null ? address.getThoroughfare() : "");
            result.setProvince(address.getAdminArea() != null ? address.getAdminArea() : "");
            result.setDistrict(address.getSubAdminArea() != null ? address.getSubAdminArea() : "");
            if (address.getMaxAddressLineIndex() >= 0)
                result.setAddress(address.getAddressLine(0));
            if (address.getCountryCode() != null)
                result.setCountryCode(address.getCountryCode());
        }
        return result;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceInfoId() {
        return getAndroidId();
    }

    public static FirebaseAnalytics getAnalytics() {
        return FirebaseAnalytics.getInstance(context);
    }

    public static void logAnalyticsEvent(String event, String name, String value) {
        Bundle params = new Bundle();
        params.putString(name, value);
        getAnalytics().logEvent(event, params);
    }

    public static void logException(Exception ex) {
        Log.e(TAG, "error", ex);
        Bundle params = new Bundle();
        params.putString("message", String.valueOf(ex));
        getAnalytics().logEvent("app_exception", params);
    }

    public static void showNotification(String title, String text, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel("shipvn", "Courier", NotificationManager.IMPORTANCE_DEFAULT));
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(context, MainLoadActivity.class), flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "shipvn")
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(intent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    // Card top-up refusals: 0 clears them, otherwise one more is counted. They add up while each
    // comes within 30 minutes of the one before.
    public static void updateSendCount(int refused) {
        SharedPreferences prefs = prefs();
        long now = System.currentTimeMillis();
        int count = 0;
        if (refused != 0)
            count = now - prefs.getLong(KEY_CARD_REFUSED_AT, 0) < CARD_LOCK_MILLIS ? prefs.getInt(KEY_CARD_REFUSALS, 0) + 1 : 1;
        prefs.edit().putInt(KEY_CARD_REFUSALS, count).putLong(KEY_CARD_REFUSED_AT, now).apply();
    }

    // False for 30 minutes after the third refusal in a row
    public static boolean canShowRatingDialog() {
        SharedPreferences prefs = prefs();
        return prefs.getInt(KEY_CARD_REFUSALS, 0) < CARD_MAX_REFUSALS
                || System.currentTimeMillis() - prefs.getLong(KEY_CARD_REFUSED_AT, 0) >= CARD_LOCK_MILLIS;
    }

    // Order-list radius
    public static int getRadius() {
        return prefs().getInt(KEY_RADIUS, 10);
    }

    public static void saveRadius(int radius) {
        saveInt(KEY_RADIUS, radius);
    }

    // Which kinds of orders the list shows: red, blue and green
    public static boolean isRedOrdersOn() {
        return isOn(KEY_RED_ORDERS, 1);
    }

    public static void saveRedOrders(int value) {
        saveInt(KEY_RED_ORDERS, value);
    }

    public static boolean isBlueOrdersOn() {
        return isOn(KEY_BLUE_ORDERS, 1);
    }

    public static void saveBlueOrders(int value) {
        saveInt(KEY_BLUE_ORDERS, value);
    }

    public static boolean isGreenOrdersOn() {
        return isOn(KEY_GREEN_ORDERS, 1);
    }

    public static void saveGreenOrders(int value) {
        saveInt(KEY_GREEN_ORDERS, value);
    }

    // Whether the order's colour, told as the incoming-order screen paints it, is ticked: green a
    // system order taken from Facebook, red a priority call or another system order, blue a price offer
    public static boolean isColourShown(Product order) {
        if (order.getCreatedTime() == 1 && order.getReviewCount() == 3)
            return isGreenOrdersOn();
        return order.getReviewCount() == 2 || order.getCreatedTime() == 1 ? isRedOrdersOn() : isBlueOrdersOn();
    }

    // Familiar-shop settings
    public static boolean isHideFamiliarOn() {
        return isOn(KEY_HIDE_FAMILIAR, 0);
    }

    public static void saveHideFamiliar(int value) {
        saveInt(KEY_HIDE_FAMILIAR, value);
    }

    public static boolean isFamiliarVibrateOn() {
        return isOn(KEY_FAMILIAR_VIBRATE, 0);
    }

    public static void saveFamiliarVibrate(int value) {
        saveInt(KEY_FAMILIAR_VIBRATE, value);
    }

    public static boolean isFamiliarNotificationOn() {
        return isOn(KEY_FAMILIAR_NOTIFICATION, 0);
    }

    public static void saveFamiliarNotification(int value) {
        saveInt(KEY_FAMILIAR_NOTIFICATION, value);
    }

    public static boolean isCallBlockOn() {
        return isOn(KEY_FAMILIAR_CALL, 0);
    }

    public static void saveShopCallCount(int value) {
        saveInt(KEY_FAMILIAR_CALL, value);
    }

    public static boolean isNotifyOn() {
        return isOn(KEY_FAMILIAR_SMS, 0);
    }

    public static void saveLimitCount(int value) {
        saveInt(KEY_FAMILIAR_SMS, value);
    }

    public static boolean isFamiliarSaveOn() {
        return isOn(KEY_FAMILIAR_SAVE, 0);
    }

    public static void saveFamiliarSave(int value) {
        saveInt(KEY_FAMILIAR_SAVE, value);
    }

    public static boolean isFamiliarCallLogOn() {
        return isOn(KEY_FAMILIAR_CALL_LOG, 0);
    }

    public static void saveFamiliarCallLog(int value) {
        saveInt(KEY_FAMILIAR_CALL_LOG, value);
    }

    // Images hidden
    public static boolean isHideImagesOn() {
        return isOn(KEY_HIDE_IMAGES, 0);
    }

    public static void saveHideImages(int value) {
        saveInt(KEY_HIDE_IMAGES, value);
    }

    // Order filter: keyword, radius in metres (0 = none) and its flags
    public static String getFilterKeyword() {
        return prefs().getString(KEY_FILTER_KEYWORD, "");
    }

    public static void saveFilterKeyword(String keyword) {
        prefs().edit().putString(KEY_FILTER_KEYWORD, keyword).apply();
    }

    public static int getFilterRadius() {
        return prefs().getInt(KEY_FILTER_RADIUS, 0);
    }

    public static void saveFilterRadius(int radius) {
        saveInt(KEY_FILTER_RADIUS, radius);
    }

    // Whether the order's text holds the saved keyword and, with a radius saved, it lies within it
    public static boolean isFilterMatch(Product order) {
        return order.getDetail().toLowerCase().contains(getFilterKeyword().toLowerCase())
                && (getFilterRadius() == 0 || order.getDistance() != null && order.getDistance() <= getFilterRadius());
    }

    public static boolean isFilterVibrateOn() {
        return isOn(KEY_FILTER_VIBRATE, 0);
    }

    public static void saveFilterVibrate(int value) {
        saveInt(KEY_FILTER_VIBRATE, value);
    }

    public static boolean isFilterNotificationOn() {
        return isOn(KEY_FILTER_NOTIFICATION, 0);
    }

    public static void saveFilterNotification(int value) {
        saveInt(KEY_FILTER_NOTIFICATION, value);
    }

    public static boolean isTrackingOn() {
        return isOn(KEY_FILTER_CALL, 0);
    }

    public static void saveCallCount(int value) {
        saveInt(KEY_FILTER_CALL, value);
    }

    public static boolean isMissedCallOn() {
        return isOn(KEY_FILTER_SMS, 0);
    }

    public static void saveBlockCount(int value) {
        saveInt(KEY_FILTER_SMS, value);
    }

    public static boolean isFilterSaveOn() {
        return isOn(KEY_FILTER_SAVE, 0);
    }

    public static void saveFilterSave(int value) {
        saveInt(KEY_FILTER_SAVE, value);
    }

    // Saved route points (RecordStore's text)
    public static String getRoutePoints() {
        return prefs().getString(KEY_ROUTE_POINTS, "");
    }

    public static void saveRoutePoints(String text) {
        prefs().edit().putString(KEY_ROUTE_POINTS, text).apply();
    }

    // Log of the pushed notifications shown, newest first
    public static String getNotificationLog() {
        return prefs().getString(KEY_NOTIFICATION_LOG, "");
    }

    public static void saveNotificationLog(String log) {
        prefs().edit().putString(KEY_NOTIFICATION_LOG, log).apply();
    }

    // True until a login has succeeded on this device
    public static boolean isFirstRun() {
        return !isOn(KEY_SIGNED_IN, 0);
    }

    public static void saveSignedIn(int value) {
        saveInt(KEY_SIGNED_IN, value);
    }

    public static void saveFeedback(int value) {
        saveInt(KEY_FEEDBACK, value);
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static boolean isOn(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue) == 1;
    }

    private static void saveInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
