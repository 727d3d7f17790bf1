package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks;

import android.content.Context;
import android.view.View;

/**
 * Replaces the default long-click menu of an inspector card.
 */
public interface InsComponentCallbacks {
    void longClicked(View view, Context context, int position);
}
