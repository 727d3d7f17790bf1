package com.bozapro.circularsliderrange;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the CircularSliderRange library (not served by any registry): a ring with a start
 * and an end thumb. Angles are in degrees, 0 to 360, clockwise from the top. Dragging a thumb moves
 * its angle and reports it to the listener; setting an angle from code reports nothing.
 */
public class CircularSliderRange extends View {

    public interface OnSliderRangeMovedListener {
        void onStartSliderMoved(double pos);

        void onEndSliderMoved(double pos);

        void onStartSliderEvent(ThumbEvent event);

        void onEndSliderEvent(ThumbEvent event);
    }

    private static final int NONE = 0, START = 1, END = 2;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint startPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint endPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;

    private double startAngle, endAngle;
    private int dragged = NONE;
    private OnSliderRangeMovedListener listener;

    public CircularSliderRange(Context context) {
        this(context, null);
    }

    public CircularSliderRange(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularSliderRange(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(Color.GRAY);
        startPaint.setColor(Color.rgb(52, 152, 219));
        endPaint.setColor(Color.rgb(230, 126, 34));
    }

    public void setOnSliderRangeMovedListener(OnSliderRangeMovedListener listener) {
        this.listener = listener;
    }

    public void setStartAngle(double angle) {
        startAngle = normalize(angle);
        invalidate();
    }

    public void setEndAngle(double angle) {
        endAngle = normalize(angle);
        invalidate();
    }

    private static double normalize(double angle) {
        angle %= 360;
        return angle < 0 ? angle + 360 : angle;
    }

    private float ringRadius() {
        return Math.max(0, Math.min(getWidth(), getHeight()) / 2f - thumbRadius);
    }

    private float thumbX(double angle) {
        return getWidth() / 2f + (float) (ringRadius() * Math.sin(Math.toRadians(angle)));
    }

    private float thumbY(double angle) {
        return getHeight() / 2f - (float) (ringRadius() * Math.cos(Math.toRadians(angle)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, ringRadius(), ringPaint);
        canvas.drawCircle(thumbX(startAngle), thumbY(startAngle), thumbRadius, startPaint);
        canvas.drawCircle(thumbX(endAngle), thumbY(endAngle), thumbRadius, endPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb within twice its radius is taken; a touch elsewhere is ignored.
                float ds = distance(x, y, startAngle), de = distance(x, y, endAngle);
                float reach = thumbRadius * 2;
                if (ds <= reach && ds <= de) dragged = START;
                else if (de <= reach) dragged = END;
                else return false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                notifyEvent(ThumbEvent.THUMB_PRESSED);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged == NONE) return false;
                double angle = normalize(Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y)));
                if (dragged == START) {
                    startAngle = angle;
                    if (listener != null) listener.onStartSliderMoved(angle);
                } else {
                    endAngle = angle;
                    if (listener != null) listener.onEndSliderMoved(angle);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged == NONE) return false;
                notifyEvent(ThumbEvent.THUMB_RELEASED);
                dragged = NONE;
                return true;
        }
        return false;
    }

    private float distance(float x, float y, double angle) {
        return (float) Math.hypot(x - thumbX(angle), y - thumbY(angle));
    }

    private void notifyEvent(ThumbEvent thumbEvent) {
        if (listener == null) return;
        if (dragged == START) listener.onStartSliderEvent(thumbEvent);
        else listener.onEndSliderEvent(thumbEvent);
    }
}
