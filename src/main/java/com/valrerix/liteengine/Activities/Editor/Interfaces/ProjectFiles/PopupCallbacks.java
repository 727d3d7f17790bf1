/*
 * Two callbacks for the success or failure of a popup's action.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles;

public interface PopupCallbacks {
    void onSucess();
    void onError();
}
