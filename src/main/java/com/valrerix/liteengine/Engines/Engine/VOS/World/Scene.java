/*
 * Holds one world as a synchronized list of root GameObjects plus saved settings, and builds,
 * updates, queues changes to, saves and loads it. CreateSimpleScene and simpleEditorScene fill the
 * root list with ready-made objects and then call onSceneLoad to reload every root. updateSkybox
 * keeps a separate skybox object centred on a camera, creating it through createSkybox on first
 * use. Hierarchy changes are queued in moves and toInstantiate and only take effect when
 * makeInstantiates runs, which then reports them to the editor's scene view when one is open.
 * serialize writes the exposed fields plus a serializedObjects array, deserialize reads that back
 * after checking the file tag in fg, and TurnGarbage releases everything and leaves the lists
 * null.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.World;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.Controller;
import com.valrerix.liteengine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.Cursor3D;
import com.valrerix.liteengine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.PositionAxis;
import com.valrerix.liteengine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.ScaleAxis;
import com.valrerix.liteengine.Core.Components.Application.Application;
import com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.Renders.ShaderV2.ShaderEntryMaterial;
import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Light.Light;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.valrerix.liteengine.Engines.Engine.VOS.Material.Material;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Instantiates.InstantiateObj;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Settings.EditorCameraSettings;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Settings.LigthSettings;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Settings.PhysicsSettings;
import com.valrerix.liteengine.Engines.Graphics.GraphicsEngine;
import com.valrerix.liteengine.Engines.Utils.Interator;
import com.valrerix.liteengine.Engines.Utils.ListInterator;
import com.valrerix.liteengine.Utils.FileGUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Transient fields are skipped by Java serialization and, by default, by Gson as well. A Scene
 * made through the no-argument constructor therefore starts with empty synchronized queues and
 * zeroed counters for them rather than saved values.
 */
public class Scene implements Serializable {
    /**
     * Root objects of the scene. Every hierarchy walk in this class starts here, and nested
     * objects are reached only through each GameObject's own children list. The synchronized
     * wrapper makes single calls such as add and remove atomic, but the for-each loops below
     * iterate it without holding its lock.
     */
    public List<GameObject> children = Collections.synchronizedList(new ArrayList<GameObject>());
    /**
     * Queue of pending additions, description-based instantiations and deletions. makeInstantiates
     * applies the entries present when it starts and removes only those, so entries queued during
     * its walk wait for the next call.
     */
    public transient List<InstantiateDic> toInstantiate = Collections.synchronizedList(new ArrayList<InstantiateDic>());
    /**
     * Queue of pending re-parent requests, each naming an object and its new parent, with a null
     * parent meaning the scene root. makeInstantiates applies all of them and then clears the
     * whole list.
     */
    public transient List<Moves> moves = Collections.synchronizedList(new ArrayList<Moves>());
    public transient int physicsTerrainChunks = 0;

    /**
     * Kept outside children, so hierarchy walks, saving, setEditor and reloadFilesPaths never
     * reach it. updateSkybox creates it on demand and repositions it on every call, and
     * TurnGarbage releases it separately.
     */
    public transient GameObject skybox;
    /**
     * Read through getLigthSettings, which creates it when missing but returns the editor's
     * world-view light settings instead whenever those exist.
     */
    @Expose
    private LigthSettings ligthSettings;
    @Expose
    private PhysicsSettings physicsSettings;//Physics settings
    @Expose
    public String fileName;
    @Expose
    public String folder;
    /**
     * File tag checked by deserialize against the current Android context. It is set to null once
     * the check passes or is skipped, so an accepted scene no longer carries it in memory.
     */
    @Expose
    public FileGUID fg;

    @Expose
    public boolean createExampleWhenOpen;

    /**
     * Lists are taken by reference, so the caller's lists become this scene's root list and
     * instantiate queue; a list that is not synchronized stays unsynchronized. moves keeps its
     * empty initializer, and physicsSettings and editorCameraSettings stay null until their
     * getters create them.
     */
    public Scene(List<GameObject> children, List<InstantiateDic> toInstantiate, GameObject skybox, LigthSettings ligthSettings, int objCount, String fileName, String folder, boolean createExampleWhenOpen, Camera mainCamera) {
        this.children = children;
        this.toInstantiate = toInstantiate;

        this.skybox = skybox;
        this.ligthSettings = ligthSettings;
        ObjCount = objCount;
        this.fileName = fileName;
        this.folder = folder;
        this.createExampleWhenOpen = createExampleWhenOpen;
    }

    /**
     * Leaves every field at its initializer: empty synchronized lists and null settings, which the
     * getters create lazily on first access.
     */
    public Scene() {
    }

    /**
     * Builds a four-object demo world of ground, sphere, sun light and camera after
     * WorldUtils.destroyWorldMeta runs. The ground's renderer, collider and physics controller are
     * attached through children.get(0), so the list must be empty on entry. If it is not, those
     * components land on whatever object already sits at index 0.
     */
    public void CreateSimpleScene(Context context) {
        WorldUtils.destroyWorldMeta(context);

        // The ground sits one unit below the origin and is scaled 10 x 1 x 10. Its cube model gets
        // a default material built around a grass texture file.
        children.add(new GameObject(
                new Transform("Ground", new Vector3(0, -1, 0), new Quaternion(), new Vector3(10, 1, 10))

        ));
        children.get(0).getObjectComponents().getComponentsList().add(
                new ModelRenderer(
                        "Engine/Primitives/Models/cube.obj",
                        true,
                        WorldUtils.createDefaultMaterial("Files/Textures/Grass.jpg", context)
                )
        );

        children.get(0).getObjectComponents().getComponentsList().add(new Collider(Collider.Type.BoxCollider));
        children.get(0).getObjectPhysics().setPhysicsController(new Staticbody());

        // The sphere starts at y = 1.5, above the ground at y = -1, so the two do not overlap at
        // creation. It gets a Rigidbody controller and a sphere collider, while the ground got a
        // Staticbody and a box collider.
        GameObject sphere = new GameObject(new Transform("Sphere", new Vector3(0, 1.5f, 0), new Quaternion()));
        sphere.getObjectComponents().getComponentsList().add(
                new ModelRenderer(
                        "Engine/Primitives/Models/sphere.obj",
                        true,
                        WorldUtils.createDefaultMaterial(new ColorINT(255, 10, 10), context)
                )
        );
        sphere.getObjectPhysics().setPhysicsController(new Rigidbody(5));
        sphere.getObjectComponents().getComponentsList().add(new Collider(Collider.Type.SphereCollider));

        children.add(sphere);


        // A Sun-type light placed at height 10; the rotation values are passed to Quaternion as
        // given.
        GameObject sun = new GameObject(
                new Transform("Sun light", new Vector3(0, 10, 0), new Quaternion(0.707, 0.707, 0, 0))

        );
        sun.getObjectComponents().getComponentsList().add(new Light(Light.Type.Sun, 0.9f));
        children.add(sun);

        // Camera object at (0, 1, -4) carrying a Camera component built with its default
        // constructor.
        GameObject camera = new GameObject(
                new Transform("Camera", new Vector3(0, 1, -4), new Quaternion(1, 0, 0, 0))
        );
        camera.getObjectComponents().getComponentsList().add(new Camera());
        children.add(camera);


        // Every root, including the four just added, has its parent link cleared and is reloaded
        // with isProjectLoad false.
        onSceneLoad(context, false);
    }

    /**
     * Builds the editor's helper objects: a controller object, a three-level camera rig, transform
     * handles, anchor toggles, brush circles, a 3D cursor and projection buttons. Everything is
     * appended to children, so roots that were already present stay in front. At the end every
     * root entry is flagged with setEditor(true), and the scene is reloaded through onSceneLoad.
     */
    public void simpleEditorScene(Context context) {
        GameObject objToAdd; //Just declere temp zone
        ModelRenderer TempModelRenderer;

        //region WORLD VIEW CONTROLLER

        Vector3 objpos;
        Quaternion objrot;
        Transform objtrans;
        objpos = new Vector3();
        objrot = new Quaternion(0, 0, 0);
        objtrans = new Transform("CONTROLLER", objpos, objrot);
        objToAdd = new GameObject(objtrans);
        // Controller, PositionAxis and ScaleAxis components share one root object named
        // CONTROLLER, placed at the origin.
        objToAdd.getObjectComponents().getComponentsList().add(new Controller());
        objToAdd.getObjectComponents().getComponentsList().add(new PositionAxis());
        objToAdd.getObjectComponents().getComponentsList().add(new ScaleAxis());
        this.children.add(objToAdd);

        //endregion


        //region Main_Camera

        objpos = new Vector3(0, 0, -7);//zoom-off-set
        objtrans = new Transform("Main Camera", objpos);
        // The camera object is not added to children here; it only becomes reachable once nested
        // under cameraAngler and then cameraParent below.
        Camera camera = new Camera(2000, 70, 0.3f, false, 0, false);
        GameObject mainCamera = new GameObject(objtrans);
        mainCamera.getObjectComponents().getComponentsList().add(camera);//Camera Move-Controller
        //endregion


        //region controller_Angler

        objpos = new Vector3(0, 0, 0);//rotacao_vertical
        objtrans = new Transform("cameraAngler", objpos);
        GameObject cameraAngler = new GameObject(objtrans);
        // Only cameraParent becomes a root. The chain is cameraParent at (0, 2, 0), then
        // cameraAngler at (0, 0, 0), then Main Camera at (0, 0, -7), each held in its parent's
        // children list.
        cameraAngler.getChildren().add(mainCamera);

        //endregion


        //region controller_Parent

        objpos = new Vector3(0, 2, 0);
        objtrans = new Transform("cameraParent", objpos);
        objToAdd = new GameObject(objtrans);
        objToAdd.getChildren().add(cameraAngler);
        getChildren().add(objToAdd);

        //endregion
        //region AXIS TOP

        //region X_AXIS = +
        objpos = new Vector3(0, 3, 0);
        objrot = new Quaternion(0, 0, 0);
        Vector3 objscl = new Vector3(1);
        objtrans = new Transform("AXIS X P", objpos, objrot, objscl);
        // Most handles follow one pattern: an outer object at (0, 3, 0) whose ModelRenderer uses a
        // touch-area mesh with an empty material path, plus one child named model that carries the
        // visible mesh and a colour material. The child sits at local origin with unit scale and
        // no rotation.
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_toucharea_px.obj", true, "", false, false);
        GameObject axisPosX = new GameObject(objtrans, TempModelRenderer);
        //region REAL POS
        List<GameObject> axisModel2dex = axisPosX.getChildren();
        objpos = new Vector3(0, 0, 0);
        objrot = new Quaternion(0, 0, 0);
        objscl = new Vector3(1);
        objtrans = new Transform("model", objpos, objrot, objscl);
        // createAxisMaterial takes a material name and colour and returns the path handed to the
        // visible renderer. The same name and colour pair is passed again later for the matching
        // projection button.
        String AxisMatPath = WorldUtils.createAxisMaterial("axisxM", new ColorINT(232, 65, 24), context);
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_pos_x.obj", true, AxisMatPath, true, false);
        axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));

        //endregion
        //endregion
        //region Y_AXIS = +
        objpos = new Vector3(0, 3, 0);
        objrot = new Quaternion(0, 0, 0);
        objscl = new Vector3(1);
        objtrans = new Transform("AXIS Y P", objpos, objrot, objscl);
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_toucharea_py.obj", true, "", false, false);
        GameObject axisPosY = new GameObject(objtrans, TempModelRenderer);
        //region REAL POS
        axisModel2dex = axisPosY.getChildren();
        objpos = new Vector3(0, 0, 0);
        objrot = new Quaternion(0, 0, 0);
        objscl = new Vector3(1);
        objtrans = new Transform("model", objpos, objrot, objscl);
        AxisMatPath = WorldUtils.createAxisMaterial("axisyM", new ColorINT(68, 189, 50), context);
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_pos_y.obj", true, AxisMatPath, true, false);
        axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));


        //endregion
        //endregion
        //region Z_AXIS = +
        objpos = new Vector3(0, 3, 0);
        objrot = new Quaternion(0, 0, 0);
        objscl = new Vector3(1);
        objtrans = new Transform("AXIS Z P", objpos, objrot, objscl);
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_toucharea_pz.obj", true, "", false, false);
        GameObject axisPosZ = new GameObject(objtrans, TempModelRenderer);
        //region REAL POS
        axisModel2dex = axisPosZ.getChildren();
        objpos = new Vector3(0, 0, 0);
        objrot = new Quaternion(0, 0, 0);
        objscl = new Vector3(1);
        objtrans = new Transform("model", objpos, objrot, objscl);
        AxisMatPath = WorldUtils.createAxisMaterial("axiszM", new ColorINT(0, 151, 230), context);
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_pos_z.obj", true, AxisMatPath, true, false);
        axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));


        //endregion
        //endregion
        //region ALL_AXIS = +
        objpos = new Vector3(0, 3, 0);
        objrot = new Quaternion(0, 0, 0);
        objscl = new Vector3(1);
        // The uniform-scale handle is built inside this region but appended to children after the
        // three per-axis scale handles, so its position in the root list follows theirs.
        objtrans = new Transform("AXIS A S", objpos, objrot, objscl);
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_toucharea_pa.obj", true, "", false, false);
        GameObject axisScaleAll = new GameObject(objtrans, TempModelRenderer);
        //region REAL POS
        axisModel2dex = axisScaleAll.getChildren();
        objpos = new Vector3(0, 0, 0);
        objrot = new Quaternion(0, 0, 0);
        objscl = new Vector3(1);
        objtrans = new Transform("model", objpos, objrot, objscl);
        AxisMatPath = WorldUtils.createAxisMaterial("axisasM", new ColorINT(255, 255, 255), context);
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_all.obj", true, AxisMatPath, true, false);
        axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));


        //endregion
        //endregion
        //endregion
        //region AXIS_SCALE

        //region X_AXIS = +
        objpos = new Vector3(0, 3, 0);
        objrot = new Quaternion(0, 0, 0);
        objscl = new Vector3(1);
        // Scale handles reuse the touch-area meshes of the position handles and differ only in
        // their names, which end in S, their visible meshes and their material names.
        objtrans = new Transform("AXIS X S", objpos, objrot, objscl);
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_toucharea_px.obj", true, "", false, false);
        GameObject axisScaleX = new GameObject(objtrans, TempModelRenderer);
        //region REAL POS
        axisModel2dex = axisScaleX.getChildren();
        objpos = new Vector3(0, 0, 0);
        objrot = new Quaternion(0, 0, 0);
        objscl = new Vector3(1);
        objtrans = new Transform("model", objpos, objrot, objscl);
        AxisMatPath = WorldUtils.createAxisMaterial("axisxsM", new ColorINT(232, 65, 24), context);
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_scale_x.obj", true, AxisMatPath, true, false);
        axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));


        //endregion
        //endregion
        //region Y_AXIS = +
        objpos = new Vector3(0, 3, 0);
        objrot = new Quaternion(0, 0, 0);
        objscl = new Vector3(1);
        objtrans = new Transform("AXIS Y S", objpos, objrot, objscl);
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_toucharea_py.obj", true, "", false, false);
        GameObject axisScaleY = new GameObject(objtrans, TempModelRenderer);
        //region REAL POS
        axisModel2dex = axisScaleY.getChildren();
        objpos = new Vector3(0, 0, 0);
        objrot = new Quaternion(0, 0, 0);
        objscl = new Vector3(1);
        objtrans = new Transform("model", objpos, objrot, objscl);
        AxisMatPath = WorldUtils.createAxisMaterial("axisysM", new ColorINT(68, 189, 50), context);
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_scale_y.obj", true, AxisMatPath, true, false);
        axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));


        //endregion
        //endregion
        //region Z_AXIS = +
        objpos = new Vector3(0, 3, 0);
        objrot = new Quaternion(0, 0, 0);
        objscl = new Vector3(1);
        objtrans = new Transform("AXIS Z S", objpos, objrot, objscl);
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_toucharea_pz.obj", true, "", false, false);
        GameObject axisScaleZ = new GameObject(objtrans, TempModelRenderer);
        //region REAL POS
        axisModel2dex = axisScaleZ.getChildren();
        objpos = new Vector3(0, 0, 0);
        objrot = new Quaternion(0, 0, 0);
        objscl = new Vector3(1);
        objtrans = new Transform("model", objpos, objrot, objscl);
        AxisMatPath = WorldUtils.createAxisMaterial("axiszsM", new ColorINT(0, 151, 230), context);
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_scale_z.obj", true, AxisMatPath, true, false);

        axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));



        //endregion
        //endregion
        //endregion
        //region AXIS_ROTATION

        //region X_AXIS = +
        objpos = new Vector3(0, 3, 0);
        objrot = new Quaternion(0, 0, 0);
        objscl = new Vector3(1);
        // Rotation handles have no model child and no touch-area mesh: the visible mesh with its
        // colour material sits directly on the handle object.
        objtrans = new Transform("AXIS X R", objpos, objrot, objscl);
        AxisMatPath = WorldUtils.createAxisMaterial("axisxrM", new ColorINT(232, 65, 24), context);
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_rot_x.obj", true, AxisMatPath, true, false);
        GameObject axisRotX = new GameObject(objtrans, TempModelRenderer);

        //endregion
        //region Y_AXIS = +
        objpos = new Vector3(0, 3, 0);
        objrot = new Quaternion(0, 0, 0);
        objscl = new Vector3(1);
        objtrans = new Transform("AXIS Y R", objpos, objrot, objscl);
        AxisMatPath = WorldUtils.createAxisMaterial("axisyrM", new ColorINT(68, 189, 50), context);
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_rot_y.obj", true, AxisMatPath, true, false);
        GameObject axisRotY = new GameObject(objtrans, TempModelRenderer);

        //endregion
        //region Z_AXIS = +
        objpos = new Vector3(0, 3, 0);
        objrot = new Quaternion(0, 0, 0);
        objscl = new Vector3(1);
        objtrans = new Transform("AXIS Z R", objpos, objrot, objscl);
        AxisMatPath = WorldUtils.createAxisMaterial("axiszrM", new ColorINT(0, 151, 230), context);
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_rot_z.obj", true, AxisMatPath, true, false);
        GameObject axisRotZ = new GameObject(objtrans, TempModelRenderer);


        //endregion
        //endregion
        //region AXIS_SCALE_UNIFORM

        //region TOP LEFT
        ColorINT uscaColor = new ColorINT(200, 3, 219, 252);

        // All five uniform-scale handles pass the same material name axisuscaM with the same
        // colour to createTransparentAxisMaterial; they differ only in their object names.
        objpos = new Vector3(0, 3, 0);
        objrot = new Quaternion(0, 0, 0);
        objscl = new Vector3(1);
        objtrans = new Transform("AXIS TL UI", objpos, objrot, objscl);
        // Touch-area renderers from here on use the four-argument ModelRenderer constructor, while
        // the axis handles above used the five-argument one.
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/usca_toucharea.obj", true, "", false);
        GameObject uscaTopLeft = new GameObject(objtrans, TempModelRenderer);
        //region REAL POS
        axisModel2dex = uscaTopLeft.getChildren();
        objpos = new Vector3(0, 0, 0);
        objrot = new Quaternion(0, 0, 0);
        objscl = new Vector3(1);
        objtrans = new Transform("model", objpos, objrot, objscl);
        AxisMatPath = WorldUtils.createTransparentAxisMaterial("axisuscaM", uscaColor, context);
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/usca.obj", true, AxisMatPath, true, false);
        axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));


        //endregion
        //endregion
        //region TOP RIGHT
        objpos = new Vector3(0, 3, 0);
        objrot = new Quaternion(0, 0, 0);
        objscl = new Vector3(1);
        objtrans = new Transform("AXIS TR UI", objpos, objrot, objscl);
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/usca_toucharea.obj", true, "", false);
        GameObject uscaTopRight = new GameObject(objtrans, TempModelRenderer);
        //region REAL POS
        axisModel2dex = uscaTopRight.getChildren();
        objpos = new Vector3(0, 0, 0);
        objrot = new Quaternion(0, 0, 0);
        objscl = new Vector3(1);
        objtrans = new Transform("model", objpos, objrot, objscl);
        AxisMatPath = WorldUtils.createTransparentAxisMaterial("axisuscaM", uscaColor, context);
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/usca.obj", true, AxisMatPath, true, false);
        axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));


        //endregion
        //endregion
        //region BOTTOM LEFT
        objpos = new Vector3(0, 3, 0);
        objrot = new Quaternion(0, 0, 0);
        objscl = new Vector3(1);
        objtrans = new Transform("AXIS BL UI", objpos, objrot, objscl);
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/usca_toucharea.obj", true, "", false);
        GameObject uscaBottomLeft = new GameObject(objtrans, TempModelRenderer);
        //region REAL POS
        axisModel2dex = uscaBottomLeft.getChildren();
        objpos = new Vector3(0, 0, 0);
        objrot = new Quaternion(0, 0, 0);
        objscl = new Vector3(1);
        objtrans = new Transform("model", objpos, objrot, objscl);
        AxisMatPath = WorldUtils.createTransparentAxisMaterial("axisuscaM", uscaColor, context);
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/usca.obj", true, AxisMatPath, true, false);
        axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));


        //endregion
        //endregion
        //region BOTTOM RIGHT
        objpos = new Vector3(0, 3, 0);
        objrot = new Quaternion(0, 0, 0);
        objscl = new Vector3(1);
        objtrans = new Transform("AXIS BR UI", objpos, objrot, objscl);
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/usca_toucharea.obj", true, "", false);
        GameObject uscaBottomRight = new GameObject(objtrans, TempModelRenderer);
        //region REAL POS
        axisModel2dex = uscaBottomRight.getChildren();
        objpos = new Vector3(0, 0, 0);
        objrot = new Quaternion(0, 0, 0);
        objscl = new Vector3(1);
        objtrans = new Transform("model", objpos, objrot, objscl);
        AxisMatPath = WorldUtils.createTransparentAxisMaterial("axisuscaM", uscaColor, context);
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/usca.obj", true, AxisMatPath, true, false);
        axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));


        //endregion
        //endregion
        //region PRECISOM
        objpos = new Vector3(0, 3, 0);
        objrot = new Quaternion(0, 0, 0);
        objscl = new Vector3(1);
        objtrans = new Transform("AXIS P UI", objpos, objrot, objscl);
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/usca_toucharea.obj", true, "", false);
        GameObject uscaPrecision = new GameObject(objtrans, TempModelRenderer);
        //region REAL POS
        axisModel2dex = uscaPrecision.getChildren();
        objpos = new Vector3(0, 0, 0);
        objrot = new Quaternion(0, 0, 0);
        objscl = new Vector3(1);
        objtrans = new Transform("model", objpos, objrot, objscl);
        AxisMatPath = WorldUtils.createTransparentAxisMaterial("axisuscaM", uscaColor, context);
        TempModelRenderer = new ModelRenderer("Engine/Interface/Models/usca.obj", true, AxisMatPath, true, false);
        axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));


        //endregion
        //endregion

        //region Anchor_Toggle
        ColorINT greenAnchorColor = new ColorINT(200, 102, 255, 122);
        ColorINT redAnchorColor = new ColorINT(200, 255, 56, 76);
        // Eight anchor toggles in two material groups. Names without a trailing R (AL, AR, AT, AB)
        // use axisanchorM with greenAnchorColor, and names with a trailing R (ALR, ARR, ATR, ABR)
        // use axisanchorRM with redAnchorColor. The braced blocks below only limit scope; the
        // variables are declared here so they stay usable when appended afterwards.
        GameObject anchorL, anchorLR, anchorR, anchorRR, anchorT, anchorTR, anchorB, anchorBR;
        //TOP
        {
            //region LEFT
            objpos = new Vector3(0, 3, 0);
            objrot = new Quaternion(0, 0, 0);
            objscl = new Vector3(1);
            objtrans = new Transform("AXIS AL UI", objpos, objrot, objscl);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/usca_toucharea.obj", true, "", false);
            anchorL = new GameObject(objtrans, TempModelRenderer);
            //region REAL POS
            axisModel2dex = anchorL.getChildren();
            objpos = new Vector3(0, 0, 0);
            objrot = new Quaternion(0, 0, 0);
            objscl = new Vector3(1);
            objtrans = new Transform("model", objpos, objrot, objscl);
            AxisMatPath = WorldUtils.createTransparentAxisMaterial("axisanchorM", greenAnchorColor, context);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/usca.obj", true, AxisMatPath, true, false);
            axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));


            //endregion
            //endregion
            //region RIGHT
            objpos = new Vector3(0, 3, 0);
            objrot = new Quaternion(0, 0, 0);
            objscl = new Vector3(1);
            objtrans = new Transform("AXIS ALR UI", objpos, objrot, objscl);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/usca_toucharea.obj", true, "", false);
            anchorLR = new GameObject(objtrans, TempModelRenderer);
            //region REAL POS
            axisModel2dex = anchorLR.getChildren();
            objpos = new Vector3(0, 0, 0);
            objrot = new Quaternion(0, 0, 0);
            objscl = new Vector3(1);
            objtrans = new Transform("model", objpos, objrot, objscl);
            AxisMatPath = WorldUtils.createTransparentAxisMaterial("axisanchorRM", redAnchorColor, context);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/usca.obj", true, AxisMatPath, true, false);
            axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));


            //endregion
            //endregion



        }

        //BOTTOM
        {

            //region LEFT
            objpos = new Vector3(0, 3, 0);
            objrot = new Quaternion(0, 0, 0);
            objscl = new Vector3(1);
            objtrans = new Transform("AXIS AR UI", objpos, objrot, objscl);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/usca_toucharea.obj", true, "", false);
            anchorR = new GameObject(objtrans, TempModelRenderer);
            //region REAL POS
            axisModel2dex = anchorR.getChildren();
            objpos = new Vector3(0, 0, 0);
            objrot = new Quaternion(0, 0, 0);
            objscl = new Vector3(1);
            objtrans = new Transform("model", objpos, objrot, objscl);
            AxisMatPath = WorldUtils.createTransparentAxisMaterial("axisanchorM", greenAnchorColor, context);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/usca.obj", true, AxisMatPath, true, false);
            axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));
            //endregion
            //endregion
            //region RIGHT
            objpos = new Vector3(0, 3, 0);
            objrot = new Quaternion(0, 0, 0);
            objscl = new Vector3(1);
            objtrans = new Transform("AXIS ARR UI", objpos, objrot, objscl);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/usca_toucharea.obj", true, "", false);
            anchorRR = new GameObject(objtrans, TempModelRenderer);
            //region REAL POS
            axisModel2dex = anchorRR.getChildren();
            objpos = new Vector3(0, 0, 0);
            objrot = new Quaternion(0, 0, 0);
            objscl = new Vector3(1);
            objtrans = new Transform("model", objpos, objrot, objscl);
            AxisMatPath = WorldUtils.createTransparentAxisMaterial("axisanchorRM", redAnchorColor, context);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/usca.obj", true, AxisMatPath, true, false);
            axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));


            //endregion
            //endregion
            //region MIDLE
            objpos = new Vector3(0, 3, 0);
            objrot = new Quaternion(0, 0, 0);
            objscl = new Vector3(1);
            objtrans = new Transform("AXIS AT UI", objpos, objrot, objscl);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/usca_toucharea.obj", true, "", false);
            anchorT = new GameObject(objtrans, TempModelRenderer);
            //region REAL POS
            axisModel2dex = anchorT.getChildren();
            objpos = new Vector3(0, 0, 0);
            objrot = new Quaternion(0, 0, 0);
            objscl = new Vector3(1);
            objtrans = new Transform("model", objpos, objrot, objscl);
            AxisMatPath = WorldUtils.createTransparentAxisMaterial("axisanchorM", greenAnchorColor, context);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/usca.obj", true, AxisMatPath, true, false);
            axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));


            //endregion
            //endregion
            //region ABSOLUT
            objpos = new Vector3(0, 3, 0);
            objrot = new Quaternion(0, 0, 0);
            objscl = new Vector3(1);
            objtrans = new Transform("AXIS ATR UI", objpos, objrot, objscl);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/usca_toucharea.obj", true, "", false);
            anchorTR = new GameObject(objtrans, TempModelRenderer);
            //region REAL POS
            axisModel2dex = anchorTR.getChildren();
            objpos = new Vector3(0, 0, 0);
            objrot = new Quaternion(0, 0, 0);
            objscl = new Vector3(1);
            objtrans = new Transform("model", objpos, objrot, objscl);
            AxisMatPath = WorldUtils.createTransparentAxisMaterial("axisanchorRM", redAnchorColor, context);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/usca.obj", true, AxisMatPath, true, false);
            axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));


            //endregion
            //endregion
            //region LEFT
            objpos = new Vector3(0, 3, 0);
            objrot = new Quaternion(0, 0, 0);
            objscl = new Vector3(1);
            objtrans = new Transform("AXIS AB UI", objpos, objrot, objscl);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/usca_toucharea.obj", true, "", false);
            anchorB = new GameObject(objtrans, TempModelRenderer);
            //region REAL POS
            axisModel2dex = anchorB.getChildren();
            objpos = new Vector3(0, 0, 0);
            objrot = new Quaternion(0, 0, 0);
            objscl = new Vector3(1);
            objtrans = new Transform("model", objpos, objrot, objscl);
            AxisMatPath = WorldUtils.createTransparentAxisMaterial("axisanchorM", greenAnchorColor, context);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/usca.obj", true, AxisMatPath, true, false);
            axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));


            //endregion
            //endregion
            //region RIGHT
            objpos = new Vector3(0, 3, 0);
            objrot = new Quaternion(0, 0, 0);
            objscl = new Vector3(1);
            objtrans = new Transform("AXIS ABR UI", objpos, objrot, objscl);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/usca_toucharea.obj", true, "", false);
            anchorBR = new GameObject(objtrans, TempModelRenderer);
            //region REAL POS
            axisModel2dex = anchorBR.getChildren();
            objpos = new Vector3(0, 0, 0);
            objrot = new Quaternion(0, 0, 0);
            objscl = new Vector3(1);
            objtrans = new Transform("model", objpos, objrot, objscl);
            AxisMatPath = WorldUtils.createTransparentAxisMaterial("axisanchorRM", redAnchorColor, context);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/usca.obj", true, AxisMatPath, true, false);
            axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));


            //endregion
            //endregion

        }

        //endregion


        //endregion
        children.add(axisPosX);
        // Append order fixes root order: position X, Y, Z, then scale X, Y, Z, uniform scale,
        // rotation X, Y, Z, the five uniform-scale handles, then anchors AL, AR, AT, AB followed
        // by ALR, ARR, ATR, ABR. findGameObjectWithName searches roots in this order.
        children.add(axisPosY);
        children.add(axisPosZ);
        children.add(axisScaleX);
        children.add(axisScaleY);
        children.add(axisScaleZ);
        children.add(axisScaleAll);
        children.add(axisRotX);
        children.add(axisRotY);
        children.add(axisRotZ);
        children.add(uscaTopLeft);
        children.add(uscaTopRight);
        children.add(uscaBottomLeft);
        children.add(uscaBottomRight);
        children.add(uscaPrecision);
        children.add(anchorL);
        children.add(anchorR);
        children.add(anchorT);
        children.add(anchorB);
        children.add(anchorLR);
        children.add(anchorRR);
        children.add(anchorTR);
        children.add(anchorBR);
        //endregion


        //region Editor Contruction
        {
            //region Brush Circle
            objpos = new Vector3(0, 3, 0);
            objrot = new Quaternion(0, 0, 0);
            objscl = new Vector3(1);
            // Both brush circles use the same mesh for the touch area and for the visible child;
            // they differ only in name and in material name and colour.
            objtrans = new Transform("BRUSH ADD CIRCLE", objpos, objrot, objscl);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/brush_circler.obj", true, "", false);
            GameObject brushAdd = new GameObject(objtrans, TempModelRenderer);
            //region REAL POS
            axisModel2dex = brushAdd.getChildren();
            objpos = new Vector3(0, 0, 0);
            objrot = new Quaternion(0, 0, 0);
            objscl = new Vector3(1);
            objtrans = new Transform("model", objpos, objrot, objscl);
            AxisMatPath = WorldUtils.createTransparentAxisMaterial("brushAdd", new ColorINT(200, 0, 0, 255), context);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/brush_circler.obj", true, AxisMatPath, true, false);
            axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));

            objpos = new Vector3(0, 3, 0);
            objrot = new Quaternion(0, 0, 0);
            objscl = new Vector3(1);
            objtrans = new Transform("BRUSH REMOVE CIRCLE", objpos, objrot, objscl);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/brush_circler.obj", true, "", false);
            GameObject brushRemove = new GameObject(objtrans, TempModelRenderer);
            //region REAL POS
            axisModel2dex = brushRemove.getChildren();
            objpos = new Vector3(0, 0, 0);
            objrot = new Quaternion(0, 0, 0);
            objscl = new Vector3(1);
            objtrans = new Transform("model", objpos, objrot, objscl);
            AxisMatPath = WorldUtils.createTransparentAxisMaterial("brushRemove", new ColorINT(200, 255, 0, 0), context);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/brush_circler.obj", true, AxisMatPath, true, false);
            axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));
            // The brushes are appended only after each one has its visible child attached.
            children.add(brushAdd);
            children.add(brushRemove);
            //endregion
            //endregion
            //region 3D CURSOR
            objtrans = new Transform("3DCursor");
            objToAdd = new GameObject(objtrans);
            objToAdd.getObjectComponents().getComponentsList().add(new Cursor3D());
            children.add(objToAdd);
            //endregion
            //region Cameras_Correct [px,py,pz]

            //region PX
            objpos = new Vector3(0, 3, 0);
            objrot = new Quaternion(0, 0, 0);
            // Projection buttons use the two-argument Transform with no scale for the outer
            // object, while each visible child is given a scale vector of 2.
            objtrans = new Transform("Projection X", objpos, objrot);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_toucharea_px.obj", true, "", false);
            GameObject projectionX = new GameObject(objtrans, TempModelRenderer);
            //region REAL POS
            axisModel2dex = projectionX.getChildren();
            objpos = new Vector3(0, 0, 0);
            objrot = new Quaternion(0, 0, 0);
            // Material names axisxM, axisyM and axiszM, with their colours, are the same ones
            // passed for the position handles above.
            objscl = new Vector3(2);
            objtrans = new Transform("model", objpos, objrot, objscl);
            AxisMatPath = WorldUtils.createAxisMaterial("axisxM", new ColorINT(232, 65, 24), context);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_projection_x.obj", true, AxisMatPath, true, false);
            axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));

            //endregion
            //endregion
            //region PY
            objpos = new Vector3(0, 3, 0);
            objrot = new Quaternion(0, 0, 0);
            objtrans = new Transform("Projection Y", objpos, objrot);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_toucharea_py.obj", true, "", false);
            GameObject projectionY = new GameObject(objtrans, TempModelRenderer);
            //region REAL POS
            axisModel2dex = projectionY.getChildren();
            objpos = new Vector3(0, 0, 0);
            objrot = new Quaternion(0, 0, 0);
            objscl = new Vector3(2);
            objtrans = new Transform("model", objpos, objrot, objscl);
            AxisMatPath = WorldUtils.createAxisMaterial("axisyM", new ColorINT(68, 189, 50), context);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_projection_y.obj", true, AxisMatPath, true, false);
            axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));


            //endregion
            //endregion
            //region PZ
            objpos = new Vector3(0, 3, 0);
            objrot = new Quaternion(0, 0, 0);
            objtrans = new Transform("Projection Z", objpos, objrot);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_toucharea_pz.obj", true, "", false);
            GameObject projectionZ = new GameObject(objtrans, TempModelRenderer);
            //region REAL POS
            axisModel2dex = projectionZ.getChildren();
            objpos = new Vector3(0, 0, 0);
            objrot = new Quaternion(0, 0, 0);
            objscl = new Vector3(2);
            objtrans = new Transform("model", objpos, objrot, objscl);
            AxisMatPath = WorldUtils.createAxisMaterial("axiszM", new ColorINT(0, 151, 230), context);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_projection_z_neg.obj", true, AxisMatPath, true, false);
            axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));


            //endregion
            //endregion
            //endregion
            //region Orthographic_inverter[pxn,pyn,pzn]

            //region PX
            objpos = new Vector3(0, 3, 0);
            objrot = new Quaternion(0, 0, 0);
            // The negative projection buttons use their own touch-area meshes, whose names end in
            // n, and a material named white built from the no-argument ColorINT.
            objtrans = new Transform("Projection XN", objpos, objrot);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_toucharea_pxn.obj", true, "", false);
            GameObject projectionXN = new GameObject(objtrans, TempModelRenderer);
            //region REAL POS
            axisModel2dex = projectionXN.getChildren();
            objpos = new Vector3(0, 0, 0);
            objrot = new Quaternion(0, 0, 0);
            objscl = new Vector3(2);
            objtrans = new Transform("model", objpos, objrot, objscl);
            AxisMatPath = WorldUtils.createAxisMaterial("white", new ColorINT(), context);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_projection_x_neg.obj", true, AxisMatPath, true, false);
            axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));


            //endregion
            //endregion
            //region PY
            objpos = new Vector3(0, 3, 0);
            objrot = new Quaternion(0, 0, 0);
            objtrans = new Transform("Projection YN", objpos, objrot);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_toucharea_pyn.obj", true, "", false);
            GameObject projectionYN = new GameObject(objtrans, TempModelRenderer);
            //region REAL POS
            axisModel2dex = projectionYN.getChildren();
            objpos = new Vector3(0, 0, 0);
            objrot = new Quaternion(0, 0, 0);
            objscl = new Vector3(2);
            objtrans = new Transform("model", objpos, objrot, objscl);
            AxisMatPath = WorldUtils.createAxisMaterial("white", new ColorINT(), context);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_projection_y_neg.obj", true, AxisMatPath, true, false);
            axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));


            //endregion
            //endregion
            //region PZ
            objpos = new Vector3(0, 3, 0);
            objrot = new Quaternion(0, 0, 0);
            objtrans = new Transform("Projection ZN", objpos, objrot);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_toucharea_pzn.obj", true, "", false);
            GameObject projectionZN = new GameObject(objtrans, TempModelRenderer);
            //region REAL POS
            axisModel2dex = projectionZN.getChildren();
            objpos = new Vector3(0, 0, 0);
            objrot = new Quaternion(0, 0, 0);
            objscl = new Vector3(2);
            objtrans = new Transform("model", objpos, objrot, objscl);
            AxisMatPath = WorldUtils.createAxisMaterial("white", new ColorINT(), context);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/axis_projection_z.obj", true, AxisMatPath, true, false);
            axisModel2dex.add(new GameObject(objtrans, TempModelRenderer));


            //endregion
            //endregion
            //endregion
            //region Change_Toggle
            objpos = new Vector3(0, 3, 0);
            objrot = new Quaternion(0, 0, 0);
            // Like the rotation handles, the projection toggle carries its renderer directly, with
            // no touch-area mesh and no model child.
            objtrans = new Transform("Projection Type", objpos, objrot);
            AxisMatPath = WorldUtils.createAxisMaterial("projectionType", new ColorINT(189, 195, 199), context);
            TempModelRenderer = new ModelRenderer("Engine/Interface/Models/projection_pesp.obj", true, AxisMatPath, true, false);
            GameObject projectionType = new GameObject(objtrans, TempModelRenderer);
            //endregion

            children.add(projectionX);
            // The six projection buttons and then the toggle are appended last, after the brushes
            // and the 3D cursor.
            children.add(projectionY);
            children.add(projectionZ);
            children.add(projectionXN);
            children.add(projectionYN);
            children.add(projectionZN);

            children.add(projectionType);

        }

        //endregion
        for (GameObject child : children) {
            // Only root entries are visited; the model children and the camera rig's nested
            // objects get no direct setEditor call from this loop.
            child.setEditor(true);
        }
        // Reload runs after setEditor, so each root is reloaded while already flagged as an editor
        // object.
        onSceneLoad(context, false);

    }


    /**
     * Keeps the skybox centred on the camera and sized from its render distance. When no skybox
     * exists the call only creates one, so positioning and texture syncing start on the next call.
     * lightSettings.skyboxTexture must be non-null, since it is compared with equals.
     */
    public void updateSkybox(Camera camera, LigthSettings lightSettings, Engine engine, Context context) {
        if (skybox != null) {
            // The camera's global position is used, so the skybox stays centred even when the
            // camera is nested, as in the editor's camera rig.
            skybox.transform.position = camera.gameObject.transform.getGlobalPosition();
            // A Transform may have no scale vector, so one is created before its axes are written.
            if (skybox.transform.scale == null)
                skybox.transform.scale = new Vector3();
            // renderDistance - renderDistance * 0.5 is half the render distance: with
            // renderDistance 2000, each axis becomes 1000.
            skybox.transform.scale.x = camera.renderDistance - camera.renderDistance * 0.5f;
            skybox.transform.scale.y = camera.renderDistance - camera.renderDistance * 0.5f;
            skybox.transform.scale.z = camera.renderDistance - camera.renderDistance * 0.5f;


            ModelRenderer renderer = (ModelRenderer) skybox.getObjectComponents().findComponent(Component.Type.ModelRenderer);
            if (renderer != null) {
                // Scheduled renderer changes are applied before the material is inspected, so the
                // checks below see their result.
                renderer.makeScheduledChanges(engine, context);
                // With an empty skyboxTexture nothing below runs: the shader, texture, render flag
                // and matrix are left as they were.
                if (!lightSettings.skyboxTexture.equals("")) {
                    if (renderer.material != null) {
                        // Whenever a texture is set, the shader is forced to SelfIlumin/Simple,
                        // replacing the SKYBOX_SHADER name that createSkybox assigned; the equals
                        // check skips the write when the name already matches.
                        if (!renderer.material.shaderName.equals("SelfIlumin/Simple"))
                            renderer.material.shaderName = "SelfIlumin/Simple";

                        for (ShaderEntryMaterial e : renderer.material.getShadeEntries()) {
                            if (e.codeName.equals("a_albedoTexture")) {
                                // setTextureFile is called only when the file differs, so an
                                // unchanged texture is not set again on every call.
                                if (!e.textureFile.equals(lightSettings.skyboxTexture))
                                    e.setTextureFile(lightSettings.skyboxTexture);
                            }
                        }

                        // These three assignments run on every call that has a texture, so
                        // renderMatrix follows the position and scale written at the top of this
                        // method.
                        renderer.gameObject = skybox;
                        renderer.allowRender = true;
                        renderer.renderMatrix = skybox.transform.calculateMatrixes(null).getGlobalMatrix();
                    }
                }
            }
        } else {
            // The skybox is built here from the current light settings; the engine's graphics
            // engine receives its material.
            createSkybox(lightSettings, engine.graphicsEngine);
        }
    }

    /**
     * Depth-first, first match wins: each root is tested, then its whole subtree, before the next
     * root. For roots [A with child B named x, C named x], a search for x returns B. Null roots
     * are skipped, and null is returned when nothing matches. Many editor objects share the name
     * model, so a search for model returns the first one in this order.
     */
    public GameObject findGameObjectWithName(String name) {
        for (GameObject o : getChildren()) {

            if (o != null) {
                if (o.transform.name.equals(name)) {
                    return o;
                } else {
                    GameObject gameObject2 = findGameObjectWithName(o, name);
                    if (gameObject2 != null)
                        return gameObject2;
                }
            }
        }

        return null;
    }

    /**
     * Recursive helper for one subtree. It never tests gameObject itself, only its descendants,
     * and children with a null transform are skipped together with their subtrees.
     */
    public GameObject findGameObjectWithName(GameObject gameObject, String name) {
        if (gameObject != null && gameObject.getChildren() != null && gameObject.getChildren().size() > 0) {
            for (GameObject o : gameObject.getChildren()) {
                if (o != null && o.transform != null) {
                    if (name.equals(o.transform.name)) {
                        return o;
                    } else {
                        GameObject gameObject2 = findGameObjectWithName(o, name);
                        if (gameObject2 != null)
                            return gameObject2;
                    }
                }
            }

        }

        return null;
    }


    /**
     * Only root parent links are reset here, because roots have no parent; setParents is the
     * method that rebuilds links at every level.
     */
    public void onSceneLoad(Context context, boolean isProjectLoad) {
        for (GameObject gameObject : getChildren()) {
            gameObject.parent = null;
            gameObject.reload(context, isProjectLoad);
        }
    }

    /**
     * Rebuilds parent links from the children lists. Passing null starts at the scene roots and
     * sets each root's parent to null; passing an object sets each direct child's parent to that
     * object. Either way the walk recurses through every level, so one call with null relinks the
     * whole hierarchy.
     */
    public void setParents(GameObject gameObject) {
        if (gameObject == null) {
            for (GameObject child : getChildren()) {
                child.parent = null;
                setParents(child);
            }
        } else {
            for (GameObject child : gameObject.getChildren()) {
                child.parent = gameObject;
                setParents(child);
            }
        }
    }

    /**
     * Transient, so it is not saved, although the full constructor sets it.
     */
    public transient int ObjCount;


    public transient SaveListener saveListener;
    public transient boolean pendingSave;


    public void createSkybox(LigthSettings settings, GraphicsEngine engine) {
        skybox = new GameObject(
                new Transform("Skybox", new Vector3(0, 0, 0), new Quaternion(180, 0, 180), new Vector3(10, 10, 10)),

                new ModelRenderer(Core.settingsController.engine.SKYBOX_MESH, Core.settingsController.engine.SKYBOX_MESH_FROM_ASSETS));

        // If findComponent returns null, the skybox object is kept without a material and nothing
        // is registered.
        ModelRenderer renderer = (ModelRenderer) skybox.getObjectComponents().findComponent(Component.Type.ModelRenderer);
        if (renderer != null) {

            renderer.material = new Material();
            renderer.material.file = "@SKYBOX@";
            renderer.material.saveable = false;
            renderer.material.shaderName = Core.settingsController.engine.SKYBOX_SHADER;
            renderer.material.getShadeEntries().add(new ShaderEntryMaterial("a_albedoTexture", "Texture", settings.skyboxTexture.equals("") ? Core.settingsController.engine.SKYBOX_Texture : settings.skyboxTexture));
            renderer.material.addLink(renderer);
            engine.materialManager.addMaterial(renderer.material);
        }
    }


    /**
     * Applies the queued hierarchy changes in two passes. Pending moves run first, then pending
     * instantiate entries. Moves are cleared once walked, and walked instantiate entries are removed.
     */
    public void makeInstantiates(boolean physicsThread, Engine engine, Context context) {
        // The whole moves pass, including its scene-view refresh, is skipped when nothing is
        // queued.
        if (moves.size() > 0) {
            new ListInterator().interate(moves, new Interator() {
                @Override
                public void onObject(Object object, int index) {
                    Moves m = (Moves) object;
                    if (m.o != null) {

                        // The object is first detached from wherever it sits now: its parent's
                        // children list, or the root list when it has no parent.
                        if (m.o.parent != null) {
                            m.o.parent.getChildren().remove(m.o);
                        } else {
                            children.remove(m.o);
                        }

                        // A null newParent means the object moves to the scene root.
                        if (m.newParent != null) {
                            m.newParent.getChildren().add(m.o);
                            m.o.parent = m.newParent;
                        } else {
                            children.add(m.o);


                            // When moving to the root, local position, rotation and scale are
                            // replaced by the global values. m.o.parent still holds the old parent
                            // here and is only reset by the assignment after this block, so the
                            // global values are read with the old parent link in place.
                            m.o.transform.position.set((m.o.transform.getGlobalPosition().clone()));
                            m.o.transform.rotation.set(m.o.transform.getGlobalRotation().clone());
                            m.o.transform.scale.set(m.o.transform.getGlobalScale().clone());
                        }


                        m.o.parent = m.newParent;

                    }
                }

                @Override
                public void onNull(int index) {

                }
            });

            // The scene view is refreshed once after all moves, and only when it exists and the
            // game view is not maximized; the same condition guards every scene-view call below.
            if (Application.sceneViewIntarfaceApp != null && !Core.gameController.maximized)
                Application.sceneViewIntarfaceApp.setScene(this);

            // clear removes every entry, including any added while the walk ran, whereas the
            // instantiate pass removes only the entries it walked.
            moves.clear();
        }

        // A one-element array is used because the anonymous Interator cannot assign to a local
        // variable; it records whether any deletion happened during the walk.
        final boolean[] sceneHasChangedByInstantiates = {false};

        if (getToInstantiate() != null && getToInstantiate().size() > 0) {
            // The walk runs over a copy, and afterwards removeAll takes out only those entries, so
            // anything queued during the walk stays for the next call.
            final List<InstantiateDic> pending = new ArrayList<InstantiateDic>(getToInstantiate());
            new ListInterator().interate(pending, new Interator() {
                @Override
                public void onObject(Object object, int index) {
                    InstantiateDic d = (InstantiateDic) object;
                    // Each entry is handled by the first kind that applies: a ready GameObject,
                    // then an InstantiateObj description, then an object to delete. An entry with
                    // none of these does nothing but is still removed afterwards.
                    if (d.gameObject != null) {
                        if (d.parent == null) {
                            children.add(d.gameObject);
                        } else {

                            // useIndex selects the addToChild overload that takes d.index;
                            // otherwise the overload without an index is used.
                            if (d.useIndex) {
                                ObjectUtils.addToChild(d.parent, d.gameObject, d.index, 0);
                            } else {
                                ObjectUtils.addToChild(d.parent, d.gameObject, 0);
                            }
                        }


                        // The object is reloaded after being placed in the hierarchy, and its
                        // parent field is assigned only afterwards, so reload runs with whatever
                        // parent value the object already carried.
                        d.gameObject.reload(context, false);


                        d.gameObject.parent = d.parent;
                        d.gameObject.getObjectComponents().removeNulls();


                        // Roots and nested objects are reported to the scene view through
                        // different addObj overloads.
                        if (Application.sceneViewIntarfaceApp != null && !Core.gameController.maximized) {
                            if (d.parent == null) {
                                Application.sceneViewIntarfaceApp.addObj(d.gameObject);
                            } else {
                                Application.sceneViewIntarfaceApp.addObj(d.gameObject, d.parent);
                            }
                        }
                    } else if (d.instantiateObj != null) {
                        // OBJ builds a new object at (0, 3, 0) around the model file, with a
                        // default material when none was given; PREFAB parses the stored JSON
                        // file. Any other type leaves newObject null, and nothing is added.
                        GameObject newObject = null;
                        try {


                            if (d.instantiateObj.type == InstantiateObj.Type.OBJ) {

                                String materialPath = d.instantiateObj.material;
                                if (materialPath == null) {
                                    materialPath = WorldUtils.createDefaultMaterial(context);
                                }

                                newObject = new GameObject(
                                        new Transform(d.instantiateObj.onSceneName, new Vector3(0, 3, 0)),
                                        new ModelRenderer(
                                                d.instantiateObj.inProjectDirectory,
                                                materialPath
                                        )
                                );

                            } else if (d.instantiateObj.type == InstantiateObj.Type.PREFAB) {
                                // Only JsonSyntaxException is caught for this parse; other
                                // exceptions are not caught here.
                                newObject = GameObject.deserialize(Core.classExporter.loadJson(d.instantiateObj.inProjectDirectory, context));
                            }

                            if (newObject != null) {
                                // The new object is added to the root list only when it reports no
                                // parent.
                                if (newObject.parent == null) {
                                    children.add(newObject);
                                }

                                newObject.reload(context, false);

                                //region adapt Pos on cursor 3D
                                try {
                                    // The spawn position is replaced by the editor's 3D cursor
                                    // position. Any failure in this lookup is ignored, keeping the
                                    // earlier position: (0, 3, 0) for OBJ, or the loaded one for a
                                    // prefab.
                                    Vector3 cursorPosition = Core.editor.worldViewConfig.cursorPosition.clone();
                                    newObject.transform.position.set(cursorPosition);
                                } catch (Exception ignored) {
                                }
                                //endregion


                                if (Application.sceneViewIntarfaceApp != null && !Core.gameController.maximized)
                                    Application.sceneViewIntarfaceApp.addObj(newObject);
                            }
                        } catch (JsonSyntaxException e) {
                            // A malformed prefab is reported and skipped; its entry is still
                            // removed from the queue after the walk.
                            e.printStackTrace();
                        }
                    } else if (ObjectUtils.notGarbage(d.toDelet)) {

                        // Deletion detaches the object from its parent when that parent passes
                        // notGarbage, otherwise from the root list.
                        if (ObjectUtils.notGarbage(d.toDelet.parent)) {
                            d.toDelet.parent.getChildren().remove(d.toDelet);
                        } else {
                            children.remove(d.toDelet);
                        }

                        // Flags a full scene-view refresh, because deletions get no per-object
                        // update call the way additions do.
                        sceneHasChangedByInstantiates[0] = true;
                        d.toDelet.turnGarbage(engine, context);
                    }
                }

                @Override
                public void onNull(int index) {

                }
            });
            // removeAll matches by equals, so every occurrence of a walked entry is removed,
            // duplicates included.
            toInstantiate.removeAll(pending);
        }

        // A full refresh follows only when something was deleted; additions were already pushed
        // one by one through addObj.
        if (sceneHasChangedByInstantiates[0] && Application.sceneViewIntarfaceApp != null && !Core.gameController.maximized)
            Application.sceneViewIntarfaceApp.setScene(this);


    }


    public List<InstantiateDic> getToInstantiate() {
        return toInstantiate;
    }

    public void setToInstantiate(List<InstantiateDic> toInstantiate) {
        this.toInstantiate = toInstantiate;
    }

    public List<GameObject> getChildren() {
        return children;
    }

    /**
     * The list is stored by reference, synchronized or not, and becomes the root list every walk
     * uses.
     */
    public void setChildren(List<GameObject> children) {
        this.children = children;
    }

    public int getObjCount() {
        return ObjCount;
    }

    public void setObjCount(int objCount) {
        ObjCount = objCount;
    }

    /**
     * Creates the scene's own settings when missing, but returns the editor's world-view light
     * settings whenever those are non-null. Callers then read and change the editor's object, not
     * this scene's saved one. Core.editor and its worldViewConfig must be non-null here.
     */
    public LigthSettings getLigthSettings() {
        if (ligthSettings == null)
            ligthSettings = new LigthSettings();

        if (Core.editor.worldViewConfig.getLightSettings() != null)
            return Core.editor.worldViewConfig.getLightSettings();
        return ligthSettings;
    }

    public void setLigthSettings(LigthSettings ligthSettings) {
        this.ligthSettings = ligthSettings;
    }

    /**
     * Created on first access, so this getter never returns null.
     */
    public PhysicsSettings getPhysicsSettings() {
        if (physicsSettings == null)
            physicsSettings = new PhysicsSettings();
        return physicsSettings;
    }

    public void setPhysicsSettings(PhysicsSettings physicsSettings) {
        this.physicsSettings = physicsSettings;
    }

    /**
     * Created on first access, so this getter never returns null.
     */
    public EditorCameraSettings getEditorCameraSettings() {
        if (editorCameraSettings == null)
            editorCameraSettings = new EditorCameraSettings();
        return editorCameraSettings;
    }

    /**
     * Saved with the scene; read through getEditorCameraSettings, which fills it on first access.
     */
    @Expose
    public EditorCameraSettings editorCameraSettings;

    /**
     * Transient runtime counters; none of them is saved with the scene.
     */
    public transient int physicsObjsCount;
    public transient int physicsCollidersCount;
    public transient int MatrixCount;
    public transient int pooledObjectCount;
    public transient int visiblePooledObjectCount;

    /**
     * Releases the scene. Roots that are already garbage, or not marked dontDestroyOnLoad, get
     * turnGarbage, then the root list is cleared, so dontDestroyOnLoad roots are dropped without
     * being released here. The skybox and every queued instantiate entry are released as well, and
     * folder and fileName are nulled. Afterwards children and toInstantiate are null, so methods
     * that walk them fail on this instance.
     */
    public void TurnGarbage(Engine engine, Context context) {
        if (children != null) {
            for (GameObject obj : children) {
                // isGarbage() returning true sends the object through turnGarbage even when
                // dontDestroyOnLoad is set.
                if (obj != null && (obj.isGarbage() || !obj.dontDestroyOnLoad))
                    obj.turnGarbage(engine, context);
            }
            children.clear();
        }
        children = null;

        if (skybox != null)
            skybox.turnGarbage(engine,context);
        skybox = null;


        folder = null;
        fileName = null;


        if (toInstantiate != null) {
            for (InstantiateDic d : toInstantiate) {
                d.TurnGarbage(engine, context);
            }

            toInstantiate.clear();
        }
        toInstantiate = null;


    }

    /**
     * Passes the build dictionary to every non-null root, then to the light and physics settings.
     * The light settings come from getLigthSettings, so they may be the editor's rather than this
     * scene's.
     */
    public void reloadFilesPaths(BuildDictionary buildDictionary) {
        for (GameObject o : getChildren()) {
            if (o != null)
                o.reloadFilesPaths(buildDictionary);
        }

        getLigthSettings().reloadFilesPaths(buildDictionary);
        getPhysicsSettings().reloadFilesPaths(buildDictionary);


    }


    /**
     * Gson writes the scene's own fields through the shared builder, and the root objects are
     * added under serializedObjects, each through GameObject.serialize. The tree is cast to
     * JsonObject, so the builder must produce an object for a Scene. If serializeObjects gives up
     * and returns null, JsonObject.add stores a JSON null under that key.
     */
    public JsonElement serialize(Context context) {
        JsonElement result = Core.classExporter.getBuilder().toJsonTree(this);
        ((JsonObject) result).add("serializedObjects", serializeObjects(0, context));
        return result;
    }

    /**
     * If building the array throws, the whole list is rebuilt from the start. atempt begins at 0
     * and retries while it is below 5, so there are six tries in all. On the sixth try an object
     * that still fails is left out.
     */
    public JsonArray serializeObjects(int atempt, Context context) {


        // Each try starts a fresh array, so objects written during a failed try are not duplicated
        // in the result.
        try {
            JsonArray array = new JsonArray();
            new ListInterator().interate(getChildren(), new Interator() {
                @Override
                public void onObject(Object object, int index) {
                    GameObject obj = (GameObject) object;


                    try {
                        array.add(obj.serialize(context));
                    } catch (RuntimeException e) {
                        // Below the last try the failure is rethrown, so the outer catch restarts
                        // the whole array. On try number 5 it is only printed, and that object is
                        // left out while the rest are kept.
                        if (atempt < 5)
                            throw e;
                        e.printStackTrace();
                    }


                }

                @Override
                public void onNull(int index) {

                }
            });


            return array;
        } catch (Exception e) {
            e.printStackTrace();
            // A failure caught here on the last try came from outside a single object's serialize,
            // so no retry is left and the method returns null.
            if (atempt < 5) {
                return serializeObjects(atempt + 1, context);
            }
        }
        return null;
    }


    /**
     * Loads with the file-tag check enabled.
     */
    public static Scene deserialize(String data) {
        return deserialize(data, false);
    }

    /**
     * Parses the scene's fields with the shared Gson builder, then, if allowed, appends root
     * objects read from the raw JSON. With fg present and ignoreLicense false, fg.compare runs
     * against the editor activity, else the renderer's context, else null. A mismatch, or an
     * exception from compare, denies permission and opens the invalid-file dialog. A denied scene
     * is still returned, with fg kept and no objects appended from the arrays; a null fromJson
     * result is returned as is.
     */
    public static Scene deserialize(String data, boolean ignoreLicense) {
        Scene scene = Core.classExporter.getBuilder().fromJson(data, Scene.class);
        if (scene != null) {
            boolean hasPermission = true;
            if (scene.fg != null && !ignoreLicense) {
                hasPermission = true;
                // Exceptions from looking up the context or from opening the dialog are printed,
                // and hasPermission keeps the value it had when the exception was thrown.
                try {
                    // With no editor open (a compiled game), the renderer's screen checks the tag.
                    Context activity = Core.eventListeners.core2editor != null ? Core.eventListeners.core2editor.getActivity()
                            : Core.eventListeners.core2Renderer != null ? Core.eventListeners.core2Renderer.getContext() : null;
                    boolean keyMatches;
                    try {
                        keyMatches = scene.fg.compare(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                        keyMatches = false;
                    }
                    if (!keyMatches) {
                        System.out.println("WORLD KEY FAILED, IGNORING FILE");
                        hasPermission = false;
                        Core.eventListeners.openInvalidFileLicense(activity, "World");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            if (hasPermission) {
                // fg is cleared once the scene is accepted, so this instance no longer carries the
                // tag.
                scene.fg = null;
                // fromJson may leave children null, so an empty synchronized list is put in place
                // before objects are appended to it.
                if (scene.children == null)
                    scene.children = Collections.synchronizedList(new ArrayList<GameObject>());


                // Objects are read from two keys in turn, childrens and then serializedObjects,
                // and both are appended after whatever fromJson already placed in children. A
                // missing key or a non-object entry raises JSONException, which is swallowed, so
                // the rest of that array is skipped while objects parsed before it stay added.
                try {
                    // The raw string is parsed again with org.json for each key, separately from
                    // the Gson parse above.
                    JSONArray list = new JSONObject(data).getJSONArray("childrens");
                    for (int i = 0; i < list.length(); i++) {
                        GameObject obj = GameObject.deserialize(list.getJSONObject(i).toString());
                        scene.getChildren().add(obj);
                    }
                } catch (JSONException e) {
                }


                try {
                    JSONArray list = new JSONObject(data).getJSONArray("serializedObjects");
                    for (int i = 0; i < list.length(); i++) {
                        // Entries under serializedObjects go through the two-argument
                        // GameObject.deserialize with true, unlike the childrens entries above.
                        GameObject obj = GameObject.deserialize(list.getJSONObject(i).toString(), true);
                        scene.getChildren().add(obj);
                    }
                } catch (JSONException e) {
                }
            }
        }
        return scene;
    }

}
