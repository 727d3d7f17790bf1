/*
 * Carries one object's update inputs: its parent matrix, a camera and the scene it belongs to,
 * plus two flags. The constructor leaves cameraMatrix and frustumMatrix null, so a caller must set
 * them before they are read.
 */
package com.valrerix.liteengine.Engines.Engine.Pipelines.Update;

import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Scene;

public class ObjectUPL {

    public GameObject o;

    public boolean ignoreObjCount;
    public boolean isEditor;

    public float[] parentMatrix, cameraMatrix, frustumMatrix;

    public Scene world;

    public Camera camera;

    public ObjectUPL(GameObject o, float[] parentMatrix, boolean ignoreObjCount, boolean isEditor, Scene world, Camera camera) {
        this.o = o;
        this.parentMatrix = parentMatrix;
        this.ignoreObjCount = ignoreObjCount;
        this.isEditor = isEditor;
        this.world = world;
        this.camera = camera;
    }
}
