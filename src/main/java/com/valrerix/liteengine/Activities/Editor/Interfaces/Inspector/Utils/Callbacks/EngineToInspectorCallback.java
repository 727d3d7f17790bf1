package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks;

/**
 * Set by a drawn entry, so the engine can tell it that its value changed and must be shown again.
 */
public interface EngineToInspectorCallback {
    void onValueChange();
}
