/*
 * Hosts the engine's rendering. The constructor makes a GLThread renderer, installs it and hands
 * it to the activity, which uses it to queue work onto the render thread. Lifecycle, key and
 * video-end calls arrive on the UI thread and go straight to the native engine. Engine
 * initialisation and every frame run on GLSurfaceView's own render thread.
 */
package com.pelvotia.gamelib;

import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.KeyEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's GL surface: its GLThread renders through the engine, and pause, resume, keys and
 * video end reach the engine through GGEGameLib.
 */
public class GGEGLSurfaceView extends GLSurfaceView
{
    public GGEGLSurfaceView(GameActivity activity, AssetManager assets, Handler handler)
    {
        super(activity);
        GLThread glThread = new GLThread(assets);
        setRenderer(glThread);
        activity.setGLThread(glThread);
    }

    @Override
    public void onPause()
    {
        // The engine hears of the pause before GLSurfaceView pauses its render thread.
        GGEGameLib.onPause();
        super.onPause();
    }

    @Override
    public void onResume()
    {
        // The render thread restarts first, and only then is the engine told of the resume.
        super.onResume();
        GGEGameLib.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The engine sees the key first. The default view handling runs only when the engine
        // returns false.
        return GGEGameLib.onKeyDown(keyCode) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return GGEGameLib.onKeyUp(keyCode) || super.onKeyUp(keyCode, event);
    }

    public void onVideoEnd()
    {
        GGEGameLib.onVideoEnd();
    }

    /**
     * The render side: starts the engine on the surface and draws one engine frame per frame.
     */
    public class GLThread implements GLSurfaceView.Renderer
    {
        private final AssetManager mAssets;

        GLThread(AssetManager assets)
        {
            mAssets = assets;
        }

        /**
         * Runs the given event on the render thread.
         */
        public void queueEvent(Runnable event)
        {
            // GLSurfaceView runs the event on its render thread, the same thread as init and
            // render.
            GGEGLSurfaceView.this.queueEvent(event);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height)
        {
            // This runs on every surface size change, not only the first, so the engine is
            // initialised again after each change.
            GGEGameLib.init(mAssets, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl)
        {
            GGEGameLib.render();
        }
    }
}
