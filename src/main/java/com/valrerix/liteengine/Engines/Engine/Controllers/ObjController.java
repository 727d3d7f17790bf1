/*
 * Caches meshes loaded from OBJ files in a synchronized list of path-and-mesh entries. importObj
 * scans that list first. Otherwise it builds a Mesh through ObjImport, either from the project or
 * from the engine with a project fallback, and records it unless isOnAssetManager is set. destroy
 * nulls the list, so it must be the last call on an instance.
 */
package com.valrerix.liteengine.Engines.Engine.Controllers;

import android.content.Context;

import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Mesh;
import com.valrerix.liteengine.Utils.Models.Obj.ObjImport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ObjController {
    public List<ObjEntry> objs;

    public ObjController() {
        objs = Collections.synchronizedList(new ArrayList<ObjEntry>());
    }

    public Mesh importObj(String arg, boolean fromEngine, Context c, boolean isOnAssetManager) {
        String file = arg;


        if (!isOnAssetManager) {
            for (int i = 0; i < objs.size(); i++) {
                ObjEntry m = null;
                try {
                    // Size and get are separate calls, so an entry removed in between makes get
                    // throw; the catch leaves m null and that slot is skipped.
                    m = objs.get(i);
                } catch (Exception e) {
                }
                if (m != null) {
                    if (m.file.equals(file)) {
                        return m.mesh;
                    }
                }
            }
        }


        Mesh mesh = new Mesh();
        if (!fromEngine) {
            ObjImport f = new ObjImport();
            mesh.loadOBJ(f.loadFromProject(file, c));
        } else {
            ObjImport f = new ObjImport();
            mesh.loadOBJ(f.loadFromEngine(file, c));

            // Falls back to the project when the engine could not load it
            if (!mesh.loaded) {
                f = new ObjImport();
                mesh.loadOBJ(f.loadFromProject(file, c));
            }
        }


        if (!isOnAssetManager) {
            objs.add(new ObjEntry(file, mesh));
        }

        return mesh;
    }

    public void reset() {
        objs.clear();
    }


    public void destroy() {
        objs.clear();
        objs = null;
    }
}
