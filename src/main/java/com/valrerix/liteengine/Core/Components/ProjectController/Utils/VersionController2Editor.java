/*
 * Declares a single callback, exitZeroEditor, with no arguments and no result.
 */
package com.valrerix.liteengine.Core.Components.ProjectController.Utils;

public interface VersionController2Editor {
    void exitZeroEditor();
}
