package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils;

/**
 * The skinning matrix of one joint, uploaded as u_jointTransforms[index].
 */
public class AnimationMatrix {
    public float[] matrix;

    public AnimationMatrix() {
    }

    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }
}
