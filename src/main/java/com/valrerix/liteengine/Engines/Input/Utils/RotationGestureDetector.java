/*
 * Follows the ids of the first two fingers through a stream of MotionEvents. The starting line
 * angle is taken when the second finger lands. Each later move recomputes that angle, wraps the
 * difference and tells the listener. Lifting a tracked finger stops the updates, and the next
 * ACTION_DOWN starts over.
 */
package com.valrerix.liteengine.Engines.Input.Utils;

import android.view.MotionEvent;

/**
 * Detects a two-finger twist. The angle is the turn in degrees of the line between the first two
 * fingers since the second one went down, in (-180, 180]; counter-clockwise on screen is positive.
 */
public class RotationGestureDetector {

    public interface OnRotationGestureListener {
        void OnRotation(RotationGestureDetector rotationDetector);
    }

    /**
     * MotionEvent pointer ids are never negative, so -1 marks an empty slot.
     */
    private static final int INVALID_POINTER_ID = -1;

    private final OnRotationGestureListener listener;
    private int pointerId1 = INVALID_POINTER_ID;
    private int pointerId2 = INVALID_POINTER_ID;
    private float startAngle;
    private float angle;

    public RotationGestureDetector(OnRotationGestureListener listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch sequence starts here, so any second finger left from an earlier
                // gesture is cleared.
                pointerId1 = event.getPointerId(event.getActionIndex());
                pointerId2 = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger down is tracked; a third finger is ignored.
                if (pointerId1 != INVALID_POINTER_ID && pointerId2 == INVALID_POINTER_ID) {
                    pointerId2 = event.getPointerId(event.getActionIndex());
                    startAngle = lineAngle(event);
                    angle = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerId1 != INVALID_POINTER_ID && pointerId2 != INVALID_POINTER_ID
                        && event.findPointerIndex(pointerId1) >= 0 && event.findPointerIndex(pointerId2) >= 0) {
                    // atan2 with y pointing down grows clockwise on screen, so start minus current
                    // makes a counter-clockwise turn positive. For example, a start of 0 and a
                    // current of -90 gives 90.
                    angle = normalize(startAngle - lineAngle(event));
                    if (listener != null) {
                        listener.OnRotation(this);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int id = event.getPointerId(event.getActionIndex());
                if (id == pointerId1 || id == pointerId2) {
                    // If the second finger lifts, the first stays tracked so a new second finger
                    // can restart the twist. If the first lifts, both slots clear until the next
                    // ACTION_DOWN.
                    pointerId2 = INVALID_POINTER_ID;
                    if (id == pointerId1) pointerId1 = INVALID_POINTER_ID;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pointerId1 = INVALID_POINTER_ID;
                pointerId2 = INVALID_POINTER_ID;
                break;
        }
        // Every event is reported as consumed, whatever its action.
        return true;
    }

    /**
     * The direction of the line from the first finger to the second, in degrees with screen y
     * pointing down.
     */
    private float lineAngle(MotionEvent event) {
        int i1 = event.findPointerIndex(pointerId1);
        int i2 = event.findPointerIndex(pointerId2);
        float dx = event.getX(i2) - event.getX(i1);
        float dy = event.getY(i2) - event.getY(i1);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    private static float normalize(float degrees) {
        // Java's % keeps the sign of the dividend, so the result is in (-360, 360). For example,
        // 350 becomes -10 and -190 becomes 170.
        degrees %= 360f;
        if (degrees <= -180f) degrees += 360f;
        if (degrees > 180f) degrees -= 360f;
        return degrees;
    }
}
