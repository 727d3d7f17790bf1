/*
 * Drives one edge row of the anchor editor: a row layout with margin field, type icon and remove
 * button, plus a separate plus button shown when the edge is ignored. It edits the given
 * AnchorSide in place. After each type change, removal or re-add, it asks the shared UIAnchor to
 * recompute width for left/right edges or height for top/bottom ones. Anchor's refresh loop calls
 * setIgnored or setActive, enableMargin and enableType, and isEditing keeps that loop from
 * overwriting text being typed.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Entries;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIAnchor;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.AnchorSide;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.Types.Fixed;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.Types.Relative;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;

class Side {
    /**
     * True while the margin field has focus; enableMargin then returns at once, which also leaves
     * the listeners from its previous call in place.
     */
    boolean isEditing = false;
    LinearLayout layout;
    ImageView plus;
    ImageView remove;
    TextInputEditText margin;
    ImageView type;
    UIAnchor uiAnchor;

    public Side(LinearLayout layout, ImageView plus, TextInputEditText margin, ImageView remove, ImageView imageViewType, UIAnchor uiAnchor) {
        this.layout = layout;
        this.plus = plus;
        this.remove = remove;
        this.margin = margin;
        this.type = imageViewType;
        this.uiAnchor = uiAnchor;
    }

    public void disableType(){
        type.setVisibility(View.GONE);
    }

    /**
     * Does nothing without a context, since drawables are loaded from it. A click toggles only
     * between fixed and relative; a wrap side keeps its type on click but still triggers the sizer
     * update.
     */
    public void enableType(final InsEntry entry, final AnchorSide side){
        if(entry.context == null) return;
        type.setVisibility(View.VISIBLE);
        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isFixed(side)){
                    // setRelative gives a missing Relative a default of 10.
                    type.setImageDrawable(ContextCompat.getDrawable(entry.context, R.drawable.anchor_horizontal_relative));
                    setRelative(side);
                } else if (isRelative(side)) {
                    type.setImageDrawable(ContextCompat.getDrawable(entry.context, R.drawable.anchor_horizontal_fixed));
                    setFixed(side);
                }

                if (side.direction == AnchorSide.Direction.left || side.direction == AnchorSide.Direction.right) uiAnchor.updateWidthSizer();
                else if (side.direction == AnchorSide.Direction.top || side.direction == AnchorSide.Direction.bottom) uiAnchor.updateHeightSizer();


            }
        });

        // The icon follows the current type; an ignore side matches none of these branches and
        // keeps its previous drawable.
        if (isFixed(side)) {
            type.setImageDrawable(ContextCompat.getDrawable(entry.context, R.drawable.anchor_horizontal_fixed));
        } else if (isWrap(side)) {
            type.setImageDrawable(ContextCompat.getDrawable(entry.context, R.drawable.anchor_horizontal_wrapcontent));
        } else if (isRelative(side)) {
            type.setImageDrawable(ContextCompat.getDrawable(entry.context, R.drawable.anchor_horizontal_relative));
        }
    }

    private boolean isFixed(final AnchorSide a){
        return (a != null && a.anchoredType == AnchorSide.AnchoredType.fixed);
    }

    /**
     * Creates a Fixed of 50 only when none exists, so an earlier margin survives a round trip
     * through relative.
     */
    private void setFixed(final AnchorSide a){
        if (a != null){
            a.anchoredType = AnchorSide.AnchoredType.fixed;
            if (a.fixed == null) a.fixed = new Fixed(50f);
        }
    }

    private boolean isWrap(final AnchorSide a){
        return (a != null && a.anchoredType == AnchorSide.AnchoredType.wrap);
    }

    private boolean isRelative(final AnchorSide a){
        return (a != null && a.anchoredType == AnchorSide.AnchoredType.relative);
    }

    private void setRelative(final AnchorSide a){
        if (a != null){
            a.anchoredType = AnchorSide.AnchoredType.relative;
            if (a.relative == null) a.relative = new Relative(10f);
        }
    }

    /**
     * Shows the stored value truncated to an int, so a percent of 12.7 appears as 12. A missing
     * Relative or Fixed is created with 10 but is only shown on the next call.
     */
    public void enableMargin(final AnchorSide side){
        if (isEditing) return;
        if (isRelative(side)){
            if (side.relative != null) margin.setText((int) side.relative.percent + "");
            else side.relative = new Relative(10f);
        } else if (isFixed(side)){
            if (side.fixed != null) margin.setText((int) side.fixed.margin + "");
            else side.fixed = new Fixed(10f);
        }
        margin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView t, int actionId, KeyEvent event) {
                // Commits on the search or done action, or on an Enter key-down, unless Shift is
                // held. Mathf.StringToInt parses the text into percent or margin depending on the
                // current type; a wrap side stores nothing.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        event != null &&
                                event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || !event.isShiftPressed()) {
                        if (isRelative(side)) {
                            if (side.relative != null) side.relative.percent = Mathf.StringToInt(t.getText().toString());
                            else side.relative = new Relative(Mathf.StringToInt(t.getText().toString()));
                        } else if (isFixed(side)) {
                            if (side.fixed != null) side.fixed.margin = Mathf.StringToInt(t.getText().toString());
                            else side.fixed = new Fixed(Mathf.StringToInt(t.getText().toString()));
                        }
                    }
                }
                // Returning false lets the field's default action handling still run.
                return false;
            }
        });
        margin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isEditing = hasFocus;
            }
        });
        // Removing sets the edge to ignore and switches this row to the plus button at once
        // instead of waiting for a refresh.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                side.anchoredType = AnchorSide.AnchoredType.ignore;
                setIgnored(side);

                if (side.direction == AnchorSide.Direction.left || side.direction == AnchorSide.Direction.right) uiAnchor.updateWidthSizer();
                else if (side.direction == AnchorSide.Direction.top || side.direction == AnchorSide.Direction.bottom) uiAnchor.updateHeightSizer();

            }
        });
    }

    /**
     * Hides the row, shows plus and hides the type icon. Plus re-adds the edge as relative at 10
     * percent, overwriting any earlier percent. Only the row is shown here; the margin and type
     * controls are filled by the next refresh.
     */
    public void setIgnored(final AnchorSide side){
        layout.setVisibility(View.GONE);
        plus.setVisibility(View.VISIBLE);
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                side.anchoredType = AnchorSide.AnchoredType.relative;
                if (side.relative != null) side.relative.percent = 10f;
                else side.relative = new Relative(10f);
                setActive();
                if (side.direction == AnchorSide.Direction.left || side.direction == AnchorSide.Direction.right) uiAnchor.updateWidthSizer();
                else if (side.direction == AnchorSide.Direction.top || side.direction == AnchorSide.Direction.bottom) uiAnchor.updateHeightSizer();
            }
        });
        disableType();
    }


    public void setActive(){
        layout.setVisibility(View.VISIBLE);
        plus.setVisibility(View.GONE);
    }
}
