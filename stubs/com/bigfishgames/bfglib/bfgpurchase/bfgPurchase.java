/*
 * Each answer goes out as an NSNotificationCenter notification carrying the product id, posted
 * with no delay except the restore; the paid set and billingFails are static, so they hold across
 * tests until changed again, and handleActivityResult always returns false.
 */
package com.bigfishgames.bfglib.bfgpurchase;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.bigfishgames.bfglib.NSNotification;
import com.bigfishgames.bfglib.NSNotificationCenter;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the publisher SDK's store billing, which is not rebuilt here. It answers unpaid: a
 * purchase completes as failed and a restore fails, unless a test's own call to setPaid marks the
 * product paid. A test's own call to setBillingFails makes billing fail to start.
 */
public class bfgPurchase
{
    public enum bfgStoreType
    {
        google, amazon
    }

    private static final String      TAG                  = "bfgPurchase";
    /**
     * The store's look-up of past purchases answers later than the other requests.
     */
    private static final long        RESTORE_DELAY_MILLIS = 100;
    private static final bfgPurchase instance             = new bfgPurchase();
    private static final Set<String> paid                 = new HashSet<String>();
    private static volatile boolean  billingFails         = false;

    public static bfgPurchase sharedInstance()
    {
        return instance;
    }

    public static synchronized void setPaid(String productId, boolean isPaid)
    {
        if (isPaid)
        {
            paid.add(productId);
        }
        else
        {
            paid.remove(productId);
        }
    }

    public static void setBillingFails(boolean fails)
    {
        billingFails = fails;
    }

    private static synchronized boolean isPaid(String productId)
    {
        return paid.contains(productId);
    }

    public void setupService(Activity activity)
    {
        post(billingFails ? "NOTIFICATION_BILLING_INITIALIZE_FAILED" : "NOTIFICATION_BILLING_INITIALIZE_SUCCEEDED", null, 0L);
    }

    public boolean startUsingService()
    {
        Log.d(TAG, "startUsingService");
        return !billingFails;
    }

    public void resumeUsingService()
    {
        Log.d(TAG, "resumeUsingService");
    }

    public void stopUsingService()
    {
        Log.d(TAG, "stopUsingService");
    }

    public void cleanupService()
    {
        Log.d(TAG, "cleanupService");
    }

    public boolean acquireProductInformation(String productId)
    {
        post("NOTIFICATION_PURCHASE_PRODUCTINFORMATION", productId, 0L);
        return true;
    }

    public boolean beginPurchase(String productId)
    {
        post("NOTIFICATION_PURCHASE_ASKUSER", productId, 0L);
        return true;
    }

    public void completePurchase(String productId)
    {
        post(isPaid(productId) ? "NOTIFICATION_PURCHASE_SUCCEEDED" : "NOTIFICATION_PURCHASE_FAILED", productId, 0L);
    }

    public void restorePurchase(String productId)
    {
        post(isPaid(productId) ? "NOTIFICATION_RESTORE_SUCCEEDED" : "NOTIFICATION_RESTORE_FAILED", productId, RESTORE_DELAY_MILLIS);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    private static void post(String name, String productId, long delayMillis)
    {
        NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName(name, productId), delayMillis);
    }
}
