/*
 * Holds a serializable position, rotation and scale and turns them into a 4x4 model matrix on
 * demand. getMatrix rebuilds the matrix on every call for non-static objects but only once for
 * static ones, keeping it in a reused array. toJAVARuntime returns one lazily created wrapper per
 * instance.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils;

import android.opengl.Matrix;
import android.os.Build;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.MatrixUtils;

import java.io.Serializable;

public class HPO implements Serializable {

    @Expose
    private Vector3 position;
    @Expose
    private Quaternion rotation;
    @Expose
    private Vector3 scale;

    /**
     * Defaults to true in the no-argument constructor, which also sets the scale to 1 on each
     * axis.
     */
    @Expose
    private boolean Static;

    /**
     * getMatrix returns this array itself, so callers share it and see it overwritten on the next
     * rebuild.
     */
    private transient float[] ModelMatrix = new float[16];
    private transient float lastFrameDistance;

    // Static objects only compute their matrix once
    private transient boolean matrixCalulated = false;

    public HPO() {
        position = new Vector3();
        rotation = new Quaternion();
        scale = new Vector3(1.0f);
        Static = true;
    }

    public HPO(Vector3 position, Quaternion rotation, Vector3 scale, boolean Static) {
        this.position = position;
        this.rotation = rotation;
        this.scale = scale;
        this.Static = Static;
    }

    public HPO(Vector3 position, Quaternion rotation, boolean Static) {
        this.position = position;
        this.rotation = rotation;
        this.scale = new Vector3(1.0f);
        this.Static = Static;
    }

    private boolean willCalculateMatrix() {
        // False only for a static object whose matrix is already built. The setters do not clear
        // matrixCalulated, so a static object keeps the matrix from its first getMatrix call.
        return !Static || !matrixCalulated;
    }

    public float[] getMatrix() {
        if (willCalculateMatrix()) {
            float[] TEMP = new float[16];

            // Java deserialization does not restore transient fields, so the buffer is recreated
            // here when it is missing.
            if (ModelMatrix == null) {
                ModelMatrix = new float[16];
            }

            if (Build.VERSION.SDK_INT < 23) {
                Matrix.setIdentityM(TEMP, 0);

            }

            // The matrix is reset, then translated, rotated and scaled in that order, with the
            // scratch array passed to MatrixUtils.rotate.
            Matrix.setIdentityM(ModelMatrix, 0);
            Matrix.translateM(ModelMatrix, 0, position.x, position.y, position.z);
            MatrixUtils.rotate(ModelMatrix, TEMP, rotation);
            MatrixUtils.scale(ModelMatrix, scale);

            matrixCalulated = true;
        }

        return ModelMatrix;
    }

    public Vector3 getPosition() {
        return position;
    }

    public void setPosition(Vector3 position) {
        this.position = position;
    }

    public Quaternion getRotation() {
        return rotation;
    }

    public void setRotation(Quaternion rotation) {
        this.rotation = rotation;
    }

    public Vector3 getScale() {
        return scale;
    }

    public void setScale(Vector3 scale) {
        this.scale = scale;
    }

    public boolean isStatic() {
        return Static;
    }

    public void setStatic(boolean aStatic) {
        Static = aStatic;
    }

    public float getLastFrameDistance() {
        return lastFrameDistance;
    }

    public void setLastFrameDistance(float lastFrameDistance) {
        this.lastFrameDistance = lastFrameDistance;
    }

    JAVARuntime.HPO run;

    public JAVARuntime.HPO toJAVARuntime() {
        // The wrapper is created once and reused, so each call returns the same object.
        if(run == null)
            run = new JAVARuntime.HPO(this);

        return run ;
    }
}
