/*
 * Creates and tracks OpenGL vertex buffers. createVBO draws a number from the shared
 * VBIDController, exchanges it for a GL name via glGenBuffers, binds the buffer to
 * GL_ARRAY_BUFFER, has the VBO store the vertex data and unbinds again. deleteBuffer and destroy
 * free the names, and every call must run where the GL context is current.
 */
package com.valrerix.liteengine.Engines.Graphics.VOS;

import com.valrerix.liteengine.Engines.Graphics.VAOS.VBID;
import com.valrerix.liteengine.Engines.Graphics.VAOS.VBO;

import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.List;

import static android.opengl.GLES20.*;

public class VBOController {
    private List<VBO> vboList = new LinkedList<>();

    public VBOController(){

    }

    /**
     * A null buffer returns null before any ID or GL name is taken.
     */
    public VBO createVBO(VBIDController vbidController,FloatBuffer vertexes){

        if (vertexes != null){

            int id = createVboID(vbidController);
            VBO vbo = new VBO(id);

            addVBO(vbo,0);
            bindVBO(vbo);
            vbo.storeVertices(vertexes);
            unbindVAO();

            return vbo;

        }else{

            return null;

        }

    }

    /**
     * i counts retries; a failed add is repeated until i reaches 3.
     */
    private void addVBO(VBO vbo,int i){

        if (vbo != null){

            try{
                vboList.add(vbo);
            }catch (Exception e){

                if (i<3){
                    addVBO(vbo,i+1);
                }
            }

        }

    }

    public void bindVBO(VBO vbo){
        glBindBuffer(GL_ARRAY_BUFFER, vbo.getVboID());
    }

    /**
     * Binds 0 to GL_ARRAY_BUFFER, ending the binding made by bindVBO.
     */
    public void unbindVAO(){
        glBindBuffer(GL_ARRAY_BUFFER, 0);
    }

    private int createVboID(VBIDController vbidController){

        int id = vbidController.generateNewID();

        int[] buffer = new int[]{id};
        glGenBuffers(1, buffer,0);

        return buffer[0];
    }

    public void deleteBuffer(VBO vbo, VBIDController vbidController){

        glDeleteBuffers(1, new int[]{vbo.getVboID()},0);
        vboList.remove(vbo);

        vbidController.removeID(new VBID(vbo.getVboID()));

    }

    public void destroy(){

        int[] ids = new int[vboList.size()];

        for (int i = 0; i < ids.length; i++){

            VBO vbo = vboList.get(i);

            if (vbo != null){

                try {

                    ids[i] = vbo.getVboID();

                }catch (Exception e){

                }

            }

        }

        // All names go into one call; 0 entries left by null VBOs are ignored by glDeleteBuffers.
        glDeleteBuffers(ids.length,ids,0);

        vboList.clear();
    }

}
