/*
 * Declares one callback, onFragmentInited, taking no arguments and returning nothing.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.NSEditorV2;

public interface NSEeditorV2Callbacks {
    public void onFragmentInited();
}
