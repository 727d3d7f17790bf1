/*
 * Builds the anchor editor in the inspector by reading the UIAnchor from the entry's variable and
 * wrapping each of the view's four edge rows in a Side. It keeps those rows in step with the
 * anchor through a Handler loop that reposts itself. refreshValues fills in any missing side, then
 * shows that side either as ignored (only its plus button) or as active with margin and type
 * controls. Side's listeners write edits straight into the same UIAnchor.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Entries;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIAnchor;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.AnchorSide;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.RandomF;
import com.valrerix.liteengine.R;

public class Anchor {

    /**
     * One Side per edge, rebuilt on each draw; refreshValues uses all four, so it can only run
     * after they are constructed in draw.
     */
    private Side top, bottom, left, right;

    public void draw(final InsEntry entry, View v) {
        if (v == null) return;
        // Stays null unless the entry, its callback and the returned variable all exist; in that
        // case the else branch logs an error and nothing is bound.
        UIAnchor a = null;

        if (entry != null && entry.insEntryCallBack != null) {
            Variable variable = entry.insEntryCallBack.get();
            if (variable != null) a = variable.uiAnchor;
        }

        if (a != null) {
            top = new Side((LinearLayout) v.findViewById(R.id.topLayout), (ImageView) v.findViewById(R.id.topPlus), (TextInputEditText) v.findViewById(R.id.top_edittext),
                    (ImageView) v.findViewById(R.id.top_remove), (ImageView) v.findViewById(R.id.topType), a);
            bottom = new Side((LinearLayout) v.findViewById(R.id.bottomLayout), (ImageView) v.findViewById(R.id.bottomPlus), (TextInputEditText) v.findViewById(R.id.bottom_edittext),
                    (ImageView) v.findViewById(R.id.bottom_remove), (ImageView) v.findViewById(R.id.bottomType), a);
            right = new Side((LinearLayout) v.findViewById(R.id.rightLayout), (ImageView) v.findViewById(R.id.rightPlus), (TextInputEditText) v.findViewById(R.id.right_edittext),
                    (ImageView) v.findViewById(R.id.right_remove), (ImageView) v.findViewById(R.id.rightType), a);
            left = new Side((LinearLayout) v.findViewById(R.id.leftLayout), (ImageView) v.findViewById(R.id.leftPlus), (TextInputEditText) v.findViewById(R.id.left_edittext),
                    (ImageView) v.findViewById(R.id.left_remove), (ImageView) v.findViewById(R.id.leftType), a);

            refreshValues(a, entry);

            final UIAnchor finalA = a;
            // The no-argument Handler binds to the calling thread's Looper, so draw must run on a
            // thread that has one, normally the UI thread.
            final Handler h = new Handler();
            // Periodically refresh while a game object stays selected
            h.postDelayed(new Runnable(){
                public void run(){

                    // Ends the loop once the entry is discarded, since no further post is made.
                    if (entry.isGarbage()) return;

                    refreshValues(finalA, entry);
                    try {
                        // Reposts only while something is selected, with the next delay from
                        // RandomF.Range over the min and max refresh settings. An exception is
                        // printed and ends the loop, because no post follows it.
                        if (Core.editor.inspectorConfig.selectedGameObject != null) {
                            h.postDelayed(this, RandomF.Range(Core.settingsController.editor.inspectorRefreshRateMin,
                                    Core.settingsController.editor.inspectorRefreshRateMax));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, Core.settingsController.editor.inspectorRefreshRateMin);
        } else {
            Core.console.LogError("Error with anchor inspector entry");
        }
    }

    /**
     * Updates the four rows in the order top, bottom, left, right. A null side is first created
     * and stored on the anchor with the opposite direction (top gets bottom, left gets right). A
     * side typed ignore shows only its plus button; any other type shows the row, its margin and
     * its type icon. Because this runs on each tick, an edge re-added through Side's plus button
     * gets its margin and type controls here on the next refresh.
     */
    private void refreshValues(UIAnchor a, InsEntry entry) {
        if (a.top == null) a.top = new AnchorSide(AnchorSide.Direction.bottom);
        if (a.top.anchoredType == AnchorSide.AnchoredType.ignore) top.setIgnored(a.top);
        else {
            top.setActive();
            top.enableMargin(a.top);
            top.enableType(entry, a.top);
        }

        if (a.bottom == null) a.bottom = new AnchorSide(AnchorSide.Direction.top);
        if (a.bottom.anchoredType == AnchorSide.AnchoredType.ignore) bottom.setIgnored(a.bottom);
        else {
            bottom.setActive();
            bottom.enableMargin(a.bottom);
            bottom.enableType(entry, a.bottom);
        }

        if (a.left == null) a.left = new AnchorSide(AnchorSide.Direction.right);
        if (a.left.anchoredType == AnchorSide.AnchoredType.ignore) left.setIgnored(a.left);
        else {
            left.setActive();
            left.enableMargin(a.left);
            left.enableType(entry, a.left);
        }

        if (a.right == null) a.right = new AnchorSide(AnchorSide.Direction.left);
        if (a.right.anchoredType == AnchorSide.AnchoredType.ignore) right.setIgnored(a.right);
        else {
            right.setActive();
            right.enableMargin(a.right);
            right.enableType(entry, a.right);
        }
    }
}
