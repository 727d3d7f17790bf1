/*
 * Lets the editor core ask the UI to add, remove or focus a module's tab.
 */
package com.valrerix.liteengine.Activities.Editor.Core;

import com.valrerix.liteengine.Activities.Editor.Modules.Core.Module;

public interface EditorCallbacks {
    void addModuleTab(Module module);

    void removeModuleTab(Module module);

    void requestFocus(Module module);
}
