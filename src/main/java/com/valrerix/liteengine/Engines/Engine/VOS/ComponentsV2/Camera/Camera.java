/*
 * Implements a camera component that keeps its lens settings in fields marked with @Expose for
 * Gson, adds itself to the graphics engine's camera list while it updates, and builds view and
 * projection matrices from its GameObject's transform. Each update can nudge renderPercentage
 * toward a target frame rate, and in editor world-edit mode it draws a gizmo model when it is not
 * the rendering camera. The same fields are reachable three ways: through editor inspector
 * entries, through a static NodeScript dictionary of named getters and setters, and through a
 * cached runtime wrapper. The getters for projection, fov, distances and ortho diameter replace
 * unset or invalid values in place, so reading them can change saved state. The onGraphics flag
 * ties together update, disabledUpdate and turnGarbage, so the camera is added to the engine's
 * list once and removed once.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Camera;

import android.content.Context;
import android.opengl.Matrix;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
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
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.RayDirection;
import com.valrerix.liteengine.Engines.Engine.VOS.Material.Material;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.Engines.Engine.VOS.Profiller.Profiller;
import com.valrerix.liteengine.Engines.Engine.VOS.Screen;
import com.valrerix.liteengine.Engines.Engine.VOS.Time;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Graphics.FBOS.FrameBuffer;
import com.valrerix.liteengine.Engines.Graphics.GraphicsEngine;
import com.valrerix.liteengine.Engines.Graphics.VOS.FSQ;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Component type for a camera. It sits on a GameObject and reads the transform's global position,
 * rotation and axes for its view matrix and screen rays, so those methods need gameObject to be
 * set.
 */
public class Camera extends Component implements Serializable {
    /**
     * Name used in the script error messages of the enabled accessors below.
     */
    public static final String SERIALIZED_NAME = "Camera";

    /**
     * Far clip distance for both the perspective and orthographic frustum. getRenderDistance puts
     * back 500 when the value is zero or negative.
     */
    @Expose
    public float renderDistance = 500.0f; //LEAVE DEFAULT

    /**
     * Passed as the fovy argument of Matrix.perspectiveM, which takes degrees. getFov puts back 70
     * when it is zero or negative, and the inspector only shows it in Perspective mode.
     */
    @Expose
    public float fov; //LEAVE DEFAULT

    /**
     * Near clip distance given to both frustum builders. getMinimalDistance puts back .5 when it
     * is zero or negative.
     */
    @Expose
    public float minimalDistance = .5f;
    /**
     * When true and the camera is not the rendering one in world-edit mode, update builds and
     * shows the camera gizmo.
     */
    @Expose
    public boolean showGizmo; //LEAVE DEFAULT
    /**
     * Percentage changed by dynamicResolution() in steps of at most incrementLimit and kept within
     * [minResolution, maxResolution]. Scripts and the inspector can also set it directly.
     */
    @Expose
    public int renderPercentage; //LEAVE DEFAULT
    /**
     * Layer number edited in the Rect group and by scripts. getLayer returns it without any
     * repair, unlike the lens getters.
     */
    @Expose
    public int layer = 1;
    /**
     * Null after the no-argument and six-argument constructors. getProjection() turns null into
     * Perspective, so read it through the getter.
     */
    @Expose
    public Projection projection; //LEAVE DEFAULT
    /**
     * Full height of the orthographic view volume in world units, with the width equal to diameter
     * × aspect. getOrtho_diameter replaces only an exact 0 with 15, so negative values pass
     * through.
     */
    @Expose
    public float ortho_diameter; //LEAVE DEFAULT


    //ALLOW DYNAMIC RESOLUTION MODIFY
    @Expose
    public boolean dynamicResolution = true;
    /**
     * Frame rate that dynamicResolution() steers toward. When the measured rate is within 1 fps of
     * it, renderPercentage is left alone.
     */
    @Expose
    public int targetFPS = 30;
    /**
     * Lower bound, as a percentage, for renderPercentage during dynamic resolution steps.
     */
    @Expose
    public int minResolution = 50;
    /**
     * Upper bound, as a percentage, for renderPercentage during dynamic resolution steps.
     */
    @Expose
    public int maxResolution = 100;
    /**
     * Amount of Time.deltaTime that must build up in timerFPS before the next dynamic resolution
     * step.
     */
    @Expose
    public float drUpdateDelay = 1.0f;
    /**
     * Largest change to renderPercentage allowed in one dynamic resolution step, in either
     * direction.
     */
    @Expose
    public int incrementLimit = 5;

    //LEAVE DEFAULT
    public Vector3 globalPosition = new Vector3();

    /**
     * Fraction of Screen.width taken by the camera rect. screenCoordToWorldNormal scales the
     * screen width by it to find the rect center.
     */
    @Expose
    public float rect_width = 1;
    /**
     * Fraction of Screen.height taken by the camera rect, used in the same way as rect_width for
     * the vertical axis.
     */
    @Expose
    public float rect_height = 1;

    /**
     * Horizontal rect offset, edited as x in the Position group and copied by clone.
     */
    @Expose
    public float rect_desloc_x = 0;
    /**
     * Vertical rect offset, edited as y in the Position group and copied by clone.
     */
    @Expose
    public float rect_desloc_y = 0;


    /**
     * Controlled by the checkbox in the Rect group header of the inspector.
     */
    @Expose
    public boolean showInScreen = true;
    /**
     * When false, getCameraMatrix uses world up (0,1,0) instead of the transform's up, so the view
     * does not roll when the object rotates about its forward axis.
     */
    @Expose
    public boolean allowZRotation = true;

    /**
     * Time building up toward drUpdateDelay. It is reset to 0 after each dynamic resolution step.
     */
    float timerFPS = 0;


    /**
     * Scratch buffer for Matrix.setLookAtM. getCameraMatrix returns a clone so callers never hold
     * this array.
     */
    private final float[] positionMatrix = new float[16];
    public FSQ fsq;

    /**
     * Recomputed on every update from the render flag. Inside world-edit mode it equals render,
     * otherwise it is the opposite of render.
     */
    public boolean allowRender;
    public float resultantFov;

    /**
     * Built lazily by createGizmo and set up again on each editor update. It stays null when no
     * gizmo setting or material manager is available.
     */
    public ModelRenderer gizmoRenderer;
    /**
     * True while this camera is in engine.graphicsEngine.CAMERAS_LINK. It stops update from adding
     * the camera twice and removeFromGraphics from removing it twice.
     */
    private boolean onGraphics;

    /**
     * Runtime wrapper created on the first toJAVARuntime call and reused on later calls.
     */
    JAVARuntime.Camera run;

    /**
     * Framebuffer deleted and cleared by reload().
     */
    public FrameBuffer geometryFBO;


    private boolean requestFrustumRotation;
    float[] frustumRotation = new float[16];

    /**
     * The default constructor sets the lens defaults but leaves projection null and ortho_diameter
     * 0. The getters fill those in on first use.
     */
    public Camera() {
        super("Camera");

        renderDistance = 500; //LEAVE DEFAULT
        fov = 70; //LEAVE DEFAULT

        showGizmo = true; //LEAVE DEFAULT
        renderPercentage = 100; //LEAVE DEFAULT
        layer = 1;

        rect_width = 1;
        rect_height = 1;

        rect_desloc_x = 0;
        rect_desloc_y = 0;

        showInScreen = true;
    }

    /**
     * Full constructor, used by clone. allowZRotation is not a parameter and starts at its field
     * default of true; clone copies it afterwards.
     */
    public Camera(float renderDistance, float fov, float minimalDistance, int renderPercentage, int layer, Projection projection, float ortho_diameter, boolean dynamicResolution, int targetFPS, int minResolution, int maxResolution, float drUpdateDelay, int incrementLimit, boolean showGizmo, float rect_width, float rect_height, float rect_desloc_x, float rect_desloc_y, boolean showInScreen) {
        super("Camera");

        // Arguments are copied one to one. clone passes them by position, so any change to this
        // parameter order must also be made in clone.
        this.renderDistance = renderDistance;
        this.fov = fov;
        this.minimalDistance = minimalDistance;
        this.renderPercentage = renderPercentage;
        this.layer = layer;
        this.projection = projection;
        this.ortho_diameter = ortho_diameter;
        this.dynamicResolution = dynamicResolution;
        this.targetFPS = targetFPS;
        this.minResolution = minResolution;
        this.maxResolution = maxResolution;
        this.drUpdateDelay = drUpdateDelay;
        this.incrementLimit = incrementLimit;
        this.showGizmo = showGizmo;
        this.rect_width = rect_width;
        this.rect_height = rect_height;
        this.rect_desloc_x = rect_desloc_x;
        this.rect_desloc_y = rect_desloc_y;
        this.showInScreen = showInScreen;
    }

    /**
     * Convenience constructor: projection stays null, so it reads as Perspective, and the
     * dynamic-resolution settings keep their field initializers.
     */
    public Camera(float renderDistance, float fov, float minimalDistance, boolean showGizmo, int layer, boolean allowZRotation) {
        super("Camera");

        this.renderDistance = renderDistance;
        this.fov = fov;

        this.showGizmo = showGizmo;
        renderPercentage = 100; //LEAVE DEFAULT
        this.layer = layer;
        this.minimalDistance = minimalDistance;

        rect_width = 1;
        rect_height = 1;

        rect_desloc_x = 0;
        rect_desloc_y = 0;

        showInScreen = true;

        this.allowZRotation = allowZRotation;
    }

    /**
     * Calls super first, then reload, so a framebuffer left from an earlier run is deleted before
     * the camera is used again.
     */
    @Override
    public void start(GameObject gameObject, Engine engine, Context context, boolean render) {
        super.start(gameObject, engine, context, render);
        reload();
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean render) {
        // Base update runs before the camera logic, and the steps below then run in this order:
        // editor hookup, dynamic resolution, registration, gizmo.
        super.update(gameObject, engine, context,render);

        // A camera updating with render set becomes the camera of the editor world view
        // configuration. If several cameras do this, the last one updated in the frame wins.
        if (render) {
            Core.editor.worldViewConfig.camera = this;
        }

        //Logic
        if (dynamicResolution) {
            // With the default drUpdateDelay of 1.0 and a deltaTime near 0.016, about 63 updates
            // pass before one adjustment. The timer is set back to 0 rather than reduced by
            // drUpdateDelay, so any overshoot is dropped.
            timerFPS += 1.0f * Time.deltaTime;
            if (timerFPS >= drUpdateDelay) {
                dynamicResolution();
                timerFPS = 0;
            }
        }

        // Adds the camera to the graphics engine once. The flag is cleared only by
        // removeFromGraphics, so a camera that was disabled and then enabled again adds itself
        // again.
        if (!onGraphics) {
            engine.graphicsEngine.CAMERAS_LINK.add(this);
            onGraphics = true;
        }

        //Editor
        if (Core.editor.worldViewConfig != null && Core.editor.worldViewConfig.renderingWorldEditMode) {
            allowRender = render;

            if (!allowRender) {
                if (showGizmo) {

                    // createGizmo returns at once after the first success, so calling it every
                    // frame costs only a null check.
                    createGizmo(engine.graphicsEngine);

                    if (gizmoRenderer != null) {
                        // Scheduled renderer changes are applied before the owner and matrix are
                        // set for this frame.
                        gizmoRenderer.makeScheduledChanges(engine,context);

                        gizmoRenderer.gameObject = gameObject;
                        gizmoRenderer.allowRender = true;

                        // Set again every frame so the gizmo follows the object's current global
                        // transform.
                        gizmoRenderer.renderMatrix = gameObject.transform.getMatrixPack().getGlobalMatrix();

                    }
                }
            }

        } else {
            // Outside world-edit mode the flag is inverted: a camera updated with render false is
            // marked to render.
            allowRender = !render;
        }
    }

    /**
     * While the component is disabled it is taken out of the engine camera list. The next enabled
     * update adds it again.
     */
    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean render) {
        super.disabledUpdate(gameObject, engine, context,render);

        removeFromGraphics(engine);
    }

    /**
     * Does nothing when the camera is not registered, so it can be called from both disabledUpdate
     * and turnGarbage.
     */
    public void removeFromGraphics(Engine engine) {
        if (onGraphics) {
            engine.graphicsEngine.CAMERAS_LINK.remove(this);
            onGraphics = false;
        }
    }

    /**
     * Builds a new tree of inspector entries on each call. Each entry pairs a label and a widget
     * type with a callback whose set writes a field, ignoring a null Variable, and whose get wraps
     * the current value. A null context returns an empty list, because the labels come from string
     * resources.
     */
    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> returner = new LinkedList<>();

        if (context == null) {
            return returner;
        }

        // Show-gizmo toggle, read back as the string form of the boolean.
        returner.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable var) {
                if (var != null) {
                    showGizmo = var.booolean_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", showGizmo + "");
            }
        }, context.getResources().getString(R.string.activity_editor_inspector_showrepresentation), InsEntry.Type.SingleLineBoolean));


        returner.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable var) {
                if (var != null) {
                    renderDistance = var.float_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", renderDistance + "");
            }
        }, context.getResources().getString(R.string.activity_editor_inspector_camera_remderdistance), InsEntry.Type.SLFloat));


        returner.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable var) {
                if (var != null) {
                    minimalDistance = var.float_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", minimalDistance + "");
            }
        }, context.getResources().getString(R.string.activity_editor_inspector_camera_minimaldistance), InsEntry.Type.SLFloat));


        // A value set here is overwritten at the next dynamic resolution step while
        // dynamicResolution is on.
        returner.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable var) {
                if (var != null) {
                    renderPercentage = var.int_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", renderPercentage + "");
            }
        }, context.getResources().getString(R.string.activity_editor_inspector_camera_renderpencentage), InsEntry.Type.SLInt));


        ///Dynamic Resolution
        InsEntry dynamicResolution = new InsEntry(new InsComponent("Dynamic Resolution", this.dynamicResolution, new InsEntryCallBack() {
            @Override
            public void set(Variable var) {
                if (var != null) {
                    // The local InsEntry named dynamicResolution shadows the field inside this
                    // method, so these callbacks have to write Camera.this.dynamicResolution.
                    Camera.this.dynamicResolution = var.booolean_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", Camera.this.dynamicResolution);
            }
        }));
        dynamicResolution.insComponent.topbarColor = R.color.mp_back;


        // Child entries of the Dynamic Resolution group. Each one writes the matching Camera field
        // directly with no range check.
        dynamicResolution.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable var) {
                if (var != null) {
                    Camera.this.targetFPS = var.int_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", Camera.this.targetFPS + "");
            }
        }, "Target fps", InsEntry.Type.SLInt));


        dynamicResolution.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable var) {
                if (var != null) {
                    Camera.this.minResolution = var.int_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", Camera.this.minResolution + "");
            }
        }, "Min resolution", InsEntry.Type.SLInt));


        dynamicResolution.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable var) {
                if (var != null) {
                    Camera.this.maxResolution = var.int_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", Camera.this.maxResolution + "");
            }
        }, "Max resolution", InsEntry.Type.SLInt));

        dynamicResolution.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable var) {
                if (var != null) {
                    Camera.this.drUpdateDelay = var.float_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", Camera.this.drUpdateDelay + "");
            }
        }, "Update delay", InsEntry.Type.SLFloat));

        dynamicResolution.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable var) {
                if (var != null) {
                    Camera.this.incrementLimit = var.int_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", "" + Camera.this.incrementLimit);
            }
        }, "Increment limit", InsEntry.Type.SLInt));

        returner.add(dynamicResolution);
        ///Dynamic Resolution END


        ///PROJECTION GROUP
        InsEntry projectionGroup = new InsEntry(new InsComponent("Projection", true));
        projectionGroup.insComponent.topbarColor = R.color.mp_back;

        // Two-state switch labelled 2D and 3D. A true value selects Perspective and false selects
        // Orthographic.
        projectionGroup.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable var) {
                if (var != null) {
                    if (var.booolean_value) {
                        projection = Projection.Perspective;
                    } else {
                        projection = Projection.Orthographic;
                    }
                }
            }

            @Override
            public Variable get() {
                // getProjection() turns a null projection into Perspective first, so a fresh
                // camera shows as 3D.
                if (Camera.this.getProjection() == Projection.Perspective) {
                    return new Variable("", "true");
                } else if (Camera.this.projection == Projection.Orthographic) {
                    return new Variable("", "false");
                }
                return new Variable("", "true");
            }
        }, "type", InsEntry.Type.CompostBoolean, new String[]{"2D", "3D"}));

        // Edits allowZRotation, which getCameraMatrix reads when it chooses the up vector.
        projectionGroup.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable var) {
                if (var != null) {
                    allowZRotation = var.booolean_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", allowZRotation + "");
            }
        }, "Allow Z Rotation", InsEntry.Type.SingleLineBoolean));

        // Only one lens field is added, based on the projection when the list is built. After a
        // projection switch the list must be rebuilt to show the other field.
        if (getProjection() == Projection.Perspective) {
            projectionGroup.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable var) {
                    if (var != null) {
                        fov = var.float_value;
                    }
                }

                @Override
                public Variable get() {
                    return new Variable("", fov + "");
                }
            }, context.getResources().getString(R.string.activity_editor_inspector_camera_fieldofview), InsEntry.Type.SLFloat));
        } else if (getProjection() == Projection.Orthographic) {
            projectionGroup.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable var) {
                    if (var != null) {
                        ortho_diameter = var.float_value;
                    }
                }

                @Override
                public Variable get() {
                    // Reads through the getter, so a stored 0 is shown, and saved, as 15.
                    return new Variable("", Camera.this.getOrtho_diameter() + "");
                }
            }, "Diameter", InsEntry.Type.SLFloat));
        }
        returner.add(projectionGroup);
        ///PROJECTION GROUP END


        ///RECT GROUP
        InsEntry rect = new InsEntry(new InsComponent(context.getResources().getString(R.string.activity_editor_inspector_rect), showInScreen, new InsEntryCallBack() {
            // The Rect header checkbox edits showInScreen.
            @Override
            public void set(Variable var) {
                if (var != null) {
                    showInScreen = var.booolean_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", showInScreen);
            }
        }));
        rect.insComponent.topbarColor = R.color.mp_back;

        rect.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable var) {
                if (var != null) {
                    layer = var.int_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", "" + layer);
            }
        }, "Layer", InsEntry.Type.SLInt));


        // Size subgroup, created with false and holding a two-part vector editor for rect_width
        // and rect_height.
        InsEntry size = new InsEntry(new InsComponent(context.getResources().getString(R.string.activity_editor_inspector_size), false));
        size.insComponent.topbarColor = R.color.mp_back;

        // The vector entry gets an array of length 2, and slots 0 and 1 are filled just below.
        // Both must be set before it is added.
        InsEntry vectorEntry = new InsEntry(null, InsEntry.Type.Vector, new InsEntry[2]);

        vectorEntry.vectorEntries[0] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable var) {
                if (var != null) {
                    rect_width = var.float_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", rect_width + "");
            }
        }, context.getResources().getString(R.string.activity_editor_inspector_size_width), InsEntry.Type.Float);

        vectorEntry.vectorEntries[1] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable var) {
                if (var != null) {
                    rect_height = var.float_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", rect_height + "");
            }
        }, context.getResources().getString(R.string.activity_editor_inspector_size_height), InsEntry.Type.Float);

        size.insComponent.entries.add(vectorEntry);

        rect.insComponent.entries.add(size);


        // Position subgroup for the rect offsets, built like the Size group.
        InsEntry position = new InsEntry(new InsComponent(context.getResources().getString(R.string.activity_editor_inspector_position), false));
        position.insComponent.topbarColor = R.color.mp_back;

        InsEntry vectorEntry2 = new InsEntry(null, InsEntry.Type.Vector, new InsEntry[2]);

        vectorEntry2.vectorEntries[0] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable var) {
                if (var != null) {
                    rect_desloc_x = var.float_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", rect_desloc_x + "");
            }
        }, "x", InsEntry.Type.Float);

        vectorEntry2.vectorEntries[1] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable var) {
                if (var != null) {
                    rect_desloc_y = var.float_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", rect_desloc_y + "");
            }
        }, "y", InsEntry.Type.Float);

        position.insComponent.entries.add(vectorEntry2);


        rect.insComponent.entries.add(position);

        returner.add(rect);
        ///RECT GROUP END

        return returner;
    }

    /**
     * Copies only the settings fields. Runtime state such as onGraphics, gizmoRenderer,
     * geometryFBO, timerFPS and the runtime wrapper starts fresh in the copy.
     */
    @Override
    public Component clone(Engine engine, Context context) {
        Camera c = new Camera(renderDistance, fov, minimalDistance, renderPercentage, layer, projection, ortho_diameter, dynamicResolution, targetFPS, minResolution, maxResolution, drUpdateDelay, incrementLimit, showGizmo, rect_width, rect_height, rect_desloc_x, rect_desloc_y, showInScreen);
        // allowZRotation is set separately because the full constructor has no parameter for it.
        c.allowZRotation = allowZRotation;
        return c;
    }

    /**
     * Removes the camera from the engine list before the base teardown, so the graphics engine no
     * longer refers to a discarded component.
     */
    @Override
    public void turnGarbage(Engine engine, Context context) {
        removeFromGraphics(engine);
        super.turnGarbage(engine, context);
    }

    @Override
    public Type getType() {
        return Type.Camera;
    }

    /**
     * Script accessor table filled by initInterpreteList. It stays null until that method runs.
     */
    public static CD[] dictionary;

    /**
     * Builds the NodeScript table. Each CD entry pairs a script name and type with a getter that
     * wraps a field of var.camera and a setter that writes it from var2. Int and Float inputs are
     * usually both accepted, and any other type is ignored without a log. The method ends by
     * rebuilding the constructor list.
     */
    public static void initInterpreteList() {
        List<CD> __de = new ArrayList<CD>();

        //Components interface
        __de.add(new CD("enabled", Variable.Type.Boolean, new CDInterface() {

            @Override
            public Variable get(ObjectScripts objs, Variable var) {

                // The enabled accessors check var for null and for the Camera type before reading
                // var.camera.
                if (var == null || var.type != Variable.Type.Camera || var.camera == null) {
                    Core.console.LogError("Trying to get enable on a null " + Camera.SERIALIZED_NAME);
                    return null;
                }

                return new Variable("_nv", var.camera.enabled);
            }

            @Override
            public void set(ObjectScripts objs, Variable var, Variable var2) {
                if (var == null || var.type != Variable.Type.Camera || var.camera == null) {
                    Core.console.LogError("Trying to set enable on a null " + Camera.SERIALIZED_NAME);
                    return;
                }

                if (var2 == null || var2.type != Variable.Type.Boolean) {
                    Core.console.LogError("Trying to set enable on a null " + Camera.SERIALIZED_NAME + " with a null variable or a variable that are not " + "Boolean");
                    return;
                }

                // booolean_value can be null here, and a null is stored back as false before it is
                // assigned.
                if (var2.booolean_value == null) {
                    var2.booolean_value = false;
                }

                var.camera.enabled = var2.booolean_value;
            }
        }));

        // Property entry pattern used below: get returns null after logging when the variable is
        // not a Camera or has no camera, and set accepts Int (widened to float) or Float.
        __de.add(new CD("renderDistance", Variable.Type.Float, new CDInterface() {

            @Override
            public Variable get(ObjectScripts objs, Variable var) {
                if (var.type == Variable.Type.Camera) {
                    if (var.camera != null) {
                        return new Variable("_nv", var.camera.renderDistance);
                    } else {
                        Core.console.LogError("NS Error: Trying to get renderDistance on a null Camera");
                    }

                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + var.name + " ) TYPE ( " + var.getTypeName() + " ) ");
                }

                return null;
            }

            @Override
            public void set(ObjectScripts objs, Variable var, Variable var2) {
                if (var == null || var2 == null) {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }

                // An Int value is widened, so 300 becomes 300.0. Non-numeric values of var2 fall
                // through both branches and change nothing.
                if (var2.type == Variable.Type.Int) {
                    if (var.type == Variable.Type.Camera) {
                        if (var.camera != null) {
                            var.camera.renderDistance = var2.int_value;
                        } else {
                            Core.console.LogError("NS Error: Trying to set renderDistance on a null Camera");
                        }
                    } else {
                        Core.console.LogError("NS Error: Trying to set renderDistance on a null Camera");
                    }
                } else if (var2.type == Variable.Type.Float) {
                    if (var.type == Variable.Type.Camera) {
                        if (var.camera != null) {
                            var.camera.renderDistance = var2.float_value;
                        } else {
                            Core.console.LogError("NS Error: Trying to set renderDistance on a null Camera");
                        }
                    } else {
                        Core.console.LogError("NS Error: Trying to set renderDistance on a null Camera");
                    }
                }
            }
        }));

        __de.add(new CD("fov", Variable.Type.Float, new CDInterface() {

            @Override
            public Variable get(ObjectScripts objs, Variable var) {
                if (var.type == Variable.Type.Camera) {
                    if (var.camera != null) {
                        return new Variable("_nv", var.camera.fov);
                    } else {
                        Core.console.LogError("NS Error: Trying to get fov on a null Camera");
                    }

                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + var.name + " ) TYPE ( " + var.getTypeName() + " ) ");
                }

                return null;
            }

            @Override
            public void set(ObjectScripts objs, Variable var, Variable var2) {
                if (var == null || var2 == null) {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }

                if (var2.type == Variable.Type.Int) {
                    if (var.type == Variable.Type.Camera) {
                        if (var.camera != null) {
                            var.camera.fov = var2.int_value;
                        } else {
                            Core.console.LogError("NS Error: Trying to set fov on a null Camera");
                        }
                    } else {
                        Core.console.LogError("NS Error: Trying to set fov on a null Camera");
                    }
                } else if (var2.type == Variable.Type.Float) {
                    if (var.type == Variable.Type.Camera) {
                        if (var.camera != null) {
                            var.camera.fov = var2.float_value;
                        } else {
                            Core.console.LogError("NS Error: Trying to set fov on a null Camera");
                        }
                    } else {
                        Core.console.LogError("NS Error: Trying to set fov on a null Camera");
                    }
                }
            }
        }));

        __de.add(new CD("minimalDistance", Variable.Type.Float, new CDInterface() {

            @Override
            public Variable get(ObjectScripts objs, Variable var) {
                if (var.type == Variable.Type.Camera) {
                    if (var.camera != null) {
                        return new Variable("_nv", var.camera.minimalDistance);
                    } else {
                        Core.console.LogError("NS Error: Trying to get minimalDistance on a null Camera");
                    }

                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + var.name + " ) TYPE ( " + var.getTypeName() + " ) ");
                }

                return null;
            }

            @Override
            public void set(ObjectScripts objs, Variable var, Variable var2) {
                if (var == null || var2 == null) {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }

                if (var2.type == Variable.Type.Int) {
                    if (var.type == Variable.Type.Camera) {
                        if (var.camera != null) {
                            var.camera.minimalDistance = var2.int_value;
                        } else {
                            Core.console.LogError("NS Error: Trying to set minimalDistance on a null Camera");
                        }
                    } else {
                        Core.console.LogError("NS Error: Trying to set minimalDistance on a null Camera");
                    }
                } else if (var2.type == Variable.Type.Float) {
                    if (var.type == Variable.Type.Camera) {
                        if (var.camera != null) {
                            var.camera.minimalDistance = var2.float_value;
                        } else {
                            Core.console.LogError("NS Error: Trying to set minimalDistance on a null Camera");
                        }
                    } else {
                        Core.console.LogError("NS Error: Trying to set minimalDistance on a null Camera");
                    }
                }
            }
        }));

        __de.add(new CD("renderPercentage", Variable.Type.Int, new CDInterface() {

            @Override
            public Variable get(ObjectScripts objs, Variable var) {
                if (var.type == Variable.Type.Camera) {
                    if (var.camera != null) {
                        return new Variable("_nv", var.camera.renderPercentage);
                    } else {
                        Core.console.LogError("NS Error: Trying to get renderPercentage on a null Camera");
                    }

                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + var.name + " ) TYPE ( " + var.getTypeName() + " ) ");
                }

                return null;
            }

            @Override
            public void set(ObjectScripts objs, Variable var, Variable var2) {
                if (var == null || var2 == null) {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }

                if (var2.type == Variable.Type.Int) {
                    if (var.type == Variable.Type.Camera) {
                        if (var.camera != null) {
                            var.camera.renderPercentage = var2.int_value;
                        } else {
                            Core.console.LogError("NS Error: Trying to set renderPercentage on a null Camera");
                        }
                    } else {
                        Core.console.LogError("NS Error: Trying to set renderPercentage on a null Camera");
                    }
                } else if (var2.type == Variable.Type.Float) {
                    if (var.type == Variable.Type.Camera) {
                        if (var.camera != null) {
                            // Float to int truncates toward zero, so 75.9 becomes 75 and -2.7
                            // becomes -2.
                            var.camera.renderPercentage = (int) var2.float_value;
                        } else {
                            Core.console.LogError("NS Error: Trying to set renderPercentage on a null Camera");
                        }
                    } else {
                        Core.console.LogError("NS Error: Trying to set renderPercentage on a null Camera");
                    }
                }
            }
        }));

        __de.add(new CD("layer", Variable.Type.Int, new CDInterface() {

            @Override
            public Variable get(ObjectScripts objs, Variable var) {
                if (var.type == Variable.Type.Camera) {
                    if (var.camera != null) {
                        return new Variable("_nv", var.camera.layer);
                    } else {
                        Core.console.LogError("NS Error: Trying to get layer on a null Camera");
                    }

                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + var.name + " ) TYPE ( " + var.getTypeName() + " ) ");
                }

                return null;
            }

            @Override
            public void set(ObjectScripts objs, Variable var, Variable var2) {
                if (var == null || var2 == null) {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }

                if (var2.type == Variable.Type.Int) {
                    if (var.type == Variable.Type.Camera) {
                        if (var.camera != null) {
                            var.camera.layer = var2.int_value;
                        } else {
                            Core.console.LogError("NS Error: Trying to set layer on a null Camera");
                        }
                    } else {
                        Core.console.LogError("NS Error: Trying to set layer on a null Camera");
                    }
                } else if (var2.type == Variable.Type.Float) {
                    if (var.type == Variable.Type.Camera) {
                        if (var.camera != null) {
                            var.camera.layer = (int) var2.float_value;
                        } else {
                            Core.console.LogError("NS Error: Trying to set layer on a null Camera");
                        }
                    } else {
                        Core.console.LogError("NS Error: Trying to set layer on a null Camera");
                    }
                }
            }
        }));

        __de.add(new CD("orthoDiameter", Variable.Type.Float, new CDInterface() {

            @Override
            public Variable get(ObjectScripts objs, Variable var) {
                if (var.type == Variable.Type.Camera) {
                    if (var.camera != null) {
                        return new Variable("_nv", var.camera.ortho_diameter);
                    } else {
                        Core.console.LogError("NS Error: Trying to get ortho_diameter on a null Camera");
                    }

                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + var.name + " ) TYPE ( " + var.getTypeName() + " ) ");
                }

                return null;
            }

            @Override
            public void set(ObjectScripts objs, Variable var, Variable var2) {
                if (var == null || var2 == null) {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }

                if (var2.type == Variable.Type.Int) {
                    if (var.type == Variable.Type.Camera) {
                        if (var.camera != null) {
                            var.camera.ortho_diameter = var2.int_value;
                        } else {
                            Core.console.LogError("NS Error: Trying to set ortho_diameter on a null Camera");
                        }
                    } else {
                        Core.console.LogError("NS Error: Trying to set ortho_diameter on a null Camera");
                    }
                } else if (var2.type == Variable.Type.Float) {
                    if (var.type == Variable.Type.Camera) {
                        if (var.camera != null) {
                            var.camera.ortho_diameter = var2.float_value;
                        } else {
                            Core.console.LogError("NS Error: Trying to set ortho_diameter on a null Camera");
                        }
                    } else {
                        Core.console.LogError("NS Error: Trying to set ortho_diameter on a null Camera");
                    }
                }
            }
        }));

        __de.add(new CD("dynamicResolution", Variable.Type.Boolean, new CDInterface() {

            @Override
            public Variable get(ObjectScripts objs, Variable var) {
                if (var.type == Variable.Type.Camera) {
                    if (var.camera != null) {
                        // get wraps the boolean directly. set below accepts only a Boolean var2,
                        // and any other type is ignored without a log.
                        return new Variable("_nv", var.camera.dynamicResolution);
                    } else {
                        Core.console.LogError("NS Error: Trying to get dynamicResolution on a null Camera");
                    }

                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + var.name + " ) TYPE ( " + var.getTypeName() + " ) ");
                }

                return null;
            }

            @Override
            public void set(ObjectScripts objs, Variable var, Variable var2) {
                if (var == null || var2 == null) {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }

                if (var2.type == Variable.Type.Boolean) {
                    if (var.type == Variable.Type.Camera) {
                        if (var.camera != null) {
                            var.camera.dynamicResolution = var2.booolean_value;
                        } else {
                            Core.console.LogError("NS Error: Trying to set dynamicResolution on a null Camera");
                        }
                    } else {
                        Core.console.LogError("NS Error: Trying to set dynamicResolution on a null Camera");
                    }
                }
            }
        }));

        __de.add(new CD("targetFPS", Variable.Type.Int, new CDInterface() {

            @Override
            public Variable get(ObjectScripts objs, Variable var) {
                if (var.type == Variable.Type.Camera) {
                    if (var.camera != null) {
                        return new Variable("_nv", var.camera.targetFPS);
                    } else {
                        Core.console.LogError("NS Error: Trying to get targetFPS on a null Camera");
                    }

                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + var.name + " ) TYPE ( " + var.getTypeName() + " ) ");
                }
                return null;
            }

            @Override
            public void set(ObjectScripts objs, Variable var, Variable var2) {
                if (var == null || var2 == null) {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }

                if (var2.type == Variable.Type.Int) {
                    if (var.type == Variable.Type.Camera) {
                        if (var.camera != null) {
                            var.camera.targetFPS = var2.int_value;
                        } else {
                            Core.console.LogError("NS Error: Trying to set targetFPS on a null Camera");
                        }
                    } else {
                        Core.console.LogError("NS Error: Trying to set targetFPS on a null Camera");
                    }
                } else if (var2.type == Variable.Type.Float) {
                    if (var.type == Variable.Type.Camera) {
                        if (var.camera != null) {
                            var.camera.targetFPS = (int) var2.float_value;
                        } else {
                            Core.console.LogError("NS Error: Trying to set targetFPS on a null Camera");
                        }
                    } else {
                        Core.console.LogError("NS Error: Trying to set targetFPS on a null Camera");
                    }
                }
            }
        }));

        __de.add(new CD("minResolution", Variable.Type.Int, new CDInterface() {

            @Override
            public Variable get(ObjectScripts objs, Variable var) {
                if (var.type == Variable.Type.Camera) {
                    if (var.camera != null) {
                        return new Variable("_nv",  var.camera.minResolution);
                    } else {
                        Core.console.LogError("NS Error: Trying to get minResolution on a null Camera");
                    }

                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + var.name + " ) TYPE ( " + var.getTypeName() + " ) ");
                }
                return null;
            }

            @Override
            public void set(ObjectScripts objs, Variable var, Variable var2) {
                if (var == null || var2 == null) {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }

                if (var2.type == Variable.Type.Int) {
                    if (var.type == Variable.Type.Camera) {
                        if (var.camera != null) {
                            var.camera.minResolution = var2.int_value;
                        } else {
                            Core.console.LogError("NS Error: Trying to set minResolution on a null Camera");
                        }
                    } else {
                        Core.console.LogError("NS Error: Trying to set minResolution on a null Camera");
                    }
                } else if (var2.type == Variable.Type.Float) {
                    if (var.type == Variable.Type.Camera) {
                        if (var.camera != null) {
                            var.camera.minResolution = (int) var2.float_value;
                        } else {
                            Core.console.LogError("NS Error: Trying to set minResolution on a null Camera");
                        }
                    } else {
                        Core.console.LogError("NS Error: Trying to set minResolution on a null Camera");
                    }
                }
            }
        }));

        __de.add(new CD("maxResolution", Variable.Type.Int, new CDInterface() {

            @Override
            public Variable get(ObjectScripts objs, Variable var) {
                if (var.type == Variable.Type.Camera) {
                    if (var.camera != null) {
                        return new Variable("_nv", var.camera.maxResolution);
                    } else {
                        Core.console.LogError("NS Error: Trying to get maxResolution on a null Camera");
                    }
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + var.name + " ) TYPE ( " + var.getTypeName() + " ) ");
                }
                return null;
            }

            @Override
            public void set(ObjectScripts objs, Variable var, Variable var2) {
                if (var == null || var2 == null) {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }

                if (var2.type == Variable.Type.Int) {
                    if (var.type == Variable.Type.Camera) {
                        if (var.camera != null) {
                            var.camera.maxResolution = var2.int_value;
                        } else {
                            Core.console.LogError("NS Error: Trying to set maxResolution on a null Camera");
                        }
                    } else {
                        Core.console.LogError("NS Error: Trying to set maxResolution on a null Camera");
                    }
                } else if (var2.type == Variable.Type.Float) {
                    if (var.type == Variable.Type.Camera) {
                        if (var.camera != null) {
                            var.camera.maxResolution = (int) var2.float_value;
                        } else {
                            Core.console.LogError("NS Error: Trying to set maxResolution on a null Camera");
                        }
                    } else {
                        Core.console.LogError("NS Error: Trying to set maxResolution on a null Camera");
                    }
                }
            }
        }));

        __de.add(new CD("drUpdateDelay", Variable.Type.Float, new CDInterface() {

            @Override
            public Variable get(ObjectScripts objs, Variable var) {
                if (var.type == Variable.Type.Camera) {
                    if (var.camera != null) {
                        return new Variable("_nv",  var.camera.drUpdateDelay);
                    } else {
                        Core.console.LogError("NS Error: Trying to get drUpdateDelay on a null Camera");
                    }

                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + var.name + " ) TYPE ( " + var.getTypeName() + " ) ");
                }

                return null;
            }

            @Override
            public void set(ObjectScripts objs, Variable var, Variable var2) {
                if (var == null || var2 == null) {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }

                if (var2.type == Variable.Type.Int) {
                    if (var.type == Variable.Type.Camera) {
                        if (var.camera != null) {
                            var.camera.drUpdateDelay = var2.int_value;
                        } else {
                            Core.console.LogError("NS Error: Trying to set drUpdateDelay on a null Camera");
                        }
                    } else {
                        Core.console.LogError("NS Error: Trying to set drUpdateDelay on a null Camera");
                    }
                } else if (var2.type == Variable.Type.Float) {
                    if (var.type == Variable.Type.Camera) {
                        if (var.camera != null) {
                            var.camera.drUpdateDelay = var2.float_value;
                        } else {
                            Core.console.LogError("NS Error: Trying to set drUpdateDelay on a null Camera");
                        }
                    } else {
                        Core.console.LogError("NS Error: Trying to set drUpdateDelay on a null Camera");
                    }
                }
            }
        }));

        __de.add(new CD("incrementLimit", Variable.Type.Int, new CDInterface() {

            @Override
            public Variable get(ObjectScripts objs, Variable var) {
                if (var.type == Variable.Type.Camera) {
                    if (var.camera != null) {
                        return new Variable("_nv", var.camera.incrementLimit);
                    } else {
                        Core.console.LogError("NS Error: Trying to get incrementLimit on a null Camera");
                    }
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + var.name + " ) TYPE ( " + var.getTypeName() + " ) ");
                }
                return null;
            }

            @Override
            public void set(ObjectScripts objs, Variable var, Variable var2) {
                if (var == null || var2 == null) {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }

                if (var2.type == Variable.Type.Int) {
                    if (var.type == Variable.Type.Camera) {
                        if (var.camera != null) {
                            var.camera.incrementLimit = var2.int_value;
                        } else {
                            Core.console.LogError("NS Error: Trying to set incrementLimit on a null Camera");
                        }
                    } else {
                        Core.console.LogError("NS Error: Trying to set incrementLimit on a null Camera");
                    }
                } else if (var2.type == Variable.Type.Float) {
                    if (var.type == Variable.Type.Camera) {
                        if (var.camera != null) {
                            var.camera.incrementLimit = (int) var2.float_value;
                        } else {
                            Core.console.LogError("NS Error: Trying to set incrementLimit on a null Camera");
                        }
                    } else {
                        Core.console.LogError("NS Error: Trying to set incrementLimit on a null Camera");
                    }
                }
            }
        }));

        __de.add(new CD("projection", Variable.Type.Int, new CDInterface() {

            @Override
            public Variable get(ObjectScripts objs, Variable var) {
                if (var.type == Variable.Type.Camera) {
                    if (var.camera != null) {
                        // Projection is shown to scripts as an int: 1 for Orthographic and 0
                        // otherwise. A null projection also reads as 0 because the field is read
                        // directly.
                        int ret = var.camera.projection == Projection.Orthographic ? 1 : 0;
                        return new Variable("_nv", ret);
                    } else {
                        Core.console.LogError("NS Error: Trying to get projection on a null Camera");
                    }
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + var.name + " ) TYPE ( " + var.getTypeName() + " ) ");
                }
                return null;
            }

            @Override
            public void set(ObjectScripts objs, Variable var, Variable var2) {
                if (var == null || var2 == null) {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }

                if (var2.type == Variable.Type.Int) {
                    if (var.type == Variable.Type.Camera) {
                        if (var.camera != null) {
                            // Only exactly 1 selects Orthographic, so 2 or -1 select Perspective.
                            if (var2.int_value == 1) {
                                var.camera.projection = Projection.Orthographic;
                            } else {
                                var.camera.projection = Projection.Perspective;
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set projection on a null Camera");
                        }
                    } else {
                        Core.console.LogError("NS Error: Trying to set projection on a null Camera");
                    }
                } else if (var2.type == Variable.Type.Float) {
                    if (var.type == Variable.Type.Camera) {
                        if (var.camera != null) {
                            // Exact float comparison: 1.0 selects Orthographic, while 0.999 or
                            // 1.001 select Perspective.
                            if (var2.float_value == 1) {
                                var.camera.projection = Projection.Orthographic;
                            } else {
                                var.camera.projection = Projection.Perspective;
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set projection on a null Camera");
                        }
                    } else {
                        Core.console.LogError("NS Error: Trying to set projection on a null Camera");
                    }
                }
            }
        }));

        //variable methods
        __de.add(new CD(new Caller("screenPointNormal()", new CallerInterface() {

            @Override
            public Variable call(CallerPL pl) {

                // Arguments 0 and 1 are the screen x and y in pixels. Either one being null logs
                // an error and returns null.
                if (pl.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: screenPointNormal() was called with the 1 variable null");
                    return null;
                }
                if (pl.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: screenPointNormal() was called with the 2 variable null");
                    return null;
                }

                if (pl.getParent() != null) {

                    if (pl.getParent().camera != null) {
                        int x = 0;
                        int y = 0;

                        // A Float argument is truncated to an int pixel. An argument of any other
                        // type leaves its coordinate at 0.
                        if (pl.getVariables().get(0).type == Variable.Type.Float) {
                            x = (int) pl.getVariables().get(0).float_value;
                        } else if (pl.getVariables().get(0).type == Variable.Type.Int) {
                            x = pl.getVariables().get(0).int_value;
                        }

                        if (pl.getVariables().get(1).type == Variable.Type.Float) {
                            y = (int) pl.getVariables().get(1).float_value;
                        } else if (pl.getVariables().get(1).type == Variable.Type.Int) {
                            y = pl.getVariables().get(1).int_value;
                        }

                        // Only the ray direction is returned. In Orthographic mode that direction
                        // is the transform's forward vector and the shifted origin is dropped.
                        RayDirection ray = pl.getParent().camera.screenPointToWorldRay(new Vector2(x, y));

                        return new Variable("", ray.dir);
                    } else {
                        Core.console.LogError("NS Error: trying to getAnimation() on a null AnimationPlayer.");
                    }
                } else {
                    Core.console.LogError("NS Error: trying to getAnimation() on a null AnimationPlayer.");
                }

                return null;
            }
        }, 1, Variable.Type.Vector3)));

        // Copies the list into a fixed array sized to the number of entries.
        dictionary = new CD[__de.size()];
        dictionary = __de.toArray(dictionary);

        // The constructor list is rebuilt as part of the same setup, so it is ready once the
        // dictionary is.
        getConstructors();
    }

    /**
     * Script constructors for Camera, replaced as a whole by getConstructors.
     */
    public static List<CD> constructors;

    /**
     * Replaces the list on every call. The single Camera() entry makes a default camera only when
     * the parent variable has type New, and returns null otherwise.
     */
    public static void getConstructors() {
        constructors = new ArrayList<CD>();

        constructors.add(new CD(new Caller("Camera()", new CallerInterface() {

            @Override
            public Variable call(CallerPL pl) {
                if (pl.getParent() != null && pl.getParent().type == Variable.Type.New) {
                    return new Variable("", new Camera());
                }

                return null;
            }
        }, 0, Variable.Type.Camera)));
    }

    /**
     * One step toward targetFPS. With frameRate 24 and target 30, delta is -6 and is clamped to
     * -5, so 100 becomes 95, which stays inside [50, 100]. With 30.5 fps, delta is 0.5 and nothing
     * changes. With 60 fps at 98, the +5 step gives 103, which is clamped to 100.
     */
    private void dynamicResolution() {
        float current = Profiller.frameRate;
        float delta = current - targetFPS;

        if (delta > 1 || delta < -1) {
            // The float sum is truncated by the int cast below. For example, 100 + (-1.5) gives
            // 98.5 and is stored as 98.
            float newRenderPercentage = renderPercentage + Mathf.clamp(-incrementLimit, delta, incrementLimit);

            renderPercentage = (int) (Mathf.clamp(minResolution, newRenderPercentage, maxResolution));
        }
    }

    /**
     * Builds the view matrix: the eye is at the global position, the target is one forward vector
     * ahead, and the up vector comes from the transform or world Y depending on allowZRotation. A
     * fresh copy is returned on each call.
     */
    public float[] getCameraMatrix() {
        Vector3 up;

        final Vector3 pos = gameObject.transform.getGlobalPosition();

        final Vector3 target = gameObject.transform.getGlobalPosition().add(gameObject.transform.forward());

        if (allowZRotation) {
            up = gameObject.transform.up();
        } else {
            up = new Vector3(0, 1, 0);
        }

        Matrix.setLookAtM(positionMatrix, 0, pos.x, pos.y, pos.z, target.x, target.y, target.z, up.x, up.y, up.z);

        return positionMatrix.clone();
    }

    /**
     * Writes the projection into m and returns the same array. height must be nonzero for the
     * aspect to be finite. The getters used here can rewrite invalid fields as a side effect.
     */
    public float[] calculateFrustum(int width, int height, float[] m) {
        float aspect = ((float) width / (float) height);

        if (getProjection() == Projection.Perspective) {
            Matrix.perspectiveM(m, 0, getFov(), aspect, getMinimalDistance(), getRenderDistance());
        } else if (getProjection() == Projection.Orthographic) {
            // Symmetric box: with diameter 15 at 1920x1080, aspect is 1.778, so x spans -13.33 to
            // 13.33 and y spans -7.5 to 7.5.
            Matrix.orthoM(m, 0,
                    -(getOrtho_diameter() * aspect) / 2.0f,
                    (getOrtho_diameter() * aspect) / 2.0f,
                    -getOrtho_diameter() / 2.0f,
                    getOrtho_diameter() / 2.0f,
                    getMinimalDistance(),
                    getRenderDistance());
        }

        return m;
    }

    /**
     * Writes Perspective into the field when it is null, so every later read, including
     * serialization, sees a set value.
     */
    public Projection getProjection() {
        if (projection == null) {
            projection = Projection.Perspective;
        }
        return projection;
    }

    /**
     * Only exactly 0 is replaced. A negative diameter is returned as it is.
     */
    public float getOrtho_diameter() {
        if (ortho_diameter == 0) {
            ortho_diameter = 15;
        }
        return ortho_diameter;
    }

    /**
     * Zero or negative values are replaced with 500 in the field itself.
     */
    public float getRenderDistance() {
        if (renderDistance <= 0) {
            renderDistance = 500;
        }

        return renderDistance;
    }

    /**
     * Zero or negative values are replaced with .5 in the field itself.
     */
    public float getMinimalDistance() {
        if (minimalDistance <= 0) {
            minimalDistance = .5f;
        }

        return minimalDistance;
    }

    /**
     * Zero or negative values are replaced with 70 in the field itself.
     */
    public float getFov() {
        if (fov <= 0) {
            fov = 70;
        }
        return fov;
    }

    public int getLayer() {
        return layer;
    }

    /**
     * Scripts use an explicit 0/1 mapping rather than ordinal(), so reordering these constants
     * does not change script values.
     */
    public static enum Projection {
        Perspective, Orthographic;
    }


    /**
     * Deletes the framebuffer and clears the reference, so a second reload does not delete it
     * again.
     */
    @Override
    public void reload() {

        if (geometryFBO != null) {
            geometryFBO.delete();
            geometryFBO = null;
        }

    }

    public void createGizmo(GraphicsEngine engine) {
        Gizmo gizmo = Core.settingsController.editor.CAMERA;

        if (gizmoRenderer == null && gizmo != null) {

            gizmoRenderer = new ModelRenderer(gizmo.MESH, gizmo.MESH_FROM_ASSETS, "@@CAMERA@@");

            Material material = new Material();
            material.file = "@@CAMERA@@";
            material.saveable = false;
            material.shaderName = gizmo.SHADER;
            material.getShadeEntries().add(new ShaderEntryMaterial("a_albedoTexture", "Texture", gizmo.TEXTURE));

            // Without a material manager the renderer is discarded, so a later call tries again
            // from the start.
            if (engine == null || engine.materialManager == null) {
                gizmoRenderer = null;
            } else {
                engine.materialManager.addMaterial(material);
            }

        }

    }

    /**
     * Created on first use and reused, so every caller gets the same wrapper for this camera.
     */
    @Override
    public JAVARuntime.Camera toJAVARuntime() {
        if (run == null) {
            run = new JAVARuntime.Camera(this);
        }
        return run;
    }


    /**
     * Builds a world ray through a screen point. Returns null for a null point. A null projection
     * is treated as Perspective through getProjection.
     */
    public RayDirection screenPointToWorldRay(Vector2 screenPoint) {
        if (screenPoint == null) {
            return null;
        }

        RayDirection ray = null;

        // Perspective: the ray starts at the camera position and points along the direction that
        // screenCoordToWorldNormal derives from the pixel.
        if (getProjection() == Projection.Perspective) {
            Vector3 maxY_vector = screenCoordToWorldNormal(screenPoint);
            ray = new RayDirection(gameObject.transform.getGlobalPosition(), maxY_vector);


        } else if (projection == Projection.Orthographic) {
            // Orthographic: the ray keeps the forward direction, and its origin is moved within
            // the camera plane. The shift is applied to a new vector filled by set, not to the
            // object returned by getGlobalPosition.
            Vector3 new_position = new Vector3();
            new_position.set(gameObject.transform.getGlobalPosition());

            // Aspect of the full screen, not of the camera rect. At 1920x1080 it is 1.778.
            float ROP = (float) Screen.width / (float) Screen.height;

            float px_normal = 0;
            float py_normal = 0;

            if (ROP < 1) {
                // In portrait the horizontal half extent is ortho_diameter × ROP / 2 and the
                // vertical one is ortho_diameter / 2, matching calculateFrustum.
                px_normal = (getOrtho_diameter() * ROP / 2) * Mathf.rangeConverter(screenPoint.x / Screen.width, 0, 1, -1, 1);
                py_normal = (getOrtho_diameter() / 2) * Mathf.rangeConverter(screenPoint.y / Screen.height, 0, 1, -1, 1);
            } else {
                // Each pixel fraction is mapped from the range 0..1 to -1..1 and scaled by the
                // half extent. With diameter 15 at 1920x1080, x = 1920 gives 13.33 and the center
                // pixel gives 0.
                px_normal = (getOrtho_diameter() * ROP / 2) * Mathf.rangeConverter(screenPoint.x / Screen.width, 0, 1, -1, 1);
                py_normal = (getOrtho_diameter() / 2) * Mathf.rangeConverter(screenPoint.y / Screen.height, 0, 1, -1, 1);
            }

            // selfRemove subtracts in place, so a positive px_normal moves the origin toward
            // -right and a positive py_normal moves it toward -up.
            new_position.selfRemove(gameObject.transform.right().multiply(new Vector3(px_normal)));
            new_position.selfRemove(gameObject.transform.up().multiply(new Vector3(py_normal)));

            ray = new RayDirection(new_position, gameObject.transform.forward());
        }

        return ray;
    }

    /**
     * Turns a pixel into a unit direction in world space. Returns null when the camera has no
     * GameObject or transform.
     */
    private Vector3 screenCoordToWorldNormal(Vector2 screenPoint) {
        if (gameObject == null || gameObject.transform == null) {
            return null;
        }

        // The rect size comes from rect_width and rect_height only. The rect offsets take no part
        // in this.
        int widthTmp = (int) (Screen.width * rect_width);
        int heightTmp = (int) (Screen.height * rect_height);

        float width = widthTmp;
        float height = heightTmp;

        float fov_camera = fov;

        // Offset of the point from the center of the camera rect
        float ddx = screenPoint.x - width / 2.0f;
        float ddy = screenPoint.y - height / 2.0f;

        // Angles scaled by the offset relative to half the rect size
        float angleX = width / height * fov_camera / 2.0f * (ddx / (widthTmp / 2));
        // Example: a 1000x500 rect, fov 70, point (1000, 250). ddx is 500 and ddy is 0, so angleX
        // = 2 × 35 × 1 = 70 and angleY = 0. widthTmp / 2 is integer division, so an odd width such
        // as 1081 gives 540.
        float angleY = fov_camera / 2.0f * (ddy / (heightTmp / 2));

        float sinX = Mathf.sin(angleX);
        float cosX = Mathf.cos(angleX);
        float sinY = Mathf.sin(angleY);
        float cosY = Mathf.cos(angleY);

        // The local vector has x and y from the negated sines and z equal to the mean of the two
        // cosines. It is rotated by the object's global rotation and normalized below.
        Vector3 vr = gameObject.transform.getGlobalRotation().rot(new Vector3(-sinX, -sinY, (cosX + cosY) / 2.0f), true);

        vr.selfNormalize();

        return vr;
    }

    /**
     * Color resource for this component's inspector panel.
     */
    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_camera;
    }

    /**
     * Title shown for this component, always the fixed string Camera.
     */
    @Override
    public String getTittle() {
        return "Camera";
    }
}
