/*
 * Receives the CompostVariable each time JointsUtils.createComposedVariable creates or changes it.
 */
package com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.Utils.JointUtils;

import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostVariable;

public interface ComposedCallbacks {
    void onResultVariable(CompostVariable result);
}
