/*
 * Keeps one games-service connection for the process. init connects, and when the service is ready
 * it stores the service and posts whispersyncInitComplete. It then synchronises and posts
 * whispersyncDataLoaded when that finishes, so the two notifications arrive in that order. flush
 * and release do nothing until the service is ready.
 */
package com.pelvotia.gamelib;

import com.amazon.games.GamesService;

/**
 * The game's Whispersync cloud saves on the Amazon games service.
 */
public class WhisperSyncWrapper
{
    private static WhisperSyncWrapper instance = null;
    private GamesService              mService = null;

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized WhisperSyncWrapper getInstance()
    {
        if (instance == null)
        {
            instance = new WhisperSyncWrapper();
        }
        return instance;
    }

    public void init(final GameActivity activity)
    {
        GamesService.connect(activity, new GamesService.Listener()
        {
            @Override
            public void onReady(GamesService service)
            {
                mService = service;
                activity.sendNotification("whispersyncInitComplete", null);
                service.synchronize(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        activity.sendNotification("whispersyncDataLoaded", null);
                    }
                });
            }
        });
    }

    public void flush()
    {
        if (mService != null)
        {
            mService.flush();
        }
    }

    public void release()
    {
        if (mService != null)
        {
            mService.release();
            // Cleared so that a second release, or any later flush, does nothing.
            mService = null;
        }
    }
}
