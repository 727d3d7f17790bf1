/*
 * Serializable pair of strings, tittle and handle, used for Shader's textures, colors and tilling
 * lists.
 */
package com.valrerix.liteengine.Engines.Engine.Renders.ShaderV1;

public class ShaderTexEntry implements java.io.Serializable {
    public String tittle;
    public String handle;


    public ShaderTexEntry(String tittle, String handle) {
        this.tittle = tittle;
        this.handle = handle;
    }
}
