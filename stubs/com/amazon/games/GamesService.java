/*
 * Every call runs at once on the caller's thread. AmazonTest reads the logged names back in order.
 */
package com.amazon.games;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Amazon games service (sign-in and Whispersync cloud saves), a cloud service that
 * is not rebuilt here: it connects at once, has nothing in the cloud to synchronise and logs each call.
 */
public class GamesService
{
    private static final String TAG = "GamesService";

    public interface Listener
    {
        void onReady(GamesService service);
    }

    public static void connect(Activity activity, Listener listener)
    {
        Log.d(TAG, "connect");
        listener.onReady(new GamesService());
    }

    public void synchronize(Runnable onSynchronized)
    {
        Log.d(TAG, "synchronize");
        onSynchronized.run();
    }

    public void flush()
    {
        Log.d(TAG, "flush");
    }

    public void release()
    {
        Log.d(TAG, "release");
    }
}
