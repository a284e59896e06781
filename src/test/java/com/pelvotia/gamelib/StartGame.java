/*
 * Runs the game once under Robolectric to show its start-up. It has no assertions, so it fails
 * only if start-up throws.
 */
package com.pelvotia.gamelib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start, not a test: launches the game's activity under Robolectric, the Android host here,
 * lets the main thread run and prints the log.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame
{
    @Test
    public void start()
    {
        // Sends every Android log line to standard output.
        ShadowLog.stream = System.out;
        GameActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second of main-looper time lets posted start-up work run before printing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup content = game.findViewById(android.R.id.content);
        System.out.println("game started: " + game.isGameStarted() + ", content: " + content.getChildAt(0));
    }
}
