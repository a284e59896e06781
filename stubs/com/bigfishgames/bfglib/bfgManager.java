/*
 * Keeps one static instance, set by initializeWithActivity and cleared by destroy, so
 * sharedInstance gives null before the first call and after destroy; with showAlert set, a missing
 * connection only logs a warning.
 */
package com.bigfishgames.bfglib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the publisher SDK's manager (ads, promotion, branding), which is not rebuilt here: it
 * loads the settings, posts the cold start, and completes branding at once, as it shows none.
 */
public class bfgManager
{
    private static final String TAG      = "bfgManager";
    private static bfgManager   instance = null;
    private final Activity      mActivity;

    private bfgManager(Activity activity)
    {
        mActivity = activity;
    }

    public static void initializeWithActivity(Activity activity, Bundle savedInstanceState)
    {
        instance = new bfgManager(activity);
        bfgSettings.load(activity);
        Log.d(TAG, "cold start");
        post("BFGPROMODASHBOARD_NOTIFICATION_CONTINUE");
    }

    public static bfgManager sharedInstance()
    {
        return instance;
    }

    public static void destroy()
    {
        Log.d(TAG, "destroy");
        instance = null;
    }

    public void startBranding()
    {
        Log.d(TAG, "branding completed");
        post("BFGBRANDING_NOTIFICATION_COMPLETED");
    }

    public boolean checkForInternetConnection(boolean showAlert)
    {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        boolean connected = network != null && network.isConnected();
        if (!connected && showAlert)
        {
            Log.w(TAG, "No internet connection");
        }
        return connected;
    }

    private static void post(String name)
    {
        NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName(name, null), 0L);
    }
}
