/*
 * Holds one object's data as it passes through rendering: a mesh renderer or a light, its matrices
 * and the engine. Each of the three constructors fills a different subset of fields and leaves the
 * rest null. The light list, material and camera distance are never set here, so callers must
 * assign them. The first constructor sets only the mesh renderer, the model matrix and the engine.
 * The second adds a frame buffer. The third takes a light with its frustum and camera matrices
 * instead of a mesh renderer.
 */
package com.valrerix.liteengine.Engines.Engine.Pipelines.Render;

import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Light.Light;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.valrerix.liteengine.Engines.Engine.VOS.Material.Material;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Graphics.FBOS.FrameBuffer;

import java.util.ArrayList;

public class ObjectRPL {

    public GameObject o;
    public ModelRenderer meshRenderer;
    public Light light;

    public FrameBuffer frameBuffer;

    public float[] frustumMatrix, cameraMatrix, modelMatrix;
    /**
     * No constructor sets this, so it stays 0 until a caller assigns it.
     */
    public float sqrtDistanceFromCamera;

    /**
     * Starts as null, not as an empty list, so a caller must create and assign it before use.
     */
    public ArrayList<ObjectRPL> lights;

    public Material material;
    public Engine engine;

    public ObjectRPL(GameObject o, ModelRenderer meshRenderer, float[] modelMatrix, Engine engine) {
        this.o = o;
        this.meshRenderer = meshRenderer;
        this.modelMatrix = modelMatrix;
        this.engine = engine;
    }


    public ObjectRPL(GameObject o, ModelRenderer meshRenderer, FrameBuffer frameBuffer, float[] modelMatrix, Engine engine) {
        this.o = o;
        this.meshRenderer = meshRenderer;
        this.frameBuffer = frameBuffer;
        this.modelMatrix = modelMatrix;
        this.engine = engine;
    }

    /**
     * Only constructor that sets light, frustumMatrix and cameraMatrix; meshRenderer and
     * frameBuffer stay null.
     */
    public ObjectRPL(GameObject o, Light light, float[] frustumMatrix, float[] cameraMatrix, float[] modelMatrix, Engine engine) {
        this.o = o;
        this.light = light;
        this.frustumMatrix = frustumMatrix;
        this.cameraMatrix = cameraMatrix;
        this.modelMatrix = modelMatrix;
        this.engine = engine;
    }
}
