/*
 * Receives the edited joint list when a nested joints editor closes.
 */
package com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.JointEditor;

import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Joint;

import java.util.List;

public interface OnJECallback {
   void onResult(List<Joint> joints);
}
