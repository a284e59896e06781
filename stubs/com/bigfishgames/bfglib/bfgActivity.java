package com.bigfishgames.bfglib;

import android.app.Activity;

/**
 * Stand-in for the publisher SDK's base activity, which adds nothing here.
 */
public class bfgActivity extends Activity
{
}
