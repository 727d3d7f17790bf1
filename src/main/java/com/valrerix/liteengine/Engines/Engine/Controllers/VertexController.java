/*
 * Keeps a synchronized registry of Vertex objects. importVertex returns a registered vertex for a
 * matching path. Otherwise it parses the file's JSON with Gson, rejects the result when its fg key
 * check fails or throws, and registers it unless isOnAssetManager is set. addVertex registers
 * vertices without a path. contains, find and remove match entries by object identity, not equals.
 * destroy nulls the list, so it must be the last call.
 */
package com.valrerix.liteengine.Engines.Engine.Controllers;

import android.content.Context;

import com.google.gson.Gson;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex;
import com.valrerix.liteengine.Utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VertexController {
    public List<VertexEntry> vertexes;

    public VertexController() {
        vertexes = Collections.synchronizedList(new ArrayList<VertexEntry>());
    }

    // fromEngine is not used: vertices are always loaded from the project
    public Vertex importVertex(String arg, boolean fromEngine, Context c, boolean isOnAssetManager) {
        String file = arg;

        if (!isOnAssetManager) {
            for (int i = 0; i < vertexes.size(); i++) {
                VertexEntry m = null;
                try {
                    // A concurrent removal between size and get makes get throw; the empty catch
                    // then skips that slot.
                    m = vertexes.get(i);
                } catch (Exception e) {
                }
                if (m != null) {
                    if (m.file.equals(file)) {
                        return m.vertex;
                    }
                }
            }
        }


        String pasta = StringUtils.getFileFolder(file);
        String nome = StringUtils.getFileName(file);
        // A bare file name has no folder part, so the folder is forced empty and loadJson gets
        // only the name.
        if (!file.contains("/")) {
            pasta = "";
        }

        // If fromJson yields null, nothing is registered and the method returns null.
        final Vertex v = new Gson().fromJson(Core.classExporter.loadJson(pasta, nome, c), Vertex.class);

        if (v != null) {
            // Files without a key are accepted; a key check that throws refuses the file
            boolean pass = true;
            if (v.fg != null) {
                try {
                    if (!v.fg.compare(c)) {
                        pass = false;
                        System.out.println("VERTEX KEY FAILED, IGNORING FILE");
                        Core.eventListeners.openInvalidFileLicense(c, file);
                    }
                } catch (Exception e) {
                    pass = false;
                    e.printStackTrace();
                }
            }

            if (pass) {
                if (!isOnAssetManager) {
                    vertexes.add(new VertexEntry(file, v));
                }
                return v;
            }
        }

        return null;
    }

    /**
     * Registers the vertex on this controller if it isn't registered yet
     **/
    public Vertex addVertex(Vertex vertex) {
        if (!contains(vertex)) {
            // Entries added here carry an empty path, so importVertex only finds them when it is
            // asked for an empty path.
            vertexes.add(new VertexEntry("", vertex));
        }
        return vertex;
    }

    public boolean contains(Vertex v) {
        // Iterating a synchronized list needs a manual lock on the list itself, because the
        // wrapper locks only single calls.
        synchronized (vertexes) {
            for (VertexEntry vertex : vertexes) {
                if (vertex != null) {
                    if (vertex.vertex == v) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public VertexEntry find(Vertex c) {
        synchronized (vertexes) {
            for (VertexEntry vertex : vertexes) {
                if (vertex != null) {
                    if (vertex.vertex == c) {
                        return vertex;
                    }
                }
            }
        }
        return null;
    }

    public void remove(Vertex v) {
        if (contains(v)) {
            // remove(Object) uses VertexEntry's equals, which that class does not override, so it
            // removes exactly the entry that find returned.
            vertexes.remove(find(v));
        }
    }

    public void reset() {
        vertexes.clear();
    }


    public void destroy() {
        vertexes.clear();
        vertexes = null;
    }

}
