/*
 * A saved pose, filled by SkeletonBone from clones of its transform and read back part by part,
 * each null part being skipped; the constructor keeps the given references and Gson saves the
 * three exposed fields.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

import java.io.Serializable;

/**
 * A stored position, rotation and scale; any of them may be null.
 */
public class SBoneTransform implements Serializable {
    @Expose
    public Vector3 position;
    @Expose
    public Quaternion rotation;
    @Expose
    public Vector3 scale;

    public SBoneTransform(Vector3 position, Quaternion rotation, Vector3 scale) {
        this.position = position;
        this.rotation = rotation;
        this.scale = scale;
    }
}
