/*
 * Static hub for the node-script editor: it holds the selected script and single-slot callback
 * registrations. Its helpers forward requests to those callbacks and silently do nothing when the
 * target is not registered. A later registration replaces an earlier one, so whichever screen
 * registered last receives the calls.
 */
package com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor;

import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.JointEditor.JointEdit;
import com.valrerix.liteengine.Activities.Editor.Interfaces.NSEditorV2.NSEFCallbacks;
import com.valrerix.liteengine.Activities.Editor.Interfaces.NSEditorV2.NSEeditorV2Callbacks;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Joint;
import com.valrerix.liteengine.Engines.Engine.NodeScript.NodeScript;

import java.util.LinkedList;
import java.util.List;

public class NSEShared {

    /**
     * Set by NSEditorV2 when it loads a script; its OPEN_VARS path finishes the activity while
     * this is null.
     */
    public static NodeScript selectedScript;

    public static NSECallBacks nseCallBacks;
    public static MasterActCallbacks masterActCallbacks;

    public static List<JointEdit> workingEdits = new LinkedList<>();

    public static NSEeditorV2Callbacks nsEeditorV2Callbacks;
    public static NSEFCallbacks nsefCallbacks;

    public static void selectJoint(List<Joint> list, Function func, int pos){
        if(nseCallBacks != null) nseCallBacks.startFunctionEdit(list, func, pos);
    }

    public static void selectJoint(List<Joint> list, Joint func, int pos, boolean isContent){
        if(nseCallBacks != null) nseCallBacks.startFunctionFromMethodEdit(list, func, pos, isContent);
    }

    /**
     * FunctionsAdapter passes the row's adapter position read at click time.
     */
    public static void selectFuncENtries(int pos){
        if(masterActCallbacks != null) masterActCallbacks.startFunctionEntriesEdit(pos);
    }

    public static void refreshFunc(int pos){
        if(masterActCallbacks != null) masterActCallbacks.refresh(pos);
    }

}
