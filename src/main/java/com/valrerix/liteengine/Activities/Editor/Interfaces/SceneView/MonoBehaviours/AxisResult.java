/*
 * Pairs an axis direction with a scale factor; the one-argument constructor leaves the factor at
 * 1, so the axis is used unscaled.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.SceneView.MonoBehaviours;

import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

public class AxisResult {
    public Vector3 axis;
    public float multiplier;

    public AxisResult(Vector3 axis) {
        this.axis = axis;
        multiplier = 1.0f;
    }

    public AxisResult(Vector3 axis, float multiplier) {
        this.axis = axis;
        this.multiplier = multiplier;
    }
}
