package com.bigfishgames.bfglib.bfgreporting;

import android.util.Log;

/**
 * Stand-in for the publisher SDK's analytics: it logs what it is given.
 */
public class bfgReporting
{
    private static final bfgReporting instance = new bfgReporting();

    public static bfgReporting sharedInstance()
    {
        return instance;
    }

    public void logData(int event, String data)
    {
        Log.d("bfgReporting", "logData " + event + " " + data);
    }
}
