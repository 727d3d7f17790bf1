/*
 * Checks that two-finger touch sequences fed to Input.onTouch surface as Input.pinch and
 * Input.pinchRotate, and that preFrame clears them once the fingers lift. setUp runs init and then
 * startEngine on a fresh Input, and fixes one down time shared by every event of a test. The send
 * helper builds each MotionEvent from finger coordinates and advances a simulated clock, so the
 * tests only spell out positions and actions.
 */
package com.valrerix.liteengine.Engines.Input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureInputTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Input input;
    private long downTime;
    private long time;

    @Before
    public void setUp() {
        input = new Input();
        input.init(context);
        // startEngine runs after init, matching the order the tests rely on before any touch
        // arrives.
        input.startEngine(context);
        // Every event of one gesture shares this down time; only the event time moves forward.
        downTime = SystemClock.uptimeMillis();
        time = downTime;
    }

    /**
     * Sends an event with the given pointers, each {x, y}; index is the pointer that went down or
     * up.
     */
    private void send(int action, int index, float[]... points) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // A pointer's id is its array position, so the same finger keeps the same id from
            // event to event.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Each event lands 16 ms after the previous one, so event times keep rising through a
        // test.
        time += 16;
        // The pointer index goes into the action's pointer bits, e.g. ACTION_POINTER_DOWN with
        // index 1 names the second finger.
        int fullAction = action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        MotionEvent event = MotionEvent.obtain(downTime, time, fullAction, points.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        input.onTouch(null, event);
        // The event is recycled once onTouch returns.
        event.recycle();
    }

    private void twoFingersDown(float[] a, float[] b) {
        send(MotionEvent.ACTION_DOWN, 0, a);
        // The second finger goes down with both pointers listed, as a real two-finger touch
        // reports them.
        send(MotionEvent.ACTION_POINTER_DOWN, 1, a, b);
    }

    @Test
    public void spreadingTwoFingersReachesInputAsAPinch() {
        twoFingersDown(new float[]{300, 500}, new float[]{500, 500});
        send(MotionEvent.ACTION_MOVE, 0, new float[]{200, 500}, new float[]{600, 500});
        // The spans are 200 at touch-down, then 400, then 600 pixels, so this last move scales by
        // 600 / 400 = 1.5.
        send(MotionEvent.ACTION_MOVE, 0, new float[]{100, 500}, new float[]{700, 500});

        assertNotNull(input.pinch);
        // The span grows from 400 to 600 pixels.
        assertEquals(1.5f, input.pinch.factor, 0.011f);

        send(MotionEvent.ACTION_POINTER_UP, 1, new float[]{100, 500}, new float[]{700, 500});
        // After the lift, preFrame drops the pinch.
        input.preFrame();
        assertNull(input.pinch);
    }

    @Test
    public void turningTwoFingersReachesInputAsARotation() {
        twoFingersDown(new float[]{100, 100}, new float[]{300, 100});
        // The second finger moves 30 degrees counter-clockwise on screen around the first.
        double a = Math.toRadians(30);
        // With 200 px at 30 degrees, x grows by 200·cos 30 ≈ 173 and y shrinks by 200·sin 30 =
        // 100, because screen y points down. That puts the finger at about (273, 0).
        send(MotionEvent.ACTION_MOVE, 0, new float[]{100, 100},
                new float[]{(float) (100 + 200 * Math.cos(a)), (float) (100 - 200 * Math.sin(a))});

        assertNotNull(input.pinchRotate);
        assertEquals(30f, input.pinchRotate.angle, 0.01f);

        // After both fingers lift, the next frame drops the rotation.
        send(MotionEvent.ACTION_POINTER_UP, 1, new float[]{100, 100}, new float[]{273, 0});
        send(MotionEvent.ACTION_UP, 0, new float[]{100, 100});
        input.preFrame();
        assertNull(input.pinchRotate);
    }
}
