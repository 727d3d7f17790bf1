/*
 * Shows five buttons for a UIText's alignment and highlights the active one; the alignments run
 * from start of the view through start of text, center and end of text to end of the view. draw
 * finds the UIText in the entry's variable along with the context and sets the highlight from the
 * current alignment. Each button sets its alignment and then re-reads it through getAlignment to
 * update the highlight. There is no refresh loop, so changes made elsewhere show only on the next
 * draw.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Entries;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIText;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ImageUtils;

public class TextAlignment {

    /**
     * Kept as fields because setColors, called from the click listeners after draw returns, tints
     * all five.
     */
    private ImageView leftv, left, center, right, rightv;
    /**
     * Taken from the entry and used by ImageUtils to resolve colors.
     */
    private Context context;
    /**
     * Assigned only when the entry, its callback and the variable are all present. Otherwise it
     * keeps the value from an earlier draw, or stays null on a first draw, which leads to the
     * logged error.
     */
    private UIText uiText;

    public void draw(final InsEntry entry, View v) {
        if (v == null) return;

        if (entry != null) {
            context = entry.context;
            if (entry.insEntryCallBack != null) {
                Variable variable = entry.insEntryCallBack.get();
                if (variable != null) uiText = variable.uiText;
            }
        }

        // Without a UIText the buttons stay unbound and only an error is logged.
        if (uiText != null) {

            leftv = (ImageView) v.findViewById(R.id.leftv);
            left = (ImageView) v.findViewById(R.id.left);
            center = (ImageView) v.findViewById(R.id.center);
            right = (ImageView) v.findViewById(R.id.right);
            rightv = (ImageView) v.findViewById(R.id.rightv);

            // Sets the highlight to the stored alignment before any tap.
            setColors(uiText.getAlignment());

            // leftv and rightv map to the view-edge alignments, left and right to the text-edge
            // ones.
            leftv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uiText.setAlignment(UIText.Alignment.StartOfTheView);
                    // The highlight follows the value read back from getAlignment after the set.
                    setColors(uiText.getAlignment());
                }
            });

            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uiText.setAlignment(UIText.Alignment.StartOfTheText);
                    setColors(uiText.getAlignment());
                }
            });

            center.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uiText.setAlignment(UIText.Alignment.Center);
                    setColors(uiText.getAlignment());
                }
            });

            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uiText.setAlignment(UIText.Alignment.EndOfTheText);
                    setColors(uiText.getAlignment());
                }
            });

            rightv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uiText.setAlignment(UIText.Alignment.EndOfTheView);
                    setColors(uiText.getAlignment());
                }
            });
        } else Core.console.LogError("Error with TextAlignment inspector entry");


    }

    /**
     * Tints exactly one button with colorPrimary and the other four with interface_text_color, so
     * each tap clears the previous highlight; Center, for example, tints only the middle icon. An
     * alignment outside these five cases leaves all tints unchanged.
     */
    private void setColors(UIText.Alignment alignment) {
        switch (alignment) {
            case StartOfTheView: {
                ImageUtils.setColorFilter(leftv, context, R.color.colorPrimary);
                ImageUtils.setColorFilter(left, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(center, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(right, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(rightv, context, R.color.interface_text_color);
                break;
            }
            case StartOfTheText: {
                ImageUtils.setColorFilter(leftv, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(left, context, R.color.colorPrimary);
                ImageUtils.setColorFilter(center, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(right, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(rightv, context, R.color.interface_text_color);
                break;
            }
            case Center: {
                ImageUtils.setColorFilter(leftv, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(left, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(center, context, R.color.colorPrimary);
                ImageUtils.setColorFilter(right, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(rightv, context, R.color.interface_text_color);
                break;
            }
            case EndOfTheText: {
                ImageUtils.setColorFilter(leftv, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(left, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(center, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(right, context, R.color.colorPrimary);
                ImageUtils.setColorFilter(rightv, context, R.color.interface_text_color);
                break;
            }
            case EndOfTheView: {
                ImageUtils.setColorFilter(leftv, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(left, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(center, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(right, context, R.color.interface_text_color);
                ImageUtils.setColorFilter(rightv, context, R.color.colorPrimary);
                break;
            }
        }
    }
}
