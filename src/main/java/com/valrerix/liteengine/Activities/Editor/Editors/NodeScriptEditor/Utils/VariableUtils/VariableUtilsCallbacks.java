package com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.Utils.VariableUtils;

import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;

/**
 * Delivers the variable picked from a variables popup menu.
 */
public interface VariableUtilsCallbacks {
    void resultFromMenuClick(Variable result);
}
