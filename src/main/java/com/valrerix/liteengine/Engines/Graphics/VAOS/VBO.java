/*
 * Holds a buffer id and uploads vertex floats into whichever buffer is bound to GL_ARRAY_BUFFER.
 * Deletion is handed to VBOController.
 */
package com.valrerix.liteengine.Engines.Graphics.VAOS;

import android.opengl.GLES20;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Graphics.VOS.VBIDController;
import com.valrerix.liteengine.Engines.Graphics.VOS.VBOController;

import java.nio.FloatBuffer;

public class VBO {
    private int vboID;

    public VBO(int vboID){
        this.vboID = vboID;
    }

    /**
     * The caller must bind this buffer first. The size comes from capacity, not remaining, so a
     * buffer of 9 floats uploads 36 bytes.
     */
    public void storeVertices(FloatBuffer verticies) {
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, verticies.capacity() * Float.BYTES,
                verticies, GLES20.GL_STATIC_DRAW);
    }

    public int getVboID() {
        return vboID;
    }

    public void destroy(VBIDController vbidController, VBOController controller){
        controller.deleteBuffer(this, vbidController);
    }
    /**
     * Uses the controllers of the global engine instance.
     */
    public void destroy(){
        destroy(Core.engine.graphicsEngine.vbidController, Core.engine.graphicsEngine.vboController);
    }
}
