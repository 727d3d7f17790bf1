package com.valrerix.liteengine.Activities.Editor.Interfaces.SceneView.MonoBehaviours;

/**
 * Start and end notifications for a drag on one axis.
 */
public interface AxisCallbacks {

    // Called when the user started using this axis
    void onMoving();

    // Called when the user stopped using this axis
    void onStopMoving();
}
