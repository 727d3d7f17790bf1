/*
 * Wraps a model renderer and a list of HPO entries, loaded from a JSON HPOP file, as an engine
 * component. While it updates it registers itself in the graphics engine's hpopList, and it
 * removes itself again when disabled or discarded. A file change is requested by putting a path in
 * scheduledFile; makeScheduledChanges applies it on the next update, loading the file through
 * Core.classExporter's Gson builder. serialize writes the file back only after the HPO list has
 * changed. The inspector entries from getInspectorEntries and the script table from
 * initInterpreteList both read and write the same culling and distance fields, and
 * initInterpreteList must run before scripts use the static dictionary or constructors tables.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.ButtonListener;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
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
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPOPFile;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.FormatDictionaries;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HPOP extends Component implements Serializable {
    /**
     * Name passed to the Component base constructor and used in the script error messages below.
     */
    public static final String SERIALIZED_NAME = "HPOP";
    /**
     * Script constructor table filled by getConstructors; the list is assigned before its entry is
     * added, so this field holds the same list object that is then filled.
     */
    public static List<CD> constructors;
    /**
     * Script property table of seven entries built by initInterpreteList; it stays null until that
     * method runs.
     */
    public static CD[] dictionary;
    public transient Component component;
    /**
     * Recomputed on each update, so a value set by a script lasts only until the next update.
     */
    public transient boolean enabled;
    /**
     * Set only by makeScheduledChanges and not serialized, so after deserialization it is null
     * until the path is loaded again.
     */
    public transient HPOPFile hpopFile;
    /**
     * Guards the hpopList registration so that update adds this component once, and disabledUpdate
     * or turnGarbage remove it once.
     */
    private transient boolean onGraphicsEngine;
    /**
     * Script wrapper created lazily by toJAVARuntime and reused on every later call.
     */
    JAVARuntime.HPOP run;
    @Expose
    public boolean enableMaxRenderDistance = false;
    @Expose
    public float maxRenderDistance = 150;
    @Expose
    public float minimalDistance = 10;
    @Expose
    public boolean fovCulling;
    @Expose
    public float fovcBias;
    @Expose
    private ModelRenderer meshRenderer;
    @Expose
    private String hpopFilePath;
    @Expose
    public float objectSize = 1;
    /**
     * Cleared by every HPO list change and set by serialize after it saves; being exposed, its
     * value is kept with the component.
     */
    @Expose
    private boolean changesSaved;
    /**
     * Pending file request: null means nothing is pending, an empty string means unload, and any
     * other text is a path to load on the next update.
     */
    private transient String scheduledFile;
    private transient boolean calculateFov = false;
    boolean calculateDistance = false;

    /**
     * Enables FOV culling with a 0.2 bias; the distances and the size keep their field initial
     * values of 150, 10 and 1.
     */
    public HPOP() {
        super(SERIALIZED_NAME);
        fovCulling = true;
        fovcBias = 0.2f;
    }

    public HPOP(String hpopFilePath) {
        super(SERIALIZED_NAME);
        fovCulling = true;
        fovcBias = 0.2f;
        this.hpopFilePath = hpopFilePath;
    }

    /**
     * Used by clone to carry over the renderer, the file paths, a pending request and the culling
     * settings.
     */
    public HPOP(ModelRenderer meshRenderer, String hpopFilePath, String scheduledFile, float objectSize, boolean fovCulling, float fovcBias, float minimalDistance) {
        super(SERIALIZED_NAME);
        this.meshRenderer = meshRenderer;
        this.hpopFilePath = hpopFilePath;
        this.scheduledFile = scheduledFile;
        this.objectSize = objectSize;
        this.fovCulling = fovCulling;
        this.fovcBias = fovcBias;
        this.minimalDistance = minimalDistance;
    }

    @Override
    public void start(GameObject object, Engine engine, Context context, boolean editor) {
        super.start(object, engine, context, editor);
        getMeshRenderer().enabled = false;
        getMeshRenderer().start(object, engine, context, editor);
    }

    @Override
    public void update(GameObject object, Engine engine, Context context, boolean editor) {
        super.update(object, engine, context, editor);
        if (object == null) return;

        // Registers on the first update that has a graphics engine; without the flag the same
        // component would be added to hpopList again on every frame.
        if (!onGraphicsEngine && engine != null && engine.graphicsEngine != null) {
            engine.graphicsEngine.hpopList.add(this);
            onGraphicsEngine = true;
        }

        // The renderer's enabled and allowRender flags are forced false around its update on every
        // frame, so its update still runs while those flags are held off.
        getMeshRenderer().enabled = false;
        getMeshRenderer().update(object, engine, context, editor);
        getMeshRenderer().allowRender = false;
        // True in the normal case; in world edit mode it follows the object's editor visibility,
        // so a hidden object gives false.
        enabled = true;
        if (com.valrerix.liteengine.Core.Core.editor.worldViewConfig != null && com.valrerix.liteengine.Core.Core.editor.worldViewConfig.renderingWorldEditMode) {
            enabled = object.getEditor().visible;
        }
        // Pending file changes are applied at the end of each update, so an edit to scheduledFile
        // from the inspector takes effect on the following update.
        makeScheduledChanges(context);
    }

    @Override
    public void disabledUpdate(GameObject object, Engine engine, Context context, boolean editor) {
        super.disabledUpdate(object, engine, context, editor);
        // Unregisters when the component is disabled; update registers it again once it runs while
        // enabled.
        if (onGraphicsEngine && engine != null && engine.graphicsEngine != null) {
            Core.engine.graphicsEngine.hpopList.remove(this);
            onGraphicsEngine = false;
        }
    }

    /**
     * Applies scheduledFile, then queues hpopFilePath again whenever no file is loaded. Trace
     * after loading a saved scene with hpopFilePath "a.hpop": the first update finds scheduledFile
     * null and sets it to "a.hpop"; the second update loads the file and clears scheduledFile.
     */
    private void makeScheduledChanges(Context context) {
        //HPOP FILE
        if (scheduledFile != null) {
            // An empty request unloads the file; the path becomes empty so that the fallback below
            // does not queue it again.
            if (scheduledFile.isEmpty()) {
                //REMOVE
                hpopFile = null;
                hpopFilePath = "";
                scheduledFile = null;
            } else {
                //LOAD & ADD
                HPOPFile loadedFile = null;
                try {
                    // A JsonSyntaxException leaves loadedFile null, so scheduledFile stays set and
                    // the load is tried again on each update.
                    loadedFile = com.valrerix.liteengine.Core.Core.classExporter.getBuilder().fromJson(com.valrerix.liteengine.Core.Core.classExporter.loadJson(scheduledFile, context), HPOPFile.class);
                } catch (JsonSyntaxException ignored) {

                }
                // hpopFile and hpopFilePath are only replaced when the load attempt produced a file.
                if (loadedFile != null) {
                    hpopFile = loadedFile;
                    hpopFilePath = scheduledFile;
                    scheduledFile = null;
                }
            }
        }

        // Covers deserialized and cloned components, whose transient hpopFile starts null; because
        // this runs after the load step, the reload happens on the following update.
        if (hpopFile == null) {
            if (hpopFilePath != null && !hpopFilePath.isEmpty()) {
                scheduledFile = hpopFilePath;
            }
        }
    }

    /**
     * Writes hpopFile back to hpopFilePath as JSON through classExporter; nothing is written when
     * no file is loaded or the path is null or empty.
     */
    public void SaveFile(Context context) {
        //SAVE HPOP FILE
        if (hpopFile != null && hpopFilePath != null && !hpopFilePath.isEmpty()) {

            String str = com.valrerix.liteengine.Core.Core.classExporter.getBuilder().toJson(hpopFile);

            com.valrerix.liteengine.Core.Core.classExporter.exportJson(hpopFilePath, str, context);
        }
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {

        // Builds a fresh list on each call, so the HPO count and the material entries are
        // snapshots from build time. It returns an empty list when context is null, because the
        // dialog and the resource lookups below need it.
        List<InsEntry> entries = new LinkedList<>();

        if (context == null) return entries;

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    // Only queues the path; makeScheduledChanges loads it on the next update, and
                    // an empty value unloads the file.
                    scheduledFile = variable.str_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("temp", hpopFilePath + "");
            }
        }, "HPOP File", InsEntry.Type.InputFile, FormatDictionaries.HPOP));

        // HPO count at build time; it reads 0 when no file is loaded and does not refresh until
        // the entries are rebuilt.
        entries.add(new InsEntry("HPOs: " + getHpos().size(), 14));

        //CORE------------------------------------------------------------------------
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) objectSize = variable.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", objectSize + "");
            }
        }, "Object size area", InsEntry.Type.SLFloat));

        // Groups the renderer's model, material and shadow entries under one section.
        InsEntry modelMaterialCat = new InsEntry(new InsComponent("Model and material", true));
        modelMaterialCat.insComponent.topbarColor = R.color.interface_panel;
        modelMaterialCat.insComponent.entries.addAll(getMeshRendererEntries(context));
        entries.add(modelMaterialCat);

        // The header toggle of this section edits enableMaxRenderDistance, and the nested Distance
        // entry edits maxRenderDistance.
        InsEntry maxRenderDistanceCat = new InsEntry(new InsComponent("Enable max distance", enableMaxRenderDistance, new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) enableMaxRenderDistance = variable.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", enableMaxRenderDistance);
            }
        }));
        maxRenderDistanceCat.insComponent.topbarColor = R.color.interface_panel;

        maxRenderDistanceCat.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) maxRenderDistance = variable.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", maxRenderDistance + "");
            }
        }, "Distance", InsEntry.Type.SLFloat));
        entries.add(maxRenderDistanceCat);

        // The header toggle edits fovCulling, and the nested entries edit fovcBias and
        // minimalDistance; getMinimalDistance later clamps a negative minimal distance to 0.
        InsEntry fovCullingCat = new InsEntry(new InsComponent("FOV Culling", fovCulling, new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) fovCulling = variable.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", fovCulling);
            }
        }));
        fovCullingCat.insComponent.topbarColor = R.color.interface_panel;
        fovCullingCat.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null)fovcBias = variable.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", fovcBias + "");
            }
        }, "bias", InsEntry.Type.SLFloat));

        fovCullingCat.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) minimalDistance = variable.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", minimalDistance + "");
            }
        }, "minimal distance", InsEntry.Type.SLFloat));
        entries.add(fovCullingCat);

        // Asks for confirmation before clearing. Confirming calls removeAllHPO, which marks the
        // changes unsaved so that the emptied list is written on the next serialize.
        entries.add(EntryUtils.createButton("Delete all hpos", new ButtonListener() {
            @Override
            public void onClick() {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitle("Remove all?");
                dialog.setContentText("All objects from this HPOP will be deleted!");
                dialog.setConfirmText("Yes");
                dialog.setCancelText("Cancel");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        removeAllHPO();
                        dialog.dismissWithAnimation();
                    }
                });
                dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        dialog.dismissWithAnimation();
                    }
                });
                dialog.show();
            }
        }));

        return entries;
    }

    /**
     * Entries that edit the wrapped ModelRenderer through getMeshRenderer, which creates the
     * renderer if it is missing.
     */
    private List<InsEntry> getMeshRendererEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();


        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    // Sets the renderer's scheduled mesh path and clears scheduledMeshFFA
                    // together.
                    getMeshRenderer().scheduledMeshF = variable.str_value;
                    getMeshRenderer().scheduledMeshFFA = false;
                }
            }

            @Override
            public Variable get() {
                return new Variable("temp", getMeshRenderer().meshFile + "");
            }
        }, context.getResources().getString(R.string.activity_editor_inspector_meshrenderer_model),
                InsEntry.Type.InputFile, FormatDictionaries.OBJ + FormatDictionaries.VERTEX));

        InsEntry modelMaterialCat = new InsEntry(new InsComponent(context.getResources().getString(R.string.activity_editor_inspector_meshrenderer_material), false, new Editor(true)));
        modelMaterialCat.insComponent.topbarColor = R.color.inspector_material;
        modelMaterialCat.insComponent.topbar_entries = new LinkedList<>();

        modelMaterialCat.insComponent.topbar_entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) getMeshRenderer().scheduledMaterialF = variable.str_value;
            }

            @Override
            public Variable get() {
                // Gives an empty value when no material file is set, instead of the text "null"
                // that string concatenation would produce.
                if (getMeshRenderer().materialFile != null) {
                    return new Variable("temp", getMeshRenderer().materialFile + "");
                } else {
                    return new Variable("", "");
                }
            }
        }, null, InsEntry.Type.InputFile, FormatDictionaries.MATERIAL));
        entries.add(modelMaterialCat);

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) getMeshRenderer().castShadow = variable.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", getMeshRenderer().castShadow + "");
            }
        }, "Cast shadows", InsEntry.Type.SingleLineBoolean));

        // Material inspector entries are added only if a material is already present when the list
        // is built.
        if (getMeshRenderer().material != null)
            modelMaterialCat.insComponent.entries.addAll(getMeshRenderer().material.getInspectorEntries(context));

        return entries;
    }

    @Override
    public void reloadFilesPaths(BuildDictionary dictionary) {
        BuildDicFile file = dictionary.findFile(hpopFilePath);
        if (file != null) {
            dictionary.log("MeshRenderer: REPLACING " + hpopFilePath + " TO " + file.getNewName());
            hpopFilePath = file.getNewName();
        }

        if (getMeshRenderer() != null) getMeshRenderer().reloadFilesPaths(dictionary);
    }

    @Override
    public FilesDependency getDependencyFiles(DependencyRequest dependencyRequest) {
        FilesDependency dep = new FilesDependency();

        // The path is added as it is, including when it is null or empty.
        dep.files.add(hpopFilePath);

        return dep;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // The clone gets its own copy of the renderer but not hpopFile. It reloads the file from
        // hpopFilePath through makeScheduledChanges, so HPO edits not yet saved to the file are
        // not carried over.
        return new HPOP(((ModelRenderer) getMeshRenderer().clone(engine, context)), hpopFilePath, scheduledFile, objectSize, fovCulling, fovcBias, minimalDistance);
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        // Any exception here, such as one from a null engine, is swallowed so that
        // super.turnGarbage still runs; onGraphicsEngine then stays true.
        try {
            if (onGraphicsEngine) {
                engine.graphicsEngine.hpopList.remove(this);
                onGraphicsEngine = false;
            }
        } catch (Exception ignored) {
            //GARBAGE!
        }

        super.turnGarbage(engine, context);
    }


    @Override
    public Type getType() {
        return Type.HPOP;
    }

    /**
     * Returns a new empty list when no file is loaded, so edits through the result are then
     * discarded; the add and remove methods below still mark changes unsaved in that case.
     */
    public ArrayList<HPO> getHpos() {
        if (hpopFile != null) return hpopFile.getHpos();
        return new ArrayList<>();
    }

    /**
     * Precondition: hpopFile must be loaded; without the null check this throws
     * NullPointerException otherwise.
     */
    public ArrayList<HPO> getHposNonCheck() {
        return hpopFile.getHpos();
    }

    public boolean isFovCulling() {
        return fovCulling;
    }

    public float getFovcBias() {
        return fovcBias;
    }

    /**
     * Lazily creates ModelRenderer("", false) so that callers never get null; the new renderer is
     * kept in the exposed field and serialized with the component.
     */
    public ModelRenderer getMeshRenderer() {
        if (meshRenderer == null) meshRenderer = new ModelRenderer("", false);
        return meshRenderer;
    }

    /**
     * Flips calculateDistance and returns the new value, so successive calls alternate: starting
     * from false, the first call returns true and the second false.
     */
    public boolean isCalculateDistance() {
        return calculateDistance = !calculateDistance;
    }

    /**
     * Clamps a negative value to 0 and stores the clamped value, so -5 set from a script is read
     * back as 0.
     */
    public float getMinimalDistance() {
        if (minimalDistance < 0) minimalDistance = 0;
        return minimalDistance;
    }

    public float getObjectSize() {
        return objectSize;
    }

    /**
     * Adds to the loaded file's list and marks it unsaved; the file is written on the next
     * serialize.
     */
    public void addHPO(HPO hpo) {
        getHpos().add(hpo);
        changesSaved = false;
    }

    public void removeHPO(HPO hpo) {
        getHpos().remove(hpo);
        changesSaved = false;
    }

    public void removeHPO(ArrayList<HPO> hpos) {
        getHpos().removeAll(hpos);
        changesSaved = false;
    }

    public void removeAllHPO() {
        getHpos().clear();
        changesSaved = false;
    }

    /**
     * Builds the script property table. Each CD pairs a name and type with a getter and setter
     * that first require the target Variable to be a non-null HPOP; on a bad target the getters
     * log and return null, and the setters log and change nothing.
     */
    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();

        list.add(new CD("enabled", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable variable) {
                if (variable != null && variable.type == Variable.Type.HPOP && variable.hpop != null) {

                    // The getter returns a new Variable named _nv holding the value; changing it
                    // does not touch the component, so scripts must use the setter.
                    return new Variable("_nv", variable.hpop.enabled);
                }
                Core.console.LogError("Trying to get enable on a null " + SERIALIZED_NAME);
                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable variable, Variable variable1) {
                if (variable != null && variable.type == Variable.Type.HPOP && variable.hpop != null) {
                    if (variable1 != null && variable1.type == Variable.Type.Boolean) {
                        // A Boolean variable holding null is treated as false, and that false is
                        // written back into the passed variable before it is copied.
                        if (variable1.booolean_value == null) variable1.booolean_value = false;
                        variable.hpop.enabled = variable1.booolean_value;
                    } else
                        Core.console.LogError("Trying to set enable on a null " + SERIALIZED_NAME + " with a null variable or a variable that are not Boolean");
                } else
                    Core.console.LogError("Trying to set enable on a null " + SERIALIZED_NAME);
            }
        }));


        list.add(new CD("fovCulling", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable variable) {
                if (variable != null && variable.type == Variable.Type.HPOP && variable.hpop != null) {

                    return new Variable("_nv", variable.hpop.fovCulling);
                }
                Core.console.LogError("Trying to get fovCulling on a null " + SERIALIZED_NAME);
                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable variable, Variable variable1) {
                if (variable != null && variable.type == Variable.Type.HPOP && variable.hpop != null) {
                    if (variable1 != null && variable1.type == Variable.Type.Boolean) {
                        if (variable1.booolean_value == null) variable1.booolean_value = false;
                        variable.hpop.fovCulling = variable1.booolean_value;
                    } else
                        Core.console.LogError("Trying to set fovCulling on a null " + SERIALIZED_NAME + " with a null variable or a variable that are not Boolean");
                } else
                    Core.console.LogError("Trying to set fovCulling on a null " + SERIALIZED_NAME);
            }
        }));

        list.add(new CD("enableMaxRenderDistance", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable variable) {
                if (variable != null && variable.type == Variable.Type.HPOP && variable.hpop != null) {

                    return new Variable("_nv", variable.hpop.enableMaxRenderDistance);
                }
                Core.console.LogError("Trying to get enableMaxRenderDistance on a null " + SERIALIZED_NAME);
                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable variable, Variable variable1) {
                if (variable != null && variable.type == Variable.Type.HPOP && variable.hpop != null) {
                    if (variable1 != null && variable1.type == Variable.Type.Boolean) {
                        if (variable1.booolean_value == null) variable1.booolean_value = false;
                        variable.hpop.enableMaxRenderDistance = variable1.booolean_value;
                    } else
                        Core.console.LogError("Trying to set enableMaxRenderDistance on a null " + SERIALIZED_NAME + " with a null variable or a variable that are not Boolean");
                } else
                    Core.console.LogError("Trying to set enableMaxRenderDistance on a null " + SERIALIZED_NAME);
            }
        }));

        //Override get and set
        list.add(new CD("fovcBias", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable variable) {
                if (variable != null && variable.type == Variable.Type.HPOP && variable.hpop != null) {

                    return new Variable("_nv", variable.hpop.fovcBias);
                }
                Core.console.LogError(variable == null ? "INVALID VARIABLE ( NULL ) " : "INVALID VARIABLE TYPE NAME( " + variable.name + " ) TYPE ( " + variable.getTypeName() + " ) ");
                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable variable, Variable variable1) {
                if (variable != null && variable.type == Variable.Type.HPOP && variable.hpop != null) {
                    // Accepts Float or Int, and an Int such as 3 is widened to 3.0f; any other
                    // type is logged and ignored.
                    if (variable1 == null)
                        Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    else if (variable1.type == Variable.Type.Float)
                        variable.hpop.fovcBias = variable1.float_value;
                    else if (variable1.type == Variable.Type.Int)
                        variable.hpop.fovcBias = variable1.int_value;
                    else
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + variable1.type + " )");
                } else
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            }
        }));

        //Override get and set
        list.add(new CD("minimalDistance", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable variable) {
                if (variable != null && variable.type == Variable.Type.HPOP && variable.hpop != null) {

                    return new Variable("_nv", variable.hpop.minimalDistance);
                }
                Core.console.LogError(variable == null ? "INVALID VARIABLE ( NULL ) " : "INVALID VARIABLE TYPE NAME( " + variable.name + " ) TYPE ( " + variable.getTypeName() + " ) ");
                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable variable, Variable variable1) {
                if (variable != null && variable.type == Variable.Type.HPOP && variable.hpop != null) {
                    if (variable1 == null)
                        Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    else if (variable1.type == Variable.Type.Float)
                        variable.hpop.minimalDistance = variable1.float_value;
                    else if (variable1.type == Variable.Type.Int)
                        variable.hpop.minimalDistance = variable1.int_value;
                    else
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + variable1.type + " )");
                } else
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            }
        }));

        //Override get and set
        list.add(new CD("maxRenderDistance", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable variable) {
                if (variable != null && variable.type == Variable.Type.HPOP && variable.hpop != null) {

                    return new Variable("_nv", variable.hpop.maxRenderDistance);
                }
                Core.console.LogError(variable == null ? "INVALID VARIABLE ( NULL ) " : "INVALID VARIABLE TYPE NAME( " + variable.name + " ) TYPE ( " + variable.getTypeName() + " ) ");
                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable variable, Variable variable1) {
                if (variable != null && variable.type == Variable.Type.HPOP && variable.hpop != null) {
                    if (variable1 == null)
                        Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    else if (variable1.type == Variable.Type.Float)
                        variable.hpop.maxRenderDistance = variable1.float_value;
                    else if (variable1.type == Variable.Type.Int)
                        variable.hpop.maxRenderDistance = variable1.int_value;
                    else
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + variable1.type + " )");
                } else
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            }
        }));

        //Override get and set
        list.add(new CD("objectSize", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable variable) {
                if (variable != null && variable.type == Variable.Type.HPOP && variable.hpop != null) {

                    return new Variable("_nv", variable.hpop.objectSize);
                }
                Core.console.LogError(variable == null ? "INVALID VARIABLE ( NULL ) " : "INVALID VARIABLE TYPE NAME( " + variable.name + " ) TYPE ( " + variable.getTypeName() + " ) ");
                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable variable, Variable variable1) {
                if (variable != null && variable.type == Variable.Type.HPOP && variable.hpop != null) {
                    if (variable1 == null)
                        Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    else if (variable1.type == Variable.Type.Float)
                        variable.hpop.objectSize = variable1.float_value;
                    else if (variable1.type == Variable.Type.Int)
                        variable.hpop.objectSize = variable1.int_value;
                    else
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + variable1.type + " )");
                } else
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            }
        }));

        // dictionary holds the seven entries in insertion order; the constructor table is built
        // right after it.
        dictionary = list.toArray(new CD[list.size()]);

        getConstructors();
    }

    /**
     * Registers one zero-argument script constructor that returns a new HPOP only when its parent
     * is a New variable; any other call returns null.
     */
    public static void getConstructors() {
        List<CD> list = new ArrayList<>();
        constructors = list;

        list.add(new CD(new Caller("HPOP()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                if (callerPL.getParent() != null && callerPL.getParent().type == Variable.Type.New) {
                    return new Variable("", new HPOP());
                }
                return null;
            }
        }, 0, Variable.Type.HPOP)));
    }

    @Override
    public JAVARuntime.HPOP toJAVARuntime() {
        if (run == null) run = new JAVARuntime.HPOP(this);
        return run;
    }

    @Override
    public JsonElement serialize(Context context) {
        // Writes the HPO file at most once per batch of changes. changesSaved starts false, so the
        // first serialize writes the file, and later calls skip it until an add or remove clears
        // the flag. The flag is set even when SaveFile wrote nothing because no file or path was
        // set.
        if (!changesSaved) {
            SaveFile(context);
            changesSaved = true;
        }

        return super.serialize(context);
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_hpop;
    }

    @Override
    public String getTittle() {
        return "HPOP";
    }
}
