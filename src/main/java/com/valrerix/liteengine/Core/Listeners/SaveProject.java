/*
 * Callback contract for code that saves the current project.
 */
package com.valrerix.liteengine.Core.Listeners;

public interface SaveProject {

    void saveProject();
}
