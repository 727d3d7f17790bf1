/*
 * Holds a compiled script: the preprocessed source plus the NodeScript list, both exposed for Gson
 * export. PosCompile runs changeNulls on every script after interpretation.
 */
package com.valrerix.liteengine.Engines.Engine.MagicScript;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Engine.NodeScript.NodeScript;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class MSCompiled implements Serializable {
    @Expose
    public List<NodeScript> scripts;
    @Expose
    public String compiledCode;

    /**
     * Transient, so Java serialization skips it.
     */
    transient public int plugin_main;


    public MSCompiled(String compiledCode) {
        this.compiledCode = compiledCode;
        scripts = new LinkedList<>();
    }

    public MSCompiled(String compiledCode, List<NodeScript> scripts) {
        this.compiledCode = compiledCode;
        this.scripts = scripts;
    }

    public void PosCompile() {
        for (NodeScript n : scripts) {
            n.changeNulls();
        }
    }
}
