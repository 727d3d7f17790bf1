/*
 * Engine component that draws a game object with a mesh (.obj) or vertex model (.vertex) and a
 * material, both named by file path. Paths are never loaded directly: constructors, reload,
 * inspector entries and script setters only fill the scheduled* fields, and update later calls
 * makeScheduledChanges, which loads them through the engine's controllers and material manager.
 * The loaded mesh, model and material are transient and rebuilt from meshFile and materialFile
 * after deserialization, because start calls reload. Material ownership is tracked with
 * addLink/removeLink whenever the material changes. Static tables expose enabled, modelFile,
 * material and vertex, plus a no-argument constructor, to the node script interpreter.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils.BuildDicFile;
import com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.Utils.DependencyRequest;
import com.valrerix.liteengine.Engines.Engine.Utils.FilesDependency;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Mesh;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Model;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Skeleton.Skeleton;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Utils.GLCache;
import com.valrerix.liteengine.Engines.Engine.VOS.Material.Material;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.FormatDictionaries;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ModelRenderer extends Component implements Serializable {

    public static final String SERIALIZED_NAME = "ModelRenderer";
    /**
     * Filled by getConstructors, which initInterpreteList calls; null until then.
     */
    public static List<CD> constructors;
    /**
     * Script property table built by initInterpreteList; null until it has run.
     */
    public static CD[] dictionary;

    /**
     * Loaded objects are transient and are rebuilt from the saved file paths, so serialization
     * only needs the paths.
     */
    private transient Mesh mesh;
    private transient Model model;
    private transient GLCache glCache;
    public transient Material material;

    public Editor modifersEditor;

    /**
     * Saved format version; start moves anything below 1 up to 1 and forces castShadow to true at
     * the same time.
     */
    @Expose
    public char version = 0;
    @Expose
    public String meshFile = "";
    @Expose
    public boolean meshFileFromAssets;
    @Expose
    public boolean castShadow = true;
    @Expose
    public String materialFile;
    @Expose
    public Skeleton skeleton;

    /**
     * Recomputed on every update, so a value set from outside lasts only until the next frame.
     */
    public boolean allowRender = true;
    public float sqrtDistanceFromCamera;
    /**
     * Replaced by reference with the transform's global matrix on every update.
     */
    public float[] renderMatrix = new float[16];

    /**
     * Set only by the skeleton deletion dialog; makeScheduledChanges clears the skeleton and
     * resets this flag.
     */
    public boolean scheduleDeleteSkeleton = false;
    /**
     * Makes the next reload skip its reset once, so a material given through setMaterial survives
     * the reload inside start.
     */
    public boolean overrideReload = false;

    /**
     * Pending values applied by makeScheduledChanges; null means nothing is pending for that slot.
     */
    public Skeleton scheduledSkeleton;
    public transient String scheduledMeshF;
    public transient boolean scheduledMeshFFA;
    public transient String scheduledMaterialF;

    /**
     * Every constructor ends with reload, which only copies the paths into the scheduled fields;
     * nothing is loaded until an update runs with an Engine.
     */
    public ModelRenderer(String mesh, boolean fromAssets, String material, Skeleton skeleton, boolean castShadow) {
        super(SERIALIZED_NAME);

        this.meshFile = mesh;
        this.meshFileFromAssets = fromAssets;
        this.materialFile = material;
        this.skeleton = skeleton;
        this.castShadow = castShadow;

        reload();
    }

    /**
     * The Boolean argument is unboxed into meshFileFromAssets, so passing null throws
     * NullPointerException.
     */
    public ModelRenderer(String mesh, Boolean meshFromAssets, String material) {
        super(SERIALIZED_NAME);

        this.meshFile = mesh;
        this.meshFileFromAssets = meshFromAssets;

        castShadow = true;
        this.materialFile = material;
        allowRender = true;

        reload();
    }

    public ModelRenderer(String mesh, Boolean fromAssets, String material, boolean allowRender) {
        super(SERIALIZED_NAME);

        this.meshFile = mesh;
        this.meshFileFromAssets = fromAssets;

        castShadow = true;
        this.materialFile = material;
        this.allowRender = allowRender;

        reload();
    }

    public ModelRenderer(String mesh, Boolean fromAssets, String material, boolean allowRender, boolean castShadow) {
        super(SERIALIZED_NAME);

        this.meshFile = mesh;
        this.meshFileFromAssets = fromAssets;

        this.castShadow = castShadow;
        this.materialFile = material;
        this.allowRender = allowRender;

        reload();
    }

    public ModelRenderer(String mesh, String material) {
        super(SERIALIZED_NAME);

        this.meshFile = mesh;
        this.meshFileFromAssets = false;

        castShadow = true;
        this.materialFile = material;
        allowRender = true;

        reload();
    }

    /**
     * materialFile stays null here, so no material is scheduled, and update keeps allowRender
     * false until a material is assigned.
     */
    public ModelRenderer(String mesh, Boolean fromAssets) {
        super(SERIALIZED_NAME);

        this.meshFile = mesh;
        this.meshFileFromAssets = fromAssets;

        allowRender = true;
        castShadow = true;

        reload();
    }

    @Override
    public void start(GameObject gameObject, Engine engine, Context context, boolean ide) {
        super.start(gameObject, engine, context, ide);
        // Reloading on start rebuilds the transient mesh, model and material from the saved paths.
        reload();

        if (version < 1) {
            version = 1;
            castShadow = true;
        }
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean ide) {
        super.update(gameObject, engine, context, ide);

        // The material is updated before scheduled changes are applied, so a newly scheduled
        // material is first updated on the following frame.
        if (material != null) {
            material.update(engine);
        }

        // Pending mesh, material and skeleton changes are applied here, once per frame, on the
        // thread that owns the engine.
        makeScheduledChanges(engine, context);

        if (skeleton != null) {
            // The back references are refreshed every frame, so a skeleton assigned through
            // scheduledSkeleton gets its owner before its first update.
            skeleton.meshRenderer = this;
            skeleton.gameObject = gameObject;
            skeleton.update(engine, context);
        }

        allowRender = true;
        // In world edit mode the editor visibility flag decides rendering; otherwise rendering
        // starts allowed.
        if (Core.editor.worldViewConfig != null && Core.editor.worldViewConfig.renderingWorldEditMode) {
            allowRender = gameObject.getEditor().visible;
        }

        // Rendering also needs a loaded model or mesh and a material; either missing forces
        // allowRender false.
        if (!allowRender || !hasModel() || material == null) {
            allowRender = false;
        } else {
            allowRender = true;
            //Verifica se a diable diffuse solver
            try {
                // Any exception from the shader lookup is swallowed, leaving allowDifRend as it
                // was.
                if (material.getShaderV2(engine.graphicsEngine.shaderManager).useDIFFSolver) {
                    engine.graphicsEngine.allowDifRend = true;
                }
            } catch (Exception e) {
            }
        }

        // Taken after the skeleton update so the render matrix reflects this frame's transform.
        renderMatrix = gameObject.transform.getMatrixPack().getGlobalMatrix();

        //Update the meshrenderer main vertex
        if(getModel().missingController){
            // Registers the model's vertex with the engine's vertex controller once, then clears
            // missingController so it is not added again.
            engine.vertexController.addVertex(getModel().getVertex());
            getModel().missingController = false;
        }
    }

    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean ide) {
        super.disabledUpdate(gameObject, engine, context, ide);
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> ls = new LinkedList<>();

        // Without a context no resource strings can be read, so an empty list is returned.
        if (context == null)
            return ls;

        ls.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable var) {
                if (var != null) {
                    // The asset flag is reset to false; a path starting with "@@ASSET@@" still
                    // loads from assets, because makeScheduledChanges restores the flag from the
                    // prefix.
                    scheduledMeshF = var.str_value;
                    scheduledMeshFFA = false;
                }
            }

            @Override
            public Variable get() {
                // Returns meshFile as stored, including any asset prefix, so writing it back
                // reloads the same source.
                return new Variable("temp", "" + meshFile);
            }
        }, context.getResources().getString(R.string.activity_editor_inspector_meshrenderer_model), InsEntry.Type.InputFile, FormatDictionaries.OBJ + "|" + FormatDictionaries.VERTEX));

        InsEntry materialEntry = new InsEntry(new InsComponent(context.getResources().getString(R.string.activity_editor_inspector_meshrenderer_material), false));
        materialEntry.insComponent.topbarColor = R.color.inspector_material;
        materialEntry.insComponent.topbar_entries = new LinkedList<>();
        materialEntry.insComponent.topbar_entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable var) {
                // Takes effect on the next update through makeScheduledChanges, not immediately.
                if (var != null)
                    scheduledMaterialF = var.str_value;
            }

            @Override
            public Variable get() {
                // A null materialFile is shown as an empty value rather than the text "null".
                if (materialFile != null)
                    return new Variable("temp", "" + materialFile);
                else
                    return new Variable("", "");
            }
        }, null, InsEntry.Type.InputFile, FormatDictionaries.MATERIAL));

        ls.add(materialEntry);

        ls.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable var) {
                // Unlike the file entries, the shadow flag is applied at once with no scheduling.
                if (var != null)
                    castShadow = var.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", "" + castShadow);
            }
        }, "Cast shadows", InsEntry.Type.SingleLineBoolean));

        if (material != null) {
            // The material's own fields are only listed when a material is currently loaded.
            materialEntry.insComponent.entries.addAll(material.getInspectorEntries(context));
        }

        ////////////////
        //SKELETON
        ////////////////

        InsEntry skeleEntry = new InsEntry(new InsComponent("Skeleton", skeleton != null, new InsEntryCallBack() {
            @Override
            public void set(Variable var) {
                // Enabling schedules a fresh Skeleton for the next update; disabling only asks for
                // confirmation, and the skeleton is removed on the update after Yes is pressed,
                // since the dialog merely sets scheduleDeleteSkeleton.
                if (var != null) {
                    if (var.booolean_value && skeleton == null) {
                        scheduledSkeleton = new Skeleton();
                    }

                    if (!var.booolean_value && skeleton != null) {//Asks to delete the skeleton
                        final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                        dialog.setTitle("Ops!");
                        dialog.setContentText("The skeleton will be deleted, sure?");
                        dialog.setConfirmText("Yes");
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                scheduleDeleteSkeleton = true;
                                dialog.dismissWithAnimation();
                            }
                        });
                        dialog.setCancelText("No");
                        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dialog.dismissWithAnimation();
                            }
                        });
                        dialog.show();
                    }
                }
            }

            @Override
            public Variable get() {
                return new Variable("", skeleton != null);
            }
        }));
        skeleEntry.insComponent.topbarColor = R.color.mp_back;

        if (skeleton != null) {
            // Skeleton fields are shown only while a skeleton exists; after toggling it on they
            // appear once the scheduled skeleton has been applied and the inspector is rebuilt.
            skeleEntry.insComponent.entries = skeleton.getInspectorEntries(context);
        }

        ls.add(skeleEntry);

        return ls;
    }

    @Override
    public void reloadFilesPaths(BuildDictionary buildDictionary) {
        // Asset meshes keep their path because they are not part of the build dictionary; only
        // project files are renamed.
        if (!meshFileFromAssets) {
            BuildDicFile meshF = buildDictionary.findFile(meshFile);
            if (meshF != null) {
                buildDictionary.log("MeshRenderer: REPLACING " + meshFile + " TO " + meshF.getNewName());
                meshFile = meshF.getNewName();
            }
        }

        // The material path is looked up whatever its source, and kept unchanged when the
        // dictionary has no entry for it.
        BuildDicFile materialF = buildDictionary.findFile(materialFile);
        if (materialF != null) {
            buildDictionary.log("MeshRenderer: REPLACING " + materialFile + " TO " + materialF.getNewName());
            materialFile = materialF.getNewName();
        }
    }

    @Override
    public FilesDependency getDependencyFiles(DependencyRequest dependencyRequest) {
        FilesDependency filesDependency = new FilesDependency();

        // Both paths are added exactly as stored, including an asset prefix, an empty string or a
        // null material path.
        filesDependency.files.add(meshFile);

        filesDependency.files.add(materialFile);

        return filesDependency;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // The copy is rebuilt from the paths and flags only; the skeleton and loaded objects are
        // not carried over, and the copy loads its mesh and material on its own next update.
        return new ModelRenderer(meshFile, meshFileFromAssets, materialFile, allowRender, castShadow);
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        // The material is unlinked before the reference is dropped so the material no longer
        // counts this renderer.
        mesh = null;
        if (material != null)
            material.removeLink(this);
        material = null;

        super.turnGarbage(engine, context);
    }

    @Override
    public Type getType() {
        return Type.ModelRenderer;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_meshrenderer;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public void reload() {
        // When setMaterial has run, the reset is skipped once so the directly assigned material is
        // kept; the flag is cleared either way.
        if (!overrideReload) {
            mesh = null;
            if (material != null)
                material.removeLink(this);
            material = null;
            model = null;

            //Keep files
            scheduledMeshF = meshFile;
            scheduledMeshFFA = meshFileFromAssets;
            scheduledMaterialF = materialFile;
        }
        overrideReload = false;
    }

    public void makeScheduledChanges(Engine engine, Context context, boolean compileShader) {
        // Deletion is handled before assignment, so if both are pending the newly scheduled
        // skeleton is the one kept.
        if (scheduleDeleteSkeleton) {
            skeleton = null;
            scheduleDeleteSkeleton = false;
        }

        if (scheduledSkeleton != null) {
            skeleton = scheduledSkeleton;
            scheduledSkeleton = null;
        }

        if (scheduledMeshF != null) {

            // The prefix forces an asset load, e.g. "@@ASSET@@Models/a.obj" sets the asset flag
            // and loads "Models/a.obj".
            if (scheduledMeshF.startsWith("@@ASSET@@")) {
                scheduledMeshFFA = true;
                scheduledMeshF = scheduledMeshF.replace("@@ASSET@@", "");
            }

            ///////////MESH LOAD//////////////
            if (scheduledMeshF.endsWith(".obj")) {
                // The extension picks the loader: .obj gives a Mesh and clears the model vertex,
                // .vertex gives a model vertex and clears the mesh, and any other path, including
                // "", clears both.
                mesh = engine.objController.importObj(scheduledMeshF, scheduledMeshFFA, context, compileShader);
                getModel().setVertex(null);
            } else if (scheduledMeshF.endsWith(".vertex")) {
                mesh = null;
                getModel().setVertex(engine.vertexController.importVertex(scheduledMeshF, scheduledMeshFFA, context, compileShader));
            } else {
                mesh = null;
                getModel().setVertex(null);
            }

            // The prefix is written back into meshFile, so the example above is saved again as
            // "@@ASSET@@Models/a.obj".
            if (scheduledMeshFFA)
                meshFile = "@@ASSET@@" + scheduledMeshF;
            else
                meshFile = scheduledMeshF;
            meshFileFromAssets = scheduledMeshFFA;
            scheduledMeshFFA = false;
            // The mesh slot is cleared after one attempt, so a failed import is not retried every
            // frame.
            scheduledMeshF = null;
        }

        //////////MATERIAL LOAD///////////////
        if (scheduledMaterialF != null && engine != null && engine.graphicsEngine != null && engine.graphicsEngine.materialManager != null) {

            // Reached only when engine, graphics engine and material manager all exist; otherwise
            // scheduledMaterialF stays set and the load is tried again on a later call.
            Material material = engine.graphicsEngine.materialManager.findMaterial(scheduledMaterialF);

            // The old material is always unlinked first, because every branch below replaces
            // this.material.
            if (this.material != null)
                this.material.removeLink(this);

            if (material != null) {
                this.material = material;
                this.material.addLink(this);

                // An already known material is reused and linked instead of being loaded a second
                // time.
                materialFile = scheduledMaterialF;
                scheduledMaterialF = null;
            } else {

                // An empty path means no material; a non-empty unknown path is loaded through the
                // manager, and if that returns null the renderer ends up without a material.
                if (!"".equals(scheduledMaterialF)) {
                    if (engine.graphicsEngine != null && engine.graphicsEngine.materialManager != null) {
                        //IMPORT MATERIAL
                        this.material = engine.graphicsEngine.materialManager.load(scheduledMaterialF);
                        if (this.material != null) {
                            this.material.addLink(this);
                        }
                    } else
                        Core.console.LogError("MODELRENDERER FAILED TO FIND GRAPHICS ENGINE");
                } else {
                    this.material = null;
                }

                // The path is recorded and the schedule cleared even when loading failed, so the
                // failure is not retried.
                materialFile = scheduledMaterialF;
                scheduledMaterialF = null;
            }
        }
    }

    public void makeScheduledChanges(Engine engine, Context context) {
        // Scheduled loads from update run with shader compilation turned off.
        makeScheduledChanges(engine, context, false);
    }

    public Model getModel() {
        // Created lazily so callers such as update and the vertex setter can always use getModel
        // without a null check.
        if (model == null) {
            model = new Model();
        }
        return model;
    }

    public GLCache getGlCache() {
        if (glCache == null)
            glCache = new GLCache();
        return glCache;
    }

    public Mesh getMesh() {
        return mesh;
    }

    public boolean hasModel() {
        // True when either source is usable: a loaded model, or a mesh whose loaded flag is set.
        return getModel().isLoaded() || (getMesh() != null && getMesh().loaded);
    }

    public Vertex getVertex() {
        // The model vertex wins over the mesh; a loaded mesh is converted with toVertex on every
        // call; null when neither is loaded.
        if (getModel().isLoaded())
            return getModel().getVertex();
        if (getMesh() != null && getMesh().loaded)
            return getMesh().toVertex();
        return null;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    /**
     * The material must be non-null, since addLink is called on it without a check.
     */
    public void setMaterial(Material material) {
        if (this.material != null) {
            this.material.removeLink(this);
        }
        this.material = material;
        this.material.addLink(this);

        // Clearing the schedule stops a pending path from replacing this material, the empty
        // materialFile records that no file backs it, and overrideReload protects it from the next
        // reload.
        scheduledMaterialF = null;
        materialFile = "";
        overrideReload = true;
    }

    /**
     * Runtime wrapper created on first request by toJAVARuntime and reused after that.
     */
    JAVARuntime.ModelRenderer run;

    @Override
    public JAVARuntime.ModelRenderer toJAVARuntime() {
        if (run == null) {
            run = new JAVARuntime.ModelRenderer(this);
        }
        return run;
    }

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();

        ///ENABLED
        list.add(new CD("enabled", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts entry, Variable parent) {
                if (parent != null && parent.type == Variable.Type.MeshRenderer && parent.modelRenderer != null) {
                    // Reads the enabled flag of the renderer held by the parent variable; any
                    // other parent type logs an error and returns null.
                    return new Variable("_nv", ((ModelRenderer) parent.modelRenderer).enabled);
                } else
                    Core.console.LogError("Trying to get enable on a null " + "ModelRenderer");
                return null;
            }

            @Override
            public void set(ObjectScripts entry, Variable parent, Variable value) {
                if (parent != null && parent.type == Variable.Type.MeshRenderer && parent.modelRenderer != null) {
                    if (value != null && value.type == Variable.Type.Boolean) {
                        // A Boolean variable holding null is treated as false.
                        if (value.booolean_value == null)
                            value.booolean_value = false;
                        ((ModelRenderer) parent.modelRenderer).enabled = value.booolean_value;
                    } else
                        Core.console.LogError("Trying to set enable on a null " + "ModelRenderer" + " with a null variable or a variable that are not Boolean");
                } else
                    Core.console.LogError("Trying to set enable on a null " + "ModelRenderer");
            }
        }));

        ///MESH
        list.add(new CD("modelFile", Variable.Type.File, new CDInterface() {
            @Override
            public Variable get(ObjectScripts entry, Variable parent) {
                // Unlike the enabled property, this getter does not check parent for null before
                // reading its type.
                if (parent.type == Variable.Type.MeshRenderer) {
                    if (parent.modelRenderer != null) {
                        return new Variable("_nv", parent.modelRenderer.meshFile);
                    } else
                        Core.console.LogError("Trying to call model on a null MODELRENDERER");
                } else
                    Core.console.LogError("INVALID VARIABLE TYPE " + parent.type + " Expected " + Variable.Type.MeshRenderer);
                return null;
            }

            @Override
            public void set(ObjectScripts entry, Variable parent, Variable value) {
                if (parent != null && value != null) {
                    if (value.type == Variable.Type.File) {
                        if (parent.modelRenderer != null) {
                            if (value.str_value == null) {
                                // A null string is scheduled as "", which on the next update
                                // clears both the mesh and the model vertex.
                                parent.modelRenderer.scheduledMeshF = "";
                            } else {
                                parent.modelRenderer.scheduledMeshF = value.str_value;
                            }
                        } else
                            Core.console.LogError("Trying to call model on a null MODELRENDERER_value");
                    } else
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.File + " ) Provided type ( " + value.type + " )");
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        ///MATERIAL
        list.add(new CD("material", Variable.Type.Material, new CDInterface() {
            @Override
            public Variable get(ObjectScripts entry, Variable parent) {
                if (parent.type == Variable.Type.MeshRenderer) {
                    if (parent.modelRenderer != null) {
                        return new Variable("_nv", parent.modelRenderer.material);
                    } else
                        Core.console.LogError("Trying to call material on a null MODELRENDERER");
                } else
                    Core.console.LogError("INVALID VARIABLE TYPE " + parent.type + " Expected " + Variable.Type.MeshRenderer);
                return null;
            }

            @Override
            public void set(ObjectScripts entry, Variable parent, Variable value) {
                if (parent != null && value != null) {
                    // The material setter takes a File-typed value holding a path and only
                    // schedules it; the getter instead returns the loaded Material object.
                    if (value.type == Variable.Type.File) {
                        if (parent.modelRenderer != null) {
                            parent.modelRenderer.scheduledMaterialF = value.str_value;
                        } else
                            Core.console.LogError("Trying to call material on a null MODELRENDERER_value");
                    } else
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.File + " ) Provided type ( " + value.type + " )");
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        ///VERTEX
        list.add(new CD("vertex", Variable.Type.Vertex, new CDInterface() {
            @Override
            public Variable get(ObjectScripts entry, Variable parent) {
                if (parent.type == Variable.Type.MeshRenderer) {
                    if (parent.modelRenderer != null) {
                        return new Variable("_nv", parent.modelRenderer.getVertex());
                    } else
                        Core.console.LogError("Trying to call vertex on a null ModelRenderer");
                } else
                    Core.console.LogError("INVALID VARIABLE TYPE " + parent.type + " Expected " + Variable.Type.MeshRenderer);
                return null;
            }

            @Override
            public void set(ObjectScripts entry, Variable parent, Variable value) {
                if (parent != null) {
                    if (value != null && value.type == Variable.Type.Vertex) {
                        if (parent.modelRenderer != null) {
                            // The given vertex is appended to the model and the mesh dropped, so
                            // from then on the model is the renderer's geometry source.
                            parent.modelRenderer.getModel().appendVertex(value.vertex);
                            parent.modelRenderer.mesh = null;
                        } else
                            Core.console.LogError("Trying to call vertex on a null MODELRENDERER_value");
                    } else {//set to null
                        // A missing or non-Vertex value appends null to the model and also drops
                        // the mesh.
                        if (parent.modelRenderer != null) {
                            parent.modelRenderer.getModel().appendVertex(null);
                            parent.modelRenderer.mesh = null;
                        }
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        // The table is fixed here, so properties must be added to the list before this line.
        dictionary = list.toArray(new CD[list.size()]);

        // Constructors are rebuilt each time the property table is built.
        getConstructors();
    }

    public static void getConstructors() {

        constructors = new ArrayList<>();

        CD mainWindowConstructor = new CD(new Caller("ModelRenderer()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {

                // The instance is created only when called under a "new" parent; any other call
                // returns null. The new renderer has empty mesh and material paths, so nothing
                // loads until a path is set.
                if (pl.getParent() != null && pl.getParent().type == Variable.Type.New) {
                    return new Variable("", new ModelRenderer("", ""));
                }
                return null;
            }
        }, 0, Variable.Type.MeshRenderer));

        constructors.add(mainWindowConstructor);
    }
}
