/*
 * Exposes one engine mesh to scripts as lists of Vector3 and Vector2 for vertex positions,
 * triangles, normals and UVs. Getters read from the wrapped engine object and setters hand lists
 * back to it. apply is the one call that marks everything the setters changed.
 */
package JAVARuntime;

import java.util.ArrayList;

/**
 * Wraps one engine mesh. Lists are copies: change them and set them back, then apply().
 */
public class Vertex {

    /**
     * The wrapped engine object that every getter, setter and apply reads or writes; it is public,
     * so other code can reach it directly.
     */
    public com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex vertex;

    public Vertex(com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex vertex) {
        this.vertex = vertex;
    }

    /**
     * Starts from a new, empty engine mesh instead of wrapping an existing one.
     */
    public Vertex() {
        vertex = new com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex();
    }

    public ArrayList<Vector3> getVertices() {
        ArrayList<Vector3> list = new ArrayList<>();
        // Positions are stored flat as x, y, z triples. For example, {0,1,2, 3,4,5} gives the list
        // (0,1,2), (3,4,5). A null array gives an empty list.
        float[] array = vertex.getVERTICES_ARRAY();
        if (array != null) {
            for (int i = 0; i < array.length; i += 3) {
                list.add(new Vector3(array[i], array[i + 1], array[i + 2]));
            }
        }
        return list;
    }

    public void setVertices(ArrayList<Vector3> vertices) {
        // The engine object converts the list itself, and nothing else here changes.
        vertex.setVerticesFromJavaList(vertices);
    }

    /**
     * One Vector3 per triangle, holding its three vertex indices.
     */
    public ArrayList<Vector3> getTriangles() {
        return vertex.getTriangleJavaList();
    }

    public void setTriangles(ArrayList<Vector3> triangles) {
        vertex.setTrianglesFromJavaList(triangles);
    }

    public ArrayList<Vector3> getNormals() {
        return vertex.getNormalsJavaList();
    }

    public void setNormals(ArrayList<Vector3> normals) {
        vertex.setNormalsFromJavaList(normals);
    }

    public ArrayList<Vector2> getUVs() {
        return vertex.getUvsJavaList();
    }

    public void setUVs(ArrayList<Vector2> uvs) {
        vertex.setUVsFromJavaList(uvs);
    }

    /**
     * Makes the changes set above reach what is drawn.
     */
    public void apply() {
        // Invalidates all of the engine object's data in one call, whichever lists were set.
        vertex.invalidateAll();
    }
}
