package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives;

/**
 * The vertex a ModelRenderer draws when it comes from a .vertex file or from code rather than an
 * OBJ mesh. missingController asks the renderer to register the vertex with the engine's vertex
 * controller.
 */
public class Model {
    private Vertex vertex;
    public boolean missingController;

    public Model() {
    }

    public Model(Vertex vertex) {
        setVertex(vertex);
    }

    public Vertex getVertex() {
        return vertex;
    }

    public void setVertex(Vertex vertex) {
        this.vertex = vertex;
        missingController = vertex != null;
    }

    /**
     * Replaces the vertex, as a script assigns it; null leaves the model empty.
     */
    public void appendVertex(Vertex vertex) {
        setVertex(vertex);
    }

    public boolean isLoaded() {
        return vertex != null;
    }
}
