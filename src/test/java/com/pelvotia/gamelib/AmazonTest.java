/*
 * Checks the game with the store setting on amazon. It covers cloud-save start-up and teardown
 * order, and the billing dialog shown when billing cannot start. Notifications are collected by
 * registering this test object as an observer on the shared notification centre.
 */
package com.pelvotia.gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bigfishgames.bfglib.NSNotification;
import com.bigfishgames.bfglib.NSNotificationCenter;
import com.bigfishgames.bfglib.bfgSettings;
import com.bigfishgames.bfglib.bfgpurchase.bfgPurchase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AmazonTest extends GameFixture
{
    private final List<String> received = new ArrayList<String>();

    /**
     * Must be public, because the centre looks the method up by name with getMethod.
     */
    public void receive(NSNotification notification)
    {
        received.add(notification.getName());
    }

    @Test
    public void gameStartsAfterBrandingWithWhispersyncWhichIsFlushedThenReleased()
    {
        bfgSettings.set("app_store", "amazon");
        TestGame.usesExtensionFiles = true;
        NSNotificationCenter.defaultCenter().addObserver(this, "receive", "whispersyncInitComplete", null);
        NSNotificationCenter.defaultCenter().addObserver(this, "receive", "whispersyncDataLoaded", null);
        launch(TestGame.class);
        // Removed before the assertions, since the centre is a static shared by every test.
        NSNotificationCenter.defaultCenter().removeObserver(this);
        assertTrue(game.isGameStarted());
        // No downloader activity is started on this store, even though the game uses expansion
        // files.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(Arrays.asList("whispersyncInitComplete", "whispersyncDataLoaded"), received);

        controller.destroy();
        // Destroying the activity must flush and then release the service, after the connect and
        // synchronize logged at launch.
        assertEquals(Arrays.asList("connect", "synchronize", "flush", "release"), logs("GamesService"));
    }

    @Test
    public void billingThatFailsToStartShowsItsDialog()
    {
        bfgSettings.set("app_store", "amazon");
        bfgPurchase.setBillingFails(true);
        launch(MainActivity.class);
        // Dialog id 2 is the one shown on billing failure. PurchaseTest builds it to check its
        // title and buttons.
        assertEquals(Integer.valueOf(2), shadowOf(game).getLastShownDialogId());
    }
}
