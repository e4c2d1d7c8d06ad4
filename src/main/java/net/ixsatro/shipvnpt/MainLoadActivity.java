/*
 * Startup screen that may fix the device's location before running LoginCheckTask. When there is
 * no saved address, the saved province is longer than 2 characters, or no account id is stored, it
 * runs LoginCheckTask at once. Otherwise it requests fused location updates every 10 seconds and a
 * Timer runs beside them as a fallback; a result whose reverse-geocoded province is longer than 1
 * character is saved and starts LoginCheckTask. Too many location results or timer ticks open
 * SelectCityActivity instead, and stopLocation cancels both the timer and the updates.
 */
package net.ixsatro.shipvnpt;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.Timer;
import java.util.TimerTask;

import app.task.LoginCheckTask;

import net.ixsatro.shipvn.R;

import app.model.GeoAddress;

import app.core.AppHelper;

public class MainLoadActivity extends AppCompatActivity
{
    public FusedLocationProviderClient locationClient;
    public LocationRequest locationRequest;
    public LocationCallback locationCallback;
    public static TextView messageText = null;

    /**
     * Counts location results delivered to the callback since onCreate.
     */
    int locationAttempts = 0;
    Timer timer=new Timer();

    /**
     * Not reset in startTimer, so ticks keep adding up across timer restarts within this instance.
     */
    int timerTicks=0;
    public void startTimer()
    {
        // Cancels the previous timer so only one fallback task is running at a time.
        if(timer!=null)
            timer.cancel();
        timer=new Timer();
        // Fall back to manual city selection if no location arrives in time
        TimerTask task = new TimerTask()
        {
            public void run()
            {
                try
                {
                    timerTicks++;
                    // The task first runs after 5 s and then every 5 s, so ticks 1 to 4 fall at 5,
                    // 10, 15 and 20 s; tick 4 is the first above 3, giving a fallback after about
                    // 20 s.
                    if(timerTicks>3)
                    {
                        // This runs on the Timer's thread, and it reaches the screen through
                        // AppHelper.context and AppHelper.activity, which onCreate set to this
                        // activity.
                        stopLocation();
                        AppHelper.context.startActivity(new Intent(AppHelper.context,SelectCityActivity.class));
                        AppHelper.activity.finish();
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        };
        timer.schedule(task, 5000L, 5000L);
    }
    public void requestLocation()
    {
        // The timer starts before the permission check, so without either location permission the
        // city-selection fallback still fires after about 20 s.
        startTimer();
        if (ContextCompat.checkSelfPermission(AppHelper.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(AppHelper.context,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            messageText.setText("Không có quyền truy cập vị trí...");
            return;
        }
        // With a null Looper, callbacks are delivered on the calling thread's looper, here the
        // main thread, which lets the callback update messageText.
        locationClient.requestLocationUpdates(locationRequest,locationCallback,null);
    }
    public void stopLocation()
    {
        timer.cancel();
        timer = null;
        locationClient.removeLocationUpdates(locationCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_load);
        AppHelper.context=this;
        AppHelper.initPlaces();

        locationAttempts=0;
        AppHelper.activity = this;
        messageText = findViewById(R.id.txtMessage);
        // The account id is stored as a string under "accid" and parsed to a long; a missing value
        // becomes 0.
        SharedPreferences pref =getSharedPreferences("login",Context.MODE_PRIVATE);
        long currentAccId=0;
        if(pref!=null)
        {
            currentAccId=Long.valueOf(pref.getString("accid","0"));
        }
        // Example: a saved address with a 2-character province and account id 42 passes on to
        // location lookup, while a 3-character province or an account id of 0 goes straight to
        // LoginCheckTask.
        if(AppHelper.lastAddress==null || AppHelper.lastAddress.getProvince().length()>2 || currentAccId<=0)
        {
            new LoginCheckTask(AppHelper.activity).execute();
            return;
        }
        locationClient = LocationServices.getFusedLocationProviderClient(AppHelper.context);
        // High accuracy, with updates no more often than every 10 s.
        locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(10000).setFastestInterval(10000);
        locationCallback = new LocationCallback()
        {
            @Override
            public void onLocationResult(LocationResult locationResult)
            {
                try
                {
                    messageText.setText("Đang xác định vị trí...");
                    locationAttempts++;
                    // Only the first two results are used; the third switches to manual city
                    // selection.
                    if(locationAttempts<3)
                    {
                        Location location = locationResult.getLastLocation();
                        // MainActivity's static position fields are updated before geocoding, even
                        // if the address later turns out unusable.
                        MainActivity.latitude = location.getLatitude();
                        MainActivity.longitude = location.getLongitude();
                        MainActivity.currentLocation = location;
                        GeoAddress address = AppHelper.getAddressInfo(location.getLatitude(), location.getLongitude());
                        // An address with a province of 1 character or less is ignored and the
                        // next update is awaited.
                        if(address!=null && address.getProvince().length()>1)
                        {
                            AppHelper.lastAddress = address;
                            new LoginCheckTask(AppHelper.activity).execute();
                            stopLocation();
                        }
                    }
                    else
                    {
                        stopLocation();
                        AppHelper.context.startActivity(new Intent(AppHelper.context,SelectCityActivity.class));
                        AppHelper.activity.finish();
                    }
                }
                catch (Exception ex){ AppHelper.logException(ex); }
            }
        };
        requestLocation();
    }

    @Override
    protected void onResume()
    {
        try
        {
            // Exceptions from super.onResume are swallowed so the screen keeps running.
            super.onResume();
        }
        catch (Exception ex)
        {

        }
    }

    @Override
    protected void onStop()
    {
        try
        {
            super.onStop();
        }
        catch (Exception ex)
        {
            super.onStop();
        }
    }

    // A screen left before the launch routes stops its timer and location updates, so the
    // fallback cannot open city selection later. Both may already be stopped (timer null) or never
    // started (locationClient null).
    @Override
    protected void onDestroy()
    {
        try
        {
            stopLocation();
        }
        catch (Exception ex)
        {

        }
        super.onDestroy();
    }
}
