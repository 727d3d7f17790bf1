/*
 * Pinch holds a pinch factor; inversalFactor stays zero unless assigned.
 */
package com.valrerix.liteengine.Engines.Input.VOS;

public class Pinch {
    public float factor;
    public float inversalFactor;

    public Pinch(float factor){
        this.factor = factor;
    }
}
