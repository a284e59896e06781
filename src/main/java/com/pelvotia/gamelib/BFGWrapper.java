/*
 * Static glue between the publisher SDK and the game. It starts branding and records that it was
 * sent, remembers where the latest purchase began before handing the purchase to the game
 * activity, and passes a dashboard main-menu tap to the engine on its render thread.
 */
package com.pelvotia.gamelib;

import com.bigfishgames.bfglib.bfgManager;

/**
 * Joins the publisher SDK's branding, purchase placements and dashboard to the game.
 */
public class BFGWrapper
{
    private static boolean sSplashSent       = false;
    private static String  sPurchaseLocation = null;

    public static void showBranding()
    {
        // Set before branding starts and never cleared in this class. The surface tests expect
        // hideISplash only once this flag is true.
        sSplashSent = true;
        bfgManager.sharedInstance().startBranding();
    }

    public static boolean isSplashSent()
    {
        return sSplashSent;
    }

    public static void beginPurchase(String location)
    {
        // Overwrites any earlier location, and stays null until the first purchase. The purchase
        // report later reads it back through getPurchaseLocation.
        sPurchaseLocation = location;
        GameActivity.getInstance().beginPurchase();
    }

    public static String getPurchaseLocation()
    {
        return sPurchaseLocation;
    }

    public static void onMainMenuTapped(GGEGLSurfaceView.GLThread glThread)
    {
        // Queued so that the native call runs on the GL render thread rather than on the caller's
        // thread.
        glThread.queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                GGEGameLib.onMainMenuTapped();
            }
        });
    }
}
