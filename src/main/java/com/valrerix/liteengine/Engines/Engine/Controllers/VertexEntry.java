/*
 * Pairs a file path with the Vertex loaded from it; the path is empty for vertices registered
 * directly.
 */
package com.valrerix.liteengine.Engines.Engine.Controllers;

import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex;

public class VertexEntry {
    public String file;
    public Vertex vertex;

    public VertexEntry(String file, Vertex vertex) {
        this.file = file;
        this.vertex = vertex;
    }
}
