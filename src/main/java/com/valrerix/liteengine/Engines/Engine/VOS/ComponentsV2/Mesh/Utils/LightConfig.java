/*
 * Plain mutable holder for one light's positions, direction, diameter and intensity.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Utils;

import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

public class LightConfig {
    public Vector3 objPos;
    public Vector3 lightPos;
    public Vector3 lightDirection;
    public float diameter;
    public float intensity;

    /**
     * Nulls all three vectors and zeroes both floats, so a reused instance keeps no stale values.
     */
    public void reset() {
        objPos = null;
        lightPos = null;
        lightDirection = null;
        diameter = 0;
        intensity = 0;
    }
}
