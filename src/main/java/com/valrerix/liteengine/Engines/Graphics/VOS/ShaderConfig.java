package com.valrerix.liteengine.Engines.Graphics.VOS;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Compile status of one shader, saved in the shader configs so a failed stage is reported once per
 * shader version.
 */
public class ShaderConfig implements Serializable {

    @Expose
    public String name;
    @Expose
    public int version;
    @Expose
    public boolean compiledVertex;
    @Expose
    public boolean compiledFragment;
    @Expose
    private Dump dump;

    public ShaderConfig(String name, int version, boolean compiledVertex, boolean compiledFragment) {
        this.name = name;
        this.version = version;
        this.compiledVertex = compiledVertex;
        this.compiledFragment = compiledFragment;
    }

    /**
     * Created on first use, so configs saved without a dump still get one.
     */
    public Dump getDump() {
        if (dump == null) {
            dump = new Dump(name, null, null, null, null);
        }
        return dump;
    }
}
