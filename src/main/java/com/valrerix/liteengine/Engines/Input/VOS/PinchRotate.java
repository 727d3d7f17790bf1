/*
 * PinchRotate holds a single float angle set by the constructor.
 */
package com.valrerix.liteengine.Engines.Input.VOS;

public class PinchRotate {
    public float angle;
    public PinchRotate(float angle){
        this.angle = angle;
    }
}
