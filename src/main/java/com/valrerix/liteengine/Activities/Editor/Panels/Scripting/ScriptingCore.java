/*
 * Holds one static, globally shared Core2Editor reference, which stays null until something
 * assigns it.
 */
package com.valrerix.liteengine.Activities.Editor.Panels.Scripting;

public class ScriptingCore {
    public static Core2Editor core2Editor;
}
