/*
 * Follows the activity through pause, resume, destroy, the keyguard, the screen wake lock and a
 * restart. Each test checks what reaches the engine, the billing service, and Android's power and
 * alarm services.
 */
package com.pelvotia.gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.bigfishgames.bfglib.bfgManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Arrays;
import java.util.Collections;

public class LifecycleTest extends GameFixture
{
    @Test
    public void pauseAndResumeReachTheSurfaceAndTheBillingService()
    {
        launch(MainActivity.class);
        controller.pause();
        // Launching alone logs no engine call, so the pause is the only entry.
        assertEquals(Collections.singletonList("onPause"), engine());
        controller.resume();
        // A resume is expected to reach the engine and then hide the splash.
        assertEquals(Arrays.asList("onPause", "onResume", "hideISplash"), engine());
        // Use of the billing service stops on pause and starts again on resume.
        assertEquals(Arrays.asList("stopUsingService", "resumeUsingService"), logs("bfgPurchase"));
    }

    @Test
    public void destroyTearsDownAndASecondTeardownDoesNotThrow()
    {
        launch(MainActivity.class);
        game.keepScreenOn(true);
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        controller.pause().stop().destroy();
        // Destroying the activity must release a wake lock that is still held.
        assertFalse(wakeLock.isHeld());
        post("NOTIFICATION_PURCHASE_CANCELLED", PRODUCT);
        // The notification after destroy reaches nothing, and the engine list still holds only the
        // pause.
        assertEquals(Collections.singletonList("onPause"), engine());
        assertTrue(logs("bfgPurchase").contains("cleanupService"));
        assertNull(bfgManager.sharedInstance());
        // A second clear after destroy must not throw.
        game.clearGameActivity();
    }

    @Test
    public void keyguardHoldsTheGameUntilTheUserIsPresent()
    {
        launch(MainActivity.class);
        KeyguardManager keyguard = (KeyguardManager) game.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        controller.pause().resume();
        // With the keyguard up, neither the pause nor the resume reaches the engine.
        assertEquals(Collections.emptyList(), engine());

        shadowOf(keyguard).setinRestrictedInputMode(false);
        game.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        // The user-present broadcast, handled by ScreenStateReceiver, is what resumes the game.
        assertEquals(Arrays.asList("onResume", "hideISplash"), engine());

        // Cleared so the last assertion sees only what follows.
        ShadowLog.clear();
        controller.pause().stop();
        game.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        // After stop the game is not visible, so the broadcast resumes nothing.
        assertEquals(Collections.singletonList("onPause"), engine());
    }

    @Test
    public void dimWakeLockIsTakenOnceAndReleasedLaterWithASurface()
    {
        TestGame.usesExtensionFiles = true;
        launch(TestGame.class);
        game.keepScreenOn(true);
        // A second request must not take a second lock, so the single release below lets it go.
        game.keepScreenOn(true);
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        game.keepScreenOn(false);
        // For this launch, which waits for the expansion file, the release happens at once.
        assertFalse(wakeLock.isHeld());

        controller.destroy();
        launch(MainActivity.class);
        wakeLock = ShadowPowerManager.getLatestWakeLock();
        game.keepScreenOn(true);
        game.keepScreenOn(false);
        // With the game started, turning the screen lock off leaves the lock held for now.
        assertTrue(wakeLock.isHeld());
        idle();
        idle();
        // The lock is let go only after the looper has run two one-second idles.
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void restartSetsAnAlarmWithTheActivitysIntent()
    {
        launch(MainActivity.class);
        long before = System.currentTimeMillis();
        game.restartApplication();
        long after = System.currentTimeMillis();
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The trigger must land 2500 ms after the call. For example, readings of 1000 and 1003
        // accept 3500 through 3503.
        assertTrue(alarm.getTriggerAtMs() >= before + 2500 && alarm.getTriggerAtMs() <= after + 2500);
        // filterEquals compares action, data, type, class, package and categories, but not extras.
        assertTrue(shadowOf(alarm.operation).getSavedIntent().filterEquals(game.getIntent()));
    }
}
