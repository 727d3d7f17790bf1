/*
 * Receives variable-editing outcomes from JointsUtils.createVariable: a replacement, an appended
 * level, or a changed level.
 */
package com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.Utils.JointUtils;

import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;

public interface Callbacks {

    void onResultVariable(Variable result);

    void onAddLevel(Variable result);

    void onChangeLevel(Variable var);
}
