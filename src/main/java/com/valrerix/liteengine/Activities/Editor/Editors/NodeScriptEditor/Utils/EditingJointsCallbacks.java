/*
 * Receiver for a Joint that an editing flow wants added.
 */
package com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.Utils;

import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Joint;

public interface EditingJointsCallbacks {
    void addJoint(Joint joint);
}
