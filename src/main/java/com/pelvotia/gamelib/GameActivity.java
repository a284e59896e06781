/*
 * Base activity for a game that starts the bfg library, observes its notifications, and sells one
 * product, mProductId, which unlocks the full game. After onCreate, the branding-complete
 * notification either launches ExtensionDownloader or calls startGame, which builds the
 * GGEGLSurfaceView once. mIsNeedStartGame lets other code defer a start to onStart or onResume.
 * Purchase notifications are filtered by product id and reported to GGEGameLib;
 * mUnlockGamePurchased, mirrored in preferences under IS_GAME_UNLOCKED, keeps the unlock from
 * being applied twice. The amazon store type takes its own billing and resume path, and subclasses
 * supply game settings through abstract methods.
 */
package com.pelvotia.gamelib;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.bigfishgames.bfglib.NSNotification;
import com.bigfishgames.bfglib.NSNotificationCenter;
import com.bigfishgames.bfglib.bfgActivity;
import com.bigfishgames.bfglib.bfgManager;
import com.bigfishgames.bfglib.bfgReachability;
import com.bigfishgames.bfglib.bfgSettings;
import com.bigfishgames.bfglib.bfgpurchase.bfgPurchase;
import com.bigfishgames.bfglib.bfgreporting.bfgGameReporting;
import com.bigfishgames.bfglib.bfgreporting.bfgReporting;

import java.util.Hashtable;
import java.util.Locale;

public abstract class GameActivity extends bfgActivity
{
    private static final String      TAG                                = "Blam Game Activity";
    /**
     * Set in onCreate to the activity being created; onDestroy does not clear it.
     */
    private static GameActivity      instance                           = null;
    private String                   mGameTitle;
    private String                   mProductId;
    private boolean                  mIsForceClosed                     = false;
    private boolean                  mIsExtensionDownloaded             = false; //Extension is downloaded or not
    private boolean                  mIsGameStarted                     = false; //Was Rendering is started or not
    private boolean                  mBillingAvailable                  = false;
    /**
     * A request to start the game from a later onStart or onResume, set through
     * setIsNeedStartGame; startGame clears it when it builds the view.
     */
    private boolean                  mIsNeedStartGame                   = false;
    private boolean                  mIsStartedDownloadExtension        = false;
    /**
     * Read once from the subclass in onCreate. When true on a non-amazon store, branding
     * completion waits for ExtensionDownloader instead of starting the game.
     */
    private boolean                  mIsUsedExtensionFiles              = true;
    private boolean                  mIsAmazon                          = false;
    private boolean                  mIsImageViewerShow                 = false;
    /**
     * True between onStart and onStop.
     */
    private boolean                  mIsVisible                         = false;
    public int                       mExtFileVersion                    = 1;
    /**
     * Filled by initDimension with the longer and the shorter display side, so width is the
     * landscape width whatever the current orientation.
     */
    public int                       mDisplayWidth;
    public int                       mDisplayHeight;
    private static final String      HASSOFERS_IS_INSTALL_KEY           = "HASSOFERS_IS_INSTALL_KEY";
    private static final String      IS_GAME_UNLOCKED                   = "IS_GAME_UNLOCKED";
    private static final int         DIALOG_CANNOT_CONNECT_ID           = 1;
    private static final int         DIALOG_BILLING_NOT_SUPPORTED_ID    = 2;
    private static final int         DIALOG_VALIDATION_FAILED           = 3;
    private static final int         DIALOG_CONFIRM_PURCHASE_ID         = 4;
    private static final String      CONFIRM_PURCHASE_PRODUCT_ID        = "CONFIRM_PURCHASE_PRODUCT_ID";
    /**
     * Handed over through setGLThread and only used to pass to BFGWrapper when the main menu is
     * tapped.
     */
    private GGEGLSurfaceView.GLThread g_GLThread                         = null;
    /**
     * Kept so onResumeGoogle can open the downloader again if the user comes back before the
     * download has finished.
     */
    private Intent                   intentExtDwnl                      = null;
    private ZipResourceFile          mMainExpansionFile                 = null;
    private KeyguardManager          keyguardManager                    = null;
    private GGEGLSurfaceView         mSurfaceView                       = null;
    private PowerManager.WakeLock    mWakeLock                          = null;
    /**
     * The last value passed to keepScreenOn; the delayed release reads it, so a newer request to
     * stay on wins.
     */
    private boolean                  mKeepScreenOn                      = false;
    private ScreenStateReceiver      screenStateReceiver                = null;
    private Bundle                   mVideoBundle                       = null;
    protected static final String    VIDEO_FORMAT_MP4                   = ".mp4";
    protected static final String    VIDEO_FORMAT_WEBM                  = ".webm";
    /**
     * Whether the unlock product is owned. onCreate and handleGetUserId compute it from isGameFull
     * or the stored IS_GAME_UNLOCKED flag, and a purchase or restore success sets it to true.
     */
    private boolean                  mUnlockGamePurchased               = false;

    private static String mBase64PublicKey = "";

    public static String getBase64PublicKey()
    {
        return mBase64PublicKey;
    }

    public static void setBase64PublicKey(String base64PublicKey)
    {
        GameActivity.mBase64PublicKey = base64PublicKey;
    }

    public static GameActivity getInstance()
    {
        return instance;
    }

    public String getGameTitle()
    {
        return mGameTitle;
    }

    public String getProductID()
    {
        return mProductId;
    }

    public boolean mIsAmazon()
    {
        return mIsAmazon;
    }

    public void setGameTitle()
    {
        mGameTitle = bfgSettings.getString("game_title", "no_product_id");
    }

    public void setProductID()
    {
        mProductId = bfgSettings.getString("iap_default_product_id", "no_product_id");
    }

    /**
     * Runs the onDestroy teardown directly, including bfgManager.destroy, without finishing the
     * activity.
     */
    public void clearGameActivity()
    {
        onDestroy();
    }

    public boolean getKeyValue(String aKey, boolean aDefValue)
    {
        SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
        return prefs.getBoolean(aKey, aDefValue);
    }

    public Bundle getmVideoBundle()
    {
        return mVideoBundle;
    }

    public boolean mIsImageViewerShow()
    {
        return mIsImageViewerShow;
    }

    /**
     * Depends on keyguardManager from onCreate. It returns true while the keyguard blocks input,
     * and in that state onPause and customResume leave the surface view alone.
     */
    public boolean isScreenLocked()
    {
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    public boolean isVisible()
    {
        return mIsVisible;
    }

    /**
     * Requires the wake lock created in onCreate. Example: keepScreenOn(false) followed by
     * keepScreenOn(true) within 2000 ms leaves the lock held, because the delayed task sees
     * mKeepScreenOn true and skips the release.
     */
    public void keepScreenOn(boolean screenOn)
    {
        mKeepScreenOn = screenOn;
        if (screenOn)
        {
            if (!mWakeLock.isHeld())
            {
                mWakeLock.acquire();
            }
        }
        else
        {
            if (mSurfaceView != null)
            {
                // With a surface view the release is posted 2000 ms later on the view's queue and
                // skipped if the screen is asked to stay on by then; without one the lock is
                // released at once.
                mSurfaceView.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!mKeepScreenOn && mWakeLock.isHeld())
                        {
                            mWakeLock.release();
                        }
                    }
                }, 2000);
            }
            else if (mWakeLock.isHeld())
            {
                mWakeLock.release();
            }
        }
    }


    public void handlePurchaseStarted(NSNotification notification)
    {
    }

    public void handleAskUser(NSNotification notification)
    {
        // The notification object is the product id. When billing is up the purchase is completed;
        // otherwise the game library is told the buy failed.
        String result = (String) notification.getObject();
        if (mBillingAvailable)
        {
            bfgPurchase.sharedInstance().completePurchase(result);
        }
        else
        {
            GGEGameLib.onBuyFailed(null);
        }
    }

    public void handleProductInformation(NSNotification notification)
    {
        String result = (String) notification.getObject();
        // Arrives after acquireProductInformation in restorePurchase; a non-null product id asks
        // the purchase service to restore that product.
        if (result != null)
        {
            bfgPurchase.sharedInstance().restorePurchase(result);
        }
    }

    public void handleProductInformationFailed(NSNotification notification)
    {
    }

    public void handlePurchaseCanceled(NSNotification notification)
    {
        String productId = (String) notification.getObject();
        // Only the unlock product is handled; a null or different id fails equals and is ignored.
        if (mProductId.equals(productId))
        {
            GGEGameLib.onBuyFailed(null);
        }
    }

    public void handlePurchaseFailed(NSNotification notification)
    {
        String productId = (String) notification.getObject();
        if (mProductId.equals(productId))
        {
            GGEGameLib.onBuyFailed(null);
        }
    }

    public void handlePurchaseRevoked(NSNotification notification)
    {
        // Revocations reach the game only after startGame has run.
        if (mIsGameStarted)
        {
            String productId = (String) notification.getObject();
            if (mProductId.equals(productId))
            {
                GGEGameLib.onBuyFailed(null);
            }
        }
    }

    public void handlePurchaseSucceeded(NSNotification notification)
    {
        String productId = (String) notification.getObject();
        // The mUnlockGamePurchased guard means repeated success notifications unlock, log and call
        // onBuyEnd only once. The flag is committed to preferences before the game is told.
        if (mProductId.equals(productId) && !mUnlockGamePurchased)
        {
            setKeyValue(IS_GAME_UNLOCKED, true);
            bfgReporting.sharedInstance().logData(40, BFGWrapper.getPurchaseLocation());
            mUnlockGamePurchased = true;
            GGEGameLib.onBuyEnd(null);
        }
    }

    public void handleRestoreFailed(NSNotification notification)
    {
    }


    public void handleRestoreSucceeded(NSNotification notification)
    {
        String productId = (String) notification.getObject();

        // Same guard as a purchase success, but a restore is not logged to reporting.
        if (mProductId.equals(productId) && !mUnlockGamePurchased)
        {
            mUnlockGamePurchased = true; //Full game unlock item is purchased
            setKeyValue(IS_GAME_UNLOCKED, true);
            GGEGameLib.onBuyEnd(null);
        }
    }


    public void handleInitBillingSucceeded(NSNotification notification)
    {
        // Billing is marked available first because restorePurchase checks this flag.
        mBillingAvailable = true;
        restorePurchase();
    }


    public void handleInitBillingFailed(NSNotification notification)
    {
        // Ignored for the amazon store type, whose billing state onStart sets from
        // startUsingService.
        if (!mIsAmazon)
        {
            mBillingAvailable = false;
            showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
        }
    }

    public void handlePlacementStartPurchase(NSNotification notification)
    {
        // The object must be a Hashtable. Its purchaseProductID entry goes to
        // BFGWrapper.beginPurchase, and a missing entry passes null.
        if (notification != null)
        {
            final Hashtable hashtable = (Hashtable) notification.getObject();
            final String purchaseProductID = (String) hashtable.get("purchaseProductID");
            BFGWrapper.beginPurchase(purchaseProductID);
        }
    }

    public void handleColdStart(NSNotification notification)
    {
        BFGWrapper.showBranding();
    }

    public void handleWarmStart(NSNotification notification)
    {
    }

    public void handleMainMenuTapped(NSNotification notification)
    {
        // customResume only resumes rendering when the view exists, the screen is unlocked and the
        // game has started.
        customResume(); //Resume game from dashboard

        if (g_GLThread != null)
        {
            BFGWrapper.onMainMenuTapped(g_GLThread);
        }
    }

    public void handleBrandingComplete(NSNotification notification)
    {
        // On non-amazon stores with expansion files not yet downloaded, the downloader activity
        // starts in a new task and the game does not start here. In every other case the game
        // starts now.
        if (!mIsAmazon)
        {
            if (mIsUsedExtensionFiles && !mIsExtensionDownloaded)
            {
                intentExtDwnl = new Intent(this, ExtensionDownloader.class);
                intentExtDwnl.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentExtDwnl);
                // Lets onResumeGoogle relaunch the downloader until setIsExtensionDownloaded(true)
                // is called.
                mIsStartedDownloadExtension = true;
            }
            else
            {
                startGame();
            }
        }
        else
        {
            startGame();
        }
    }

    public void notification_startup_settings_updated(NSNotification notification)
    {
        getKeyValue(HASSOFERS_IS_INSTALL_KEY, false);
    }


    public void notification_bfgudid_updated(NSNotification notification)
    {
        getKeyValue(HASSOFERS_IS_INSTALL_KEY, false);
    }


    public void restorePurchase()
    {
        // Does nothing before billing is available or once the unlock is owned. With a connection,
        // the product-information request leads to handleProductInformation, which asks for the
        // restore.
        if (mBillingAvailable && !mUnlockGamePurchased)
        {
            if(bfgManager.sharedInstance().checkForInternetConnection(true))
                if (!bfgPurchase.sharedInstance().acquireProductInformation(mProductId)) Log.d(TAG, "Acquire aborted" + mProductId);
        }
    }

    public void handleGetUserId(NSNotification notification)
    {
        // Recomputed from the subclass and the stored flag, so it can turn false again if neither
        // reports an unlock.
        mUnlockGamePurchased = isGameFull() || this.getKeyValue(IS_GAME_UNLOCKED, false);
    }

    public boolean isGameUnlocked()
    {
        return mUnlockGamePurchased;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Order matters here. The library is initialised before observers are registered and the
        // purchase service is set up, and the store type is known before any amazon branch runs.
        // keyguardManager, mWakeLock and mProductId also exist before lifecycle and purchase
        // handlers use them.
        super.onCreate(savedInstanceState);
        mIsForceClosed = false;
        instance = this;
        mIsUsedExtensionFiles = isUsingExtensionFiles();
        bfgManager.initializeWithActivity(this, savedInstanceState);

        bfgLibInit();
        bfgPurchase.sharedInstance().setupService(this);
        String store = bfgSettings.getString("app_store", "google");
        // valueOf throws IllegalArgumentException if the app_store setting is not a constant name
        // of bfgStoreType; the default is google.
        bfgPurchase.bfgStoreType type = bfgPurchase.bfgStoreType.valueOf(store);
        mIsAmazon = type == bfgPurchase.bfgStoreType.amazon;
        initDimension();

        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        // Created but not acquired; keepScreenOn and onDestroy take and release it.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Bfg Wake Lock");
        setGameTitle();
        setProductID();
        registerScreenBroadcastReceiver();
        mUnlockGamePurchased = isGameFull() || this.getKeyValue(IS_GAME_UNLOCKED, false);
    }



    private void initDimension()
    {
        WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();

        // Example: a 1080 by 1920 portrait display gives a width of 1920 and a height of 1080.
        mDisplayWidth = Math.max(d.getWidth(), d.getHeight());
        mDisplayHeight = Math.min(d.getWidth(), d.getHeight());
    }


    private void cleanupService()
    {
        // An IllegalStateException from the service is ignored so teardown can go on; billing is
        // marked unavailable either way.
        try
        {
            bfgPurchase.sharedInstance().cleanupService();
        }
        catch (IllegalStateException e)
        {
            // ignore
        }
        mBillingAvailable = false;
    }


    @Override
    public void onDestroy()
    {
        // The amazon sync wrapper is flushed before teardown and released only after
        // bfgManager.destroy.
        if (mIsAmazon)
        {
            WhisperSyncWrapper.getInstance().flush();
        }
        unRegisterScreenBroadcastReceiver();
        if (mWakeLock.isHeld())
        {
            mWakeLock.release();
        }
        super.onDestroy();
        NSNotificationCenter nc = NSNotificationCenter.defaultCenter();
        if (nc != null)
        {
            // Unregisters this activity from the notification center, so the handlers bound in
            // bfgLibInit stop being called.
            nc.removeObserver(this);
        }
        cleanupService();
        bfgManager.destroy();
        if (mIsAmazon)
        {
            WhisperSyncWrapper.getInstance().release();
        }
    }


    public void onVideoEnd()
    {
        if (mSurfaceView != null)
        {
            mSurfaceView.onVideoEnd();
        }
    }


    public void pauseMusic()
    {
        if (mSurfaceView != null)
        {
            mSurfaceView.onPause();
        }
    }


    public void restartApplication()
    {
        Context context = getBaseContext();
        PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(getIntent()), PendingIntent.FLAG_IMMUTABLE);

        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The same launch intent is scheduled 2500 ms ahead, and the process exits with status 2
        // after 2000 ms, about 500 ms before the alarm fires. An RTC alarm does not wake a
        // sleeping device, so the relaunch can come later.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2500, intent);

        new Handler().postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                System.exit(2);
            }
        }, 2000);
    }


    public void restoreLastViewedActivity()
    {
    }


    /**
     * Resumes only if the view exists, the keyguard is not up and startGame has run. The splash is
     * hidden only once BFGWrapper reports it was sent.
     */
    public void customResume()
    {
        if (mSurfaceView != null && !isScreenLocked() && mIsGameStarted)
        {
            mSurfaceView.onResume();

            if (BFGWrapper.isSplashSent())
            {
                GGEGameLib.hideISplash();
            }
        }
    }


    public void setImageViewerShow(boolean b)
    {
        mIsImageViewerShow = b;
    }


    public void setKeyValue(String aKey, boolean aValue)
    {
        // getPreferences returns a file private to this activity's class, shared with getKeyValue;
        // commit writes synchronously before returning.
        SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(aKey, aValue);
        editor.commit();
    }


    public void setmVideoBundle(Bundle mVideoBundle)
    {
        this.mVideoBundle = mVideoBundle;
    }


    public void setVideoPlaying(boolean isVideoPlaying)
    {
    }

    public void whispersyncInitComplete(NSNotification notification)
    {
    }

    public void whispersyncDataLoaded(NSNotification notification)
    {
    }


    private Dialog createDialog(int titleId, int messageId)
    {
        // The %lang% and %region% placeholders in the help URL are filled from the default locale
        // before Learn more opens it with ACTION_VIEW.
        String helpUrl = replaceLanguageAndRegion(getString(R.string.help_url));
        final Uri helpUri = Uri.parse(helpUrl);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the user must pick OK, which only dismisses, or Learn more.
        builder.setTitle(titleId).setIcon(android.R.drawable.stat_sys_warning).setMessage(messageId).setCancelable(false).setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.learn_more, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, helpUri);
                        startActivity(intent);
                    }
                });
        return builder.create();
    }


    private Dialog createPurchaseConfirmationDialog(String productid)
    {
        // The title shows the given id. OK completes the purchase of mProductId, and only when
        // billing is available; No just dismisses.
        String title = String.format("Purchase our debug product %s?", productid);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setIcon(android.R.drawable.stat_sys_warning).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                if (mBillingAvailable)
                {
                    bfgPurchase.sharedInstance().completePurchase(mProductId);
                }
            }
        }).setNegativeButton(android.R.string.no, null);
        return builder.create();
    }

    private void onResumeAmazon()
    {
        // Resumes a started game, then runs a pending start. This path has no force-close or
        // downloader handling.
        if (mIsGameStarted)
        {
            customResume();
        }

        if (mIsNeedStartGame)
        {
            startGame();
            mIsNeedStartGame = false;
        }
    }

    private void onResumeGoogle()
    {
        // finish does not return early, so the checks below still run. The downloader relaunch is
        // guarded by mIsForceClosed.
        if (mIsForceClosed)
        {
            finish();
        }
        else if (mIsGameStarted)
        {
            customResume();
        }

        if (mIsNeedStartGame)
        {
            startGame();
            mIsNeedStartGame = false;
        }

        // Reopens the downloader when a download has begun but setIsExtensionDownloaded(true) has
        // not been called yet.
        if (mIsStartedDownloadExtension && !mIsExtensionDownloaded && !mIsForceClosed)
        {
            startActivity(intentExtDwnl);
        }
    }

    private void registerScreenBroadcastReceiver()
    {
        // Only ACTION_USER_PRESENT, sent when the user gets past the keyguard, reaches
        // ScreenStateReceiver. onDestroy undoes this through unRegisterScreenBroadcastReceiver.
        IntentFilter screenStateFilter = new IntentFilter();
        screenStateFilter.addAction(Intent.ACTION_USER_PRESENT);
        screenStateReceiver = new ScreenStateReceiver();
        registerReceiver(screenStateReceiver, screenStateFilter);
    }

    private String replaceLanguageAndRegion(String str)
    {
        // Example: with locale en_US, help/%lang%-%region% becomes help/en-us. A string without
        // either placeholder is returned unchanged, and an empty country replaces %region% with
        // nothing.
        if (str.contains("%lang%") || str.contains("%region%"))
        {
            Locale loc = Locale.getDefault();
            String language = loc.getLanguage().toLowerCase();
            String country = loc.getCountry().toLowerCase();

            str = str.replace("%lang%", language);
            str = str.replace("%region%", country);
        }
        return str;
    }

    private void startGame()
    {
        // The null check means repeated calls from onStart, onResume and branding completion build
        // the view only once.
        if (mSurfaceView == null)
        {
            // The Handler binds to the calling thread's looper, which is the main thread for the
            // lifecycle and notification callers here.
            mSurfaceView = new GGEGLSurfaceView(this, getAssets(), new Handler());
            setContentView(mSurfaceView);
            mIsGameStarted = true;
            mIsNeedStartGame = false;
            if (mIsAmazon)
            {
                WhisperSyncWrapper.getInstance().init(this);
            }
        }
    }

    private void unRegisterScreenBroadcastReceiver()
    {
        if (screenStateReceiver != null)
        {
            // An IllegalArgumentException for a receiver that is not registered is ignored, so
            // repeated teardown does not throw.
            try
            {
                unregisterReceiver(screenStateReceiver);
            }
            catch (IllegalArgumentException ex)
            {

            }
        }
    }

    private void bfgLibInit()
    {
        // Each call pairs a notification name with the name of a public handler method in this
        // class, so renaming a handler also means changing its string here. This runs from
        // onCreate after bfgManager is initialised.
        NSNotificationCenter.defaultCenter().addObserver(this, "handleColdStart", "BFGPROMODASHBOARD_NOTIFICATION_CONTINUE", null);
        NSNotificationCenter.defaultCenter().addObserver(this, "handleWarmStart", "BFGPROMODASHBOARD_NOTIFICATION_APPLICATION_RESUMED", null);
        NSNotificationCenter.defaultCenter().addObserver(this, "handleBrandingComplete", "BFGBRANDING_NOTIFICATION_COMPLETED", null);
        NSNotificationCenter.defaultCenter().addObserver(this, "handleMainMenuTapped", "BFGPROMODASHBOARD_NOTIFICATION_MAINMENU", null);

        NSNotificationCenter.defaultCenter().addObserver(this, "handlePurchaseStarted", "NOTIFICATION_PURCHASE_STARTED", null);
        NSNotificationCenter.defaultCenter().addObserver(this, "handleProductInformation", "NOTIFICATION_PURCHASE_PRODUCTINFORMATION", null);
        NSNotificationCenter.defaultCenter().addObserver(this, "handleProductInformationFailed", "NOTIFICATION_PURCHASE_PRODUCTINFORMATION_FAILED", null);
        NSNotificationCenter.defaultCenter().addObserver(this, "handleAskUser", "NOTIFICATION_PURCHASE_ASKUSER", null);
        NSNotificationCenter.defaultCenter().addObserver(this, "handlePurchaseSucceeded", "NOTIFICATION_PURCHASE_SUCCEEDED", null);
        NSNotificationCenter.defaultCenter().addObserver(this, "handlePurchaseFailed", "NOTIFICATION_PURCHASE_FAILED", null);
        NSNotificationCenter.defaultCenter().addObserver(this, "handlePurchaseCanceled", "NOTIFICATION_PURCHASE_CANCELLED", null);
        NSNotificationCenter.defaultCenter().addObserver(this, "handlePurchaseRevoked", "NOTIFICATION_PURCHASE_REVOKED", null);
        NSNotificationCenter.defaultCenter().addObserver(this, "handleRestoreFailed", "NOTIFICATION_RESTORE_FAILED", null);
        NSNotificationCenter.defaultCenter().addObserver(this, "handleRestoreSucceeded", "NOTIFICATION_RESTORE_SUCCEEDED", null);
        NSNotificationCenter.defaultCenter().addObserver(this, "handleInitBillingSucceeded", "NOTIFICATION_BILLING_INITIALIZE_SUCCEEDED", null);
        NSNotificationCenter.defaultCenter().addObserver(this, "handleInitBillingFailed", "NOTIFICATION_BILLING_INITIALIZE_FAILED", null);

        NSNotificationCenter.defaultCenter().addObserver(this, "handlePlacementStartPurchase", "BFG_NOTIFICATION_PLACEMENT_CONTENT_START_PURCHASE", null);

        NSNotificationCenter.defaultCenter().addObserver(this, "notification_bfgudid_updated", "BFUDID_NOTIFICATION_UPDATED", null);
        NSNotificationCenter.defaultCenter().addObserver(this, "notification_startup_settings_updated", "BFG_NOTIFICATION_STARTUP_SETTINGS_UPDATED", null);

        NSNotificationCenter.defaultCenter().addObserver(this, "handleGetUserId", "NOTIFICATION_PURCHASE_GETUSERID_SUCCEEDED", null);
        NSNotificationCenter.defaultCenter().addObserver(this, "whispersyncInitComplete", "whispersyncInitComplete", null);
        NSNotificationCenter.defaultCenter().addObserver(this, "whispersyncDataLoaded", "whispersyncDataLoaded", null);
    }

    public void sendNotification(String notificationType, String productId)
    {
        // Posts through the default center with the product id as the object, so observers such as
        // handlePurchaseFailed here receive it.
        NSNotification message = NSNotification.notificationWithName(notificationType, productId);
        NSNotificationCenter.defaultCenter().postNotification(message, 0L);
    }

    public void sendBuyFailedNotification()
    {
        // Example: with billing unavailable, beginPurchase calls this, and handlePurchaseFailed
        // sees the matching id and calls GGEGameLib.onBuyFailed.
        sendNotification("NOTIFICATION_PURCHASE_FAILED", mProductId);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void moveToFront()
    {
    }


    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data)
    {
        // Only on non-amazon stores with billing, and only while the reachability status is not 0,
        // the purchase service gets the result first. If it claims the result, the base class
        // never sees it.
        if (!mIsAmazon && mBillingAvailable)
        {
            boolean isPurchaseFromDashboard = false;
            if (bfgReachability.reachabilityForInternetConnection().currentReachabilityStatus() != 0)
            {
                isPurchaseFromDashboard = bfgPurchase.sharedInstance().handleActivityResult(requestCode, responseCode, data);
            }

            if (!isPurchaseFromDashboard)
            {
                super.onActivityResult(requestCode, responseCode, data);
            }
        }
        else
        {
            super.onActivityResult(requestCode, responseCode, data);
        }
    }


    @Override
    protected Dialog onCreateDialog(int id, Bundle args)
    {
        // An id with no case returns null. DIALOG_CONFIRM_PURCHASE_ID needs args holding
        // CONFIRM_PURCHASE_PRODUCT_ID.
        Dialog dialog;
        switch (id)
        {
            case DIALOG_CANNOT_CONNECT_ID:
                dialog = createDialog(R.string.cannot_connect_title, R.string.cannot_connect_message);
                break;
            case DIALOG_BILLING_NOT_SUPPORTED_ID:
                dialog = createDialog(R.string.billing_not_supported_title, R.string.billing_not_supported_message);
                break;
            case DIALOG_VALIDATION_FAILED:
                dialog = createDialog(R.string.billing_validation_failed_title, R.string.billing_not_supported_message);
                break;
            case DIALOG_CONFIRM_PURCHASE_ID:
            {
                String productid = args.getString(CONFIRM_PURCHASE_PRODUCT_ID);
                dialog = createPurchaseConfirmationDialog(productid);
                break;
            }
            default:
                dialog = null;
                break;
        }
        return dialog;
    }


    @Override
    protected void onPause()
    {
        super.onPause();

        // Pausing is skipped while the keyguard is up. The billing service is stopped here and
        // resumed in onResume.
        if (mIsGameStarted && mSurfaceView != null && !isScreenLocked())
        {
            mSurfaceView.onPause();
        }
        if (mBillingAvailable)
        {
            bfgPurchase.sharedInstance().stopUsingService();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (mIsAmazon)
        {
            onResumeAmazon();
        }
        else
        {
            onResumeGoogle();
        }

        if (mBillingAvailable)
        {
            bfgPurchase.sharedInstance().resumeUsingService();
        }
    }


    @Override
    protected void onStart()
    {
        super.onStart();
        mIsVisible = true;

        // Non-amazon billing is set up in onCreate and reported through notifications. For the
        // amazon store type the service starts here on each start: failure shows the not-supported
        // dialog, success restores the purchase.
        if(!mIsAmazon)
        {
            if (mIsNeedStartGame)
            {
                startGame();
            }
        }
        else
        {
            mBillingAvailable = bfgPurchase.sharedInstance().startUsingService();
            if (!mBillingAvailable)
            {
                showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
            }
            else
            {
                restorePurchase();
            }
        }

        restoreLastViewedActivity();
    }


    @Override
    protected void onStop()
    {
        super.onStop();
        mIsVisible = false;

        if (!isScreenLocked())
        {
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Keys go to the surface view first; the activity's default handling runs only if the view
        // does not consume them.
        if (mSurfaceView != null && mSurfaceView.onKeyDown(keyCode, event))
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (mSurfaceView != null && mSurfaceView.onKeyUp(keyCode, event))
        {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }



    public int getDisplayHeight()
    {
        return mDisplayHeight;
    }

    public int getDisplayWidth()
    {
        return mDisplayWidth;
    }

    public void setIsExtensionDownloaded(boolean isExtensionDownloaded)
    {
        this.mIsExtensionDownloaded = isExtensionDownloaded;
    }

    public boolean isExtensionDownloaded()
    {
        return mIsExtensionDownloaded;
    }

    public void setIsNeedStartGame(boolean isNeedStartGame)
    {
        this.mIsNeedStartGame = isNeedStartGame;
    }

    public void setIsForceClosed(boolean isForceClosed)
    {
        mIsForceClosed = isForceClosed;
    }

    public void setIsStartedDownloadExtension(boolean isStartedDownloadExtension)
    {
        this.mIsStartedDownloadExtension = isStartedDownloadExtension;
    }

    public void setMainExpansionFile(ZipResourceFile mainExpansionFile)
    {
        this.mMainExpansionFile = mainExpansionFile;
    }

    public ZipResourceFile getMainExpansionFile()
    {
        return mMainExpansionFile;
    }

    public void setGLThread(GGEGLSurfaceView.GLThread g_GLThread)
    {
        this.g_GLThread = g_GLThread;
    }

    public boolean isGameStarted()
    {
        return mIsGameStarted;
    }

    /**
     * Without billing, a purchase-failed notification is posted. With billing and a connection,
     * product information is requested first, and the purchase begins only if that request was
     * accepted. A rejected request is only logged. The IAP tap is reported whether or not
     * beginPurchase succeeds.
     */
    public void beginPurchase()
    {
        Log.d(TAG, "Billing state: " + mBillingAvailable);
        if (!mBillingAvailable)
        {
            sendBuyFailedNotification();
        }
        else
        {
            if(bfgManager.sharedInstance().checkForInternetConnection(true))
            {
                if (!bfgPurchase.sharedInstance().acquireProductInformation(mProductId))
                {
                    Log.d(TAG, "Acquire aborted" + mProductId);
                }
                else
                {
                    if (!bfgPurchase.sharedInstance().beginPurchase(mProductId))
                    {
                        sendBuyFailedNotification();
                    }
                    bfgGameReporting.sharedInstance().logIAPButtonTapped(0);
                }
            }
        }
    }

    public abstract String getClassSimpleName();

    /**
     * Read once in onCreate into mIsUsedExtensionFiles.
     */
    public abstract boolean isUsingExtensionFiles();

    /**
     * Combined with the stored IS_GAME_UNLOCKED flag in onCreate and handleGetUserId.
     */
    public abstract boolean isGameFull();

    public abstract String getHasOffersInstallId();

    public abstract String getHasOffersUnlockId();

    public abstract String getAmazonAchievementPrefix();

    public abstract String getSupportedVideoFormat();

    public abstract long getExtFileSize();

    public abstract int getExtFileVersion();
}
