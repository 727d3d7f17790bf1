/*
 * Declares the callbacks the editor's menu strip uses to ask its host to leave the editor or
 * change screen orientation locking.
 */
package com.valrerix.liteengine.Activities.Editor.Extensions;

import com.valrerix.liteengine.Activities.Editor.LayoutSettings.LayoutSettings;

public interface ContextMenuListener {
    void onExit();
    void lockOrientation(LayoutSettings.LockOrientation state);
}
