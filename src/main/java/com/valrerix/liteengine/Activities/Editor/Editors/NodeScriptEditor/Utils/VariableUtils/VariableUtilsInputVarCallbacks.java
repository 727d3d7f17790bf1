package com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.Utils.VariableUtils;

import android.view.View;

/**
 * Click and long-click handlers for a variable input field or placeholder.
 */
public interface VariableUtilsInputVarCallbacks {
    void onClick(View v);
    void onLongClick(View v);
}
