/*
 * Covers unlocking the game through purchases. Paths checked are placement and wrapper purchases,
 * billing that cannot start, notifications for other products or arriving before the game starts,
 * a restore at launch that persists, the full build, and the debug confirmation dialog. The
 * engine's onBuyEnd and onBuyFailed and the stored IS_GAME_UNLOCKED flag are the outcomes checked.
 */
package com.pelvotia.gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.bigfishgames.bfglib.bfgpurchase.bfgPurchase;

import org.junit.Test;

import java.util.Collections;
import java.util.Hashtable;

public class PurchaseTest extends GameFixture
{
    /**
     * Builds the content that a placement's start-purchase notification carries, with the product
     * under purchaseProductID.
     */
    private static Hashtable<String, String> placement(String productId)
    {
        Hashtable<String, String> content = new Hashtable<String, String>();
        content.put("purchaseProductID", productId);
        return content;
    }

    @Test
    public void unpaidPurchaseFailsAndLeavesTheGameLocked()
    {
        launch(MainActivity.class);
        post("BFG_NOTIFICATION_PLACEMENT_CONTENT_START_PURCHASE", placement("shop"));
        // With nothing paid, the placement purchase is expected to fail straight to the engine.
        assertEquals(Collections.singletonList("onBuyFailed"), engine());
        assertFalse(game.isGameUnlocked());
        // The stored flag stays false as well.
        assertFalse(game.getKeyValue("IS_GAME_UNLOCKED", false));
    }

    @Test
    public void paidPurchaseUnlocksOnceAndReportsWhereItBegan()
    {
        launch(MainActivity.class);
        bfgPurchase.setPaid(PRODUCT, true);
        // Goes through the wrapper so the location shop is recorded before the purchase begins.
        BFGWrapper.beginPurchase("shop");
        idle();
        assertEquals(Collections.singletonList("onBuyEnd"), engine());
        // The report carries the location recorded by beginPurchase.
        assertEquals(Collections.singletonList("logData 40 shop"), logs("bfgReporting"));
        assertTrue(game.isGameUnlocked());
        // The unlock is also stored under IS_GAME_UNLOCKED.
        assertTrue(game.getKeyValue("IS_GAME_UNLOCKED", false));
    }

    @Test
    public void billingThatFailsToStartShowsItsDialogAndFailsPurchases()
    {
        bfgPurchase.setBillingFails(true);
        launch(MainActivity.class);
        // Billing failure is expected to show dialog id 2 during launch.
        assertEquals(Integer.valueOf(2), shadowOf(game).getLastShownDialogId());
        // The test builds the same dialog itself to read its title and press its button.
        AlertDialog dialog = (AlertDialog) game.onCreateDialog(2, null);
        dialog.show();
        assertEquals(game.getString(R.string.billing_not_supported_title), shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Intent help = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        // The negative button opens a help page through a view intent.
        assertEquals("https://help.pelvotia.com/en-us/purchases", help.getDataString());

        game.beginPurchase();
        idle();
        // With billing down, a purchase fails straight to the engine.
        assertEquals(Collections.singletonList("onBuyFailed"), engine());
    }

    @Test
    public void otherProductsAndRevokesBeforeTheGameStartsAreIgnored()
    {
        TestGame.usesExtensionFiles = true;
        // This launch waits for the expansion file, so the game has not started.
        launch(TestGame.class);
        post("NOTIFICATION_PURCHASE_CANCELLED", "other.product");
        post("NOTIFICATION_PURCHASE_FAILED", "other.product");
        post("NOTIFICATION_PURCHASE_REVOKED", PRODUCT);
        // Notifications for another product, and a revoke of this product before start, reach
        // nothing.
        assertEquals(Collections.emptyList(), engine());
        post("NOTIFICATION_PURCHASE_CANCELLED", PRODUCT);
        // A cancel of this product still reaches the engine as onBuyFailed, even before start.
        assertEquals(Collections.singletonList("onBuyFailed"), engine());
    }

    @Test
    public void restoreAtBillingStartUnlocksAndTheUnlockSurvivesANewLaunch()
    {
        bfgPurchase.setPaid(PRODUCT, true);
        launch(MainActivity.class);
        assertTrue(game.isGameUnlocked());
        controller.pause().stop().destroy();
        // Now unpaid, so the second unlock can only come from what the first launch stored.
        bfgPurchase.setPaid(PRODUCT, false);
        launch(MainActivity.class);
        assertTrue(game.isGameUnlocked());
    }

    @Test
    public void fullBuildIsUnlockedWithoutPurchase()
    {
        TestGame.full = true;
        launch(TestGame.class);
        // isGameFull alone unlocks the game, with nothing paid.
        assertTrue(game.isGameUnlocked());
    }

    @Test
    public void debugConfirmationIsBuiltFromItsBundle()
    {
        launch(MainActivity.class);
        Bundle args = new Bundle();
        args.putString("CONFIRM_PURCHASE_PRODUCT_ID", "debug.item");
        AlertDialog dialog = (AlertDialog) game.onCreateDialog(4, args);
        dialog.show();
        // The title is built from the product id in the bundle.
        assertEquals("Purchase our debug product debug.item?", shadowOf(dialog).getTitle());
    }
}
