/*
 * One timeline slot: its integer frame time, the keyframe found at that time (null when the slot
 * is empty) and the animation it belongs to.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.AnimationTimeLine;

import com.valrerix.liteengine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.liteengine.Engines.Engine.VOS.Animation.Keyframe;

public class ATLKeyFrame {

    public int frameTime;
    public Keyframe keyframe;
    public Animation animation;


    /**
     * This form leaves both keyframe and animation null.
     */
    public ATLKeyFrame(int frameTime){
        this.frameTime = frameTime;
        this.keyframe = null;
    }

    public ATLKeyFrame(int frameTime, Keyframe keyframe, Animation animation) {
        this.frameTime = frameTime;
        this.keyframe = keyframe;
        this.animation = animation;
    }
}
