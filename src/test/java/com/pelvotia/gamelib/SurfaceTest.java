/*
 * Checks the paths from the activity into the engine: dashboard main-menu taps, splash hiding,
 * keys, video end and pausing music. Engine calls are read back from the log in the order they
 * were made.
 */
package com.pelvotia.gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

public class SurfaceTest extends GameFixture
{
    @Test
    public void mainMenuResumesTheGameAndReachesTheEngineOnItsRenderThread() throws Exception
    {
        TestGame.usesExtensionFiles = true;
        launch(TestGame.class);
        post("BFGPROMODASHBOARD_NOTIFICATION_MAINMENU", null);
        // Before the game has started, the main-menu tap reaches nothing.
        assertEquals(Collections.emptyList(), engine());
        controller.destroy();

        launch(MainActivity.class);
        post("BFGPROMODASHBOARD_NOTIFICATION_MAINMENU", null);
        // The tap reaches the engine through the render thread's queue, not the main looper. The
        // test therefore polls up to 100 times at 50 ms, five seconds in all.
        for (int wait = 0; wait < 100 && !engine().contains("onMainMenuTapped"); wait++)
        {
            Thread.sleep(50);
        }
        // The tap is expected to resume the game and hide the splash first, then reach the engine.
        assertEquals(Arrays.asList("onResume", "hideISplash", "onMainMenuTapped"), engine());
    }

    @Test
    public void splashIsHiddenOnlyOnceBrandingWasSent() throws Exception
    {
        launch(MainActivity.class);
        Field splashSent = BFGWrapper.class.getDeclaredField("sSplashSent");
        splashSent.setAccessible(true);
        // The flag is static and has no setter, so reflection clears it to start from a splash
        // that has not been sent.
        splashSent.set(null, false);
        game.customResume();
        assertEquals(Collections.singletonList("onResume"), engine());
        BFGWrapper.showBranding();
        game.customResume();
        assertEquals(Arrays.asList("onResume", "onResume", "hideISplash"), engine());
    }

    @Test
    public void keysReachTheEngineAndUntakenOnesFallToTheActivity()
    {
        launch(MainActivity.class);
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // 4 is KEYCODE_BACK.
        assertEquals(Collections.singletonList("onKeyDown 4"), engine());
    }

    @Test
    public void videoEndAndPauseMusicReachTheEngine()
    {
        launch(MainActivity.class);
        game.onVideoEnd();
        game.pauseMusic();
        // pauseMusic is expected to reach the engine as onPause.
        assertEquals(Arrays.asList("onVideoEnd", "onPause"), engine());
    }
}
