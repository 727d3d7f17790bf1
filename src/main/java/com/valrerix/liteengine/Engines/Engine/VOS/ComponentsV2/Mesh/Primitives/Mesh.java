package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives;

import de.javagl.obj.FloatTuple;
import de.javagl.obj.Obj;
import de.javagl.obj.ObjFace;
import de.javagl.obj.ObjUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A model imported from an OBJ file, kept as the Vertex the renderer draws. loaded stays false
 * when the file could not be read or holds no faces.
 */
public class Mesh {
    public boolean loaded;
    private Vertex vertex;

    public Mesh() {
    }

    /**
     * Triangulates the OBJ and gives each distinct position, texture coordinate and normal triple
     * its own vertex; a cube with one normal per side becomes 24 vertices and 12 triangles. Normals
     * missing from the file are averaged from the faces around each vertex, and missing texture
     * coordinates are zero. A null obj leaves the mesh unloaded.
     */
    public void loadOBJ(Obj obj) {
        loaded = false;
        vertex = null;
        if (obj == null) return;

        // ObjUtils.convertToRenderable splits each attribute on its own and leaves repeated triples.
        Obj tri = ObjUtils.triangulate(obj);
        int max = tri.getNumFaces() * 3;
        if (max <= 0) return;
        float[] vertices = new float[max * 3], texCoords = new float[max * 2], normals = new float[max * 3];
        int[] indices = new int[max];
        Map<String, Integer> ids = new HashMap<>();
        int vertexCount = 0;
        for (int i = 0; i < max; i++) {
            ObjFace face = tri.getFace(i / 3);
            int v = face.getVertexIndex(i % 3);
            int t = face.containsTexCoordIndices() ? face.getTexCoordIndex(i % 3) : -1;
            int n = face.containsNormalIndices() ? face.getNormalIndex(i % 3) : -1;
            Integer id = ids.get(v + "/" + t + "/" + n);
            if (id == null) {
                id = vertexCount++;
                ids.put(v + "/" + t + "/" + n, id);
                put(vertices, id, tri.getVertex(v));
                if (n >= 0) put(normals, id, tri.getNormal(n));
                if (t >= 0) {
                    // Android bitmaps start at the top row, OBJ texture coordinates at the bottom.
                    texCoords[id * 2] = tri.getTexCoord(t).getX();
                    texCoords[id * 2 + 1] = 1 - tri.getTexCoord(t).getY();
                }
            }
            indices[i] = id;
        }
        vertices = Arrays.copyOf(vertices, vertexCount * 3);
        texCoords = Arrays.copyOf(texCoords, vertexCount * 2);
        normals = tri.getNumNormals() > 0 ? Arrays.copyOf(normals, vertexCount * 3) : computeNormals(vertices, indices);

        vertex = new Vertex(vertices, vertexCount, texCoords, normals, normals.length / 3, indices, indices.length / 3);
        loaded = true;
    }

    public Vertex toVertex() {
        return vertex;
    }

    private static void put(float[] array, int id, FloatTuple t) {
        array[id * 3] = t.getX();
        array[id * 3 + 1] = t.getY();
        array[id * 3 + 2] = t.getZ();
    }

    private static float[] computeNormals(float[] v, int[] indices) {
        float[] n = new float[v.length];
        for (int i = 0; i + 2 < indices.length; i += 3) {
            int a = indices[i] * 3, b = indices[i + 1] * 3, c = indices[i + 2] * 3;
            float ux = v[b] - v[a], uy = v[b + 1] - v[a + 1], uz = v[b + 2] - v[a + 2];
            float wx = v[c] - v[a], wy = v[c + 1] - v[a + 1], wz = v[c + 2] - v[a + 2];
            float nx = uy * wz - uz * wy, ny = uz * wx - ux * wz, nz = ux * wy - uy * wx;
            for (int k : new int[]{a, b, c}) {
                n[k] += nx;
                n[k + 1] += ny;
                n[k + 2] += nz;
            }
        }
        for (int i = 0; i < n.length; i += 3) {
            float len = (float) Math.sqrt(n[i] * n[i] + n[i + 1] * n[i + 1] + n[i + 2] * n[i + 2]);
            if (len > 0) {
                n[i] /= len;
                n[i + 1] /= len;
                n[i + 2] /= len;
            } else {
                n[i + 1] = 1;
            }
        }
        return n;
    }
}
