/*
 * Single-method callback that receives the name of a script to open.
 */
package com.valrerix.liteengine.Activities.Editor.Panels.Scripting;

public interface Core2Editor {
    void openScript(final String scriptName);
}
