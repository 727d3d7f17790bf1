/*
 * Renders the terrain mesh on each call through a ModelRenderer made on first use. It registers
 * the vertex data with the engine's vertex controller once, then removes any vertex queued in
 * toDeleteVertex after the frame's setup.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Terrain;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Model;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex;
import com.valrerix.liteengine.Engines.Engine.VOS.Material.Material;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

import java.io.Serializable;

public class TerrainModel implements Serializable {

    /**
     * Transient, so after loading it is false and render registers the vertex again.
     */
    public transient boolean vertexOnController;
    public transient ModelRenderer modelRenderer;

    @Expose
    public Vertex vertex;
    @Expose
    public VerticesMap verticesMap;

    public transient Vertex toDeleteVertex;
    public transient Material material;

    public void render(Engine engine, GameObject gameObject, String version, Context context) {
        if (modelRenderer == null) {
            modelRenderer = new ModelRenderer("", false, version);
            modelRenderer.makeScheduledChanges(engine, context);
            material = modelRenderer.material;
        }

        // Read again on every call, so a material changed on the renderer is picked up and
        // updated.
        material = modelRenderer.material;

        if (material != null)
            material.update(engine);

        if (vertex != null) {
            if (!vertexOnController) {
                // The vertex the controller returns replaces the field, so later calls use that
                // instance.
                vertex = engine.vertexController.addVertex(vertex);
                vertexOnController = true;
            }

            // A new Model wraps the vertex on each call, and the render matrix follows the game
            // object's current global matrix.
            modelRenderer.setModel(new Model(vertex));
            modelRenderer.gameObject = gameObject;
            modelRenderer.allowRender = true;
            modelRenderer.renderMatrix = gameObject.transform.getMatrixPack().getGlobalMatrix();
        }


        if (toDeleteVertex != null) {
            engine.vertexController.remove(toDeleteVertex);
            toDeleteVertex = null;
        }
    }
}
