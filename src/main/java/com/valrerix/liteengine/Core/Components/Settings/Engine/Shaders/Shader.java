package com.valrerix.liteengine.Core.Components.Settings.Engine.Shaders;

import java.util.LinkedList;
import java.util.List;

/**
 * One entry of the shader menu: a folder holding shaders, or a shader. A shader's full name is its
 * folder path joined with "/", e.g. "Standard/Diffuse", the name materials store.
 */
public class Shader {
    public Type type;
    public String tittle;
    public List<Shader> childs = new LinkedList<>();
    private Shader parent;

    public Shader(Type type, String tittle) {
        this.type = type;
        this.tittle = tittle;
    }

    public void addChild(Shader child) {
        child.parent = this;
        childs.add(child);
    }

    public String getTotalTittle() {
        if (parent == null) return tittle;
        return parent.getTotalTittle() + "/" + tittle;
    }

    public enum Type {
        Folder, Shader
    }
}
