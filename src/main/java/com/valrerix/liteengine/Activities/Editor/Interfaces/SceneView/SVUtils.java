/*
 * Turns image views into toggle buttons whose on/off state lives in a shared static list, with one
 * entry per registered button. Registration appends the initial state, tints the icon with the
 * matching color, and installs a click listener that flips that entry, retints the icon and
 * reports the new state to the optional callback.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.SceneView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.valrerix.liteengine.Activities.Editor.Interfaces.SceneView.Utils.TBButtonCallbacks;

import java.util.LinkedList;
import java.util.List;

public class SVUtils {

    public static List<Boolean> bools = new LinkedList<>();

    public static void createToolboxButton(Context context, ImageView holder, int offColor, int onColor, boolean initialState, TBButtonCallbacks tbButtonCallbacks) {

        if(holder == null) return;
        if(context == null) return;

        // The button's index is fixed at registration; nothing here removes entries, so each
        // registration adds one more slot.
        bools.add(initialState);

        int myID = bools.size() - 1;

        if(!initialState) {
            changeHolderColor(holder, offColor, context);
        }else {
            changeHolderColor(holder, onColor, context);
        }

        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                bools.set(myID, !bools.get(myID));

                if(!bools.get(myID)) {
                    changeHolderColor(holder, offColor, context);
                }else {
                    changeHolderColor(holder, onColor, context);
                }

                if(tbButtonCallbacks != null) {
                    tbButtonCallbacks.onStateChange(bools.get(myID));
                }
            }
        });
    }

    public static void changeHolderColor(ImageView holder, int colorToSet, Context context){
        if(holder == null) return;
        if(context == null) return;
        // colorToSet is a color resource ID, which is resolved through the context before it
        // becomes the icon tint.
        ImageViewCompat.setImageTintList(holder, ColorStateList.valueOf(ContextCompat.getColor(context, colorToSet)));
    }
}
