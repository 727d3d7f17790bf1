/*
 * Callback that RendererConfigsChecker runs once the GPU and precision checks have finished.
 */
package com.valrerix.liteengine.Engines.Engine.Renders;

public interface OnConfigsGetted {
    public void onLoaded();
}
