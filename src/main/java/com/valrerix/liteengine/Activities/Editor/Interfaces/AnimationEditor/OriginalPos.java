/*
 * Pairs an object's duplicable GUID with a saved transform so the animation editor can restore it
 * on leaving.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.AnimationEditor;

import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.SBoneTransform;

public class OriginalPos {
	public String uid;
	public SBoneTransform transform;

	public OriginalPos(String uid, SBoneTransform transform) {
		this.uid = uid;
		this.transform = transform;
	}
}
