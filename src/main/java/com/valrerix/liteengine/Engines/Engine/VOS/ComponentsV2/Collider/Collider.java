/*
 * Keeps a set of Bullet collision shapes (box, sphere, convex hull, one triangle per face, or one
 * indexed BVH mesh) as child shapes of the compound shape owned by the master parent's active
 * physics controller. Each update applies queued target and model-file edits, checks whether the
 * object's matrix moved, removes every child when a rebuild is flagged, regenerates the shape list
 * if needed, and re-adds the children under a transform built from the collider's matrix. Three
 * flags carry state between frames: scheduleShapeChange (children must be removed and re-added),
 * scheduleShapeListChange (the shapes themselves must be rebuilt) and onPhysics (children are
 * currently in the compound). The matrices are computed at most once per frame through
 * matrixCalculatedThisFrame, which update resets first. The same class also supplies editor
 * inspector entries, an editor gizmo renderer, and the static get/set tables used by node scripts.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Collider;

import android.content.Context;
import android.opengl.Matrix;
import android.os.Handler;
import android.view.View;

import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.shapes.BoxShape;
import com.bulletphysics.collision.shapes.BvhTriangleMeshShape;
import com.bulletphysics.collision.shapes.CollisionShape;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.collision.shapes.ConvexHullShape;
import com.bulletphysics.collision.shapes.IndexedMesh;
import com.bulletphysics.collision.shapes.SphereShape;
import com.bulletphysics.collision.shapes.TriangleIndexVertexArray;
import com.bulletphysics.collision.shapes.TriangleShape;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.linearmath.Transform;
import com.bulletphysics.util.ObjectArrayList;
import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.ButtonEntryCallback;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryListCallback;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils.BuildDicFile;
import com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.liteengine.Core.Components.Settings.Editor.Gizmo;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.Renders.ShaderV2.ShaderEntryMaterial;
import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Model;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Triangle;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex;
import com.valrerix.liteengine.Engines.Engine.VOS.Material.Material;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Time;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Graphics.GraphicsEngine;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.MatrixUtils;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.RandomF;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.FormatDictionaries;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;
import com.valrerix.liteengine.Utils.StringUtils;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.vecmath.Vector3f;

public class Collider extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "Collider";
    /**
     * Cached mesh data for model-based shapes, filled lazily from the gizmo renderer by
     * getCollisionVertex and cleared whenever the shape or model file changes.
     */
    public transient Vertex vertex = null;
    /**
     * Editor gizmo renderer; for model shapes it also loads the model whose vertices feed the
     * collision shapes, so generateCollisionList creates it when it is null.
     */
    private transient ModelRenderer shapeRenderer = null;

    //tipos de collider
    @Expose
    public Type shape = Type.BoxCollider;

    //collider on spherical deactivation
    @Expose
    public SphericalRadiusType sphericalRadiusType = SphericalRadiusType.FaceMagnitude;

    /**
     * Radius used in FixedDistance mode; workSphericalDeactivation passes it squared, so the
     * default 50 reaches SphericalDeactivation as 2500.
     */
    @Expose
    public float sphericalRadius = 50;

    /**
     * Multiplier passed to the FaceMagnitude routines of SphericalDeactivation instead of a fixed
     * radius.
     */
    @Expose
    public float sphericalMagnitudeMulti = 1f;

    /**
     * Time between SDModel deactivation passes, compared against sdct, which grows by
     * Time.deltaTime each update.
     */
    @Expose
    public float sphericalUpdateDelay = 0.5f;

    /**
     * Selects both the SDModel matrix branch in calculateMatrix and the PositionScale or
     * NonPositionScale variant of each SphericalDeactivation routine.
     */
    @Expose
    public boolean sphericalPositionScale = true;

    /**
     * Inspector group state for the SDModel settings, created on first use in getSDModelInspector.
     */
    @Expose
    public Editor sphericalCompEditor;

    //targets de deactivation
    @Expose
    public ObjectArrayList<Target> targetNames = new ObjectArrayList<>(2);

    /**
     * Current shape pieces; built by generateCollisionList and set to null by removeFromPhysics,
     * which makes the next update regenerate them.
     */
    private ObjectArrayList<ColliderPair> shapeList = null;

    /**
     * Lists handed to SphericalDeactivation as working storage, each created on the first
     * deactivation pass with shapeList's size as capacity.
     */
    private ObjectArrayList<ColliderPair> outPhysicsShapeList = null;
    private ObjectArrayList<ColliderPair> sdRemovedShapeList = null;
    private ObjectArrayList<ColliderPair> sdToAddShapeList = null;
    /**
     * scheduleShapeChange asks update to pull and re-add the children, scheduleShapeListChange
     * asks it to rebuild shapeList first, and onPhysics records that the children are inside the
     * compound.
     */
    private boolean scheduleShapeChange = false, scheduleShapeListChange = false, onPhysics = false;

    //transformacao desse collider, contando apenas posicao scale relativas a esse colider
    @Expose
    public String modelFile;

    /**
     * Pending model path; non-null means makeScheduledChanges will move it into modelFile on the
     * next update and then reset it to null.
     */
    @Expose
    public String scheduleModelFile;

    /**
     * May be null after construction or loading; the getters below create defaults (zero offset,
     * unit scale), and calculateMatrix calls them before reading the fields.
     */
    @Expose
    public Vector3 offsetPosition, scale;

    /**
     * Rotation applied after the offset translation and before the scale in both collider
     * matrices; null until getOffsetRotation creates an identity quaternion.
     */
    @Expose
    public Quaternion offsetRotation;

    /**
     * Recomputed every update from the physics controller type; a change drops shapeRenderer so
     * createGizmo rebuilds it with the other colour.
     */
    public transient boolean isForceField = false;

    /**
     * The gizmo is drawn only while this is true, the editor is in world edit mode and this object
     * or one of its ancestors is selected.
     */
    @Expose
    public boolean showGizmo;

    /**
     * Both statics are filled by initInterpreteList, which must run before scripts read them; the
     * dictionary array holds the property entries and constructors holds the script-side
     * constructors.
     */
    public static List<CD> constructors;
    public static CD[] dictionary;
    /**
     * Cached script wrapper, created once by toJAVARuntime.
     */
    JAVARuntime.Collider run;

    /**
     * Builds the script-visible properties enabled, shape, modelFile, offsetPosition and scale;
     * each getter returns a new Variable or logs and returns null, and each setter logs instead of
     * throwing on a wrong or null argument.
     */
    public static void initInterpreteList() {
        List<CD> tags = new ArrayList<>();

        tags.add(new CD("enabled", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable thiz) {
                if (thiz != null && thiz.type == Variable.Type.Collider && thiz.collider != null) {
                    return new Variable("_nv", Boolean.valueOf(((Collider) thiz.collider).enabled));
                } else {
                    Core.console.LogError("Trying to get enable on a null " + "Collider");
                    return null;
                }
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable thiz, Variable variable) {
                if (thiz != null && thiz.type == Variable.Type.Collider && thiz.collider != null) {
                    if (variable != null && variable.type == Variable.Type.Boolean) {
                        // A Boolean variable with no value is treated as false and the variable
                        // itself is updated to false.
                        if (variable.booolean_value == null) variable.booolean_value = false;
                        ((Collider) thiz.collider).enabled = variable.booolean_value;
                    } else {
                        Core.console.LogError("Trying to set enable on a null " + "Collider" + " with a null variable or a variable that are not Boolean");
                    }
                } else {
                    Core.console.LogError("Trying to set enable on a null " + "Collider");
                }
            }
        }));

        // Scripts see the shape as a number: Box 0, Sphere 1, ConvexModel 2, Model 3; SDModel,
        // StaticModel and PlanarFillingModel fall through and read as 0.
        tags.add(new CD("shape", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable thiz) {

                if (thiz.type == Variable.Type.Collider) {
                    if (thiz.collider != null) {

                        int projection = 0;
                        if (thiz.collider.shape == Type.SphereCollider)
                            projection = 1;
                        else if (thiz.collider.shape == Type.ConvexModel)
                            projection = 2;
                        else if(thiz.collider.shape == Type.Model)
                            projection = 3;

                        return new Variable("_nv", projection);
                    } else
                        Core.console.LogError("NS Error: Trying to get projection on a null Collider");
                } else
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + thiz.name + " ) TYPE ( " + thiz.getTypeName() + " ) ");
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable thiz, Variable variable) {
                // Int values 0 to 3 map to Box, Sphere, ConvexModel and Model, while Float values
                // 0 to 4 map to Box, Sphere, ConvexModel, PlanarFillingModel and Model; any other
                // value changes nothing.
                if (thiz != null && variable != null) {
                    if (variable.type == Variable.Type.Int) {
                        if (thiz.type == Variable.Type.Collider) {
                            if (thiz.collider != null) {

                                if (variable.int_value == 0) {
                                    thiz.collider.shape = Type.BoxCollider;

                                    // Each accepted shape clears the cached vertex and gizmo and
                                    // raises both flags, so the next update rebuilds the list and
                                    // re-adds the children.
                                    thiz.collider.vertex = null;
                                    thiz.collider.shapeRenderer = null;

                                    thiz.collider.scheduleShapeListChange = true;
                                    thiz.collider.scheduleShapeChange = true;

                                } else if (variable.int_value == 1) {
                                    thiz.collider.shape = Type.SphereCollider;

                                    thiz.collider.vertex = null;
                                    thiz.collider.shapeRenderer = null;

                                    thiz.collider.scheduleShapeListChange = true;
                                    thiz.collider.scheduleShapeChange = true;
                                } else if (variable.int_value == 2) {
                                    thiz.collider.shape = Type.ConvexModel;

                                    thiz.collider.vertex = null;
                                    thiz.collider.shapeRenderer = null;

                                    thiz.collider.scheduleShapeListChange = true;
                                    thiz.collider.scheduleShapeChange = true;
                                } else if (variable.int_value == 3) {
                                    thiz.collider.shape = Type.Model;

                                    thiz.collider.vertex = null;
                                    thiz.collider.shapeRenderer = null;

                                    thiz.collider.scheduleShapeListChange = true;
                                    thiz.collider.scheduleShapeChange = true;
                                }

                            } else
                                Core.console.LogError("NS Error: Trying to set projection on a null Collider");
                        } else {
                            Core.console.LogError("NS Error: Trying to set projection on a null Collider");
                        }
                    } else if (variable.type == Variable.Type.Float) {
                        if (thiz.type == Variable.Type.Collider) {
                            if (thiz.collider != null) {

                                if (variable.float_value == 0) {
                                    thiz.collider.shape = Type.BoxCollider;

                                    thiz.collider.vertex = null;
                                    thiz.collider.shapeRenderer = null;

                                    thiz.collider.scheduleShapeListChange = true;
                                    thiz.collider.scheduleShapeChange = true;

                                } else if (variable.float_value == 1) {
                                    thiz.collider.shape = Type.SphereCollider;

                                    thiz.collider.vertex = null;
                                    thiz.collider.shapeRenderer = null;

                                    thiz.collider.scheduleShapeListChange = true;
                                    thiz.collider.scheduleShapeChange = true;
                                } else if (variable.float_value == 2) {
                                    thiz.collider.shape = Type.ConvexModel;

                                    thiz.collider.vertex = null;
                                    thiz.collider.shapeRenderer = null;

                                    thiz.collider.scheduleShapeListChange = true;
                                    thiz.collider.scheduleShapeChange = true;
                                } else if (variable.float_value == 3) {
                                    thiz.collider.shape = Type.PlanarFillingModel;

                                    thiz.collider.vertex = null;
                                    thiz.collider.shapeRenderer = null;

                                    thiz.collider.scheduleShapeListChange = true;
                                    thiz.collider.scheduleShapeChange = true;
                                }  else if (variable.float_value == 4) {
                                    thiz.collider.shape = Type.Model;

                                    thiz.collider.vertex = null;
                                    thiz.collider.shapeRenderer = null;

                                    thiz.collider.scheduleShapeListChange = true;
                                    thiz.collider.scheduleShapeChange = true;
                                }

                            } else
                                Core.console.LogError("NS Error: Trying to set projection on a null Collider");
                        } else {
                            Core.console.LogError("NS Error: Trying to set projection on a null Collider");
                        }
                    }
                } else
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            }
        }));

        // Reading returns the applied modelFile, while writing only sets scheduleModelFile, so the
        // read value changes after the next update runs makeScheduledChanges.
        tags.add(new CD("modelFile", Variable.Type.File, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable thiz) {
                if (thiz.type == Variable.Type.Collider) {
                    if (thiz.collider != null) {
                        return new Variable("_nv", thiz.collider.modelFile);
                    } else
                        Core.console.LogError("Trying to call model on a null Collider");
                } else
                    Core.console.LogError("INVALID VARIABLE TYPE " + thiz.type + " Expected " + Variable.Type.Collider);
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable thiz, Variable variable) {
                if (thiz != null && variable != null) {
                    if (variable.type == Variable.Type.File) {
                        if (thiz.collider != null) {
                            // A null path is stored as an empty string so that a pending change is
                            // still registered.
                            if (variable.str_value == null)
                                thiz.collider.scheduleModelFile = "";
                            else
                                thiz.collider.scheduleModelFile = variable.str_value;
                        } else
                            Core.console.LogError("Trying to call model on a null Collider");
                    } else
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.File + " ) Provided type ( " + variable.type + " )");
                } else
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            }
        }));


        tags.add(new CD("offsetPosition", Variable.Type.Vector3, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable thiz) {
                if (thiz.type == Variable.Type.Collider && thiz.collider != null) {
                    return new Variable("_nv", thiz.collider.offsetPosition);
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + thiz.name);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable thiz, Variable variable) {
                if (thiz != null && variable != null && thiz.collider != null) {
                    if (variable.type == Variable.Type.Vector3) {
                        // The script's Vector3 object itself is stored; on a non-static transform
                        // the next calculateMatrix sees the new offset, the matrix comparison
                        // fails and the shapes are re-added.
                        thiz.collider.offsetPosition = variable.vector3_value;
                    } else
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Vector3 + " ) Provided type ( " + variable.type + " )");
                } else
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");

            }
        }));


        tags.add(new CD("scale", Variable.Type.Vector3, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable thiz) {
                if (thiz.type == Variable.Type.Collider && thiz.collider != null) {
                    return new Variable("_nv", thiz.collider.scale);
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + thiz.name);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable thiz, Variable variable) {
                if (thiz != null && variable != null && thiz.collider != null) {
                    if (variable.type == Variable.Type.Vector3) {
                        // Same rule as offsetPosition; on an object whose transform is static,
                        // update skips the matrix comparison, so a new scale reaches physics only
                        // when the shapes are next re-added for another reason.
                        thiz.collider.scale = variable.vector3_value;
                    } else
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Vector3 + " ) Provided type ( " + variable.type + " )");
                } else
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");

            }
        }));

        // The array is sized first so toArray fills it in place; getConstructors then runs so both
        // static tables are ready together.
        dictionary = new CD[tags.size()];

        dictionary = tags.toArray(dictionary);
        getConstructors();
    }


    /**
     * Registers a zero-argument Collider() constructor of result type Collider.
     */
    public static void getConstructors() {
        constructors = new ArrayList<>();


        constructors.add(new CD(new Caller("Collider()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {

                // Creates a collider only when called in a new-expression context; otherwise
                // returns null. The new collider is always a box.
                if (callerPL.getParent() != null && callerPL.getParent().type == Variable.Type.New) {
                    return new Variable("", new Collider(Type.BoxCollider));
                }

                return null;
            }
        }, 0, Variable.Type.Collider)));

    }


    /**
     * Maps 0 to 4 to Box, Sphere, ConvexModel, Model and SDModel; any other number keeps the field
     * default BoxCollider. StaticModel and PlanarFillingModel cannot be chosen here.
     */
    public Collider(int __shape) {
        super(SERIALIZED_NAME);

        switch (__shape) {
            case 0: {
                shape = Type.BoxCollider;
                break;
            }
            case 1: {
                shape = Type.SphereCollider;
                break;
            }
            case 2: {
                shape = Type.ConvexModel;
                break;
            }
            case 3: {
                shape = Type.Model;
                break;
            }
            case 4: {
                shape = Type.SDModel;
                break;
            }
        }

        this.showGizmo = true;

        // Every constructor replaces the target list with one placeholder target, so a new
        // collider starts with exactly one entry.
        this.targetNames = new ObjectArrayList<>();

        this.targetNames.add(new Target("Object Name"));
    }

    public Collider(Type shape) {
        super(SERIALIZED_NAME);
        this.shape = shape;
        this.showGizmo = true;
        this.targetNames = new ObjectArrayList<>();

        this.targetNames.add(new Target("Object Name"));
    }

    /**
     * Stores the given Vector3 objects directly, without copying them; clone relies on this
     * constructor.
     */
    public Collider(Type shape, String modelFile, String scheduleModelFile, Vector3 offsetPosition, Vector3 scale, boolean showGizmo) {
        super(SERIALIZED_NAME);
        this.shape = shape;
        this.modelFile = modelFile;
        this.scheduleModelFile = scheduleModelFile;
        this.offsetPosition = offsetPosition;
        this.scale = scale;
        this.showGizmo = showGizmo;

        this.targetNames = new ObjectArrayList<>();

        this.targetNames.add(new Target("Object Name"));
    }


    public Collider(Type shape, String modelFile, boolean showGizmo) {
        super(SERIALIZED_NAME);
        this.shape = shape;
        this.modelFile = modelFile;
        this.showGizmo = showGizmo;

        this.targetNames = new ObjectArrayList<>();

        this.targetNames.add(new Target("Object Name"));
    }


    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    /**
     * Reset to false at the start of every update so calculateMatrix recomputes once per frame and
     * returns early on later calls in the same frame.
     */
    private boolean matrixCalculatedThisFrame = false;
    /**
     * Seconds accumulated since the last SDModel deactivation pass.
     */
    private float sdct = 0;

    /**
     * Built from globalHierachyMatrix each time the children are added and passed as the child
     * transform for every shape except StaticModel.
     */
    private Transform bulletTransform;
    /**
     * World position and scale captured by calculateMatrix in SDModel mode with
     * sphericalPositionScale set, then passed to SphericalDeactivation.
     */
    private Vector3 sdPositionOffset;
    private Vector3 sdScalleOffset;

    private transient Vector3 lastScalle = null;
    /**
     * The compound the children were last put into; seeing a different one in update triggers a
     * removal first.
     */
    private CompoundShape onPhysicsCompound;

    private float[] gizmoMatrix;
    private com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform gizmoTransform;

    @Override
    public void start(GameObject gm, Engine e, Context context, boolean firstTime) {
        super.start(gm, e, context, firstTime);

        // Starts the timer at a random point between 0 and the delay, so colliders started in the
        // same frame do not all reach the delay on the same update.
        sdct = RandomF.Range(0, sphericalUpdateDelay);
    }

    @Override
    public void update(GameObject go, Engine e, Context context, boolean firstTime) {
        super.update(go, e, context, firstTime);

        // Target edits from the inspector are only queued; the list itself changes here at the
        // start of update, before workSphericalDeactivation iterates it.
        if (toRemoveTargets != null && toRemoveTargets.size() > 0) {
            getTargetNames().removeAll(toRemoveTargets);
            toRemoveTargets.clear();
        }
        if (toAddTargets != null && toAddTargets.size() > 0) {
            getTargetNames().addAll(toAddTargets);
            toAddTargets.clear();
        }

        matrixCalculatedThisFrame = false;


        if (go != null) {

            {//aplicando forcefield
                boolean forcefieldState = false;

                // Both ForceField and AreaTrigger controllers count as force fields for the gizmo
                // colour.
                if (go.getObjectPhysics().getType() == PhysicsController.Type.ForceField || go.getObjectPhysics().getType() == PhysicsController.Type.AreaTrigger)
                    forcefieldState = true;

                if (forcefieldState != isForceField) {
                    this.isForceField = forcefieldState;
                    this.shapeRenderer = null;
                }
            }

            // Applying a pending model file first means its rebuild flags are already set when the
            // physics steps below run in the same frame.
            makeScheduledChanges(e, context);

            //verificando se esta na physics
            if (go.masterParent.getObjectPhysics().getActivePhysicsController() != null) {
                //testando se esta dentro de alguma physics
                CompoundShape shape = go.masterParent.getObjectPhysics().getActivePhysicsController().getBulletShape();

                // With no compound shape nothing is added or removed this frame; only the gizmo is
                // still drawn.
                if (shape != null) {

                    // The controller now exposes a different compound, so removeFromPhysics runs
                    // before onPhysicsCompound is replaced; it also sets shapeList to null,
                    // forcing a rebuild below.
                    if (shape != onPhysicsCompound) {
                        removeFromPhysics();
                    }

                    onPhysicsCompound = shape;

                    // Static transforms skip movement detection, so their children stay where they
                    // were added until something else raises scheduleShapeChange.
                    if (!go.transform.staticTransform) {
                        calculateMatrix();
                        //checando alteracao de matrix e aplicado e passado para proximo teste
                        if (!MatrixUtils.equals(this.globalHierachyMatrix, onPhysicsMatrix)) {
                            //copiando
                            MatrixUtils.copy(this.globalHierachyMatrix, onPhysicsMatrix);
                            //ativando atualizacao
                            scheduleShapeChange = true;
                        }
                    }

                    //removendo shapes schedule
                    if (onPhysics && shapeList != null) {

                        // Deactivation runs only while the game is running and no rebuild is
                        // pending, because a rebuild re-adds every child anyway.
                        if (!scheduleShapeChange && this.shape == Type.SDModel) {
                            if (Core.gameController.gameRunning) {
                                workSphericalDeactivation(go, shape);
                            }
                        }

                        if (scheduleShapeChange) {

                            //removendo todas shapes existentes
                            for (ColliderPair sh : shapeList) {
                                CollisionShape collisionShape = sh.getShape();
                                // All children come out before any are re-added; clearing
                                // onPhysics lets the add block below run in the same update.
                                shape.removeChildShape(collisionShape);
                            }
                            onPhysics = false;
                            scheduleShapeChange = false;
                        }

                    }

                    //colocando na physics
                    if (!onPhysics) {

                        //recalculando lista de forma geometrica desse colider
                        if (scheduleShapeListChange || shapeList == null) {
                            // The list is regenerated when flagged or when removeFromPhysics has
                            // set it to null; for model shapes it can stay null while the model
                            // loads, and this check then retries each frame.
                            generateCollisionList(e, context);
                            scheduleShapeListChange = false;
                        }

                        //verificando matrix deste collider
                        if (shapeList != null && shapeList.size() > 0) {

                            // The matrix is recalculated here as well because a static transform
                            // skipped the earlier call.
                            calculateMatrix();

                            // Bullet reads the 16 floats as an OpenGL column-major matrix, so the
                            // collider's offset, rotation and scale become the child transform.
                            getBulletTransform().setFromOpenGLMatrix(this.globalHierachyMatrix);
                     
                           
                            //colocando shapes no transform
                            for (ColliderPair sh : shapeList) {

                                if (sh != null) {


                                    CollisionShape collisionShape = sh.getShape();

                                    if (collisionShape != null) {

                                        // StaticModel vertices are already multiplied by the
                                        // global scale in generateCollisionList, so they go in
                                        // with an identity transform rather than bulletTransform.
                                        if(this.shape == Type.StaticModel) {
                                            //em modelo estatico deve-se ter transform identidade
                                            Transform identityTransform = new Transform();
                                            identityTransform.setIdentity();

                                            shape.addChildShape(identityTransform, collisionShape);
                                            continue;
                                        }

                                        shape.addChildShape(bulletTransform, collisionShape);
                                    }

                                }
                            }

                            // The compound's bounds must be recomputed after children change, or
                            // the broadphase keeps the old box.
                            shape.recalculateLocalAabb();

                            onPhysics = true;
                            scheduleShapeChange = false;

                        }

                    }
                }
            } else {
                removeFromPhysics();
            }

            drawGizmo(e, context);
        }
    }

    private void workSphericalDeactivation(GameObject go, CompoundShape shape) {
        // Example: with a delay of 0.5 and a steady deltaTime of 0.016, sdct goes past 0.5 on the
        // 32nd pass and is then reset to 0.
        sdct += 1 * Time.deltaTime;
        if (sdct >= sphericalUpdateDelay) {

            sdct = 0;

            // Working lists are created once and reused across passes, with shapeList's current
            // size as their capacity.
            if (sdRemovedShapeList == null)
                sdRemovedShapeList = new ObjectArrayList<>(shapeList.size());

            if (sdToAddShapeList == null)
                sdToAddShapeList = new ObjectArrayList<>(shapeList.size());

            if(this.outPhysicsShapeList == null) {
                this.outPhysicsShapeList = new ObjectArrayList<>(shapeList.size());
            }

            for (int i = 0; i < getTargetNames().size(); i++) {
                Target t = this.targetNames.getQuick(i);

                // A target whose cached object has become garbage (or was never found) is looked
                // up again by name in the loaded scene on every pass.
                if (!ObjectUtils.notGarbage(t.gameObject)) {
                    t.gameObject = Core.worldController.loadedScene.findGameObjectWithName(t.name);
                }

            }


            boolean shapeChanged;
            // The two settings choose one of four routines; magnitude routines get the multiplier,
            // fixed routines get the radius already squared.
            if (sphericalRadiusType == SphericalRadiusType.FaceMagnitude) {
                if (sphericalPositionScale)
                    shapeChanged = SphericalDeactivation.magnitude(sphericalMagnitudeMulti, shape, false, this.targetNames, shapeList, sdPositionOffset, sdScalleOffset, sdRemovedShapeList, outPhysicsShapeList, bulletTransform, sdToAddShapeList);
                else
                    shapeChanged = SphericalDeactivation.magnitudeNonPositionScale(sphericalMagnitudeMulti, shape, false, this.targetNames, shapeList, sdPositionOffset, sdScalleOffset, sdRemovedShapeList, outPhysicsShapeList, bulletTransform, sdToAddShapeList);
            } else {
                if (sphericalPositionScale)
                    shapeChanged = SphericalDeactivation.fixed(sphericalRadius * sphericalRadius, shape, false, this.targetNames, shapeList, sdPositionOffset, sdScalleOffset, sdRemovedShapeList, outPhysicsShapeList, bulletTransform, sdToAddShapeList);
                else
                    shapeChanged = SphericalDeactivation.fixedNonPositionScale(sphericalRadius * sphericalRadius, shape, false, this.targetNames, shapeList, sdPositionOffset, sdScalleOffset, sdRemovedShapeList, outPhysicsShapeList, bulletTransform, sdToAddShapeList);
            }

            // When the routine reports added or removed children, the compound bounds are
            // recomputed and the physics controller is told a collider changed.
            if (shapeChanged) {
                shape.recalculateLocalAabb();

                go.masterParent.getObjectPhysics().getPhysicsController().onDeletedCollider();
            }
        }
    }

    @Override
    public void disabledUpdate(GameObject go, Engine e, Context context, boolean firstTime) {
        super.disabledUpdate(go, e, context, firstTime);

        // A disabled collider leaves physics; since removeFromPhysics sets shapeList to null, the
        // next enabled update rebuilds and re-adds everything.
        if (onPhysics && shapeList != null) {
            removeFromPhysics();
        }
    }

    /**
     * Pulls every child of shapeList out of the active controller's compound and recomputes its
     * bounds; exceptions are printed, not thrown.
     */
    private void removeFromPhysics() {

        if (onPhysics && shapeList != null) {

            try {
                gameObject.masterParent.getObjectPhysics().getActivePhysicsController().onDeletedCollider();//marcando physics como editada

                CompoundShape shape = gameObject.masterParent.getObjectPhysics().getActivePhysicsController().getBulletShape();
                for (ColliderPair sh : shapeList) {
                    CollisionShape collisionShape = sh.getShape();
                    shape.removeChildShape(collisionShape);
                }

                shape.recalculateLocalAabb();
            } catch (Exception err) {
                err.printStackTrace();
            }
        }

        // These two resets run even when nothing was in physics, so a later update always
        // regenerates the list before adding.
        onPhysics = false;
        shapeList = null;
    }

    /**
     * Builds the editor rows: shape picker, model file (model shapes only), gizmo toggle, a
     * heavy-mesh warning, offsets (all but SDModel) and the SDModel group.
     */
    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        // Without a context no string resources can be read, so an empty list is returned.
        if (context == null) return entries;

        // The picker's index order differs from the script and constructor numbering; the callback
        // below decodes these same indices.
        List<String> shapes = new ArrayList<>();
        shapes.add("Box");
        shapes.add("Sphere");
        shapes.add("Model");
        shapes.add("StaticModel");
        shapes.add("SDModel");
        shapes.add("ConvexModel");

        entries.add(new InsEntry("Shape", InsEntry.Type.NoteText));
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                //aplicando v
                if (v != null) {
                    // Box and Sphere drop any model file, since they use fixed primitive shapes.
                    if (v.int_value == 0) {
                        shape = Type.BoxCollider;
                        scheduleModelFile = null;
                        modelFile = "";
                    } else if(v.int_value == 1){
                        shape = Type.SphereCollider;
                        scheduleModelFile = null;
                        modelFile = "";
                    } else if(v.int_value == 2) {
                        shape = Type.Model;
                    } else if(v.int_value == 3) {
                        shape = Type.StaticModel;
                    } else if(v.int_value == 4) {
                        // Choosing SDModel restores the default radius 50, delay 0.5 and
                        // multiplier 1.
                        shape = Type.SDModel;
                        sphericalRadius = 50;
                        sphericalUpdateDelay = 0.5f;
                        sphericalMagnitudeMulti = 1f;
                    } else if(v.int_value == 5) {
                        shape = Type.ConvexModel;
                    }

                    //limpando modelo original
                    vertex = null;
                    shapeRenderer = null;

                    //marcando para recalcular list de shapes e shape atual (physics)
                    scheduleShapeListChange = true;
                    scheduleShapeChange = true;
                    matrixCalculatedThisFrame = false;
                }
            }

            @Override
            public Variable get() {
                return null;
            }
        }, getTypeName(), shapes));


        if (shape == Type.ConvexModel || shape == Type.Model || shape == Type.PlanarFillingModel || shape == Type.SDModel || shape == Type.StaticModel) {
            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable v) {
                    //aplicando v
                    if (v != null) {
                       // The picked file is only scheduled; update applies it through
                       // makeScheduledChanges.
                       scheduleModelFile = v.str_value;
                    }
                }

                @Override
                public Variable get() {
                    return new Variable("temp", "" + modelFile);
                }
            }, context.getResources().getString(R.string.activity_editor_inspector_meshrenderer_model), InsEntry.Type.InputFile, FormatDictionaries.OBJ + "|" +FormatDictionaries.VERTEX));
        }

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                if (v != null) {
                    showGizmo = v.booolean_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", "" + showGizmo);
            }
        }, context.getResources().getString(R.string.activity_editor_inspector_showrepresentation), InsEntry.Type.SingleLineBoolean));


        if (shape == Type.Model) {//colliders pesados recebem aviso de performance
            // A Model collider has one TriangleShape per face, so 150 entries means 150 triangles.
            if (shapeList != null && shapeList.size() >= 150) {
                entries.add(new InsEntry(new MLString("Heavy Collider, May Reduce Your Game Performance", "Collider pesado, pode reduzir a performance do seu jogo").toString(), 12, R.color.colorAccent));
                entries.add(new InsEntry(shapeList.size() + " triangles", 12, R.color.colorAccent));
                entries.add(new InsEntry(new MLString("Consider using SDModel|Convex", "Considere usar o SDModel|Convex").toString(), 12, R.color.colorAccent));
            }
        }

        // SDModel ignores the offsets in calculateMatrix, so their editors are hidden for it.
        if (shape != Type.SDModel) {
            entries.add(EntryUtils.createVector3("Offset position", getOffsetPosition(), new Vector3(), R.color.mp_back));
            entries.add(EntryUtils.createQuaternion("Offset rotation", getOffsetRotation(), new Quaternion(), R.color.mp_back));
            entries.add(EntryUtils.createVector3("Offset scale", getScale(), new Vector3(1), R.color.mp_back));
        }

        if (shape == Type.SDModel) {
            entries.addAll(getSDModelInspector(context));
        }

        return entries;
    }

    /**
     * Returns one collapsible group; the distance field shown depends on the current radius type,
     * so changing the type takes effect in the rows after the inspector is rebuilt.
     */
    public List<InsEntry> getSDModelInspector(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        if (context == null) return entries;

        entries.add(new InsEntry("SDModel collider could not rotate yet!", InsEntry.Type.NoteText));

        if (sphericalCompEditor == null) {
            sphericalCompEditor = new Editor(true);
        }

        InsEntry insEntry = new InsEntry(new InsComponent("Spherical Deactivation", true, sphericalCompEditor));
        insEntry.insComponent.topbarColor = R.color.inspector_camera;

        InsEntry boolEntry = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                if (v != null) {
                    // True selects FaceMagnitude and false FixedDistance, matching the get method
                    // below.
                    if (v.booolean_value) {
                        sphericalRadiusType = SphericalRadiusType.FaceMagnitude;
                    } else {
                        sphericalRadiusType = SphericalRadiusType.FixedDistance;
                    }
                }
            }

            @Override
            public Variable get() {
                if (sphericalRadiusType == Collider.SphericalRadiusType.FaceMagnitude) {
                    return new Variable("", "true");
                } else {
                    return new Variable("", "false");
                }
            }
        }, "Distance by", InsEntry.Type.CompostBoolean, new String[]{"Fixed", "Magnitude"});

        insEntry.insComponent.entries.add(boolEntry);

        if (sphericalRadiusType == SphericalRadiusType.FixedDistance) {
            insEntry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable v) {
                    if (v != null) {
                        sphericalRadius = v.float_value;
                    }
                }

                @Override
                public Variable get() {
                    return new Variable("", "" + sphericalRadius);
                }
            }, "max distance", InsEntry.Type.SLFloat));
        }


        if (sphericalRadiusType == SphericalRadiusType.FaceMagnitude) {
            insEntry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable v) {
                    if (v != null) {
                        sphericalMagnitudeMulti = v.float_value;
                    }
                }

                @Override
                public Variable get() {
                    return new Variable("", "" + sphericalMagnitudeMulti);
                }
            }, "magnitude multiplier", InsEntry.Type.SLFloat));
        }

        insEntry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                if (v != null) {
                    sphericalUpdateDelay = v.float_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", "" + sphericalUpdateDelay);
            }
        }, "update delay", InsEntry.Type.SLFloat));

        insEntry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                if (v != null) {
                    sphericalPositionScale = v.booolean_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", "" + sphericalPositionScale);
            }
        }, "Allow position/scale", InsEntry.Type.SingleLineBoolean));

        insEntry.insComponent.entries.add(new InsEntry("Target list", 16));

        // Each target gets a text row that writes its name directly and a remove callback that
        // only queues the removal.
        for (Target target : getTargetNames()) {

            insEntry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable v) {
                    if (v != null) {
                        target.name = v.str_value;
                    }
                }

                @Override
                public Variable get() {
                    return new Variable("", target.name);
                }
            }, new InsEntryListCallback() {
                @Override
                public void onRemove(Object o, int adapterPosition) {
                    // The list may have been set to null, so it is recreated before queuing.
                    if (toRemoveTargets == null) toRemoveTargets = new ObjectArrayList<>();
                    toRemoveTargets.add((Target) o);
                    // After 50 ms the inspector row is refreshed on the handler of the current
                    // thread, giving update a chance to apply the queued change first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(adapterPosition);
                        }
                    }, 50);
                }
            }, target, InsEntry.Type.StringList));

        }

        insEntry.insComponent.entries.add(new InsEntry(new ButtonEntryCallback() {
            @Override
            public void onClicked(View v, int adapterPosition) {
                if (toAddTargets == null) toAddTargets = new ObjectArrayList<>();
                // New targets are queued and added to the real list at the start of the next
                // update.
                toAddTargets.add(new Target("Object name"));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Core.editor.inspectorToCore != null)
                            Core.editor.inspectorToCore.refreshComponent(adapterPosition);
                    }
                }, 50);
            }
        }, "Add target"));

        entries.add(insEntry);

        return entries;
    }


    /**
     * When a build renames files, modelFile is replaced with the new name found in the dictionary;
     * empty or unknown paths stay as they are.
     */
    @Override
    public void reloadFilesPaths(BuildDictionary dic) {
        if (modelFile != null && !modelFile.isEmpty()) {
            BuildDicFile bdf = dic.findFile(modelFile);
            if (bdf != null) {
                dic.log("Collider: REPLACING " + modelFile + " TO " + bdf.getNewName());
                modelFile = bdf.getNewName();
            }
        }
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_collider;
    }

    @Override
    public Component.Type getType() {
        return Component.Type.Collider;
    }

    @Override
    public Component clone(Engine e, Context context) {
        // Only shape, files, offsetPosition, scale and showGizmo are passed on; the clone shares
        // the same Vector3 objects and gets default rotation, targets and spherical settings.
        return new Collider(shape, modelFile, scheduleModelFile, offsetPosition, scale, showGizmo);
    }

    @Override
    public void turnGarbage(Engine e, Context c) {
        // Children must leave physics while shape is still set, before the fields are cleared.
        this.removeFromPhysics();

        shape = null;

        shapeRenderer = null;

        super.turnGarbage(e, c);
    }

    /**
     * Queues filled by the inspector and emptied at the start of update.
     */
    private ObjectArrayList<Target> toRemoveTargets = new ObjectArrayList<>(2), toAddTargets = new ObjectArrayList<>(2);


    //cacula todos os valores de matrix
    private float[] matrix = new float[16];

    /**
     * Fills globalHierachyMatrix (used for the Bullet transform) and globalHierachyMatrixGizmo
     * (used to draw) at most once per frame.
     */
    private void calculateMatrix() {
        if (!matrixCalculatedThisFrame) {


            //reordenando matrixes
            if (localOffsetMatrix == null) {
                localOffsetMatrix = new float[16];
            }
            if (globalHierachyMatrix == null) {
                globalHierachyMatrix = new float[16];
            }
            
            if (onPhysicsMatrix == null) {
                onPhysicsMatrix = new float[16];
            }
            if (globalHierachyMatrixGizmo == null) {
                globalHierachyMatrixGizmo = new float[16];
            }


            // Non-SD colliders follow the object's transform with the offset applied; SDModel
            // colliders never rotate.
            if (shape != Type.SDModel) {

                Vector3 globalGameObjectScalle;

                //configurando as matrixes;
                //obtendo local hierarchy matrix
                float[] localHierarchyMatrix = gameObject.transform.getMatrixPack().getLocalHierarchyMatrix();
                //obtendo global matrix
                float[] globalMatrix = gameObject.transform.getMatrixPack().getGlobalMatrix();
                //criando offset local
                Vector3 pOffset = this.getOffsetPosition();
                // The getter ensures scale is non-null, as getOffsetPosition does for
                // offsetPosition, before the fields are read directly below.
                Vector3 sOffset = this.getScale();

                //calculando non-gizmo matrix
                Matrix.setIdentityM(globalHierachyMatrix, 0);//zerando
                // The physics matrix starts from the local hierarchy matrix, not the global one
                // used for the gizmo below.
                MatrixUtils.multiply(globalHierachyMatrix, globalHierachyMatrix, localHierarchyMatrix);

                Matrix.translateM(globalHierachyMatrix, 0, offsetPosition.x, offsetPosition.y, offsetPosition.z);
                MatrixUtils.rotate(globalHierachyMatrix, getOffsetRotation());

                { //multiplicando collider para nao ficar tao pequeno
                    globalGameObjectScalle = gameObject.transform.getGlobalScale();
                    float hardcodedScale = 1.08671f;
                    float sx = scale.x, sy = scale.y, sz = scale.z;

                    // Example: scale.x of 1 with a global x scale of 4 gives sx of 1.08671, while
                    // a global x scale of 2 keeps sx at 1; each axis is checked on its own.
                    if (globalGameObjectScalle.x >= 3) sx = this.scale.x * hardcodedScale;
                    if (globalGameObjectScalle.y >= 3) sy = this.scale.y * hardcodedScale;
                    if (globalGameObjectScalle.z >= 3) sz = this.scale.z * hardcodedScale;

                    MatrixUtils.scale(globalHierachyMatrix, sx, sy, sz);
                }


                //calculando gizmo matrix
                Matrix.setIdentityM(globalHierachyMatrixGizmo, 0);//zerando
                // The gizmo uses the global matrix and the plain scale, so it does not get the
                // extra factor.
                MatrixUtils.multiply(globalHierachyMatrixGizmo, globalHierachyMatrixGizmo, globalMatrix);

                Matrix.translateM(globalHierachyMatrixGizmo, 0, offsetPosition.x, offsetPosition.y, offsetPosition.z);
                MatrixUtils.rotate(globalHierachyMatrixGizmo, getOffsetRotation());
                MatrixUtils.scale(globalHierachyMatrixGizmo, getScale());


            } else {

                if (sphericalPositionScale) {

                    {//multiplicando pela scalle global
                        // With position and scale allowed, the physics matrix holds only the
                        // global scale at the origin, while the gizmo matrix also holds the global
                        // position; the captured values go to SphericalDeactivation.
                        sdScalleOffset = gameObject.transform.getGlobalScale();

                        Matrix.setIdentityM(globalHierachyMatrix, 0);//zerando
                        Matrix.translateM(globalHierachyMatrix, 0, 0, 0, 0);

                        MatrixUtils.rotate(globalHierachyMatrix, new Quaternion());//rotacao nao existe

                        // Example: a global scale of (2, 3, 1) puts 2, 3 and 1 on the diagonal and
                        // leaves the translation at zero.
                        MatrixUtils.scale(globalHierachyMatrix, sdScalleOffset);
                    }

                    {//posicao
                        sdPositionOffset = gameObject.transform.getGlobalPosition();

                        Matrix.setIdentityM(globalHierachyMatrixGizmo, 0);//zerando
                        Matrix.translateM(globalHierachyMatrixGizmo, 0, sdPositionOffset.x, sdPositionOffset.y, sdPositionOffset.z);

                        MatrixUtils.rotate(globalHierachyMatrixGizmo, new Quaternion());//rotacao nao existe

                        MatrixUtils.scale(globalHierachyMatrixGizmo, sdScalleOffset);
                    }


                } else {//sem dimensoes
                    // Without position and scale both matrices stay the identity, and the offsets
                    // captured earlier keep their previous values.
                    Matrix.setIdentityM(globalHierachyMatrix, 0);//zerando
                    Matrix.translateM(globalHierachyMatrix, 0, 0, 0, 0);//sem posicao

                    MatrixUtils.rotate(globalHierachyMatrix, new Quaternion());//rotacao nao existe

                    MatrixUtils.scale(globalHierachyMatrix, new Vector3(1));//scalle sem modificacao


                    Matrix.setIdentityM(globalHierachyMatrixGizmo, 0);//zerando
                    Matrix.translateM(globalHierachyMatrixGizmo, 0, 0, 0, 0);//sem posicao

                    MatrixUtils.rotate(globalHierachyMatrixGizmo, new Quaternion());//rotacao nao existe

                    MatrixUtils.scale(globalHierachyMatrixGizmo, new Vector3(1));//scalle sem modificacao
                }

            }


            matrixCalculatedThisFrame = true;
        }
    }


    /**
     * Replaces shapeList for the current type; model types first make sure the gizmo renderer
     * exists and has loaded its mesh, since the vertices come from it.
     */
    public void generateCollisionList(Engine e, Context context) {
        // A collider whose object is garbage leaves shapeList unchanged.
        if (ObjectUtils.notGarbage(gameObject)) {

            if (shape == Type.BoxCollider) {
                shapeList = new ObjectArrayList<>();
                // A half-extent of 0.5 on each axis gives a unit cube, which the collider matrix
                // then scales.
                shapeList.add(new ColliderPair(new BoxShape(new Vector3f(0.5f, 0.5f, 0.5f))));
            } else if (shape == Type.SphereCollider) {
                shapeList = new ObjectArrayList<>();
                // Radius 0.5 gives a unit-diameter sphere, matching the box before scaling.
                shapeList.add(new ColliderPair(new SphereShape(0.5f)));
            } else if (shape == Type.ConvexModel) {

                // Created before the vertex check. A missing model sets shapeList back to null, so
                // update retries next frame.
                shapeList = new ObjectArrayList<>();

                if (shapeRenderer == null)
                    createGizmo(e.graphicsEngine);

                // The renderer loads its pending mesh here so getCollisionVertex can find vertices
                // in the same call.
                if (shapeRenderer != null)
                    shapeRenderer.makeScheduledChanges(e, context, true);

                Vertex collisionVertex = getCollisionVertex();

                if (collisionVertex != null) {

                    ConvexHullShape convexHullShape = new ConvexHullShape(new ObjectArrayList<Vector3f>());

                    List<Vector3> vl = collisionVertex.getVERTICES_LIST();

                    for (Vector3 v : vl) {
                        // Each model vertex becomes one hull point.
                        convexHullShape.addPoint(v.toVector3f());
                    }

                    shapeList.add(new ColliderPair(convexHullShape));
                } else {
                    shapeList = null;
                }

            } else if (shape == Type.Model) {

                if (shapeRenderer == null)
                    createGizmo(e.graphicsEngine);

                if (shapeRenderer != null)
                    shapeRenderer.makeScheduledChanges(e, context, true);

                Vertex collisionVertex = getCollisionVertex();

                if (collisionVertex != null) {
                    List<Triangle> tlist = collisionVertex.getTriangleList();

                    shapeList = new ObjectArrayList<>(tlist.size());

                    for (Triangle t : tlist) {
                        CollisionShape shape = new TriangleShape(t.v0.toVector3f(), t.v1.toVector3f(), t.v2.toVector3f());
                        // Model pairs keep the triangle's first vertex along with the shape.
                        ColliderPair pair = new ColliderPair(shape, t.v0);
                        shapeList.add(pair);
                    }
                }


            } else if (shape == Type.SDModel) {

                if (shapeRenderer == null)
                    createGizmo(e.graphicsEngine);

                if (shapeRenderer != null)
                    shapeRenderer.makeScheduledChanges(e, context, true);

                Vertex collisionVertex = getCollisionVertex();

                if (collisionVertex != null) {
                    List<Triangle> tlist = collisionVertex.getTriangleList();

                    // If no vertex data is available yet, this branch leaves shapeList as it was,
                    // and update retries when it is null.
                    shapeList = new ObjectArrayList<>(tlist.size());

                    for (Triangle t : tlist) {
                        CollisionShape shape = new TriangleShape(t.v0.toVector3f(), t.v1.toVector3f(), t.v2.toVector3f());
                        // SDModel pairs keep all three vertices, which the SphericalDeactivation
                        // routines receive through shapeList.
                        ColliderPair pair = new ColliderPair(shape, t.v0, t.v1, t.v2);
                        shapeList.add(pair);
                    }
                }

            }else if(shape == Type.StaticModel) {
                if (shapeRenderer == null)
                    createGizmo(e.graphicsEngine);

                if (shapeRenderer != null)
                    shapeRenderer.makeScheduledChanges(e, context, true);

                Vertex collisionVertex = getCollisionVertex();

                if (collisionVertex != null) {

                    PhysicsController physicsController =  this.gameObject.masterParent.getObjectPhysics().getActivePhysicsController();

                    if(physicsController != null) {

                        CollisionObject bulletObject = physicsController.getBulletObject();

                        if(bulletObject != null) {

                            // The mesh is built only when the physics object is not a RigidBody;
                            // otherwise an error is logged and shapeList stays as it was.
                            if(!(bulletObject instanceof RigidBody)) {

                                 TriangleIndexVertexArray vertexArray = new TriangleIndexVertexArray();

                                 IndexedMesh mesh = new IndexedMesh();

                                   // The vertices are multiplied by the global scale here, which
                                   // is why update adds this shape with an identity transform.
                                   ByteBuffer VERTICES_BB_SCALLED = collisionVertex.getVERTICES_BB_SCALLED(gameObject.transform.getGlobalScale());
                                   ByteBuffer INDICES_BB_SINGLE = collisionVertex.getINDICES_BB();

                                   mesh.vertexBase = VERTICES_BB_SCALLED;
                                   // Each vertex is three floats and each triangle three ints, so
                                   // both strides are 12 bytes.
                                   mesh.vertexStride = 3 * 4; //3 floats * 4 bytes
                                   mesh.numVertices = collisionVertex.VERTICES_COUNT;

                                   mesh.triangleIndexBase = INDICES_BB_SINGLE;
                                   mesh.triangleIndexStride = 3 * 4; //3 int * 4 bytes
                                   mesh.numTriangles = collisionVertex.TRIANGLE_COUNT;

                                   vertexArray.addIndexedMesh(mesh);

                                 // Built with quantized AABB compression and a BVH built up front,
                                 // the two true arguments of the Bullet constructor.
                                 BvhTriangleMeshShape shape = new BvhTriangleMeshShape(vertexArray, true, true);

                                 shapeList = new ObjectArrayList<>(1);
                                 shapeList.add(new ColliderPair(shape));

                                // Called after the new shape exists, the same notification
                                // removeFromPhysics sends when children change.
                                physicsController.onDeletedCollider();
                            }else {
                                Core.console.LogError("StaticModel Collider only works on StaticBody with (IgnoreLasers == true)");
                            }
                        }
                    }
                }
            }

        }

    }

    /**
     * Returns null until the gizmo renderer exists and has vertex data; once filled, the cache is
     * kept until a shape or file change clears it.
     */
    public Vertex getCollisionVertex() {
        if (vertex == null) {
            if (shapeRenderer != null)
                this.vertex = shapeRenderer.getVertex();
        }

        return vertex;
    }

    /**
     * Moves a pending model file into modelFile and the gizmo renderer, then drops the cached
     * vertex and schedules a rebuild of the shape list.
     */
    public void makeScheduledChanges(Engine e, Context context) {

        if (scheduleModelFile != null) {

            if (shapeRenderer != null) {
                shapeRenderer.scheduledMeshF = scheduleModelFile;
                // The renderer's own scheduled-change pass is then run here so it picks up the new
                // mesh path.
                shapeRenderer.scheduledMeshFFA = false;
            }

            if (shapeRenderer != null)
                shapeRenderer.makeScheduledChanges(e, context, false);

            modelFile = scheduleModelFile;
            scheduleModelFile = null;

            // Dropping the cache and raising both flags makes the next physics step rebuild from
            // the new model.
            this.vertex = null;
            scheduleShapeListChange = true;
            scheduleShapeChange = true;
        }
    }


    public String getTypeName() {
        // Any shape not named here, including a null shape, is reported as Box.
        return (shape == Type.SphereCollider ? "Sphere" : shape == Type.ConvexModel ? "ConvexModel" : shape == Type.PlanarFillingModel ? "PlanarFillingModel" : shape == Type.Model ? "Model" : shape == Type.SDModel ? "SDModel" : shape == Type.StaticModel ? "StaticModel" : "Box");
    }

    public String getSphericalTypeName() {
        return (sphericalRadiusType == SphericalRadiusType.FixedDistance ? "FixedDistance" : "FaceMagnitude");
    }

    public Type getShape() {
        return shape;
    }

    public Vector3 getOffsetPosition() {
        if (offsetPosition == null)
            offsetPosition = new Vector3();
        return offsetPosition;
    }

    public Quaternion getOffsetRotation() {
        if (offsetRotation == null)
            offsetRotation = new Quaternion();
        return offsetRotation;
    }

    public Vector3 getScale() {
        if (scale == null)
            scale = new Vector3(1);
        return scale;
    }

    public ObjectArrayList<Target> getTargetNames() {
        if (targetNames == null)
            targetNames = new ObjectArrayList<>();
        return targetNames;
    }

    /**
     * Created lazily as an identity transform; update overwrites it from the matrix before it is
     * used.
     */
    public Transform getBulletTransform() {
        if (bulletTransform == null) {
            bulletTransform = new Transform();
            bulletTransform.setIdentity();
        }
        return bulletTransform;
    }


    /**
     * Also pushes the vertices into the gizmo renderer when it exists, so drawing and collision
     * use the same mesh.
     */
    public void setVertex(Vertex vertex) {
        this.vertex = vertex;
        if (shapeRenderer != null) {
            shapeRenderer.setModel(new Model(vertex));
        }
    }

    public enum Type {
        BoxCollider, SphereCollider, ConvexModel, PlanarFillingModel, Model, SDModel, StaticModel;
    }

    private float[] localOffsetMatrix = new float[16];
    /**
     * globalHierachyMatrix places the physics children, globalHierachyMatrixGizmo places the drawn
     * gizmo, and onPhysicsMatrix holds the matrix last used for physics so update can detect
     * movement.
     */
    private float[] globalHierachyMatrix = new float[16];
    private float[] globalHierachyMatrixGizmo = new float[16];
    private float[] onPhysicsMatrix = new float[16];
    private float[] rotationMatrix = new float[16];

    /**
     * Box and Sphere reuse the editor's shared gizmo settings; model shapes get a new gizmo built
     * from modelFile with a unique key, so each collider gets its own mesh and material.
     */
    public void createGizmo(GraphicsEngine coreGraphics) {
        Gizmo gizmo = Core.settingsController.editor.BOXCOLLIDER;
        String shapeKey = "@BoxCollider";
        if (shape == Type.SphereCollider) {
            gizmo = Core.settingsController.editor.SPHERECOLLIDER;
            shapeKey = "@SphereCollider";
        } else if (shape == Type.ConvexModel || shape == Type.Model || shape == Type.PlanarFillingModel || shape == Type.SDModel || shape == Type.StaticModel) {
            gizmo = new Gizmo(modelFile, false, "SelfIlumin/Transparent", new ColorINT(100, 0, 255, 0));
            shapeKey = "@CUSTOMMODELCOLLIDER" + StringUtils.randomUUID();
        }
        // Force-field colliders clone the gizmo before changing its colour, so the shared box and
        // sphere settings are left untouched.
        if (isForceField) {
            gizmo = gizmo.clone();
            gizmo.color = new ColorINT(100, 0, 132, 255);
            shapeKey = "@CUSTOMMODELCOLLIDER" + StringUtils.randomUUID();
        }


        // Nothing is built while a renderer already exists; callers clear shapeRenderer to force a
        // rebuild.
        if (shapeRenderer == null && gizmo != null) {

            ModelRenderer mr = new ModelRenderer(gizmo.MESH, gizmo.MESH_FROM_ASSETS, shapeKey);

            if (vertex != null)
                mr.setModel(new Model(vertex));

            Material material = new Material();
            material.file = shapeKey;
            // The gizmo material is marked as not saveable and uses the gizmo's shader, colour and
            // optional texture.
            material.saveable = false;
            material.shaderName = gizmo.SHADER;
            material.getShadeEntries().add(new ShaderEntryMaterial("u_diffuseColor", "Color", gizmo.color));
            if (gizmo.TEXTURE != null)
                material.getShadeEntries().add(new ShaderEntryMaterial("a_albedoTexture", "Texture", gizmo.TEXTURE, gizmo.texConfig));


            if (coreGraphics != null && coreGraphics.materialManager != null) {
                mr.material = coreGraphics.materialManager.addMaterial(material);
                mr.material.addLink(mr);
            } else {
                // Without a material manager no renderer is kept, so later calls try again.
                mr = null;
            }

            this.shapeRenderer = mr;
        }
    }

    /**
     * Runs every update: ensures the renderer exists and has its mesh loaded, then allows
     * rendering only in world edit mode for a selected object or one of its descendants.
     */
    public void drawGizmo(Engine e, Context context) {
        if (e != null && e.graphicsEngine != null) {
        
            if (shapeRenderer == null) {
         
                createGizmo(e.graphicsEngine);
            }

            if (shapeRenderer != null)
                shapeRenderer.makeScheduledChanges(e, context, true);

            //desenhando gizmo com matrix deste collider
            if (shapeRenderer != null) {
                //testando permissao
                if (Core.editor.worldViewConfig != null && Core.editor.worldViewConfig.renderingWorldEditMode) {

                    if (showGizmo && isSelectedAParent()) {

                        // The gizmo uses the matrix computed for this frame, shared with physics
                        // through the per-frame flag.
                        calculateMatrix();
                        shapeRenderer.gameObject = this.gameObject;

                        shapeRenderer.allowRender = true;
                        shapeRenderer.renderMatrix = this.globalHierachyMatrixGizmo;
                    } else {
                        shapeRenderer.allowRender = false;
                    }
                } else {
                    shapeRenderer.allowRender = false;
                }
            }
        }
    }

    /**
     * True when the selected object is this collider's object or any ancestor of it, so selecting
     * a parent shows the colliders of all its children.
     */
    private boolean isSelectedAParent() {
        if (Core.editor.inspectorConfig.selectedGameObject == gameObject) return true;
        if (gameObject != null && gameObject.parent != null)
            return calculateParent(gameObject.parent, Core.editor.inspectorConfig.selectedGameObject);
        return false;
    }

    /**
     * Walks up the parent chain until it meets the selected object or runs out of parents.
     */
    private boolean calculateParent(GameObject selectedG, GameObject currentSelectedG) {
        if (selectedG != null) {
            if (selectedG == currentSelectedG) {
                return true;
            } else {
                return calculateParent(selectedG.parent, currentSelectedG);
            }
        }
        return false;
    }


    public enum SphericalRadiusType {
        FixedDistance, FaceMagnitude
    }

    /**
     * Returns the same wrapper on every call after the first.
     */
    @Override
    public JAVARuntime.Collider toJAVARuntime() {
        if (run == null) {
            run = new JAVARuntime.Collider(this);
        }
        return run;
    }
}
