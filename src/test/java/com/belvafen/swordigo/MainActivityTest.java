package com.belvafen.swordigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Insets;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.WindowInsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

public class MainActivityTest extends GameTestBase {

    static GL10 gl() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> null);
    }

    @Test
    public void rendererSetsUpTheEngineOnceAndRunsFixedSteps() {
        startGame();
        GameRenderer renderer = main.gameRenderer;
        renderer.onSurfaceCreated(gl(), null);
        renderer.onSurfaceCreated(gl(), null);
        assertEquals(1, Native.setupCount);
        assertEquals(1, Native.reloadCount);
        assertNotNull(renderer.audioPlayer);

        // A cutout on the right is passed as the left safe area.
        WindowInsets insets = new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(0, 0, 48, 0), null, null, null, null)).build();
        renderer.onSurfaceChanged(gl(), 1280, 720, insets);
        assertEquals(1280, Native.viewWidth);
        assertEquals(720, Native.viewHeight);
        assertEquals(48, Native.safeAreaLeft);

        renderer.prevTime = GameTime.now() - 0.04;
        renderer.onDrawFrame(gl());
        assertEquals(2, Native.updateCount);
        assertEquals(1.0f / 60.0f, Native.lastUpdateDt, 1e-7f);

        // A one second stall is caught up by at most four steps.
        Native.updateCount = 0;
        renderer.prevTime = GameTime.now() - 1.0;
        renderer.onDrawFrame(gl());
        assertTrue(Native.updateCount >= 3 && Native.updateCount <= 4);
    }

    void touch(int action, float x, float y) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        main.gameView.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        awaitGameThread();
    }

    /** Sends an event for fingers 0 and 1, at (100, 200) and (300, 200). */
    void twoFingers(int action) throws InterruptedException {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + 200 * i;
            coords[i].y = 200;
        }
        long now = SystemClock.uptimeMillis();
        main.gameView.onTouchEvent(MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        awaitGameThread();
    }

    String heard(int kind, float x, float y, int tapCount) {
        return kind + " 1 " + x + " " + (main.gameView.getHeight() - y) + " " + tapCount;
    }

    @Test
    public void touchesReachTheEngineWithYFromTheBottomAndTapRules() throws Exception {
        startGame();
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_MOVE, 130, 220);
        touch(MotionEvent.ACTION_UP, 130, 220);
        assertEquals(Arrays.asList(heard(GameView.TOUCH_BEGAN, 100, 200, 1), heard(GameView.TOUCH_MOVED, 130, 220, 1),
                heard(GameView.TOUCH_ENDED, 130, 220, 1)), Native.touches);

        // A move of (60, 40), about 72 px, is no longer a tap.
        Native.touches.clear();
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_MOVE, 160, 240);
        touch(MotionEvent.ACTION_CANCEL, 160, 240);
        assertEquals(Arrays.asList(heard(GameView.TOUCH_BEGAN, 100, 200, 1), heard(GameView.TOUCH_MOVED, 160, 240, 0),
                heard(GameView.TOUCH_CANCELLED, 160, 240, 0)), Native.touches);

        // Nor is a touch held for more than 2 seconds.
        Native.touches.clear();
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        Field touches = GameView.class.getDeclaredField("touches");
        touches.setAccessible(true);
        ((SparseArray<GameView.Touch>) touches.get(main.gameView)).get(1).startTime -= 2.5;
        touch(MotionEvent.ACTION_UP, 100, 200);
        assertEquals(heard(GameView.TOUCH_ENDED, 100, 200, 0), Native.touches.get(1));

        // A cancel with two fingers down ends both.
        Native.touches.clear();
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
        twoFingers(MotionEvent.ACTION_CANCEL);
        assertEquals(Arrays.asList(heard(GameView.TOUCH_CANCELLED, 100, 200, 1),
                heard(GameView.TOUCH_CANCELLED, 300, 200, 1).replaceFirst(" 1 ", " 2 ")), Native.touches.subList(2, 4));
    }

    @Test
    public void foregroundMinutesGrowAcrossAPauseAndANewStart() {
        startGame();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
        assertEquals(3, main.persistentState.getCurrentTotalForegroundTimeMinutes());
        controller.pause();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        assertEquals(3, main.persistentState.getCurrentTotalForegroundTimeMinutes());
        controller.stop().destroy();

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        assertEquals(5, next.persistentState.getCurrentTotalForegroundTimeMinutes());
    }
}
