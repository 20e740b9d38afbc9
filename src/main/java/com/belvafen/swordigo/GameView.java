/*
 * Turns Android touch events into per-pointer Touch records and forwards them to the game renderer
 * as began, moved, ended or cancelled events. onTouchEvent creates or looks up the record keyed by
 * pointer id, updateTouch refreshes its time, position and tap status, and each event is handed to
 * the renderer through queueEvent. setGameRenderer must run before the first touch, because the
 * began path reads the renderer's activity to set immersive mode.
 */
package com.belvafen.swordigo;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

public class GameView extends MyGLSurfaceView
{
	/**
	 * Event codes passed to the renderer's onTouchEvent together with the Touch they describe.
	 */
	public static final int TOUCH_BEGAN = 1;
    public static final int TOUCH_ENDED = 2;
    public static final int TOUCH_CANCELLED = 3;
    public static final int TOUCH_MOVED = 4;

    /**
     * Mutable per-pointer state: one instance lives in touches for each pointer id, and
     * updateTouch changes it in place on later events for that pointer.
     */
    public class Touch
    {
        public int id;
        public double startTime;
        public double time;
        public PointF startPosition;
        public PointF previousPosition;
        public PointF position;
        /**
         * 1 while the touch still counts as a tap and 0 once it strays or lasts too long;
         * updateTouch never raises it again after it reaches 0.
         */
        public int tapCount;
    }

	private GameRenderer _renderer;

	/**
	 * Keyed by pointer id plus one; a new down event that reuses an id replaces the old entry.
	 */
	private SparseArray<Touch> touches = new SparseArray<Touch>();

	public GameView(Context context)
	{
		super(context);
	}

	public GameView(Context context, AttributeSet attrs)
	{
        super(context, attrs);
	}

    int getTouchIdForAction(MotionEvent e, int pointerIndex)
    {
        // Adds one to Android's zero-based pointer id, so the first finger gets id 1.
        return e.getPointerId(pointerIndex) + 1;
    }

    @Override
	public boolean onTouchEvent(final MotionEvent e)
	{
		int action = e.getActionMasked();

        switch (action)
        {
            case MotionEvent.ACTION_DOWN: // Fallthrough.
            case MotionEvent.ACTION_POINTER_DOWN:
                setLowProfileUI();
                setImmersiveMode();

                // Touch began.
                final Touch touch = new Touch();
                touch.id = getTouchIdForAction(e, e.getActionIndex());
                // The record must be stored first, because updateTouch fetches it from touches by
                // id; tapCount is still 0 during that call, so the tap check is skipped and the
                // start values are copied afterwards.
                touches.put(touch.id, touch);
                updateTouch(e, e.getActionIndex());
                touch.startTime = touch.time;
                touch.startPosition = touch.position;
                touch.previousPosition = touch.position;
                touch.tapCount = 1;
                // The runnable captures the Touch object itself, so the renderer sees whatever
                // state that object holds when the runnable runs.
                queueEvent(new Runnable()
                {
                    public void run()
                    {
                        _renderer.onTouchEvent(TOUCH_BEGAN, touch);
                    }
                });
                break;
            case MotionEvent.ACTION_MOVE:
                // Touch(es) moved.
                for (int i = 0; i < e.getPointerCount(); ++i)
                {
                    // One move event covers every pointer that is down, so a MOVED event is sent
                    // for each pointer, including ones that did not move.
                    final Touch movedTouch = updateTouch(e, i);
                    queueEvent(new Runnable()
                    {
                        public void run()
                        {
                            _renderer.onTouchEvent(TOUCH_MOVED, movedTouch);
                        }
                    });
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: // Fallthrough.
            case MotionEvent.ACTION_UP:
                // Touch ended.
                final Touch endedTouch = updateTouch(e, e.getActionIndex());
                queueEvent(new Runnable()
                {
                    public void run()
                    {
                        _renderer.onTouchEvent(TOUCH_ENDED, endedTouch);
                    }
                });
                // The ended touch is kept in the array.
                break;
            case MotionEvent.ACTION_CANCEL:
                // Touch(es) cancelled: the cancel ends every pointer that is down.
                for (int i = 0; i < e.getPointerCount(); ++i)
                {
                    final Touch cancelledTouch = updateTouch(e, i);
                    queueEvent(new Runnable()
                    {
                        public void run()
                        {
                            _renderer.onTouchEvent(TOUCH_CANCELLED, cancelledTouch);
                        }
                    });
                }
                break;
        }

		// Returning true keeps the view receiving the rest of each gesture's events.
		return true;
	}

	public void setGameRenderer(GameRenderer renderer)
	{
		_renderer = renderer;
        // The same object is given to the surface view, so it both draws and receives the queued
        // touch events.
        setRenderer(_renderer);
	}

	public void setImmersiveMode()
	{
        View decorView = _renderer.activity.getWindow().getDecorView();
        int immersiveFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Only set the flags when not all of them are already set.
        if ((decorView.getSystemUiVisibility() & immersiveFlags) != immersiveFlags)
        {
            Debug.Log("Setting immersive mode");
            decorView.setSystemUiVisibility(immersiveFlags);
        }
	}

    public void setLowProfileUI()
    {
        int uiOptions = getSystemUiVisibility();
        if ((uiOptions & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0)
        {
            Debug.Log("Setting low profile UI");
            // This replaces the view's visibility flags with low profile alone rather than adding
            // to them.
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    Touch updateTouch(MotionEvent e, int pointerIndex)
    {
        Touch touch = touches.get(getTouchIdForAction(e, pointerIndex));
        touch.time = GameTime.now();
        touch.previousPosition = touch.position;
        float newX = e.getX(pointerIndex);
        // Flips y so the origin is at the bottom: with a height of 1080, a touch at y 100 becomes
        // 980.
        float newY = getHeight() - e.getY(pointerIndex);
        touch.position = new PointF(newX, newY);

        // Check tap status.
        float maxTapOffset = 70;
        float maxTapLength = 2; // 2 seconds.

        // Once tapCount reaches 0 this block is skipped, so a touch that strays and then comes
        // back near its start is still not a tap.
        if (touch.tapCount > 0)
        {
            // Check if the touch went too far from where it was initiated.
            PointF deltaPoint = new PointF(touch.position.x - touch.startPosition.x, touch.position.y - touch.startPosition.y);
            // Straight-line distance from the start: a drift of 60 right and 50 up gives
            // sqrt(6100), about 78.1, which is over 70 and clears the tap.
            float delta = (float)Math.sqrt((deltaPoint.x * deltaPoint.x) + (deltaPoint.y * deltaPoint.y));
            if (delta > maxTapOffset)
            {
                touch.tapCount = 0;
            }
            else if (touch.time - touch.startTime > maxTapLength)
            {
                touch.tapCount = 0;
            }
        }

        return touch;
    }

}
