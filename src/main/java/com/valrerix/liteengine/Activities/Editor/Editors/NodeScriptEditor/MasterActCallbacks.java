/*
 * Contract that NSEShared forwards function-entry edit and refresh requests to, by position.
 */
package com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor;

public interface MasterActCallbacks {

    public void startFunctionEntriesEdit(int pos);
    public void refresh(int pos);

}
