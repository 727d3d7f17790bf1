/*
 * Draws a divider drawable under each RecyclerView row except the last. getItemOffsets reserves
 * the drawable's intrinsic height at each row's bottom, and onDraw paints the drawable into that
 * strip across the list's width.
 */
package com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecorator extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private final Rect mBounds = new Rect();

    public DividerItemDecorator(Drawable divider) {
        mDivider = divider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        c.save();
        final int left;
        final int right;

        // With clip-to-padding, the divider spans only the padded area and is clipped to it; save
        // and restore keep that clip from reaching later drawing.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());

        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        // Stops one short of the child count, so the last visible child gets no divider.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);

            parent.getDecoratedBoundsWithMargins(child, mBounds);



            // Adding the translation makes the divider follow rows during move animations; e.g. a
            // decorated bottom of 100 with intrinsic height 2 draws from 98 to 100.
            final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);

            mDivider.draw(c);

        }

        c.restore();

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        if (position == state.getItemCount()-1) {
            outRect.setEmpty();
        } else {

            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }



    }

}
