/*
 * Declares the native engine entry points. The static block loads the library the first time the
 * class is used. If the library is missing, that first use fails with UnsatisfiedLinkError and
 * later uses fail with NoClassDefFoundError.
 */
package com.pelvotia.gamelib;

import android.content.res.AssetManager;

/**
 * The game engine's JNI face: the engine is native code in the library "gge".
 */
public class GGEGameLib
{
    static
    {
        System.loadLibrary("gge");
    }

    /**
     * Called from the render thread whenever the surface size changes. render runs on that same
     * thread.
     */
    public static native void init(AssetManager assets, int width, int height);

    public static native void render();

    public static native void onPause();

    public static native void onResume();

    public static native boolean onKeyDown(int keyCode);

    public static native boolean onKeyUp(int keyCode);

    public static native void onVideoEnd();

    public static native void onMainMenuTapped();

    public static native void hideISplash();

    public static native void onBuyEnd(String productId);

    public static native void onBuyFailed(String productId);
}
