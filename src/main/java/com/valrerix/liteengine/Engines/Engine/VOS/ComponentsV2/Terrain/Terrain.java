/*
 * A terrain component that loads grid height data from a project file and turns it into a render
 * mesh and collision triangles. It keeps a physics collision controller in step with the chosen
 * collision type. Each update first applies pending file changes from the inspector, then rebuilds
 * vertices when flagged, renders the model with its material, and drives or tears down collision.
 * Inspector callbacks never rebuild anything directly; they set scheduledFile,
 * scheduledMaterialFile or scheduleReconstructVertex, which the next update consumes. Heights can
 * be imported from a bitmap, and serialization writes the terrain data back to dataFile before the
 * component's own fields.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Terrain;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.TabCallbacks;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.ButtonListener;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils.BuildDicFile;
import com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.Utils.DependencyRequest;
import com.valrerix.liteengine.Engines.Engine.Utils.FilesDependency;
import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Triangle;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.liteengine.Engines.Engine.VOS.Texture.Texture;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.FileSelectorUtil.FileSelector;
import com.valrerix.liteengine.Utils.FileSelectorUtil.SelectorInterface;
import com.valrerix.liteengine.Utils.FormatDictionaries;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;
import com.valrerix.liteengine.Utils.ProjectFile.PFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Terrain extends Component implements Serializable {
    /**
     * Gates log(); while it is false, every debug message from the mesh and collision builders is
     * dropped.
     */
    private boolean allowLog = false;

    /**
     * Name passed to the Component base constructor by each constructor in this class.
     */
    public static final String SERIALIZED_NAME = "Terrain";
    @Expose
    public String dataFile;
    @Expose
    public int terrainWidth = 512;
    @Expose
    public int terrainHeight = 256;
    @Expose
    public int maxTrianglesPerCollider = 64;
    @Expose
    public int maxColliderFacesDensity = 32;
    @Expose
    public boolean enableCollision = true;
    @Expose
    public CollisionType collisionType = CollisionType.StaticModel;

    /**
     * State of the collapsible Collision section in the inspector; it is recreated there if it is
     * found null.
     */
    @Expose
    public Editor collisionEditor = new Editor(false);
    /**
     * Collider handed to the SDModel and StaticModel controllers. generateCollision creates it
     * lazily as a model collider and reuses it across rebuilds.
     */
    @Expose
    public Collider collider = null; //Not used on model collision
    /**
     * Material path passed to the model's render call each frame. It is replaced by
     * scheduledMaterialFile once a model renderer has applied that path.
     */
    @Expose
    public String materialFile;
    /**
     * Runtime wrapper, cached after the first toJAVARuntime call.
     */
    JAVARuntime.Terrain run;
    /**
     * Set by any change that needs a new mesh. update rebuilds vertices and collision once, then
     * clears the flag, but only when a game object is available.
     */
    private boolean scheduleReconstructVertex;
    /**
     * Not part of the component's serialized fields. It is loaded from dataFile by
     * makeScheduledChanges and written back to dataFile in serialize.
     */
    private transient TerrainData terrainData; //Where everything is saves
    /**
     * Pending data path from the inspector. An empty string unlinks the data; any other value is
     * loaded on the next update.
     */
    private transient String scheduledFile; //To change data at runtime
    /**
     * Pending material path. It is applied only once the terrain model has a model renderer.
     */
    private transient String scheduledMaterialFile;
    /**
     * Lets makeScheduledChanges skip re-queuing a dataFile whose JSON failed to parse, which
     * prevents a retry and a new error log every frame.
     */
    private transient String failedFile; //Data file that could not be parsed

    /**
     * Keeps the field defaults: 512 wide, 256 tall, static-model collision enabled, and no data or
     * material linked.
     */
    public Terrain() {
        super(SERIALIZED_NAME);
    }

    /**
     * Used by clone. collisionType, collider and the in-memory terrain data are not passed in, so
     * a copy starts with the StaticModel default and loads its data from dataFile on its first
     * update.
     */
    public Terrain(String dataFile, int terrainWidth, int terrainHeight, int maxTrianglesPerCollider, int maxColliderFacesDensity, boolean enableCollision, String materialFile) {
        super(SERIALIZED_NAME);
        this.dataFile = dataFile;
        this.terrainWidth = terrainWidth;
        this.terrainHeight = terrainHeight;
        this.maxTrianglesPerCollider = maxTrianglesPerCollider;
        this.maxColliderFacesDensity = maxColliderFacesDensity;
        this.enableCollision = enableCollision;
        this.materialFile = materialFile;
    }

    /**
     * Links only the data and material paths; sizes and collision settings keep their defaults.
     */
    public Terrain(String path, String materialFile) {
        super(SERIALIZED_NAME);
        dataFile = path;
        this.materialFile = materialFile;
    }

    /**
     * Per-frame driver, and its order matters. Scheduled file changes load terrainData first, then
     * the data's own update runs. A pending rebuild tears down the old collision before building
     * new vertices. Only after that is the model rendered and collision stepped, so both see the
     * freshly built vertex set in the same frame.
     */
    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean onEditor) {
        super.update(gameObject, engine, context, onEditor);

        // This call can replace terrainData or set it to null, so it has to run before the null
        // check below.
        makeScheduledChanges(context);

        if (terrainData != null) {

            // A reset raised by the data, for example after the Resolution inspector entry changes
            // the value, becomes a vertex rebuild in this frame.
            if (terrainData.scheduleReset) {
                scheduleReconstructVertex = true;
            }

            // Runs after scheduleReset has been read, so a reset raised inside this call is only
            // acted on in a later frame.
            terrainData.update();

            // Without a game object the flag stays set and the rebuild waits for a later update.
            if (scheduleReconstructVertex && gameObject != null) {
                try {
                    // getTerrainCollision creates a placeholder controller when none exists, so no
                    // null check is needed here. The try keeps a failing destroy from blocking the
                    // rebuild below.
                    if (getTerrainCollision().onPhysics) {
                        getTerrainCollision().destroy(engine, context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clearing the controller here makes generateCollision, which constructVertex
                // calls, start from a fresh placeholder rather than the destroyed instance.
                terrainData.collisionController = null; //Clear old collision
                constructVertex(engine, gameObject, context);

                scheduleReconstructVertex = false;
            }

            /* If has Model */
            if (getTerrainModel() != null) {

                // The pending material is handed to the renderer and copied into materialFile in
                // the same step. Until a renderer exists, it stays pending.
                if (getTerrainModel().modelRenderer != null && scheduledMaterialFile != null) {
                    getTerrainModel().modelRenderer.scheduledMaterialF = scheduledMaterialFile;
                    getTerrainModel().modelRenderer.makeScheduledChanges(engine, context);
                    materialFile = scheduledMaterialFile;
                    scheduledMaterialFile = null;
                }

                getTerrainModel().render(engine, gameObject, materialFile, context);
            }

            /* If enable Collision */
            if (enableCollision) {
                // terrainModel cannot be null here, because getTerrainModel above created it.
                // Collision is only stepped once a vertex set exists.
                if (terrainData.terrainModel.vertex != null) {

                    // Rebuilds collision lazily when the controller was dropped but triangles from
                    // the last build remain, for example after collision is re-enabled.
                    if (terrainData.collisionController == null) { //Null
                        if (terrainData.collisionTriangles != null) {
                            generateCollision(engine, gameObject, context);
                        }
                    }

                    if (terrainData.collisionController != null) {
                        terrainData.collisionController.update(engine, gameObject, context);
                    }

                }
            } else {
                //If disabled
                if (terrainData.collisionController != null && terrainData.collisionController.onPhysics) {
                    terrainData.collisionController.disabledUpdate(engine, gameObject, context);
                }
                terrainData.collisionController = null;
            }

        }

    }

    /**
     * Runs while the component is disabled. While the game is running and a vertex set exists, it
     * forwards the disabled state to the collision controller; nothing is rendered.
     */
    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean onEditor) {
        super.disabledUpdate(gameObject, engine, context, onEditor);

        if (getTerrainModel() != null && terrainData != null && terrainData.terrainModel.vertex != null) {

            if (Core.gameController.gameRunning) {
                //Collision
                if (terrainData.collisionController != null) {
                    terrainData.collisionController.disabledUpdate(engine, gameObject, context);
                }
            }
        }

    }

    /**
     * scheduledFile set to an empty string unlinks the data. A non-empty path is loaded and
     * becomes dataFile only when parsing gives non-null data. Otherwise it stays pending and is
     * retried on every update, unless its content is malformed: then it is logged once and dropped.
     */
    private void makeScheduledChanges(Context context) {

        if (scheduledFile != null) {

            if (scheduledFile.isEmpty()) {
                terrainData = null;
                dataFile = "";
                scheduledFile = null;
            } else {

                try {
                    // Gson returns null for null or empty JSON text. In that case terrainData
                    // stays null and the path stays pending below.
                    TerrainData data = Core.classExporter.getBuilder().fromJson(Core.classExporter.loadJson(scheduledFile, context), TerrainData.class);
                    // Assigned even when the parse yields null, so a load that produces nothing
                    // also drops previously loaded data.
                    terrainData = data;
                }catch (JsonSyntaxException e){
                    Log.e("TerrainDebug", "Invalid terrain data file " + scheduledFile, e);
                    // failedFile only blocks the automatic re-queue at the end of this method.
                    // Picking the same path again in the inspector sets scheduledFile directly, so
                    // that path is loaded again.
                    failedFile = scheduledFile;
                    scheduledFile = null;
                    return;
                }

                if (terrainData != null) {
                    dataFile = scheduledFile;
                    scheduledFile = null;
                }
            }

        }

        // terrainData is not stored with the component, so a freshly created or deserialized
        // component loads its data here on its first update. A read that returned null retries on
        // the next frame.
        if (terrainData == null) {
            if (dataFile != null) {
                if (!dataFile.isEmpty() && !dataFile.equals(failedFile)) {
                    scheduledFile = dataFile;
                }
            }
        }

    }

    /**
     * Discards the current heights by building a new height map at the data's resolution, then
     * requests a mesh rebuild on the next update.
     */
    private void createMatrix() {
        terrainData.terrainHeightMap = new TerrainHeightMap();
        terrainData.terrainHeightMap.createMatrix(terrainData.resolution);
        scheduleReconstructVertex = true;
    }

    /**
     * Builds the render vertex set and collision from the height map. Arrays are sized for
     * (resolution+1)² vertices and 2·resolution² triangles. With resolution 64 that is 4225
     * vertices, 12675 floats each for positions and normals, 8450 uv floats, and 8192 triangles
     * with 24576 indices. generateVertices fills the arrays, a new Vertex wraps them, and
     * generateCollision builds the controller against it.
     */
    private void constructVertex(Engine engine, GameObject gameObject, Context context) {

        getTerrainModel().vertexOnController = false;

        if (terrainData.terrainModel.vertex != null) {
            // The old vertex set is moved to toDeleteVertex rather than dropped, so the model
            // keeps a reference to it after vertex is cleared.
            terrainData.terrainModel.toDeleteVertex = terrainData.terrainModel.vertex; //Garantindo
            terrainData.terrainModel.vertex = null;
        }

        // Marks the data as changed since its last save.
        terrainData.changedSaved = false;

        float pow2 = Mathf.pow((float) terrainData.resolution + 1f, 2f);
        int verticesQuantity = (int) (pow2);
        int verticesArrayStride = (verticesQuantity * 3);
        int trianglesQuantity = (int) (Mathf.pow((float) terrainData.resolution, 2f)) * 2;

        log("verticesQuantity " + verticesQuantity);
        log("verticesArrayStride " + verticesArrayStride);
        log("triangleQuantity " + trianglesQuantity);

        float verticesArray[] = new float[verticesArrayStride];
        float uvArray[] = new float[verticesQuantity * 2];
        float normalArray[] = new float[verticesArrayStride];
        int indicesArray[] = new int[trianglesQuantity * 3];

        if (terrainData.terrainModel.verticesMap == null) {
            terrainData.terrainModel.verticesMap = new VerticesMap();
        }
        // Both grids are prepared at the current resolution before generateVertices reads heights
        // from one and writes positions into the other.
        terrainData.terrainModel.verticesMap.createMatrix(terrainData.resolution);

        if (terrainData.terrainHeightMap == null) {
            terrainData.terrainHeightMap = new TerrainHeightMap();
        }
        terrainData.terrainHeightMap.createMatrix(terrainData.resolution);

        generateVertices(verticesArray, uvArray, indicesArray, normalArray);

        // The filled arrays become the model's new vertex set, which generateCollision then hands
        // to the SDModel or StaticModel controller.
        terrainData.terrainModel.vertex = new Vertex(verticesArray, verticesQuantity, uvArray, normalArray, verticesQuantity, indicesArray, trianglesQuantity);

        generateCollision(engine, gameObject, context);

    }

    /**
     * Replaces terrainData.collisionController with a fresh controller of the current
     * collisionType. Each branch first takes the old controller off physics while the game runs,
     * then clears it. Model receives the collision triangles and chunk size; SDModel and
     * StaticModel receive the vertex set and the shared collider. It needs terrainData loaded, and
     * it uses the triangles and vertex set from the last constructVertex.
     */
    public void generateCollision(Engine engine, GameObject gameObject, Context context) {

//Collision
        if (collisionType == CollisionType.Model) {

            // While terrainData is set, getTerrainCollision never returns null: it creates a plain
            // TerrainCollision if needed. When no controller existed, this clear therefore runs on
            // that placeholder.
            if (getTerrainCollision() != null) {
                //clear
                if (getTerrainCollision().onPhysics && Core.gameController.gameRunning) {
                    getTerrainCollision().disabledUpdate(engine, gameObject, context);
                }
                getTerrainCollision().clear();
            }

            ModelTerrainCollision c = new ModelTerrainCollision();

            terrainData.collisionController = c;
            c.maxTrianglesPerCollider = maxTrianglesPerCollider;

            // The list is shared by reference. A later generateVertices assigns a new list to
            // terrainData, but this controller keeps the old one until it is replaced.
            c.triangles = terrainData.collisionTriangles;

            log("Collision triangles " + c.triangles.size());

        } else if (collisionType == CollisionType.SDModel) {

            if (getTerrainCollision() != null) {
                //clear
                if (getTerrainCollision().onPhysics && Core.gameController.gameRunning) {
                    getTerrainCollision().disabledUpdate(engine, gameObject, context);
                }
                getTerrainCollision().clear();
            }

            SDModelTerrainCollision c = new SDModelTerrainCollision();

            terrainData.collisionController = c;

            // Reused when present, so collider settings edited through the SDModel inspector
            // survive rebuilds.
            if (collider == null) {
                collider = new Collider(Collider.Type.Model);
            }

            // The controller receives the model's current vertex set; a later constructVertex
            // replaces it only when a new controller is generated.
            c.vertex = terrainData.terrainModel.vertex;
            c.collider = collider;

            log("SDCollision");
        } else if (collisionType == CollisionType.StaticModel) {

            if (getTerrainCollision() != null) {
                //clear
                if (getTerrainCollision().onPhysics && Core.gameController.gameRunning) {
                    getTerrainCollision().disabledUpdate(engine, gameObject, context);
                }
                getTerrainCollision().clear();
            }

            StaticModelTerrainCollision c = new StaticModelTerrainCollision();

            terrainData.collisionController = c;

            // Same lazy creation as the SDModel branch, so both types share one collider instance.
            if (collider == null) {
                collider = new Collider(Collider.Type.Model);
            }

            c.vertex = terrainData.terrainModel.vertex;
            c.collider = collider;

            log("StaticCollision");
        }

    }

    /**
     * Creates the model inside the loaded data on demand. It returns null only when no data is
     * loaded, and update and the inspector rely on that as their no-data check.
     */
    public TerrainModel getTerrainModel() {
        if (terrainData != null) {
            if (terrainData.terrainModel == null) {
                terrainData.terrainModel = new TerrainModel();
            }

            return terrainData.terrainModel;
        }
        return null;
    }

    /**
     * Same on-demand pattern for the controller. The plain TerrainCollision it may create is what
     * generateCollision clears before putting a typed controller in its place.
     */
    public TerrainCollision getTerrainCollision() {
        if (terrainData != null) {
            if (terrainData.collisionController == null) {
                terrainData.collisionController = new TerrainCollision();
            }

            return terrainData.collisionController;
        }
        return null;
    }

    /**
     * Fills the position, uv, index and normal arrays and rebuilds collisionTriangles from the
     * height map. Positions are laid out x-major over a resolution × resolution grid: grid point
     * (x, y) starts at float 3·(x·resolution + y), with world X = x·step, the height on Y and grid
     * y on world Z. Triangles are written in two passes, first halves then second halves of each
     * cell, and a third pass computes one face normal per grid point.
     */
    private void generateVertices(float[] verticesArray, float[] uvArray, int[] indicesArray, float[] normalArray) {

        terrainData.terrainHeightMap.getMatrix();
        // Grid step in world units. With width 512 and resolution 64 the step is 8, so grid x = 3
        // sits at world X 24.
        float colliderBlockSize = (float) terrainWidth / (float) terrainData.resolution;
        // A fresh list each build; a Model controller still holding the previous list keeps it.
        terrainData.collisionTriangles = new ArrayList<>();

        int positions = 0;
        int uvPos = 0;
        int indicesPos = 0;

        //Triangles and new Vertex positioning
        for (int x = 0; x < terrainData.resolution; x++) {
            float x_m = ((float) x * colliderBlockSize);

            MatrixCollum terrainDataMapCollum = terrainData.terrainHeightMap.getCollum(x);
            terrainDataMapCollum.getHeights();

            for (int y = 0; y < terrainData.resolution; y++) {
                float y_m = ((float) y * colliderBlockSize);

                float height = terrainDataMapCollum.getHeight(y);
                // For example, a stored height of 0.25 with terrainHeight 256 gives Y 64.
                float z = (float) terrainHeight * height;

                // Mirrors the position into verticesMap so the triangle and normal passes can read
                // neighbouring points as Vector3 objects.
                terrainData.terrainModel.verticesMap.getCollum(x).getPosition(y).set(x_m, z, y_m);

                verticesArray[positions] = x_m;
                positions++;
                verticesArray[positions] = z;
                positions++;
                verticesArray[positions] = y_m;
                positions++;

                //Compute uv
                uvArray[uvPos] = (float) x / (float) terrainData.resolution;
                uvPos++;
                uvArray[uvPos] = (float) y / (float) terrainData.resolution;
                uvPos++;

                //1st triangle
                if (y < terrainData.resolution - 1 && x < terrainData.resolution - 1) {

                    //First
                    setArrayValue(indicesArray, indicesPos, (terrainData.resolution * x) + y);
                    indicesPos++;
                    //Second
                    setArrayValue(indicesArray, indicesPos, (terrainData.resolution * x) + y + 1);
                    indicesPos++;
                    //Third
                    setArrayValue(indicesArray, indicesPos, (terrainData.resolution * (x + 1)) + y);
                    indicesPos++;

                    //Collision
                    Vector3 v1 = terrainData.terrainModel.verticesMap.getCollum(x).getPosition(y);
                    Vector3 v2;
                    Vector3 v3;

                    // If a neighbour lookup throws, an existing corner is cloned instead, giving a
                    // degenerate triangle rather than aborting the build.
                    boolean v2Good = true;
                    try {
                        v2 = terrainData.terrainModel.verticesMap.getCollum(x).getPosition(y + 1);
                    } catch (Exception e) {
                        v2Good = false;
                        v2 = v1.clone();
                    }

                    try {
                        v3 = terrainData.terrainModel.verticesMap.getCollum(x + 1).getPosition(y);
                    } catch (Exception e) {
                        if (v2Good) {
                            v3 = v2.clone();
                        } else {
                            v3 = v1.clone();
                        }
                    }

                    // Each collision triangle gets a fixed up normal (0,1,0). The Vector2 values
                    // record the grid coordinates of its three corners.
                    Triangle t1 = new Triangle(v1, v2, v3, new Vector3(0, 1, 0));

                    terrainData.collisionTriangles.add(new CollisionTriangle(t1, new Vector2((float) x, (float) y), new Vector2((float) x, (float) y + 1), new Vector2((float) x + 1, (float) y)));

                }

            }
        }

        //SECOND TRIANGLE
        for (int x = 0; x < terrainData.resolution - 1; x++) {
            for (int y = 0; y < terrainData.resolution - 1; y++) {
                //2nd triangle

                //First
                setArrayValue(indicesArray, indicesPos, ((terrainData.resolution * (x + 1)) + y + 1));
                indicesPos++;
                //Second
                setArrayValue(indicesArray, indicesPos, (terrainData.resolution * (x + 1)) + y);
                indicesPos++;
                //Third
                setArrayValue(indicesArray, indicesPos, ((terrainData.resolution * x) + y + 1));
                indicesPos++;

                //Collision

                Vector3 v1 = terrainData.terrainModel.verticesMap.getCollum(x + 1).getPosition(y + 1);
                Vector3 v2;
                Vector3 v3;

                boolean v2Good = true;
                try {
                    v2 = terrainData.terrainModel.verticesMap.getCollum(x + 1).getPosition(y);
                } catch (Exception e) {
                    v2Good = false;
                    v2 = v1.clone();
                }

                try {
                    v3 = terrainData.terrainModel.verticesMap.getCollum(x).getPosition(y + 1);
                } catch (Exception e) {
                    if (v2Good) {
                        v3 = v2.clone();
                    } else {
                        v3 = v1.clone();
                    }
                }

                Triangle t2 = new Triangle(v1, v2, v3, new Vector3(0, 1, 0));

                terrainData.collisionTriangles.add(new CollisionTriangle(t2, new Vector2((float) x + 1, (float) y + 1), new Vector2((float) x + 1, (float) y), new Vector2((float) x, (float) y + 1)));

            }
        }

        //Normals
        positions = 0;
        for (int x = 0; x < terrainData.resolution; x++) {
            for (int y = 0; y < terrainData.resolution; y++) {

                Vector3 a = terrainData.terrainModel.verticesMap.getCollum(x).getPosition(y);

                // This writes into verticesMap itself, so a point lying exactly at the origin
                // becomes (0,1,0) in the map before its normal is computed.
                if (a.equally(0, 0, 0)) {
                    a.set(0, 1, 0);
                }

                Vector3 b;

                boolean g2 = true;

                try {
                    b = terrainData.terrainModel.verticesMap.getCollum(x).getPosition(y + 1);
                } catch (Exception e) {
                    b = a.clone();
                    g2 = false;
                }

                Vector3 c;

                try {
                    c = terrainData.terrainModel.verticesMap.getCollum(x + 1).getPosition(y);
                } catch (Exception e) {
                    if (g2) {
                        c = b.clone();
                    } else {
                        c = a.clone();
                    }
                }

                Vector3 normal = Vector3.triangleNormal(a, b, c);

                if (normal.equally(0, 0, 0)) {
                    normal.set(0, 1, 0);
                }

                // The empty catches ignore lookups that fail at the grid edge. Values written to
                // neighbours are overwritten when those points take their own turn later in the
                // loop.
                try {
                    terrainData.terrainModel.verticesMap.getCollum(x).getNormal(y).set(normal);
                } catch (Exception e) {
                }

                try {
                    terrainData.terrainModel.verticesMap.getCollum(x).getNormal(y + 1).set(normal);
                } catch (Exception e) {
                }

                try {
                    terrainData.terrainModel.verticesMap.getCollum(x + 1).getNormal(y).set(normal);
                } catch (Exception e) {
                }

                // normalArray is filled in the same x-major order as the positions, so normal i
                // belongs to position i.
                setArrayValue(normalArray, positions, normal.x);
                positions++;
                setArrayValue(normalArray, positions, normal.y);
                positions++;
                setArrayValue(normalArray, positions, normal.z);
                positions++;

            }
        }

    }

    /**
     * Writes only when the index lies inside the array. An out-of-range write is skipped and
     * logged, which only shows when allowLog is on, instead of throwing.
     */
    private void setArrayValue(int[] array, int position, int asp) {

        if (array.length > position) {
            array[position] = asp;
        } else {
            log("INVALID STRIDE " + position + " ON ARRAY SIZE " + array.length);
        }

    }

    /**
     * Float version of the same guard, used for the normal array.
     */
    private void setArrayValue(float[] array, int position, float asp) {

        if (array.length > position) {
            array[position] = asp;
        } else {
            log("INVALID STRIDE FLOAT " + position + " ON ARRAY SIZE " + array.length);
        }

    }

    /**
     * Samples the bitmap on a resolution × resolution grid, averages the red, green and blue
     * channels into each height, then flags a rebuild for the next update. It needs terrainData
     * loaded, which holds whenever the inspector shows the import button. For example, a
     * 1024-pixel-wide image at resolution 64 samples every 16th pixel, so grid x = 3 reads pixel
     * column 48.
     */
    private void generateFromHeightMap(Bitmap texture) {

        if (terrainData.terrainHeightMap == null) {
            terrainData.terrainHeightMap = new TerrainHeightMap();
        }

        terrainData.terrainHeightMap.createMatrix(terrainData.resolution);

        int width = texture.getWidth();
        int height = texture.getHeight();

        float inc_x = (float) width / (float) terrainData.resolution;
        float inc_y = (float) height / (float) terrainData.resolution;

        for (int x = 0; x < terrainData.resolution; x++) { //Width
            for (int y = 0; y < terrainData.resolution; y++) { //Height

                int color = texture.getPixel((int) ((float) x * inc_x), (int) ((float) y * inc_y));

                ColorINT cInt = new ColorINT(color);

                // A grey pixel gives a height equal to its channel value; pure red gives a third
                // of that value.
                float c_h = (cInt.getFRed() + cInt.getFGreen() + cInt.getFBlue()) / 3f; //Acessando as cores RGB, somando e dividindo poir 3

                terrainData.terrainHeightMap.getCollum(x).setHeight(y, c_h);

            }
        }

        scheduleReconstructVertex = true;

        // The bitmap is recycled here, so callers must not use it after this call returns.
        texture.recycle();

    }

    /**
     * Used during package building to point dataFile and materialFile at the renamed copies the
     * dictionary reports. A path with no dictionary entry is kept as it is.
     */
    @Override
    public void reloadFilesPaths(BuildDictionary dictionary) {
        BuildDicFile terrainFile = dictionary.findFile(dataFile);
        if (terrainFile != null) {
            dictionary.log("Terrain: REPLACING " + dataFile + " TO " + terrainFile.getNewName());
            dataFile = terrainFile.getNewName();
        }

        BuildDicFile materialFileDic = dictionary.findFile(materialFile);
        if (materialFileDic != null) {
            dictionary.log("Terrain: REPLACING " + materialFile + " TO " + materialFileDic.getNewName());
            materialFile = materialFileDic.getNewName();
        }
    }

    @Override
    public FilesDependency getDependencyFiles(DependencyRequest request) {
        FilesDependency dependency = new FilesDependency();
        dependency.files.add(dataFile);
        dependency.files.add(materialFile);

        return dependency;
    }

    /**
     * Builds the inspector entries. The data file picker is always present; the height, width,
     * collision, data and material sections appear only once data is loaded. Setters never touch
     * the mesh directly: they change fields or raise flags that update() picks up. Collision type
     * and data editing are replaced by a notice while the game runs.
     */
    @Override
    public List<InsEntry> getInspectorEntries(Context context) {

        List<InsEntry> list = new LinkedList<>();
        if (context == null) {
            return list; //Se tiver null retorna...
        }

        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    // Only queued here; update loads the path on its next run, and an empty string
                    // unlinks the data.
                    scheduledFile = variable.str_value;
                }
            }

            @Override
            public Variable get() {
                // Appending "" turns a null dataFile into the text "null".
                return new Variable("temp", dataFile + "");
            }
        }, "Terrain data", InsEntry.Type.InputFile, FormatDictionaries.TERRAINDATA));


        if (terrainData != null) {

            //Data informations
            list.add(
                    new InsEntry(new InsEntryCallBack() {
                        @Override
                        public void set(Variable variable) {
                            if (variable != null) {
                                // The old value is compared first, so only an actual change forces
                                // a rebuild.
                                if (variable.int_value != terrainHeight) {
                                    scheduleReconstructVertex = true;
                                }
                                terrainHeight = variable.int_value;
                            }
                        }

                        @Override
                        public Variable get() {
                            return new Variable("", terrainHeight + "");
                        }
                    }, "Max Height", InsEntry.Type.SLInt)
            );

            list.add(
                    new InsEntry(new InsEntryCallBack() {
                        @Override
                        public void set(Variable variable) {
                            if (variable != null) {
                                // Same rule as Max Height: only a different width triggers a
                                // rebuild.
                                if (variable.int_value != terrainWidth) {
                                    scheduleReconstructVertex = true;
                                }
                                terrainWidth = variable.int_value;
                            }
                        }

                        @Override
                        public Variable get() {
                            return new Variable("", terrainWidth + "");
                        }
                    }, "Width", InsEntry.Type.SLInt)
            );

            //Collision

            if (collisionEditor == null) {
                collisionEditor = new Editor(false);
            }

            InsEntry collisionComponentEntry = new InsEntry(
                    new InsComponent("Collision", enableCollision, new InsEntryCallBack() {
                        @Override
                        public void set(Variable variable) {
                            if (variable != null) {
                                // Takes effect on the next update, which builds or drops the
                                // controller.
                                enableCollision = variable.booolean_value;
                            }
                        }

                        @Override
                        public Variable get() {
                            return new Variable("", enableCollision);
                        }
                    }, collisionEditor));

            collisionComponentEntry.insComponent.topbarColor = R.color.interface_panel;

            if (!Core.gameController.gameRunning) {

                // Stays at 2 if collisionType matches none of the branches, for example when it is
                // null.
                int selected = 2;
                if (collisionType == CollisionType.Model) {
                    selected = 0;
                } else if (collisionType == CollisionType.SDModel) {
                    selected = 1;
                } else if (collisionType == CollisionType.StaticModel) {
                    selected = 2;
                }

                collisionComponentEntry.insComponent.entries.add(
                        new InsEntry(new String[]{"ModelChunks", "SDModel", "StaticModel"}, selected, new TabCallbacks() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab, int position) {
                                System.out.println("Change to " + position);
                                if (position == 0) {
                                    collisionType = CollisionType.Model;
                                } else if (position == 1) {
                                    collisionType = CollisionType.SDModel;
                                } else if (position == 2) {
                                    collisionType = CollisionType.StaticModel;
                                }

                                // Changing the type does not rebuild collision by itself; the new
                                // controller is made on the next generateCollision. This delayed
                                // refresh rebuilds this component's inspector section 50 ms later
                                // so the entries below match the new type, and it is skipped if
                                // this instance is not found on its game object.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (Core.editor.inspectorToCore != null) {
                                            int index = ObjectUtils.getComponentIndex(gameObject, Terrain.this);
                                            if (index >= 0) {
                                                Core.editor.inspectorToCore.refreshComponent(index);
                                            }
                                        }
                                    }
                                }, 50);

                            }
                        })
                );

                if (collisionType == CollisionType.Model) {
                    collisionComponentEntry.insComponent.entries.add(
                            new InsEntry(new InsEntryCallBack() {
                                @Override
                                public void set(Variable variable) {
                                    if (variable != null) {
                                        // Only read when a Model controller is built, so a new
                                        // chunk size applies at the next rebuild.
                                        maxTrianglesPerCollider = variable.int_value;
                                    }
                                }

                                @Override
                                public Variable get() {
                                    return new Variable("", maxTrianglesPerCollider + "");
                                }
                            }, "Collision chunk size", InsEntry.Type.SLInt)
                    );
                } else if (collisionType == CollisionType.SDModel) {
                    if (terrainData != null) {
                        if (terrainData.collisionController != null) {
                            // Collider settings come from the live controller, so they appear only
                            // after an SDModel controller has been generated.
                            if (terrainData.collisionController.getType() == CollisionType.SDModel) {
                                SDModelTerrainCollision c = (SDModelTerrainCollision) terrainData.collisionController;
                                if (c.collider != null) {
                                    collisionComponentEntry.insComponent.entries.addAll(c.collider.getSDModelInspector(context));
                                }
                            }
                        }
                    }
                } else if (collisionType == CollisionType.StaticModel) {

                }

            } else {
                MLString nonChangeMessage = new MLString(
                        "You can't edit collision while game is running.",
                        "Você não pode editar a colisão durante a execução do jogo.");

                InsEntry entry = new InsEntry(nonChangeMessage.toString(), 12);
                collisionComponentEntry.insComponent.entries.add(entry);
            }

            //Ins entry add
            list.add(collisionComponentEntry);

            //Terrain data
            InsEntry terrainDataComponent = new InsEntry(
                    new InsComponent("Data", true));

            terrainDataComponent.insComponent.topbarColor = R.color.interface_panel;

            if (!Core.gameController.gameRunning) {
                terrainDataComponent.insComponent.entries.add(
                        new InsEntry(new MLString(
                                "Terrain data will be reseted if you change values here!",
                                "O terreno será resetado se algum valor aqui for alterado!").toString(), 12));

                terrainDataComponent.insComponent.entries.add(
                        new InsEntry(new InsEntryCallBack() {
                            @Override
                            public void set(Variable variable) {
                                if (variable != null) {

                                    if (terrainData != null) {
                                        // A reset is raised only when the number differs from the
                                        // current resolution. The value goes to scheduleResolution
                                        // rather than resolution, leaving the data to apply it.
                                        if (terrainData.resolution != variable.int_value) {
                                            terrainData.scheduleReset = true;
                                        }

                                        terrainData.scheduleResolution = (int) Mathf.clamp(4f, (float) variable.int_value, 256f);
                                    }
                                }
                            }

                            @Override
                            public Variable get() {

                                if (terrainData != null) {
                                    return new Variable("", terrainData.resolution + "");
                                }

                                // Shown when no data is loaded.
                                return new Variable("", "0");
                            }
                        }, "Resolution", InsEntry.Type.SLInt));

                InsEntry importHeightMap = EntryUtils.createButton("Import HeightMap", new ButtonListener() {
                    @Override
                    public void onClick() {
                        FileSelector.show(FormatDictionaries.TEXTURE, context, new SelectorInterface() {
                            @Override
                            public void select(PFile pFile) {
                                Core.projectController.getLoadedProjectLocation(context);
                                pFile.getPath();

                                Texture texture = new Texture(pFile.getPath());
                                // The loaded bitmap is recycled inside generateFromHeightMap after
                                // sampling.
                                Bitmap bitmap = texture.loadFromFile(pFile.getPath(), context);

                                generateFromHeightMap(bitmap);

                            }
                        });
                    }
                });

                terrainDataComponent.insComponent.entries.add(importHeightMap);

            } else {
                MLString nonChangeMessage = new MLString(
                        "You can't edit data while game is running.",
                        "Você não pode editar a data durante a execução do jogo.");

                InsEntry entry = new InsEntry(nonChangeMessage.toString(), 12);
                terrainDataComponent.insComponent.entries.add(entry);
            }

            list.add(terrainDataComponent); //Component

            //Material
            InsEntry materialEntry = new InsEntry(new InsComponent(
                    context.getResources().getString(R.string.activity_editor_inspector_meshrenderer_material), false));

            materialEntry.insComponent.topbarColor = R.color.inspector_material;

            materialEntry.insComponent.topbar_entries = new LinkedList<>();
            materialEntry.insComponent.topbar_entries.add(
                    new InsEntry(new InsEntryCallBack() {
                        @Override
                        public void set(Variable variable) {
                            if (variable != null) {
                                // Queued until update finds a model renderer to apply it to.
                                scheduledMaterialFile = variable.str_value;
                            }
                        }

                        @Override
                        public Variable get() {

                            if (materialFile != null) {
                                return new Variable("temp", materialFile + "");
                            }

                            return new Variable("", "");
                        }
                    }, null, InsEntry.Type.InputFile, FormatDictionaries.MATERIAL)
            );

            //Material entries
            if (getTerrainModel().material != null) {
                materialEntry.insComponent.entries.addAll(getTerrainModel().material.getInspectorEntries(context));
            }

            list.add(materialEntry); //Component

        } else {

            // Shown in place of every other section until data is loaded.
            InsEntry terrainDataMissingMessageEntry = new InsEntry(
                    "Missing terrain data",
                    14
            );
            list.add(terrainDataMissingMessageEntry);
        }

        return list;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // The copy loads its data from the same dataFile on its first update rather than sharing
        // this instance's in-memory data, so edits not yet saved are not carried over.
        return new Terrain(dataFile, terrainWidth, terrainHeight, maxTrianglesPerCollider, maxColliderFacesDensity, enableCollision, materialFile);
    }

    @Override
    public JAVARuntime.Terrain toJAVARuntime() {
        // One wrapper per component, reused on later calls.
        if (run == null) {
            run = new JAVARuntime.Terrain(this);
        }
        return run;
    }

    @Override
    public Component.Type getType() {
        return Component.Type.Terrain;
    }

    @Override
    public JsonElement serialize(Context context) {
        // Writes the terrain data to dataFile as a side effect before the component fields are
        // serialized, so saving the scene also saves terrain edits.
        if (terrainData != null) {
            terrainData.saveData(dataFile, context);
        }
        return super.serialize(context);
    }

    public void log(String msg) {
        if (allowLog) {
            Log.d("TerrainDebug", msg);
        }
    }

    @Override
    public int getInspectorColor(Context c) {
        return R.color.inspector_terrain;
    }

    @Override
    public String getTittle() {
        return "Terrain";
    }

    /**
     * Model hands the controller the triangle list and maxTrianglesPerCollider; SDModel and
     * StaticModel hand it the vertex set and the shared collider.
     */
    public enum CollisionType {
        Model, SDModel, StaticModel
    }

}
