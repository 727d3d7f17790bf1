/*
 * Carries one level of nested joint editing: the joints shown, the callback that receives the
 * result when that level closes, and the owning Function or Joint.
 */
package com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.JointEditor;

import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Joint;

import java.util.List;

public class JointEdit {
    public OnJECallback onJECallbacks;
    public List<Joint> selectedJoints;
    public Function parent;
    /**
     * Set only by the Joint constructor, which leaves parent null; the editor checks parent first
     * when picking its title.
     */
    public Joint parentJ;

    public JointEdit(List<Joint> joints, OnJECallback onJE, Function parent) {
        onJECallbacks = onJE;
        selectedJoints = joints;
        this.parent = parent;
    }

    public JointEdit(List<Joint> joints, OnJECallback onJE, Joint parentJ) {
        onJECallbacks = onJE;
        selectedJoints = joints;
        this.parentJ = parentJ;
    }
}
