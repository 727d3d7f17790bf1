package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.SkeletonBone;

import android.content.Context;
import android.opengl.Matrix;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.SBoneTransform;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * One joint of a Skeleton. Its bind pose (original*) is taken when the skeleton generates its
 * weights; its skinning matrix maps a vertex offset from the bind position to the current pose.
 */
public class SkeletonBone extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "SkeletonBone";

    /**
     * The pose the bone is edited in, restored when the skeleton editor opens again.
     */
    @Expose
    public SBoneTransform editionTransform;
    @Expose
    public boolean editionMode;

    public transient int index;
    public transient float tempVertexDistance;

    public transient float[] originalMatrix;
    public transient Vector3 globalPosition;
    public transient Quaternion globalRotation;
    public transient Vector3 globalScale;
    private transient float[] bindCorrection;

    public SkeletonBone() {
        super(SERIALIZED_NAME);
    }

    /**
     * Takes the bind pose from the bone's current transform under its parent's bind pose; a null
     * parent matrix makes this the root.
     */
    public void setOriginalMatrix(float[] parentMatrix, Vector3 parentPosition, Quaternion parentRotation, Vector3 parentScale) {
        Transform t = gameObject.transform;
        originalMatrix = t.getLocalBoneMatrix(parentMatrix);
        globalPosition = new Vector3(originalMatrix[12], originalMatrix[13], originalMatrix[14]);

        globalRotation = parentRotation != null ? parentRotation.clone() : new Quaternion();
        globalRotation.mul(t.rotation);
        globalScale = parentScale != null ? parentScale.multiply(t.scale) : t.scale.clone();

        // inverse(original) * translate(globalPosition): turns an offset from the bind position
        // into the bone's bind space.
        float[] inverse = new float[16];
        Matrix.invertM(inverse, 0, originalMatrix, 0);
        bindCorrection = new float[16];
        Matrix.translateM(bindCorrection, 0, inverse, 0, globalPosition.x, globalPosition.y, globalPosition.z);
    }

    /**
     * sumMatrix (the parent's current pose, or null at the root) times this bone's current local
     * transform.
     */
    public float[] getCurrentMatrix(float[] sumMatrix) {
        return gameObject.transform.getLocalBoneMatrix(sumMatrix);
    }

    /**
     * The skinning matrix for vertices stored as offsets from globalPosition. Before the bind pose
     * is taken it is the current pose alone.
     */
    public float[] getBoneMatrix(float[] sumMatrix) {
        float[] current = getCurrentMatrix(sumMatrix);
        if (bindCorrection == null) return current;
        float[] out = new float[16];
        Matrix.multiplyMM(out, 0, current, 0, bindCorrection, 0);
        return out;
    }

    public void saveTransform() {
        Transform t = gameObject.transform;
        editionTransform = new SBoneTransform(t.position.clone(), t.rotation.clone(), t.scale.clone());
    }

    public void resetToEditionTransform() {
        if (editionTransform == null) return;
        Transform t = gameObject.transform;
        if (editionTransform.position != null) t.position.set(editionTransform.position);
        if (editionTransform.rotation != null) t.rotation.set(editionTransform.rotation);
        if (editionTransform.scale != null) t.scale.set(editionTransform.scale);
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        if (context == null) return entries;
        entries.add(new InsEntry("Bone " + index + (editionMode ? " (editing)" : ""), InsEntry.Type.NoteText));
        return entries;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        SkeletonBone bone = new SkeletonBone();
        bone.editionMode = editionMode;
        if (editionTransform != null) {
            bone.editionTransform = new SBoneTransform(
                    editionTransform.position != null ? editionTransform.position.clone() : null,
                    editionTransform.rotation != null ? editionTransform.rotation.clone() : null,
                    editionTransform.scale != null ? editionTransform.scale.clone() : null);
        }
        return bone;
    }

    @Override
    public Type getType() {
        return Type.SkeletonBone;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.mp_back;
    }

    public static CD[] dictionary;
    public static List<CD> constructors;

    /**
     * The script members of SkeletonBone, then its constructor.
     */
    public static void initInterpreteList() {
        List<CD> dictionary = new ArrayList<>();

        SkeletonBone.dictionary = dictionary.toArray(new CD[dictionary.size()]);

        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("SkeletonBone()", new CallerInterface() {
            @Override
            public Variable call(CallerPL data) {
                // Only "new SkeletonBone()" builds one.
                if (data.getParent() != null && data.getParent().type == Variable.Type.New) {
                    return new Variable("", new SkeletonBone());
                }
                return null;
            }
        }, 0, Variable.Type.SkeletonBone)));
    }
}
