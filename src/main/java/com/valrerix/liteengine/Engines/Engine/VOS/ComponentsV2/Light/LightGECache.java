/*
 * Plain holder for a light's most recently sent position, direction, type/angle vector, diameter,
 * intensity and color, plus flags for whether each scalar was sent.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Light;

import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

public class LightGECache {

    public Vector3 lastSentPosition;
    public Vector3 lastSentDirection;
    public Vector3 lastSentTypeAngle;
    public float lastSentDiameter;
    public float lastSentIntensity;
    public int lastSentColor;

    public boolean sentAnyDiameter, sentAnyIntensity, sentAnyColor;

}
