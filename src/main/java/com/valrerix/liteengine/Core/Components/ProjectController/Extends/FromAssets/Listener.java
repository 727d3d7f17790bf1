/*
 * Receives each copy's count done against the folder's entry total, then completion.
 */
package com.valrerix.liteengine.Core.Components.ProjectController.Extends.FromAssets;

public interface Listener {
    void onProgressChange(int done, int total);
    void onFinish();
}
