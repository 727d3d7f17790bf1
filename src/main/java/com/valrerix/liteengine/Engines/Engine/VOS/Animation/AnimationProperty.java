/*
 * Records, for one object's UID, which of its position, rotation and scale channels an animation
 * drives; all three start false.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.Animation;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Which channels of one object an animation drives.
 */
public class AnimationProperty implements Serializable {
    @Expose
    public String objectUID;
    @Expose
    public boolean position;
    @Expose
    public boolean rotation;
    @Expose
    public boolean scale;

    public AnimationProperty(String objectUID) {
        this.objectUID = objectUID;
    }
}
