/*
 * Follows the same lifecycle as the vertex-buffer controller but for index buffers on
 * GL_ELEMENT_ARRAY_BUFFER: createVIO takes an ID from the shared VBIDController, exchanges it for
 * a GL name, hands idCount and the buffer to the VIO while bound, and unbinds. destroy deletes
 * every tracked name in one call and empties the list.
 */
package com.valrerix.liteengine.Engines.Graphics.VOS;

import com.valrerix.liteengine.Engines.Graphics.VAOS.VBID;
import com.valrerix.liteengine.Engines.Graphics.VAOS.VIO;

import java.nio.ShortBuffer;
import java.util.LinkedList;
import java.util.List;

import static android.opengl.GLES20.*;

public class VIOController {

    private List<VIO> vioList = new LinkedList<>();

    public VIOController(){

    }

    public VIO createVIO(VBIDController vbidController, ShortBuffer ids,int idCount){

        int id = createVioID(vbidController);
        VIO vio = new VIO(id);

        vioList.add(vio);
        bindVIO(vio);
        vio.storeIndices(ids,idCount);
        unbindVIO();

        return vio;
    }

    public void bindVIO(VIO vio){

        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER,vio.getVioID());

    }

    public void unbindVIO(){
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    private int createVioID(VBIDController vbidController){

        int id = vbidController.generateNewID();

        // glGenBuffers overwrites the counter value in the array, so the returned number is the GL
        // buffer name.
        int[] buffer = new int[]{id};
        glGenBuffers(1, buffer,0);

        return buffer[0];
    }

    private void deleteBuffer(VIO vio, VBIDController vbidController){

        glDeleteBuffers(1, new int[]{vio.getVioID()},0);
        vioList.remove(vio);

        vbidController.removeID(new VBID(vio.getVioID()));

    }

    public void destroy(){

        int[] ids = new int[vioList.size()];

        // Every list entry is read directly, so each must be non-null when destroy runs.
        for (int i = 0; i < ids.length; i++){

            ids[i] = vioList.get(i).getVioID();

        }

        glDeleteBuffers(ids.length,ids,0);

        vioList.clear();
    }

}
