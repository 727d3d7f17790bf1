package com.valrerix.liteengine.Engines.Engine.VOS.Animation;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.SBoneTransform;

import java.io.Serializable;

/**
 * One object's transform in a keyframe, found by the object's duplicable GUID. A null channel in
 * the transform means the keyframe does not drive it.
 */
public class FrameEntry implements Serializable {
    @Expose
    public String objectUID;
    @Expose
    public SBoneTransform transform;

    public FrameEntry(String objectUID) {
        this.objectUID = objectUID;
    }
}
