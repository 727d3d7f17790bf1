package com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform;

/**
 * The three 4x4 column-major matrices Transform.calculateMatrixes fills in place: the object's
 * own (local), local combined with the parents' local hierarchy, and global.
 */
public class MatrixPack {
    private float[] localMatrix = identity();
    private float[] localHierarchyMatrix = identity();
    private float[] globalMatrix = identity();

    private static float[] identity() {
        float[] m = new float[16];
        m[0] = m[5] = m[10] = m[15] = 1f;
        return m;
    }

    public float[] getLocalMatrix() {
        return localMatrix;
    }

    public float[] getLocalHierarchyMatrix() {
        return localHierarchyMatrix;
    }

    public float[] getGlobalMatrix() {
        return globalMatrix;
    }
}
