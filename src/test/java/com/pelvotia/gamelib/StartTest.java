/*
 * Checks launch. The engine surface becomes the content view and the game starts, an unknown store
 * setting stops creation, and the display's longer side is reported as the width.
 */
package com.pelvotia.gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.Display;
import android.view.ViewGroup;

import com.bigfishgames.bfglib.NSNotificationCenter;
import com.bigfishgames.bfglib.bfgSettings;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

public class StartTest extends GameFixture
{
    @Test
    public void launchStartsTheGameOnItsSurfaceWithItsRenderThread() throws Exception
    {
        launch(MainActivity.class);
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof GGEGLSurfaceView);
        assertTrue(game.isGameStarted());
        // The field is private, so it is read by reflection. It holds what the surface view passed
        // to setGLThread.
        Field glThread = GameActivity.class.getDeclaredField("g_GLThread");
        glThread.setAccessible(true);
        assertTrue(glThread.get(game) instanceof GGEGLSurfaceView.GLThread);
    }

    @Test
    public void unknownStoreStopsOnCreate()
    {
        bfgSettings.set("app_store", "steam");
        // create alone is enough, because the store check throws during onCreate.
        assertThrows(IllegalArgumentException.class, () -> Robolectric.buildActivity(MainActivity.class).create());
        // The half-created activity may still be registered with the static notification centre,
        // so it is removed for the tests that follow.
        NSNotificationCenter.defaultCenter().removeObserver(GameActivity.getInstance());
    }

    @Test
    public void longerDisplaySideIsTheWidth()
    {
        launch(MainActivity.class);
        Display display = game.getWindowManager().getDefaultDisplay();
        // A portrait display is needed here, or the swap checked below would go unnoticed.
        assertTrue(display.getHeight() > display.getWidth());
        assertEquals(display.getHeight(), game.getDisplayWidth());
        assertEquals(display.getWidth(), game.getDisplayHeight());
    }
}
