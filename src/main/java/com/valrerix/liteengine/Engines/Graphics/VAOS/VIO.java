/*
 * Holds an index buffer id and the triangle count recorded when short indices are uploaded to the
 * bound GL_ELEMENT_ARRAY_BUFFER.
 */
package com.valrerix.liteengine.Engines.Graphics.VAOS;

import android.opengl.GLES20;

import java.nio.ShortBuffer;

public class VIO {
    private int triangleCount;
    private int vioID;

    public VIO(int vioID){
        this.vioID = vioID;
    }

    /**
     * The count is stored as given and is not derived from the indices. Upload size is capacity
     * times 2, so 12 shorts take 24 bytes.
     */
    public void storeIndices(ShortBuffer indices, int triangleCount){
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indices.capacity() * Short.BYTES,
                indices, GLES20.GL_STATIC_DRAW);
        this.triangleCount = triangleCount;
    }

    public int getVioID() {
        return vioID;
    }
    public int getTriangleCount() {
        return triangleCount;
    }
}
