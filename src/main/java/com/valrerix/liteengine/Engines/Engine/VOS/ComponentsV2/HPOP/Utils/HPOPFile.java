/*
 * Serializable container for a list of HPO entries. getHpos replaces a missing list with an empty
 * one, and toJAVARuntime caches a single HPOPData wrapper.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils;

import JAVARuntime.HPOPData;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class HPOPFile implements Serializable {
    @Expose
    public ArrayList<HPO> hpos;

    public HPOPFile() {

    }

    public HPOPFile(ArrayList<HPO> hpos) {
        this.hpos = hpos;
    }

    public ArrayList<HPO> getHpos() {
        // Covers the no-argument constructor and deserialized data that lacks the list.
        if (hpos == null) hpos = new ArrayList<>();
        return hpos;
    }

    public void setHpos(ArrayList<HPO> hpos) {
        this.hpos = hpos;
    }

    HPOPData run;

    public HPOPData toJAVARuntime() {
        if(run == null)
            run = new HPOPData(this);

        return run ;
    }
}
