package com.valrerix.liteengine.Core.Components.WorldController;

/**
 * Told after another world has replaced the loaded one. Called from the render thread.
 */
public interface PublicCallbacks {
    void onWorldChange();
}
