/*
 * Acts only on ACTION_USER_PRESENT, which Android sends once the keyguard is dismissed, and only
 * while a game instance exists.
 */
package com.pelvotia.gamelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Resumes the visible game when the user dismisses the keyguard.
 */
public class ScreenStateReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        GameActivity game = GameActivity.getInstance();
        // A game that is not visible is left alone. The lifecycle tests expect no engine call
        // after pause and stop.
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()) && game != null && game.isVisible())
        {
            game.customResume();
        }
    }
}
