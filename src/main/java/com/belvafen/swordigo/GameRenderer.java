/*
 * Runs the native game from GL surface callbacks. The first surface creation builds the music
 * player and the native application, and later ones only reload the native context. A size change
 * sets the viewport and passes size, tablet flag and cutout inset to native code. Each frame
 * advances the simulation in fixed 1/60 s steps and then draws, with a frame-rate estimate,
 * refreshed every 1.5 s, choosing between one step per frame and an accumulator. Touches are
 * forwarded field by field.
 */
package com.belvafen.swordigo;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements MyGLSurfaceView.Renderer
{
    boolean applicationSetup = false;
    double prevTime = 0.0;
    /**
     * Time not yet consumed by fixed steps, carried between frames.
     */
    float updateTimeAccumulated = 0;

    int fpsFrameCount = 0;
    float fpsTimeAccumulated = 0;
    /**
     * Stays 0 until the first 1.5 s window ends, so early frames always take the accumulator path.
     */
    private float prevFps = 0;

    boolean isPad = false;
    MusicPlayer audioPlayer;

    public Activity activity;

    public GameRenderer(Activity _activity)
    {
        activity = _activity;

        int screenLayout = activity.getResources().getConfiguration().screenLayout;
        // Screens whose size class is large or above count as tablets.
        isPad = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        double curTime = GameTime.now();
        float dt = (float)(curTime - prevTime);
        prevTime = curTime;

        updateTimeAccumulated += dt;
        // Capping at 1/15 s bounds catch-up after a stall to about four steps, e.g. a 0.5 s pause
        // yields at most four updates instead of thirty.
        if(updateTimeAccumulated > (1.0f / 15.0f))
            updateTimeAccumulated = (1.0f / 15.0f);
        // Near 60 fps with a regular frame time: run exactly one fixed step per frame
        if(prevFps > 55.2f && prevFps < 64.8f && dt >= (1.0f / 120.0f) && dt <= (1.0f / 60.0f) * 1.5f)
        {
            // Leftover time is dropped here, so jitter such as a 0.0171 s frame never adds up to a
            // second step in one frame.
            updateTimeAccumulated = 0.0f;
            Native.updateApplication((1.0f / 60.0f));
        }
        else
        {
            // E.g. at 30 fps, a dt near 0.0333 runs two steps per frame; at 120 fps a step runs
            // about every other frame.
            while(updateTimeAccumulated >= (1.0f / 60.0f))
            {
                updateTimeAccumulated -= (1.0f / 60.0f);
                Native.updateApplication((1.0f / 60.0f));
            }
        }

        Native.drawApplication();

        fpsFrameCount++;
        fpsTimeAccumulated += dt;
        if(fpsTimeAccumulated >= 1.5f)
        {
            // E.g. 90 frames over 1.5 s gives 60 fps, which falls in the locked range above.
            float fps = fpsFrameCount / fpsTimeAccumulated;
            fpsFrameCount = 0;
            fpsTimeAccumulated = 0.0f;
            prevFps = fps;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height, android.view.WindowInsets insets)
    {
        gl.glViewport(0, 0, width, height);

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        int safeAreaLeft = 0;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            android.view.DisplayCutout displayCutout = insets.getDisplayCutout();
            if (displayCutout != null)
            {
                // Taking the larger side inset gives the same margin whichever way a landscape
                // device is turned; it is passed as the left inset, with 0 as the last argument.
                safeAreaLeft = Math.max(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetRight());
            }
        }

        Native.setApplicationViewSize(width, height, isPad, safeAreaLeft, 0);
        // Resetting the clock keeps time spent before or during a resize out of the next frame's
        // dt.
        prevTime = GameTime.now();

        Debug.Log("onSurfaceChanged");
        Debug.Log("Surface size: " + width + " x " + height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        if(!applicationSetup)
        {
            audioPlayer = new MusicPlayer(activity);
            // The native interface is set up before the application itself.
            Native.setupNativeInterface();
            Native.setupApplication();
            applicationSetup = true;
        }
        else
        {
            // A recreated surface means a new GL context, so native resources are reloaded instead
            // of setting the app up again.
            Native.reloadContext();
        }

        // This state is applied on every creation, since each new context starts from defaults.
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearDepthf(1.0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

        Debug.Log("onSurfaceCreated");
    }

    public void onTouchEvent(int kind, GameView.Touch touch)
    {
        Native.handleTouchEvent(kind, touch.id, touch.time, touch.position.x, touch.position.y, touch.previousPosition.x, touch.previousPosition.y, touch.tapCount);
    }
}
