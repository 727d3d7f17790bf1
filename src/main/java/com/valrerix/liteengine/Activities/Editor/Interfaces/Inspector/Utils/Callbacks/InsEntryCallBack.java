package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks;

import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;

/**
 * Binds one inspector entry to the value it edits: get reads the value to show, set receives the
 * value the user entered.
 */
public interface InsEntryCallBack {
    void set(Variable variable);

    Variable get();
}
