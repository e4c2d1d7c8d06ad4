/*
 * Decides which screen to open at startup, then opens it and closes the current activity.
 * doInBackground loads remote config, checks connectivity and reads the stored account id from the
 * "login" preferences. From there it either signs the account in, sends the user to login or
 * registration, or, when none of those returns early, targets the main screen, first trying to
 * prefetch nearby orders for an account of type 1. The chosen intent is kept in nextIntent, which
 * doInBackground and onPostExecute share. In onPostExecute, location and root checks can still
 * replace it with the login screen before it is started.
 */
package app.task;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import app.core.AppHelper;
import app.data.RootDetector;
import app.model.EventKeys;
import app.model.ShopDetail;
import app.soap.OrderClient;
import app.soap.ServerApi;
import app.soap.ShipDataService;
import net.ixsatro.shipvnpt.LoginActivity;
import net.ixsatro.shipvnpt.MainActivity;
import net.ixsatro.shipvnpt.MainLoadActivity;
import net.ixsatro.shipvnpt.RegisterActivity;
import net.ixsatro.shipvnpt.SelectCityActivity;
import net.ixsatro.shipvnpt.VerificationActivity;

public class LoginCheckTask extends AsyncTask<String, String, String> {

    Activity activity;
    String resultMessage = "";
    /**
     * Set by signIn or doInBackground before every "ok" return; onPostExecute starts whatever it
     * holds.
     */
    Intent nextIntent;
    String errorMessage = "";

    public LoginCheckTask(Activity activity) {
        this.activity = activity;
    }

    // 0 if the service host passes the check, 2 if only the fallback host passes, otherwise 1
    public int checkConnectivity() {
        // If the first reachability check throws, result stays 0, the same value as a reachable
        // service host.
        int result = 0;
        try {
            if (!AppHelper.isHostReachable("service-host.example")) {
                if (AppHelper.isHostReachable("google.com.vn")) {
                    result = 2;
                } else {
                    result = 1;
                }
            } else {
                result = 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Signs the stored account in: sets baseTime, sends rank 2 to verification, logs in again and,
     * for a shipper, sets the usage count. Returns true when nextIntent holds the screen to open
     * instead of the main one. StartupTask uses it too.
     */
    public boolean signIn(long accountId) {
        AppHelper.baseTime = accountId;
        ServerApi serverApi = new ServerApi();
        // A null result from fetchDriver takes the else branch below and sends the user to the
        // login screen.
        ShopDetail shopDetail = serverApi.fetchDriver(accountId);
        if (shopDetail != null) {
            // A rank 2 account returns before login is attempted, so it is never logged in here.
            if (shopDetail.getRank() == 2) {
                nextIntent = new Intent(activity, VerificationActivity.class);
                return true;
            }
            // The password sent is the stored password joined to the device info id with "|".
            long loginResult = serverApi.login(shopDetail.getAddress(),
                    shopDetail.getPassword() + "|" + AppHelper.getDeviceInfoId());
            // Any positive result is success. Zero or a negative result ends at the login screen,
            // and only -2 adds the blocked-account message and logs the analytics event.
            if (loginResult > 0) {
                if (shopDetail.getAccountType() == 1) {
                    AppHelper.usageCount = new OrderClient().fetchOrderCount(accountId);
                    Log.i("Courier000", String.valueOf(AppHelper.usageCount));
                }
            } else {
                nextIntent = new Intent(activity, LoginActivity.class);
                if (loginResult == -2) {
                    nextIntent.putExtra("message", "Tài khoản đã bị khóa, vui lòng liên hệ với nhà cung cấp dịch vụ");
                    AppHelper.logAnalyticsEvent(EventKeys.ACC_IS_BLOCK, EventKeys.MOBILE, String.valueOf(accountId));
                }
                return true;
            }
        } else {
            nextIntent = new Intent(activity, LoginActivity.class);
            return true;
        }
        // False means a successful sign-in with no redirect, so doInBackground goes on to build
        // the main-screen intent.
        return false;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            AppHelper.loadRemoteConfig();
            int connectivity = checkConnectivity();
            SharedPreferences shared_login = activity.getSharedPreferences("login", Activity.MODE_PRIVATE);
            if (shared_login != null) {
                // A missing "accid" reads as "0" and skips sign-in, while a non-numeric value
                // throws and the catch below routes to login.
                long accountId = Long.valueOf(shared_login.getString("accid", "0"));

                // Sign-in is tried only when the service host is reachable, and connectivity 1 or
                // 2 goes straight to login whether or not an account is stored.
                if (accountId > 0 && connectivity == 0) {
                    if (signIn(accountId)) {
                        return "ok";
                    }
                } else {
                    if (connectivity != 0) {
                        nextIntent = new Intent(activity, LoginActivity.class);
                        return "ok";
                    } else {
                        // With the service host reachable and no stored account, a first run goes
                        // to registration, and any later run falls through to the main screen.
                        if (AppHelper.isFirstRun()) {
                            nextIntent = new Intent(activity, RegisterActivity.class);
                            return "ok";
                        }
                    }
                }
            } else {
                if (AppHelper.isFirstRun()) {
                    nextIntent = new Intent(activity, RegisterActivity.class);
                    return "ok";
                }
            }
        } catch (Exception e) {
            // Any exception in the steps above still ends at the login screen instead of returning
            // null.
            try {
                nextIntent = new Intent(activity, LoginActivity.class);
                return "ok";
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        try {
            nextIntent = new Intent(activity, MainActivity.class);
            // When mainScreenOpen is 1, the existing main screen is reused and the order lookup below
            // is skipped.
            if (MainActivity.mainScreenOpen == 1) {
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else if (AppHelper.getServerInfo() != null && AppHelper.getServerInfo().getAccountType() == 1) {
                ShipDataService shipDataService = new ShipDataService();
                int count = 0;
                // Fetch nearby orders up to four times, five seconds apart
                while (true) {
                    // If orders was already non-empty before this task ran, nothing is fetched and
                    // the earlier lastOrderId decides the target.
                    if ((MainActivity.orders == null || MainActivity.orders.size() == 0) && count <= 3) {
                        MainActivity.orders = shipDataService.getListNearLocation(String.valueOf(MainActivity.latitude),
                                String.valueOf(MainActivity.longitude), 0, 1, 1);
                        if (MainActivity.orders == null || MainActivity.orders.size() <= 0) {
                            count++;
                            try {
                                Thread.sleep(5000);
                            } catch (Exception e) {

                            }
                            continue;
                        } else {
                            // The first order's product id becomes lastOrderId, which
                            // ShipmentPageTask later passes to its query.
                            MainActivity.lastOrderId = MainActivity.orders.get(0).getProductId();
                        }
                    }

                    // After four empty fetches lastOrderId keeps its earlier value, and only a
                    // value of 0 or less sends the user to city selection.
                    if (MainActivity.lastOrderId <= 0) {
                        nextIntent = new Intent(activity, SelectCityActivity.class);
                    }
                    break;
                }
            }
            // The "tab" extra is added to whichever target remains, either the main screen or city
            // selection.
            nextIntent.putExtra("tab", "0");
            return "ok";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (result != null) {
                try {
                    // These checks run on the main thread after the background work, so even a
                    // successful sign-in goes to login when location is off or the device reports
                    // root.
                    if (!AppHelper.isLocationEnabled()) {
                        nextIntent = new Intent(activity, LoginActivity.class);
                    }

                    //Check root
                    if (new RootDetector().isRooted()) {
                        nextIntent = new Intent(activity, LoginActivity.class);
                    }

                    activity.startActivity(nextIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } finally {
            // The activity always finishes, even when result is null or starting the next screen
            // throws.
            activity.finish();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // messageText is a static field on MainLoadActivity and must be set before this task is
        // executed.
        MainLoadActivity.messageText.setText("Đang kiểm tra trạng thái đăng nhập...");
    }

}
