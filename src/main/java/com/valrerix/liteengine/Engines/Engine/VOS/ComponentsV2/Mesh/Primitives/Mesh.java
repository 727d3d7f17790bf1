package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives;

import de.javagl.obj.Obj;
import de.javagl.obj.ObjData;
import de.javagl.obj.ObjUtils;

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

        Obj renderable = ObjUtils.convertToRenderable(obj);
        int vertexCount = renderable.getNumVertices();
        if (vertexCount <= 0 || renderable.getNumFaces() <= 0) return;

        float[] vertices = ObjData.getVerticesArray(renderable);
        int[] indices = ObjData.getFaceVertexIndicesArray(renderable, 3);

        // Android bitmaps start at the top row, OBJ texture coordinates at the bottom.
        float[] texCoords = renderable.getNumTexCoords() > 0
                ? ObjData.getTexCoordsArray(renderable, 2, true)
                : new float[vertexCount * 2];

        float[] normals = renderable.getNumNormals() > 0
                ? ObjData.getNormalsArray(renderable)
                : computeNormals(vertices, indices);

        vertex = new Vertex(vertices, vertexCount, texCoords, normals, normals.length / 3, indices, indices.length / 3);
        loaded = true;
    }

    public Vertex toVertex() {
        return vertex;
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
