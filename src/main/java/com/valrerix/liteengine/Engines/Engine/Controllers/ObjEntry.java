/*
 * Pairs a file path with the Mesh loaded from it, forming one cache entry.
 */
package com.valrerix.liteengine.Engines.Engine.Controllers;

import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Mesh;

public class ObjEntry {
    public String file;
    public Mesh mesh;

    public ObjEntry(String file, Mesh mesh) {
        this.file = file;
        this.mesh = mesh;
    }
}
