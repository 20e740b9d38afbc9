package com.belvafen.swordigo;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.WindowInsets;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A GLSurfaceView whose renderer is also handed the view's window insets when the surface changes.
 */
public class MyGLSurfaceView extends GLSurfaceView
{
    public interface Renderer
    {
        void onSurfaceCreated(GL10 gl, EGLConfig config);
        void onSurfaceChanged(GL10 gl, int width, int height, WindowInsets insets);
        void onDrawFrame(GL10 gl);
    }

    public MyGLSurfaceView(Context context)
    {
        super(context);
    }

    public MyGLSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setRenderer(final Renderer renderer)
    {
        super.setRenderer(new GLSurfaceView.Renderer()
        {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config)
            {
                renderer.onSurfaceCreated(gl, config);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height)
            {
                renderer.onSurfaceChanged(gl, width, height, getRootWindowInsets());
            }

            @Override
            public void onDrawFrame(GL10 gl)
            {
                renderer.onDrawFrame(gl);
            }
        });
    }
}
