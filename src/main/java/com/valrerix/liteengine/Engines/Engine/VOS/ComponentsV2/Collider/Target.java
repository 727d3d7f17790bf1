package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Collider;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

import java.io.Serializable;

/**
 * An object, found by name in the loaded scene, around which an SDModel collider keeps its
 * triangles in physics.
 */
public class Target implements Serializable {
    @Expose
    public String name;
    public transient GameObject gameObject;

    public Target(String name) {
        this.name = name;
    }
}
