/*
 * Animates a view's layout width or height from one pixel size to another, optionally scrolling a
 * ScrollView along with a height change. Each public method builds an update listener that writes
 * the current value into the view's LayoutParams on every frame, and animate runs it with the
 * duration and interpolator fixed at construction.
 */
package com.valrerix.liteengine.Activities.UtilsClasses;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ScrollView;

/**
 * Animates a view's layout height or width between two sizes in pixels.
 */
public class InterfaceAnimations {
    /**
     * Milliseconds, passed to ValueAnimator.setDuration for every animation this object runs.
     */
    private final int duration;
    private final Interpolator interpolator;

    public enum Interpolator {
        AccelerateDecelerate
    }

    /**
     * Any interpolator value other than AccelerateDecelerate leaves ValueAnimator's default
     * interpolator in place.
     */
    public InterfaceAnimations(int duration, Interpolator interpolator) {
        this.duration = duration;
        this.interpolator = interpolator;
    }

    public void scaleHeight(View view, int from, int to) {
        scaleHeight(view, from, to, null, 1f);
    }

    public void scaleHeight(View view, int from, int to, ScrollView scroll) {
        scaleHeight(view, from, to, scroll, 1f);
    }

    /**
     * The scroll view, when given, scrolls by each height change times scrollFactor, so a panel
     * growing at the bottom stays in sight.
     */
    public void scaleHeight(final View view, int from, int to, final ScrollView scroll, final float scrollFactor) {
        // A wrap_content or match_parent height starts from the drawn size.
        if (from < 0) from = view.getHeight();
        // A one-element array so the listener can remember the previous frame's height; each frame
        // then scrolls only by the change since the last frame.
        final int[] last = {from};
        animate(from, to, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = value;
                view.setLayoutParams(params);
                // For example, going from 100 to 300 with factor 0.5, a frame that moves the
                // height from 150 to 190 scrolls by 20.
                if (scroll != null) scroll.scrollBy(0, (int) ((value - last[0]) * scrollFactor));
                last[0] = value;
            }
        });
    }

    public void scaleWidth(final View view, int from, int to) {
        // A negative start reads the current drawn width, as scaleHeight does for heights.
        if (from < 0) from = view.getWidth();
        animate(from, to, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = (int) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
    }

    private void animate(int from, int to, ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        if (interpolator == Interpolator.AccelerateDecelerate) {
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        animator.addUpdateListener(listener);
        animator.start();
    }
}
