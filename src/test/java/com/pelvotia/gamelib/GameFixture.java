/*
 * Base class for the game tests. It launches an activity under Robolectric, drains the main
 * looper, posts publisher notifications and reads Android log output back as lists in logged
 * order. Engine calls are read from the tag GGEEngine, and SDK calls from their own tags. tearDown
 * destroys a game that is still alive and resets the shared static settings, which would otherwise
 * carry over into the next test.
 */
package com.pelvotia.gamelib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bigfishgames.bfglib.NSNotification;
import com.bigfishgames.bfglib.NSNotificationCenter;
import com.bigfishgames.bfglib.bfgSettings;
import com.bigfishgames.bfglib.bfgpurchase.bfgPurchase;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Launches the game as Android does and reads what reached the engine and the stand-ins' logs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameFixture
{
    /**
     * The product id that the purchase tests pay for, cancel or revoke. tearDown marks it unpaid
     * again.
     */
    static final String PRODUCT = "com.pelvotia.game.full";

    /**
     * A game whose details a test chooses, as subclasses supply them.
     */
    public static class TestGame extends MainActivity
    {
        /**
         * Static so a test can set them before launch, since Robolectric, not the test, creates
         * the activity.
         */
        static boolean usesExtensionFiles = false;
        static boolean full = false;
        static long extFileSize = 0;

        @Override
        public boolean isUsingExtensionFiles()
        {
            return usesExtensionFiles;
        }

        @Override
        public boolean isGameFull()
        {
            return full;
        }

        @Override
        public long getExtFileSize()
        {
            return extFileSize;
        }
    }

    ActivityController<? extends GameActivity> controller;
    GameActivity game;

    @After
    public void tearDown()
    {
        // A test that already destroyed the game must not destroy it a second time.
        if (game != null && !game.isDestroyed())
        {
            controller.destroy();
        }
        TestGame.usesExtensionFiles = false;
        TestGame.full = false;
        bfgSettings.set("app_store", "google");
        bfgPurchase.setPaid(PRODUCT, false);
        bfgPurchase.setBillingFails(false);
    }

    GameActivity launch(Class<? extends GameActivity> type)
    {
        // setup takes the activity through create, start and resume until it is visible.
        controller = Robolectric.buildActivity(type).setup();
        game = controller.get();
        idle();
        return game;
    }

    static void idle()
    {
        // Advances the paused main looper by one second of fake time and runs whatever falls due,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void post(String name, Object object)
    {
        // A delay of 0 still goes through the main looper, so the idle after it is what actually
        // delivers the notification.
        NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName(name, object), 0L);
        idle();
    }

    static List<String> logs(String tag)
    {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
        {
            messages.add(item.msg);
        }
        return messages;
    }

    static List<String> engine()
    {
        return logs("GGEEngine");
    }
}
