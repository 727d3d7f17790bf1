/*
 * Hands out increasing int IDs: each new one is the last stored ID plus 1, starting at 1 (stored
 * 1, 2, 3 gives 4), and removeID drops an entry, so a removed last value can be issued again.
 */
package com.valrerix.liteengine.Engines.Graphics.VOS;

import com.valrerix.liteengine.Engines.Graphics.VAOS.VBID;

import java.util.LinkedList;
import java.util.List;

public class VBIDController {

    private List<VBID> ids = new LinkedList<>();


    public VBIDController(){
    }

    public int generateNewID(){

        int lastId = 1;

        if (ids.size()>0){

            lastId = ids.get(ids.size()-1).id + 1;

        }

        VBID newVBID = new VBID(lastId);

        ids.add(newVBID);

        return newVBID.id;
    }

    public void removeID(VBID id){

        ids.remove(id);

    }

    public void destroy(){

        ids.clear();

    }

}
