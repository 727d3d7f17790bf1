package com.valrerix.liteengine.Activities.Editor.Interfaces.SceneView.Utils;

/**
 * Told the new state each time a toolbox button made by SVUtils.createToolboxButton is toggled.
 */
public interface TBButtonCallbacks {
    void onStateChange(boolean state);
}
