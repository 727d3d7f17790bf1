/*
 * Contract registered in NSEShared.nseCallBacks; the two selectJoint overloads forward their joint
 * list, owner and position unchanged to the two edit methods.
 */
package com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor;

import android.content.Intent;

import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Joint;

import java.util.List;

public interface NSECallBacks {

    public void startFunctionEdit(List<Joint> joints, Function func, int pos);
    public void startFunctionFromMethodEdit(List<Joint> joints, Joint func, int pos, boolean isContent);
    public void startActivity(Intent intent);

}
