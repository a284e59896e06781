package com.bigfishgames.bfglib.bfgreporting;

import android.util.Log;

/**
 * Stand-in for the publisher SDK's game analytics: it logs what it is given.
 */
public class bfgGameReporting
{
    private static final bfgGameReporting instance = new bfgGameReporting();

    public static bfgGameReporting sharedInstance()
    {
        return instance;
    }

    public void logIAPButtonTapped(int placement)
    {
        Log.d("bfgGameReporting", "logIAPButtonTapped " + placement);
    }
}
