/*
 * Keeps a mesh as flat arrays (xyz positions, uv texture coordinates, xyz normals and triangle
 * index triples) and derives cached views from them on demand: NIO buffers, VBOs, per-part index
 * objects, Vector3 lists, plain triangle lists and transformed triangle lists. Fields marked
 * @Expose are the persisted state, and transient fields are rebuilt lazily by their getters. The
 * array setters only swap references, so invalidateAll must follow a change before buffers, GPU
 * objects or triangle lists show it. initInterpreteList exposes the same setters, plus apply() and
 * toJson(), to the node script through the static dictionary and constructors lists.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives;

import JAVARuntime.Vector2;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Utils.MeshCache;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.QuaternionUtils;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.VectorUtils;
import com.valrerix.liteengine.Engines.Graphics.VAOS.VBO;
import com.valrerix.liteengine.Engines.Graphics.VAOS.VIO;
import com.valrerix.liteengine.Engines.Graphics.VOS.VBIDController;
import com.valrerix.liteengine.Engines.Graphics.VOS.VBOController;
import com.valrerix.liteengine.Engines.Graphics.VOS.VIOController;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.Utils.FileGUID;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Vertex implements Serializable {
    /**
     * Each vertex position and each normal takes three consecutive floats in its flat array. The
     * Java-list and script setters also reuse this count for the three indices of a triangle.
     */
    static final int COORDS_PER_VERTEX = 3;
    /**
     * Byte distance between consecutive vertices: 3 floats times 4 bytes gives 12.
     */
    static final int vertexStride = COORDS_PER_VERTEX * 4; // 4 bytes per float
    private static final int USE_VBOS_MIN_PARTS_QUANTITY = 2;
    /**
     * Script-callable methods for Vertex variables. This stays null until initInterpreteList has
     * run.
     */
    public static CD[] dictionary;
    /**
     * Script constructors, filled by getConstructors, which initInterpreteList calls at its end.
     */
    public static List<CD> constructors;
    @Expose
    public FileGUID fg;
    @Expose
    public int VERTICES_COUNT;
    @Expose
    public int NORMALS_COUNT;
    @Expose
    public int TRIANGLE_COUNT;
    /**
     * Wrapper created once by toJAVARuntime and then reused for the life of this object.
     */
    JAVARuntime.Vertex run;
    /**
     * Holds the untransformed triangle lists, one for LinkedList callers and one for ArrayList
     * callers.
     */
    private transient MeshCache triangleListCache = new MeshCache();
    /**
     * Holds the one transformed triangle list together with the position, rotation and scale it
     * was built for.
     */
    private transient MeshCache meshCache = new MeshCache();
    /**
     * Flat positions: vertex k occupies indices 3k, 3k+1 and 3k+2.
     */
    @Expose
    private float[] VERTICES_ARRAY;
    @Expose
    private float[] TEX_COORD_ARRAY;
    @Expose
    private float[] NORMALS_ARRAY;
    /**
     * Triangle corners as indices into the vertex list, three per triangle.
     */
    @Expose
    private int[] INDICES_ARRAY;
    private transient ArrayList<Vector3> VERTICES_LIST;
    private transient FloatBuffer VERTICES;
    private transient FloatBuffer NORMALS;
    private transient FloatBuffer TEX_COORD;
    private transient ByteBuffer VERTICES_BB;
    private transient ByteBuffer INDICES_BB;
    private transient List<ModelRenderer> objectsToRender;

    @Expose
    private Indices indices;

    private transient VIO[] vioArray;
    private transient VBO vertex_vbo;
    private transient VBO vertexNormal_vbo;
    private transient VBO textcoord_vbo;

    public Vertex() {
    }

    /**
     * The arrays are stored by reference, so later edits by the caller reach this mesh. Cached
     * views pick those edits up only after invalidateAll.
     */
    public Vertex(float[] VERTICES_ARRAY, int VERTICES_COUNT, float[] TEX_COORD_ARRAY,
                  float[] NORMALS_ARRAY, int NORMALS_COUNT, int[] INDICES_ARRAY, int TRIANGLE_COUNT) {

        this.VERTICES_ARRAY = VERTICES_ARRAY;
        this.TEX_COORD_ARRAY = TEX_COORD_ARRAY;
        this.NORMALS_ARRAY = NORMALS_ARRAY;
        this.INDICES_ARRAY = INDICES_ARRAY;

        this.VERTICES_COUNT = VERTICES_COUNT;
        this.TRIANGLE_COUNT = TRIANGLE_COUNT;
        this.NORMALS_COUNT = NORMALS_COUNT;
        indices = new Indices();
        indices.splitArray(INDICES_ARRAY);
    }

    /**
     * Drops every lazily built buffer and destroys the VBOs, so the next getter rebuilds them from
     * the arrays. VERTICES_LIST and the triangle-list caches are reset as well.
     */
    public void invalidateAll() {
        // clear() only resets the buffer's position and limit. Setting the field to null is what
        // makes getVERTICES rebuild it from the array.
        if (VERTICES != null)
            VERTICES.clear();
        VERTICES = null;
        VERTICES_LIST = null;
        // Fresh MeshCache objects drop the cached triangle lists and the stored transform key in
        // one step.
        triangleListCache = new MeshCache();
        meshCache = new MeshCache();

        // indices stays null until the array constructor or setIndices has run.
        if (indices != null)
            indices.invalidateBuffers();
        if (TEX_COORD != null)
            TEX_COORD.clear();
        TEX_COORD = null;
        if (NORMALS != null)
            NORMALS.clear();
        NORMALS = null;
        if (VERTICES_BB != null)
            VERTICES_BB.clear();
        VERTICES_BB = null;
        if (INDICES_BB != null)
            INDICES_BB.clear();
        INDICES_BB = null;
        // Nulling the array makes getVioArray create new VIOs from the current Indices parts.
        vioArray = null;
        // Each VBO is destroyed before its field is nulled, so the next getter uploads a new one
        // built from the rebuilt buffer.
        if (vertex_vbo != null)
            vertex_vbo.destroy();
        vertex_vbo = null;
        if (vertexNormal_vbo != null)
            vertexNormal_vbo.destroy();
        vertexNormal_vbo = null;
        if (textcoord_vbo != null)
            textcoord_vbo.destroy();
        textcoord_vbo = null;
    }

    /**
     * Drops only the chosen CPU-side buffers. VBOs, VIOs, VERTICES_BB, INDICES_BB, VERTICES_LIST
     * and both triangle caches are kept. The indices flag dereferences this.indices directly, so
     * it needs indices to be set first.
     */
    public void invalidateBuffers(boolean vertices, boolean indices, boolean texcoord, boolean normals) {
        if (vertices) {
            if (VERTICES != null)
                VERTICES.clear();
            VERTICES = null;
        }
        if (indices) {
            this.indices.invalidateBuffers();
        }
        if (texcoord) {
            if (TEX_COORD != null)
                TEX_COORD.clear();
            TEX_COORD = null;
        }
        if (normals) {
            if (NORMALS != null)
                NORMALS.clear();
            NORMALS = null;
        }
    }

    /**
     * Only replaces the reference. Buffers, VBOs and triangle lists keep the old data until
     * invalidateAll runs.
     */
    public void setVERTICES_ARRAY(float[] vERTICES_ARRAY) {
        VERTICES_ARRAY = vERTICES_ARRAY;
    }

    public void setTEX_COORD_ARRAY(float[] tEX_COORD_ARRAY) {
        TEX_COORD_ARRAY = tEX_COORD_ARRAY;
    }

    public void setNORMALS_ARRAY(float[] nORMALS_ARRAY) {
        NORMALS_ARRAY = nORMALS_ARRAY;
    }

    /**
     * Rebuilds the Indices parts right away. INDICES_BB and vioArray still reflect the previous
     * array until invalidateAll.
     */
    public void setIndices(int[] INDICES_ARRAY) {
        this.INDICES_ARRAY = INDICES_ARRAY;
        indices = new Indices();
        indices.splitArray(INDICES_ARRAY);
    }

    /**
     * Takes a ready-split Indices as given. The caller must keep it consistent with INDICES_ARRAY,
     * because nothing here checks it.
     */
    public void setIndices(Indices indices, int[] INDICES_ARRAY) {

        this.indices = indices;
        this.INDICES_ARRAY = INDICES_ARRAY;
    }

    /**
     * Updates only the flat array. The Indices parts, and therefore the VIOs, keep the previous
     * split until setIndices is called.
     */
    public void setIndicesPending(int[] INDICES_ARRAY) {
        this.INDICES_ARRAY = INDICES_ARRAY;
    }

    /**
     * Installs a buffer directly. getVERTICES then returns it instead of converting
     * VERTICES_ARRAY, until an invalidation nulls it.
     */
    public void setVerticesBuffer(FloatBuffer VERTICES){
        this.VERTICES = VERTICES;
    }

    public void setTexCoordBuffer(FloatBuffer TEX_COORD){
        this.TEX_COORD = TEX_COORD;
    }

    public void setNormalsBuffer(FloatBuffer NORMALS){
        this.NORMALS = NORMALS;
    }

    /**
     * A new array is built, so another holder of the old array keeps unscaled values. For example,
     * scale 2 turns (1, -0.5, 3) into (2, -1, 6). Normals and VERTICES_COUNT are not touched.
     */
    public void scale(float scale) {
        float[] scaled = new float[VERTICES_ARRAY.length];
        for (int i = 0; i < VERTICES_ARRAY.length; i++) {
            scaled[i] = VERTICES_ARRAY[i] * scale;
        }
        VERTICES_ARRAY = scaled;
        // Needed so the buffers, the vertex VBO, VERTICES_LIST and the triangle caches are rebuilt
        // from the scaled positions.
        invalidateAll();
    }

    /**
     * Cached until invalidateAll. invalidateBuffers leaves it in place.
     */
    public ByteBuffer getVERTICES_BB() {
        if (VERTICES_BB == null)
            this.VERTICES_BB = Mathf.convertFloatArrayToByteBuffer(VERTICES_ARRAY);
        return VERTICES_BB;
    }

    /**
     * Builds a new buffer on every call and caches nothing. The loop header adds 1 and the body
     * adds 2, so i moves one xyz triple per pass. For example, (1, 2, 3) with scale (2, 1, 0.5)
     * gives (2, 2, 1.5). The array length must be a multiple of 3.
     */
    public ByteBuffer getVERTICES_BB_SCALLED(Vector3 globalScale) {
        float[] scaled = new float[VERTICES_ARRAY.length];
        for (int i = 0; i < VERTICES_ARRAY.length; i++) {
            scaled[i] = VERTICES_ARRAY[i] * globalScale.x;
            i++;
            scaled[i] = VERTICES_ARRAY[i] * globalScale.y;
            i++;
            scaled[i] = VERTICES_ARRAY[i] * globalScale.z;
        }
        return Mathf.convertFloatArrayToByteBuffer(scaled);
    }

    /**
     * Built from the whole INDICES_ARRAY, not from the Indices parts, and cached until
     * invalidateAll.
     */
    public ByteBuffer getINDICES_BB() {
        if (INDICES_BB == null)
            this.INDICES_BB = Mathf.convertIntArrayToByteBuffer(INDICES_ARRAY);
        return INDICES_BB;
    }

    public FloatBuffer getVERTICES() {
        if (VERTICES == null)
            VERTICES = Mathf.convertFloatArrayToBuffer(VERTICES_ARRAY);
        return VERTICES;
    }

    /**
     * Returns null when there are no texture coordinates, whether the array is null or empty.
     * getTextcoordVBO then creates no VBO.
     */
    public FloatBuffer getTEX_COORD() {
        if (TEX_COORD == null && TEX_COORD_ARRAY != null && TEX_COORD_ARRAY.length > 0)
            TEX_COORD = Mathf.convertFloatArrayToBuffer(TEX_COORD_ARRAY);
        return TEX_COORD;
    }

    public FloatBuffer getNORMALS() {
        if (NORMALS == null)
            NORMALS = Mathf.convertFloatArrayToBuffer(NORMALS_ARRAY);
        return NORMALS;
    }

    /**
     * Null for an object made with the no-argument constructor until setIndices runs.
     */
    public Indices getIndices() {
        return indices;
    }

    /**
     * The live array is returned, so edits made through it reach the cached views only after
     * invalidateAll.
     */
    public float[] getVERTICES_ARRAY() {
        return VERTICES_ARRAY;
    }

    public float[] getTEX_COORD_ARRAY() {
        return TEX_COORD_ARRAY;
    }

    public float[] getNORMALS_ARRAY() {
        return NORMALS_ARRAY;
    }

    public int[] getINDICES_ARRAY() {
        return INDICES_ARRAY;
    }

    /**
     * Built once from VERTICES_ARRAY. invalidateAll resets it, but invalidateBuffers does not.
     */
    public ArrayList<Vector3> getVERTICES_LIST() {
        if (VERTICES_LIST == null) {
            VERTICES_LIST = Mathf.ConvertToVector3Array(VERTICES_ARRAY);
        }
        return VERTICES_LIST;
    }

    /**
     * A cached list counts as a hit only when it is non-empty, so a mesh that yields no triangles
     * is recomputed on every call. Each index triple becomes a Triangle with cloned corners, so
     * callers cannot change VERTICES_LIST through it. The n-th accepted triangle takes the n-th
     * vector from NORMALS_ARRAY.
     */
    public List<Triangle> getTriangleList() {
        if (triangleListCache.SCALLED_TRIANGLE_LIST != null && triangleListCache.SCALLED_TRIANGLE_LIST != null && triangleListCache.SCALLED_TRIANGLE_LIST.size() > 0) {
            return triangleListCache.SCALLED_TRIANGLE_LIST;//retorne o cached
        }
        List<Triangle> list = new LinkedList<>();

        int[] triangleIndices = INDICES_ARRAY;
        List<Vector3> vertices = getVERTICES_LIST();

        // Rebuilt from the array on each cache miss. Unlike VERTICES_LIST, it is not kept.
        List<Vector3> normals = Mathf.ConvertToVector3Array(NORMALS_ARRAY);
        int normal_cursor = 0;

        if (triangleIndices != null && vertices != null) {
            for (int i = 0; i < triangleIndices.length; i += 3) {
                // Only the first index of a triple is checked against the vertex count. A triple
                // that fails is skipped and does not advance normal_cursor, so later triangles
                // take earlier normals.
                if (triangleIndices.length > i && vertices.size() > triangleIndices[i]) {
                    Vector3 n = null;
                    if(normals != null && normals.size() > normal_cursor)
                        n = normals.get(normal_cursor);

                    Vector3 a = vertices.get(triangleIndices[i]).clone();
                    Vector3 b = vertices.get(triangleIndices[i + 1]).clone();
                    Vector3 c = vertices.get(triangleIndices[i + 2]).clone();

                    // When the normals run out, a clone of corner a is used as the normal. For
                    // example, a = (1, 2, 0) gives normal (1, 2, 0). The constant (0, 1, 0) is
                    // used only if that clone is null.
                    if(n == null) {
                        if (a != null)
                            n = a.clone();
                        else
                            n = new Vector3(0,1,0);
                    }

                    list.add(new Triangle(a, b, c, n));

                    normal_cursor++;
                }
            }
            // Stored even when empty, but an empty list never counts as a hit on the next call.
            triangleListCache.SCALLED_TRIANGLE_LIST = list;
        } else
            Core.console.LogError("COULD NOT GENERATE TRIANGLES LIST");

        return list;
    }

    /**
     * Each triple becomes one vector whose components are the three index values, such as (0, 1,
     * 2). The array length must be a multiple of 3, because i+1 and i+2 are read without a check.
     */
    public ArrayList<JAVARuntime.Vector3> getTriangleJavaList() {
        ArrayList<JAVARuntime.Vector3> list = new ArrayList<>();

        int[] triangleIndices = INDICES_ARRAY;

        if (triangleIndices != null) {
            for (int i = 0; i < triangleIndices.length; i += 3) {
                list.add(new JAVARuntime.Vector3(triangleIndices[i], triangleIndices[i + 1], triangleIndices[i + 2]));
            }
        } else
            Core.console.LogError("COULD NOT GENERATE TRIANGLES LIST");

        return list;
    }

    /**
     * One vector per three consecutive floats. This is not cached and is rebuilt on every call.
     */
    public ArrayList<JAVARuntime.Vector3> getNormalsJavaList() {
        ArrayList<JAVARuntime.Vector3> list = new ArrayList<>();

        float[] normals = NORMALS_ARRAY;

        if (normals != null) {
            for (int i = 0; i < normals.length; i += 3) {
                list.add(new JAVARuntime.Vector3(normals[i], normals[i + 1], normals[i + 2]));
            }
        } else
            Core.console.LogError("COULD NOT GENERATE TRIANGLES LIST");

        return list;
    }

    /**
     * One Vector2 per consecutive pair of floats. For example, {0, 1, 0.5, 0.5} gives (0, 1) and
     * (0.5, 0.5).
     */
    public ArrayList<Vector2> getUvsJavaList() {
        ArrayList<Vector2> list = new ArrayList<>();

        if (TEX_COORD_ARRAY != null) {
            for (int i = 0; i < TEX_COORD_ARRAY.length; i += 2) {
                list.add(new Vector2(TEX_COORD_ARRAY[i], TEX_COORD_ARRAY[i + 1]));
            }
        } else
            Core.console.LogError("COULD NOT GENERATE TRIANGLES LIST");

        return list;
    }

    /**
     * Stricter than getTriangleList: it needs normals, and it stops adding triangles once the
     * normals run out instead of falling back. The normal vector is not cloned, but it comes from
     * a list built fresh for this call.
     */
    public ArrayList<Triangle> getTriangleArrayList() {
        if (triangleListCache.SCALLED_TRIANGLE_ARRAYLIST != null && triangleListCache.SCALLED_TRIANGLE_ARRAYLIST != null && triangleListCache.SCALLED_TRIANGLE_ARRAYLIST.size() > 0) {
            return triangleListCache.SCALLED_TRIANGLE_ARRAYLIST;//retorne o cached
        }
        ArrayList<Triangle> list = new ArrayList<>();

        int[] triangleIndices = INDICES_ARRAY;
        List<Vector3> vertices = getVERTICES_LIST();
        List<Vector3> normals = Mathf.ConvertToVector3Array(NORMALS_ARRAY);
        int normal_cursor = 0;

        if (triangleIndices != null && vertices != null && normals != null) {
            for (int i = 0; i < triangleIndices.length; i += 3) {
                if (triangleIndices.length > i && vertices.size() > triangleIndices[i] && normals.size() > normal_cursor) {
                    list.add(new Triangle(vertices.get(triangleIndices[i]).clone(), vertices.get(triangleIndices[i + 1]).clone(), vertices.get(triangleIndices[i + 2]).clone(), normals.get(normal_cursor)));
                    normal_cursor++;
                }
            }
            triangleListCache.SCALLED_TRIANGLE_ARRAYLIST = list;
        } else
            Core.console.LogError("COULD NOT GENERATE TRIANGLES LIST");

        return list;
    }

    /**
     * Uses a zero position, a default Quaternion and a uniform scale of 1. It shares meshCache
     * with the three-argument overload, so switching between the two recomputes the list.
     */
    public List<Triangle> getScalledTriangleList() {
        Vector3 position = new Vector3();
        Quaternion rotation = new Quaternion();
        Vector3 scale = new Vector3(1f);
        return getScalledTriangleList(position, rotation, scale);
    }

    /**
     * Only one transformed list is cached. A call with a different position, rotation or scale
     * rebuilds it and replaces the stored key.
     */
    public List<Triangle> getScalledTriangleList(Vector3 position, Quaternion rotation, Vector3 scale) {
        //se nao tiver sido calculado
        //ou estiver vazio, calcule de novo
        if (meshCache.SCALLED_TRIANGLE_LIST != null && VectorUtils.equals(position, meshCache.GLOBAL_POSITION) && QuaternionUtils.equals(rotation, meshCache.GLOBAL_ROTATION) && VectorUtils.equals(scale, meshCache.GLOBAL_SCALE) && meshCache.SCALLED_TRIANGLE_LIST != null && meshCache.SCALLED_TRIANGLE_LIST.size() > 0) {//se o sclalled objeto for o mesmo que estiver em cache
            return meshCache.SCALLED_TRIANGLE_LIST;//retorne o cached
        }
        List<Triangle> triangle_list = new LinkedList<>();

        // Starts from the cached untransformed triangles. The corners and normal are cloned first,
        // so the transforms below leave those cached triangles unchanged.
        List<Triangle> triangles = getTriangleList();
        for (Triangle t : triangles) {
            Vector3 a = t.v0.clone();
            Vector3 b = t.v1.clone();
            Vector3 c = t.v2.clone();
            Vector3 n = t.normal.clone();

            rotateVector3(position, rotation, scale, a);
            rotateVector3(position, rotation, scale, b);
            rotateVector3(position, rotation, scale, c);

            // The normal gets the same rotation and scale but a zero position, so translation does
            // not shift its direction. It is then renormalized, so scale (2, 1, 1) turns (1, 0, 0)
            // into (2, 0, 0) and back into (1, 0, 0).
            rotateVector3(new Vector3(), rotation, scale, n);
            n.selfNormalize();

            triangle_list.add(new Triangle(a, b, c, n));
        }
        // The key is stored as clones, so a caller that later mutates its own position, rotation
        // or scale cannot make a stale list match.
        if (triangle_list.size() > 0) {
            meshCache.SCALLED_TRIANGLE_LIST = triangle_list;
            meshCache.GLOBAL_POSITION = position.clone();
            meshCache.GLOBAL_ROTATION = rotation.clone();
            meshCache.GLOBAL_SCALE = scale.clone();
        } else
            Core.console.LogError("COULD NOT GENERATE TRIANGLES LIST");

        return triangle_list;
    }

    /**
     * Scales, rotates, then translates, in place on a. For example, corner (1, 0, 0) with scale 2,
     * no rotation and position (0, 5, 0) becomes (2, 0, 0) and then (2, 5, 0).
     */
    private void rotateVector3(Vector3 position, Quaternion rotation, Vector3 scale, Vector3 a) {
        a.selfmultiply(scale);
        rotation.rot(a, a, true);
        a.selfAdd(position);
    }

    /**
     * Created once from getVERTICES and kept until invalidateAll destroys it. invalidateBuffers
     * alone leaves the old VBO in place.
     */
    public VBO getVertextVBO(VBIDController vbiDController, VBOController vboController) {
        if (vertex_vbo == null && getVERTICES() != null) {
            vertex_vbo = vboController.createVBO(vbiDController, getVERTICES());
        }
        return vertex_vbo;
    }

    public VBO getVertexNormal_vbo(VBIDController vbiDController, VBOController vboController) {
        if (vertexNormal_vbo == null && getNORMALS() != null) {
            vertexNormal_vbo = vboController.createVBO(vbiDController, getNORMALS());
        }
        return vertexNormal_vbo;
    }

    /**
     * Stays null when getTEX_COORD is null, that is, when the mesh has no texture coordinates.
     */
    public VBO getTextcoordVBO(VBIDController vbiDController, VBOController vboController) {
        if (textcoord_vbo == null && getTEX_COORD() != null) {
            textcoord_vbo = vboController.createVBO(vbiDController, getTEX_COORD());
        }
        return textcoord_vbo;
    }

    /**
     * One VIO per Indices part, built from that part's buffer and triangleCount. It is created
     * once and reused until invalidateAll nulls the array. It returns null while indices is unset.
     */
    public VIO[] getVioArray(VBIDController vbiDController, VIOController vioController) {
        if (vioArray == null && getIndices() != null) {
            vioArray = new VIO[getIndices().getParts().size()];

            for (int i = 0; i < vioArray.length; i++) {
                vioArray[i] = vioController.createVIO(vbiDController, getIndices().getParts().get(i).getBuffer(), getIndices().getParts().get(i).triangleCount);
            }
        }
        return vioArray;
    }

    public boolean useVBOs() {
        return true;
    }

    /**
     * Returns the field as it is, which may be null, without creating the list.
     */
    public List<ModelRenderer> getObjectsToRenderQuick() {
        return objectsToRender;
    }

    /**
     * Creates the list on first use, so callers always get a non-null list.
     */
    public List<ModelRenderer> getObjectsToRender() {
        if (objectsToRender == null) {
            objectsToRender = new LinkedList<>();
        }
        return objectsToRender;
    }

    /**
     * Each vector becomes three consecutive floats. A null list leaves an empty array and a count
     * of 0. Cached views are not dropped here.
     */
    public void setVerticesFromJavaList(ArrayList<JAVARuntime.Vector3> list) {
        int j = 0;
        if (list == null) {
            VERTICES_COUNT = 0;
            setVERTICES_ARRAY(new float[0]);
            return;
        }
        float[] arr = new float[list.size() * COORDS_PER_VERTEX];
        for (JAVARuntime.Vector3 v : list) {
            arr[j] = v.vector3.x;
            j++;
            arr[j] = v.vector3.y;
            j++;
            arr[j] = v.vector3.z;
            j++;
        }
        VERTICES_COUNT = list.size();
        setVERTICES_ARRAY(arr);
    }

    /**
     * Each component is cast to int, which truncates toward zero, so 2.9 becomes index 2.
     * setIndices rebuilds the Indices parts immediately.
     */
    public void setTrianglesFromJavaList(ArrayList<JAVARuntime.Vector3> list) {
        int j = 0;
        if (list == null) {
            TRIANGLE_COUNT = 0;
            setIndices(new int[0]);
            return;
        }
        int[] arr = new int[list.size() * COORDS_PER_VERTEX];
        for (JAVARuntime.Vector3 v : list) {
            arr[j] = (int) v.vector3.x;
            j++;
            arr[j] = (int) v.vector3.y;
            j++;
            arr[j] = (int) v.vector3.z;
            j++;
        }
        TRIANGLE_COUNT = list.size();
        setIndices(arr);
    }

    /**
     * NORMALS_COUNT is left unchanged here and in the script setNormals().
     */
    public void setNormalsFromJavaList(ArrayList<JAVARuntime.Vector3> list) {
        int j = 0;
        if (list == null) {
            setNORMALS_ARRAY(new float[0]);
            return;
        }
        float[] arr = new float[list.size() * COORDS_PER_VERTEX];
        for (JAVARuntime.Vector3 v : list) {
            arr[j] = v.vector3.x;
            j++;
            arr[j] = v.vector3.y;
            j++;
            arr[j] = v.vector3.z;
            j++;
        }
        setNORMALS_ARRAY(arr);
    }

    /**
     * Two floats per entry, so n UVs give an array of length 2n.
     */
    public void setUVsFromJavaList(ArrayList<Vector2> list) {
        int j = 0;
        if (list == null) {
            setTEX_COORD_ARRAY(new float[0]);
            return;
        }
        float[] arr = new float[list.size() * 2];
        for (Vector2 v : list) {
            arr[j] = v.vector2.x;
            j++;
            arr[j] = v.vector2.y;
            j++;
        }
        setTEX_COORD_ARRAY(arr);
    }

    /**
     * Created lazily, so every caller shares the same wrapper.
     */
    public JAVARuntime.Vertex toJAVARuntime() {
        if (run == null) {
            run = new JAVARuntime.Vertex(this);
        }
        return run;
    }

    /**
     * Each registered method returns true when the parent variable is a Vertex. Otherwise it logs
     * an error and returns false. The setters do not invalidate anything, so a script must call
     * apply() before the new data reaches buffers or GPU objects.
     */
    public static void initInterpreteList() {

        List<CD> list = new ArrayList<>();
        list.add(new CD(new Caller("setVertices()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    if (caller.getParent().vertex != null && caller.getParent().type == Variable.Type.Vertex) {
                        // Entries that are null or lack a vector are skipped without advancing j.
                        // Their slots stay zero at the end, while VERTICES_COUNT still counts
                        // them: three entries with one null give nine floats, the last three zero,
                        // and a count of 3. A non-list argument sets the array to null.
                        if (caller.getVariables().get(0) != null && caller.getVariables().get(0).type == Variable.Type.List) {
                            int j = 0;
                            float[] arr = new float[caller.getVariables().get(0).getList_value().size() * COORDS_PER_VERTEX];
                            for (Variable ss : caller.getVariables().get(0).getList_value()) {
                                if (ss != null && ss.vector3_value != null) {
                                    arr[j] = ss.vector3_value.x;
                                    j++;
                                    arr[j] = ss.vector3_value.y;
                                    j++;
                                    arr[j] = ss.vector3_value.z;
                                    j++;
                                }
                            }
                            caller.getParent().vertex.VERTICES_COUNT = caller.getVariables().get(0).getList_value().size();
                            caller.getParent().vertex.setVERTICES_ARRAY(arr);
                        } else {
                            caller.getParent().vertex.setVERTICES_ARRAY(null);
                        }
                        return new Variable("", true);
                    } else
                        Core.console.LogError("NS Error: Calling setVertices() on a null Vertex");
                } else
                    Core.console.LogError("NS Error: Calling setVertices() on a null Vertex");

                return new Variable("", false);
            }
        }, 1, Variable.Type.Boolean)));
        list.add(new CD(new Caller("setTriangles()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    if (caller.getParent().vertex != null && caller.getParent().type == Variable.Type.Vertex) {
                        // Components are truncated to int, as in setTrianglesFromJavaList. Skipped
                        // null entries leave trailing zero indices, which point at vertex 0.
                        if (caller.getVariables().get(0) != null && caller.getVariables().get(0).type == Variable.Type.List) {
                            int j = 0;
                            int[] arr = new int[caller.getVariables().get(0).getList_value().size() * COORDS_PER_VERTEX];
                            for (Variable ss : caller.getVariables().get(0).getList_value()) {
                                if (ss != null && ss.vector3_value != null) {
                                    arr[j] = (int) ss.vector3_value.x;
                                    j++;
                                    arr[j] = (int) ss.vector3_value.y;
                                    j++;
                                    arr[j] = (int) ss.vector3_value.z;
                                    j++;
                                }
                            }
                            caller.getParent().vertex.TRIANGLE_COUNT = caller.getVariables().get(0).getList_value().size();
                            caller.getParent().vertex.setIndices(arr);
                        } else {
                            caller.getParent().vertex.setIndices(null);
                        }
                        return new Variable("", true);
                    } else
                        Core.console.LogError("NS Error: Calling setTriangles() on a null Vertex");
                } else
                    Core.console.LogError("NS Error: Calling setTriangles() on a null Vertex");

                return new Variable("", false);
            }
        }, 1, Variable.Type.Boolean)));
        list.add(new CD(new Caller("setNormals()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    if (caller.getParent().vertex != null && caller.getParent().type == Variable.Type.Vertex) {
                        // Same packing as setVertices(), but no count field is updated.
                        if (caller.getVariables().get(0) != null && caller.getVariables().get(0).type == Variable.Type.List) {
                            int j = 0;
                            float[] arr = new float[caller.getVariables().get(0).getList_value().size() * COORDS_PER_VERTEX];
                            for (Variable ss : caller.getVariables().get(0).getList_value()) {
                                if (ss != null && ss.vector3_value != null) {
                                    arr[j] = ss.vector3_value.x;
                                    j++;
                                    arr[j] = ss.vector3_value.y;
                                    j++;
                                    arr[j] = ss.vector3_value.z;
                                    j++;
                                }
                            }
                            caller.getParent().vertex.setNORMALS_ARRAY(arr);
                        } else {
                            caller.getParent().vertex.setNORMALS_ARRAY(null);
                        }
                        return new Variable("", true);
                    } else
                        Core.console.LogError("NS Error: Calling setNormals() on a null Vertex");
                } else
                    Core.console.LogError("NS Error: Calling setNormals() on a null Vertex");

                return new Variable("", false);
            }
        }, 1, Variable.Type.Boolean)));
        list.add(new CD(new Caller("setUVs()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    if (caller.getParent().vertex != null && caller.getParent().type == Variable.Type.Vertex) {
                        // Packs two floats per entry. Entries without a Vector2 value are skipped
                        // and leave trailing zeros.
                        if (caller.getVariables().get(0) != null && caller.getVariables().get(0).type == Variable.Type.List) {
                            int j = 0;
                            float[] arr = new float[caller.getVariables().get(0).getList_value().size() * 2];
                            for (Variable ss : caller.getVariables().get(0).getList_value()) {
                                if (ss != null && ss.vector2_value != null) {
                                    arr[j] = ss.vector2_value.x;
                                    j++;
                                    arr[j] = ss.vector2_value.y;
                                    j++;
                                }
                            }
                            caller.getParent().vertex.setTEX_COORD_ARRAY(arr);
                        } else {
                            caller.getParent().vertex.setTEX_COORD_ARRAY(null);
                        }
                        return new Variable("", true);
                    } else
                        Core.console.LogError("NS Error: Calling setUVs() on a null Vertex");
                } else
                    Core.console.LogError("NS Error: Calling setUVs() on a null Vertex");

                return new Variable("", false);
            }
        }, 1, Variable.Type.Boolean)));
        // The script-side counterpart of invalidateAll. It is needed after the setters above for
        // the new arrays to be used.
        list.add(new CD(new Caller("apply()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    if (caller.getParent().vertex != null && caller.getParent().type == Variable.Type.Vertex) {
                        caller.getParent().vertex.invalidateAll();
                        return new Variable("", true);
                    } else
                        Core.console.LogError("NS Error: Calling apply() on a null Vertex");
                } else
                    Core.console.LogError("NS Error: Calling apply() on a null Vertex");

                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));
        // Serializes the parent Vertex with the class exporter's builder and returns the JSON text
        // in a Variable. It returns false on the error paths.
        list.add(new CD(new Caller("toJson()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    if (caller.getParent().vertex != null && caller.getParent().type == Variable.Type.Vertex) {
                        String file = Core.classExporter.getBuilder().toJson(caller.getParent().vertex);
                        return new Variable("", file);
                    } else
                        Core.console.LogError("NS Error: Calling toJson() on a null Vertex");
                } else
                    Core.console.LogError("NS Error: Calling toJson() on a null Vertex");

                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));
        // The list is copied into the array that script lookups use.
        dictionary = new CD[list.size()];
        dictionary = list.toArray(dictionary);

        getConstructors();
    }

    /**
     * Replaces any earlier list. The Vertex() constructor answers only when the parent variable
     * has type New, and otherwise returns null instead of a false Variable.
     */
    public static void getConstructors() {
        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("Vertex()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null && caller.getParent().type == Variable.Type.New) {

                    Vertex vertex = new Vertex();
                    return new Variable("", vertex);

                }
                return null;
            }
        }, 0, Variable.Type.Vertex)));
    }

    public static int getCoordsPerVertex() {
        return COORDS_PER_VERTEX;
    }

    public static int getVertexStride() {
        return vertexStride;
    }
}
