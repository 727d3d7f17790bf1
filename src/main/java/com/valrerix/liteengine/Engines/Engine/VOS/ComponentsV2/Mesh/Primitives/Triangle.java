/*
 * Three corner vectors and a normal kept exactly as given; the constructor stores the references
 * without copying, so later changes to the passed vectors show through, and Gson saves all four
 * exposed fields.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

import java.io.Serializable;

/**
 * Three corners and a normal, used for collision shapes and terrain.
 */
public class Triangle implements Serializable {
    @Expose
    public Vector3 v0;
    @Expose
    public Vector3 v1;
    @Expose
    public Vector3 v2;
    @Expose
    public Vector3 normal;

    public Triangle(Vector3 v0, Vector3 v1, Vector3 v2, Vector3 normal) {
        this.v0 = v0;
        this.v1 = v1;
        this.v2 = v2;
        this.normal = normal;
    }
}
