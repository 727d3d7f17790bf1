package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks;

import android.content.Context;
import android.view.View;

import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;

/**
 * Fills the view inflated from a custom entry's layout.
 */
public interface CustomViewCallbacks {
    void onCreate(View view, Context context, InsEntry entry);
}
