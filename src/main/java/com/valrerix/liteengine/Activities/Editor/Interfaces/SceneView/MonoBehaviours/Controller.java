/*
 * Drives the editor's scene-view camera and its transform handles from touch input. start() looks
 * up the handle, brush and projection objects by name in the editor scene and stores them in fixed
 * slots of axis. It then registers a Core2controller listener whose callbacks switch editor modes,
 * store and restore the camera transform and perspective, and record selections. Each update()
 * sets which handles are visible for the current axis type and selection, and attaches an
 * AxisScript to each handle once. It then turns one- and two-finger drags into camera rotation or
 * panning, and ends with zoom, position and projection updates on the shared CameraControllers.
 * The static isMoving flag is written by the handle callbacks and blocks camera gestures and
 * long-press raycast selection while a handle is being dragged.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.SceneView.MonoBehaviours;

import android.content.Context;

import com.valrerix.liteengine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.liteengine.Core.Components.EventListeners.Core2controller;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Terrain.Terrain;
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.Laser;
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.LaserHit;
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.Ray;
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.RayDirection;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Screen;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;

public class Controller extends Component {

    /**
     * Fills the handle slots, then installs the editor listener and snapshots the camera
     * controller values. The index each name is stored at is what setPosAxisCallbacks later turns
     * into an AxisScript type, so moving a name to another index changes that handle's behaviour.
     */
    @Override
    public void start(GameObject gameObject, Engine engine, Context context, boolean edt) {
        super.start(gameObject, engine, context, edt);

        if (axis == null) {
            axis = new GameObject[23];
        }

        // Slots 0–2 are the position handles and 3–6 the scale handles, with 6 acting on all axes.
        // Slots 7–9 are rotation, 10–14 UI corner and pivot scaling, and 15–22 UI anchors. A name
        // not found in the editor scene leaves its slot null, and null slots are skipped later.
        axis[0] = Core.worldController.editorScene.findGameObjectWithName("AXIS X P");
        axis[1] = Core.worldController.editorScene.findGameObjectWithName("AXIS Y P");
        axis[2] = Core.worldController.editorScene.findGameObjectWithName("AXIS Z P");
        axis[3] = Core.worldController.editorScene.findGameObjectWithName("AXIS X S");
        axis[4] = Core.worldController.editorScene.findGameObjectWithName("AXIS Y S");
        axis[5] = Core.worldController.editorScene.findGameObjectWithName("AXIS Z S");
        axis[6] = Core.worldController.editorScene.findGameObjectWithName("AXIS A S");
        axis[7] = Core.worldController.editorScene.findGameObjectWithName("AXIS X R");
        axis[8] = Core.worldController.editorScene.findGameObjectWithName("AXIS Y R");
        axis[9] = Core.worldController.editorScene.findGameObjectWithName("AXIS Z R");
        axis[10] = Core.worldController.editorScene.findGameObjectWithName("AXIS TL UI");
        axis[11] = Core.worldController.editorScene.findGameObjectWithName("AXIS TR UI");
        axis[12] = Core.worldController.editorScene.findGameObjectWithName("AXIS BL UI");
        axis[13] = Core.worldController.editorScene.findGameObjectWithName("AXIS BR UI");
        axis[14] = Core.worldController.editorScene.findGameObjectWithName("AXIS P UI");

        axis[15] = Core.worldController.editorScene.findGameObjectWithName("AXIS AL UI");
        axis[16] = Core.worldController.editorScene.findGameObjectWithName("AXIS AR UI");
        axis[17] = Core.worldController.editorScene.findGameObjectWithName("AXIS AT UI");
        axis[18] = Core.worldController.editorScene.findGameObjectWithName("AXIS AB UI");
        axis[19] = Core.worldController.editorScene.findGameObjectWithName("AXIS ALR UI");
        axis[20] = Core.worldController.editorScene.findGameObjectWithName("AXIS ARR UI");
        axis[21] = Core.worldController.editorScene.findGameObjectWithName("AXIS ATR UI");
        axis[22] = Core.worldController.editorScene.findGameObjectWithName("AXIS ABR UI");

        // Slots 23 and 24 hold the HPOP brush circles, each shown only in its matching add or
        // remove axis mode.
        axis[23] = Core.worldController.editorScene.findGameObjectWithName("BRUSH ADD CIRCLE");
        axis[24] = Core.worldController.editorScene.findGameObjectWithName("BRUSH REMOVE CIRCLE");

        // Slots 25–30 are the positive and negative projection handles and slot 31 the
        // projection-type object; these follow projectionOpen rather than the selection.
        axis[25] = Core.worldController.editorScene.findGameObjectWithName("Projection X");
        axis[26] = Core.worldController.editorScene.findGameObjectWithName("Projection Y");
        axis[27] = Core.worldController.editorScene.findGameObjectWithName("Projection Z");

        axis[28] = Core.worldController.editorScene.findGameObjectWithName("Projection XN");
        axis[29] = Core.worldController.editorScene.findGameObjectWithName("Projection YN");
        axis[30] = Core.worldController.editorScene.findGameObjectWithName("Projection ZN");
        axis[31] = Core.worldController.editorScene.findGameObjectWithName("Projection Type");


        // callbacks() replaces whatever listener is in Core.eventListeners.core2controller, so the
        // most recently started Controller receives all mode and selection events.
        callbacks();

        cameraControllers.copyValues();
    }

    /**
     * Holds the camera pivot, zoom, target position and stored transform; every camera change in
     * this class goes through this one instance.
     */
    private final CameraControllers cameraControllers = new CameraControllers();

    float timerFPS = 0F;
    /**
     * Sized for the 32 slots filled in start; each entry's index decides its handle type.
     */
    GameObject[] axis = new GameObject[32];

    public Controller() {
        super("MonoBehaviour");
    }

    /**
     * Perspective saved on entering the UI, HPOP or terrain editor and put back on leaving. There
     * is only one slot, so each enter must be followed by its leave before another enter
     * overwrites it.
     */
    private WorldViewConfig.Perspective lastPersp;

    /**
     * True between enterUIEditor and leaveUIEditor.
     */
    boolean editingUI = false;
    /**
     * Last object passed to selectGameObject, recorded even when that object fails the notGarbage
     * check.
     */
    GameObject oldsSelected;

    /**
     * Point the camera moves to on centerView. It starts as the camera parent's global position
     * and is replaced on each selection outside the UI and HPOP editors.
     */
    Vector3 selectedPosition = new Vector3();

    /**
     * Runs each frame. Handle visibility is refreshed whenever world edit mode is rendering, but
     * touch input is handled only once an editor camera exists.
     */
    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean edt) {
        super.update(gameObject, engine, context, edt);
        // Stored so that doRaycast, which runs later in this same call, can pass it to the
        // collider trace.
        this.context = context;

        Camera camera = Core.editor.worldViewConfig.camera;

        // With nothing selected no handle can be dragged, so an isMoving left over from an
        // interrupted drag is cleared here and camera gestures resume.
        if (Core.editor.inspectorConfig.selectedGameObject == null) {
            isMoving = false;
        }

        // The camera pivot is looked up by name whenever it is missing. selectedPosition starts at
        // that pivot, so centering before any selection keeps the current spot.
        if (cameraControllers.cameraParent == null) {
            cameraControllers.cameraParent = Core.worldController.editorScene.findGameObjectWithName("cameraParent");

            selectedPosition = cameraControllers.cameraParent.transform.getGlobalPosition();
        }

        // All work below runs only while the world edit view is rendered; otherwise neither the
        // handles nor the camera are touched.
        if (Core.editor.worldViewConfig.renderingWorldEditMode) {
            setPosAxisCallbacks();
            if (camera != null) {
                cameraControllers.update();

                //update camera settings on editor
                setEditorCameraDR(context);

                //setting the mode
                controlMode();

                // Tap selection needs selecting to be allowed and no handle drag in progress. Only
                // a long press on the first touch that has not slid triggers the raycast, so a
                // drag that rotates the camera does not also select.
                if (Core.editor.worldViewConfig.allow_obj_selecting && !isMoving) {
                    try {
                        if (engine.input.touchs.get(0).longDown && !engine.input.touchs.get(0).slided) {
                            doRaycast(engine);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                boolean single_touch;
                boolean double_touch;

                // Any exception while reading either touch, such as a missing second entry, counts
                // as no gesture. One finger pressed alone gives single_touch and both pressed
                // gives double_touch, so the two are never true together.
                try {
                    single_touch = engine.input.touchs.get(0).pressed && !engine.input.touchs.get(1).pressed;
                } catch (Exception ignored) {
                    single_touch = false;
                }
                try {
                    double_touch = engine.input.touchs.get(0).pressed && engine.input.touchs.get(1).pressed;
                } catch (Exception ignored) {
                    double_touch = false;
                }

                //one finger: rotate in 3D modes, pan in 2D modes
                if (single_touch) {
                    if (!isMoving) {
                        // In the 3D-style modes one finger orbits the camera, except in the
                        // SPosition and SScale axis modes, where the finger is left to the handle.
                        if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.Free3D ||
                                Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.SkeletonEditor ||
                                Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.AnimationEditor) {
                            if (Core.editor.worldViewConfig.axis != WorldViewConfig.AxisType.SPosition &&
                                    Core.editor.worldViewConfig.axis != WorldViewConfig.AxisType.SScale) {
                                cameraControllers.rotateCamera(engine.input.getMaxSlide());
                            }
                        } else if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.Free2D
                                || Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.UIEditor) {
                            // In Free2D and UIEditor the slide is negated on both axes so the view
                            // follows the finger; a slide of (10, -4) moves the camera by (-10,
                            // 4).
                            cameraControllers.moveCamera(engine.input.touchs.get(0).getSlide()
                                    .multiply(new Vector2(-1, -1)));
                        } else if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.HPOPEditor) {

                            // In the HPOP and terrain editors one finger orbits only while axis is
                            // Disable; any other axis mode leaves the finger to the brush.
                            if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.Disable) {
                                cameraControllers.rotateCamera(engine.input.getMaxSlide());
                            }

                        } else if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.TerrainEditor) {

                            if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.Disable) {
                                cameraControllers.rotateCamera(engine.input.getMaxSlide());
                            }

                        }
                    }
                } else if (double_touch) {
                    //two fingers: pan in 3D modes
                    if (!isMoving && engine.input.twoFingerSwipe != null) {
                        // Two fingers pan the 3D-style modes using the swipe factor multiplied by
                        // a -1.2 vector; the 2D modes have no two-finger action.
                        if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.Free3D ||
                                Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.SkeletonEditor ||
                                Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.AnimationEditor ||
                                Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.HPOPEditor ||
                                Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.TerrainEditor) {
                            cameraControllers.moveCamera(engine.input.twoFingerSwipe.getFactor()
                                    .multiply(new Vector2(-1.2f)));
                        } else if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.Free2D ||
                                Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.UIEditor) {

                        }
                    }
                }

                // Zoom, position and projection are applied every frame after the gestures, so
                // changes made above and by the listener callbacks show in the same frame.
                cameraControllers.zoomCamera(engine);
                cameraControllers.updateCameraPosition();
                cameraControllers.updateCameraProjection();
            }
        }
    }

    /**
     * Rewrites the editor camera's dynamic-resolution settings on every frame, so values set
     * elsewhere do not persist while world edit mode renders.
     */
    public void setEditorCameraDR(Context context) {
        //Dynamic Resolution addition
        Core.editor.worldViewConfig.camera.dynamicResolution = true;
        Core.editor.worldViewConfig.camera.drUpdateDelay = 1.5f;
        Core.editor.worldViewConfig.camera.targetFPS = 30;
        Core.editor.worldViewConfig.camera.incrementLimit = 5;
        // The scaled DPI increment is truncated before it is subtracted: an increment of 0.25
        // gives 2.5, then 2, then 100 - 2 = 98. That value goes through Mathf.clamp with 65 and
        // 100, and the result through it again with 10 and 100, before it becomes the minimum
        // resolution.
        float increment = Core.editor.worldViewConfig.getDPIIncrement(context) * 10f;
        Core.editor.worldViewConfig.camera.minResolution = (int) Mathf.clamp(65f, 100 - (int) increment, 100f);
        Core.editor.worldViewConfig.camera.minResolution = (int) Mathf.clamp(10f, Core.editor.worldViewConfig.camera.minResolution, 100f);
        Core.editor.worldViewConfig.camera.renderDistance = 15000f;
    }

    /**
     * Captured in update and used by doRaycast.
     */
    private Context context;

    /**
     * Set after the first pass of setPosAxisCallbacks so each handle gets its AxisScript only
     * once.
     */
    private boolean axisConstructed = false;

    /**
     * Walks every slot of axis and takes the AxisScript type from the slot index. It sets each
     * handle's enabled flag for the current state and, on the first call only, attaches an
     * AxisScript that reports drags through isMoving.
     */
    private void setPosAxisCallbacks() {
        int i = 0;
        for (GameObject gameObject : axis) {
            if (gameObject != null) {
                AxisScript.Type type = null;
                // i also advances for null slots (the increment sits outside the null check), so
                // the type always matches the slot that start filled.
                if (i == 0) {
                    type = AxisScript.Type.POS_X;
                } else if (i == 1) {
                    type = AxisScript.Type.POS_Y;
                } else if (i == 2) {
                    type = AxisScript.Type.POS_Z;
                } else if (i == 3) {
                    type = AxisScript.Type.SCA_X;
                } else if (i == 4) {
                    type = AxisScript.Type.SCA_Y;
                } else if (i == 5) {
                    type = AxisScript.Type.SCA_Z;
                } else if (i == 6) {
                    type = AxisScript.Type.SCA_A;
                } else if (i == 7) {
                    type = AxisScript.Type.ROT_X;
                } else if (i == 8) {
                    type = AxisScript.Type.ROT_Y;
                } else if (i == 9) {
                    type = AxisScript.Type.ROT_Z;
                } else if (i == 10) {
                    type = AxisScript.Type.USCA_TL;
                } else if (i == 11) {
                    type = AxisScript.Type.USCA_TR;
                } else if (i == 12) {
                    type = AxisScript.Type.USCA_BL;
                } else if (i == 13) {
                    type = AxisScript.Type.USCA_BR;
                } else if (i == 14) {
                    type = AxisScript.Type.USCA_P;
                } else if (i == 15) {
                    type = AxisScript.Type.UAL;
                } else if (i == 16) {
                    type = AxisScript.Type.UAR;
                } else if (i == 17) {
                    type = AxisScript.Type.UAT;
                } else if (i == 18) {
                    type = AxisScript.Type.UAB;
                } else if (i == 19) {
                    type = AxisScript.Type.UALR;
                } else if (i == 20) {
                    type = AxisScript.Type.UARR;
                } else if (i == 21) {
                    type = AxisScript.Type.UATR;
                } else if (i == 22) {
                    type = AxisScript.Type.UABR;
                } else if (i == 23) {
                    type = AxisScript.Type.HPOPBrushAdd;
                } else if (i == 24) {
                    type = AxisScript.Type.HPOPBrushRemove;
                } else if (i == 25) {
                    type = AxisScript.Type.ProjectionX;
                } else if (i == 26) {
                    type = AxisScript.Type.ProjectionY;
                } else if (i == 27) {
                    type = AxisScript.Type.ProjectionZ;

                } else if (i == 28) {
                    type = AxisScript.Type.ProjectionXN;
                } else if (i == 29) {
                    type = AxisScript.Type.ProjectionYN;
                } else if (i == 30) {
                    type = AxisScript.Type.ProjectionZN;

                } else if (i == 31) {
                    type = AxisScript.Type.ProjectionType;
                }

                // Projection objects ignore the selection and depend only on projectionOpen and
                // the camera direction.
                if (type == AxisScript.Type.ProjectionX ||
                        type == AxisScript.Type.ProjectionY ||
                        type == AxisScript.Type.ProjectionZ ||

                        type == AxisScript.Type.ProjectionXN ||
                        type == AxisScript.Type.ProjectionYN ||
                        type == AxisScript.Type.ProjectionZN ||

                        type == AxisScript.Type.ProjectionType) {
                    if (Core.editor.worldViewConfig.projectionOpen) {
                        if (type == AxisScript.Type.ProjectionType) {
                            // The projection-type object is shown whenever projection is open,
                            // whatever the camera faces.
                            gameObject.enabled = true;
                        } else {
                            // If the camera or its transform cannot be read, forward stays (0, 0,
                            // 1) and the handles are judged as if the camera looked down +Z.
                            Vector3 forward = new Vector3(0, 0, 1);
                            try {
                                forward = Core.editor.worldViewConfig.camera.gameObject.transform.forward();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Vector3 dir = new Vector3(0, 0, 1);
                            if (type == AxisScript.Type.ProjectionZ) {
                                dir = new Vector3(0, 0, 1);
                            } else if (type == AxisScript.Type.ProjectionZN) {
                                dir = new Vector3(0, 0, -1);

                            } else if (type == AxisScript.Type.ProjectionX) {
                                dir = new Vector3(1, 0, 0);

                            } else if (type == AxisScript.Type.ProjectionXN) {
                                dir = new Vector3(-1, 0, 0);

                            } else if (type == AxisScript.Type.ProjectionY) {
                                dir = new Vector3(0, 1, 0);

                            } else if (type == AxisScript.Type.ProjectionYN) {
                                dir = new Vector3(0, -1, 0);
                            }
                            // hide the projection handle that points almost straight away from the camera
                            float dot = forward.dotProduct(dir);
                            // With the camera facing (0, 0, -1), ProjectionZ gives a dot of -1 and
                            // is hidden, while ProjectionZN gives 1 and is shown; side axes give 0
                            // and stay visible.
                            if (dot > -0.9f) {
                                gameObject.enabled = true;
                            } else {
                                gameObject.enabled = false;
                            }
                        }
                    } else {
                        // With projection closed, all seven projection objects are hidden.
                        gameObject.enabled = false;
                    }

                } else {
                    // The remaining handles need a selected object and a known type. If the
                    // selection lacks a transform, position or rotation, the nested checks fall
                    // through and enabled keeps its previous value.
                    if (Core.editor.inspectorConfig.selectedGameObject != null && type != null) {
                        if (Core.editor.inspectorConfig.selectedGameObject.transform != null) {
                            if (Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition() != null) {
                                if (Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation() != null) {
                                    // Each axis mode shows only its own handle group and hides the
                                    // rest; any axis mode not listed here, such as Disable, hides
                                    // every handle.
                                    if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.Position) {
                                        if (type == AxisScript.Type.POS_X ||
                                                type == AxisScript.Type.POS_Y ||
                                                type == AxisScript.Type.POS_Z) {
                                            gameObject.enabled = true;
                                        } else {
                                            gameObject.enabled = false;
                                        }
                                    } else if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.Scale) {
                                        if (type == AxisScript.Type.SCA_X ||
                                                type == AxisScript.Type.SCA_Y ||
                                                type == AxisScript.Type.SCA_Z ||
                                                type == AxisScript.Type.SCA_A) {
                                            gameObject.enabled = true;
                                        } else {
                                            gameObject.enabled = false;
                                        }
                                    } else if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.Rotation) {
                                        if (type == AxisScript.Type.ROT_X ||
                                                type == AxisScript.Type.ROT_Y ||
                                                type == AxisScript.Type.ROT_Z) {
                                            gameObject.enabled = true;
                                        } else {
                                            gameObject.enabled = false;
                                        }
                                    } else if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.UIScale) {
                                        // UI scale and anchor handles also need the selected
                                        // object to have a parent, so a root object shows none of
                                        // them.
                                        if (type == AxisScript.Type.USCA_TL ||
                                                type == AxisScript.Type.USCA_TR ||
                                                type == AxisScript.Type.USCA_BL ||
                                                type == AxisScript.Type.USCA_BR ||
                                                type == AxisScript.Type.USCA_P) {
                                            if (Core.editor.inspectorConfig != null) {
                                                if (Core.editor.inspectorConfig.selectedGameObject != null) {
                                                    if (Core.editor.inspectorConfig.selectedGameObject.parent != null) {
                                                        gameObject.enabled = true;
                                                    } else {
                                                        gameObject.enabled = false;
                                                    }
                                                } else {
                                                    gameObject.enabled = false;
                                                }
                                            } else {
                                                gameObject.enabled = false;
                                            }
                                        } else {
                                            gameObject.enabled = false;
                                        }
                                    } else if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.UIAnchor) {
                                        if (type == AxisScript.Type.UAL ||
                                                type == AxisScript.Type.UAR ||
                                                type == AxisScript.Type.UAT ||
                                                type == AxisScript.Type.UAB ||

                                                type == AxisScript.Type.UALR ||
                                                type == AxisScript.Type.UARR ||
                                                type == AxisScript.Type.UATR ||
                                                type == AxisScript.Type.UABR) {
                                            if (Core.editor.inspectorConfig != null) {
                                                if (Core.editor.inspectorConfig.selectedGameObject != null) {
                                                    if (Core.editor.inspectorConfig.selectedGameObject.parent != null) {
                                                        gameObject.enabled = true;
                                                    } else {
                                                        gameObject.enabled = false;
                                                    }
                                                } else {
                                                    gameObject.enabled = false;
                                                }
                                            } else {
                                                gameObject.enabled = false;
                                            }
                                        } else {
                                            gameObject.enabled = false;
                                        }
                                    } else if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.HPOPAdd) {
                                        // The brush circles follow the HPOP add and remove axis
                                        // modes, one circle for each.
                                        if (type == AxisScript.Type.HPOPBrushAdd) {
                                            gameObject.enabled = true;
                                        } else {
                                            gameObject.enabled = false;
                                        }
                                    } else if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.HPOPRemove) {
                                        if (type == AxisScript.Type.HPOPBrushRemove) {
                                            gameObject.enabled = true;
                                        } else {
                                            gameObject.enabled = false;
                                        }
                                    } else {
                                        gameObject.enabled = false;
                                    }
                                }
                            }
                        }
                    } else {
                        gameObject.enabled = false;
                    }
                }

                // The script is attached once per handle. A slot that was null on the first call
                // never gets one, even if its object appears later.
                if (!axisConstructed) {
                    // Both callbacks write the static isMoving, which update reads to suspend
                    // camera gestures and tap selection during a drag.
                    AxisCallbacks axisCallbacks = new AxisCallbacks() {
                        @Override
                        public void onMoving() {
                            isMoving = true;
                        }

                        @Override
                        public void onStopMoving() {
                            isMoving = false;
                        }
                    };

                    AxisScript axisScript = new AxisScript(axisCallbacks, type);
                    gameObject.getObjectComponents().appendComponent(axisScript);
                }

            }
            i++;
        }
        // Set after the loop so that every non-null slot of the first pass is covered.
        axisConstructed = true;
    }

    /**
     * Static, so it is shared by every Controller and every AxisScript callback; update also
     * clears it when nothing is selected.
     */
    public static boolean isMoving = false;

    private void controlMode() {
    }

    /**
     * Installs the listener through which other editor code switches modes and reports selections.
     * The UI, HPOP and terrain editors each store the camera transform and perspective on enter
     * and restore them on leave.
     */
    private void callbacks() {
        Core.eventListeners.core2controller = new Core2controller() {
            @Override
            public void enterUIEditor(GameObject canvas) {
                // The camera transform is stored before the view is forced to 2D and centered, so
                // leaveUIEditor can put the camera back.
                cameraControllers.storeTransform();
                editingUI = true;
                Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.UIEditor;
                lastPersp = Core.editor.worldViewConfig.perspective;
                Core.editor.worldViewConfig.perspective = WorldViewConfig.Perspective.D2;
                centerCanvas(canvas);
                // Tap selection is off while UI is edited; the active canvas is kept in UICanvas.
                Core.editor.worldViewConfig.allow_obj_selecting = false;
                Core.editor.worldViewConfig.UICanvas = canvas;
            }

            @Override
            public void leaveUIEditor(GameObject canvas) {
                cameraControllers.restoreTransform();
                editingUI = false;
                // The mode on return comes from the restored perspective: D3 gives Free3D and
                // anything else gives Free2D.
                Core.editor.worldViewConfig.perspective = lastPersp;
                if (Core.editor.worldViewConfig.perspective == WorldViewConfig.Perspective.D3) {
                    Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.Free3D;
                } else {
                    Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.Free2D;
                }
                Core.editor.worldViewConfig.allow_obj_selecting = true;
                Core.editor.worldViewConfig.UICanvas = null;
            }

            @Override
            public void centerOnUI(GameObject canvas) {
                centerCanvas(canvas);
            }

            @Override
            public void enterSkeletonEditor(GameObject rig) {
                // Skeleton editing turns tap selection off and records the rig.
                Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.SkeletonEditor;
                Core.editor.worldViewConfig.allow_obj_selecting = false;
                Core.editor.worldViewConfig.Skeleton = rig;
            }

            @Override
            public void leaveSkeletonEditor(GameObject rig) {
                // Leaving restores tap selection and clears the rig but leaves the mode as it is.
                Core.editor.worldViewConfig.allow_obj_selecting = true;
                Core.editor.worldViewConfig.Skeleton = null;
            }

            @Override
            public void enterAnimationEditor(GameObject selectOnlyChilds, Animation animation, AnimationPlayer animationPlayer) {
                // Animation editing keeps tap selection on and records the root object as both
                // selectOnlyChilds and AnimationObj.
                Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.AnimationEditor;
                Core.editor.worldViewConfig.allow_obj_selecting = true;
                Core.editor.worldViewConfig.selectOnlyChilds = selectOnlyChilds;
                Core.editor.worldViewConfig.AnimationObj = selectOnlyChilds;
                Core.editor.worldViewConfig.Animation = animation;
                Core.editor.worldViewConfig.animationPlayer = animationPlayer;
            }

            @Override
            public void leaveAnimationEditor(GameObject gameObject, Animation animation, AnimationPlayer animationPlayer, Context context) {
                Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.Free3D;

                Core.editor.worldViewConfig.allow_obj_selecting = true;
                // Each playing animation is reset to frame 0 on the object, stopped and set back
                // to speed 1 before the animations are saved with the given context;
                // animationPlayer must not be null here.
                for (Animation a : animationPlayer.getAnimationsList()) {
                    if (a != null) {
                        if (a.playing) {
                            a.setFrame(gameObject, 0);
                            a.stop();
                            a.setSpeed(1);
                        }
                    }
                }

                animationPlayer.saveAnimations(context);
                Core.editor.worldViewConfig.selectOnlyChilds = null;
                Core.editor.worldViewConfig.AnimationObj = null;
                Core.editor.worldViewConfig.Animation = null;
                Core.editor.worldViewConfig.animationPlayer = null;
            }

            @Override
            public void enterHPOPEditor() {
                // HPOP editing stores the camera transform, forces the 3D perspective and turns
                // tap selection off; the edited object still arrives through selectGameObject.
                cameraControllers.storeTransform();
                Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.HPOPEditor;
                lastPersp = Core.editor.worldViewConfig.perspective;
                Core.editor.worldViewConfig.perspective = WorldViewConfig.Perspective.D3;
                Core.editor.worldViewConfig.allow_obj_selecting = false;
            }

            @Override
            public void leaveHPOPEditor() {
                cameraControllers.restoreTransform();
                Core.editor.worldViewConfig.perspective = lastPersp;
                if (Core.editor.worldViewConfig.perspective == WorldViewConfig.Perspective.D3) {
                    Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.Free3D;
                } else {
                    Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.Free2D;
                }
                Core.editor.worldViewConfig.allow_obj_selecting = true;
                // The chosen HPOP component is cleared on leaving.
                Core.editor.worldViewConfig.selectedHPOP = null;
            }

            @Override
            public void enterTerrainEditor() {
                // Terrain editing mirrors the HPOP editor: camera stored, perspective forced to
                // D3, tap selection off, and selectedTerrain cleared on leave.
                cameraControllers.storeTransform();
                Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.TerrainEditor;
                lastPersp = Core.editor.worldViewConfig.perspective;
                Core.editor.worldViewConfig.perspective = WorldViewConfig.Perspective.D3;
                Core.editor.worldViewConfig.allow_obj_selecting = false;
            }

            @Override
            public void leaveTerrainEditor() {
                cameraControllers.restoreTransform();
                Core.editor.worldViewConfig.perspective = lastPersp;
                if (Core.editor.worldViewConfig.perspective == WorldViewConfig.Perspective.D3) {
                    Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.Free3D;
                } else {
                    Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.Free2D;
                }
                Core.editor.worldViewConfig.allow_obj_selecting = true;
                Core.editor.worldViewConfig.selectedTerrain = null;
            }

            @Override
            public void center() {
                centerView();
            }

            @Override
            public void selectGameObject(GameObject selected) {
                // The argument is recorded before the notGarbage check, so a null or discarded
                // object is still stored; nothing below runs for it.
                Controller.this.oldsSelected = selected;
                if (ObjectUtils.notGarbage(selected)) {
                    // targetPosition is created here if missing, so centerView has a target to
                    // set.
                    if (cameraControllers.targetPosition == null) {
                        cameraControllers.targetPosition = new Vector3();
                    }

                    // If the object lacks the component, findComponent's result is stored as is,
                    // and the code at 629 treats that case as null.
                    if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.HPOPEditor) {
                        HPOP hpop = (HPOP) selected.getObjectComponents().findComponent(Component.Type.HPOP);
                        Core.editor.worldViewConfig.selectedHPOP = hpop;
                    }

                    if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.TerrainEditor) {
                        Terrain hpop = (Terrain) selected.getObjectComponents().findComponent(Component.Type.Terrain);
                        Core.editor.worldViewConfig.selectedTerrain = hpop;
                    }

                    // In the UI editor, picking an object with a UIController makes it the active
                    // canvas: the previous canvas's editor is hidden and the new one is shown.
                    if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.UIEditor && ObjectUtils.hasComponentFromType(selected, Component.Type.UIController)) {
                        if (Core.editor.worldViewConfig.UICanvas != null) {
                            Core.editor.worldViewConfig.UICanvas.getEditor().setVisible(Core.editor.worldViewConfig.UICanvas, false);
                        }

                        Core.editor.worldViewConfig.UICanvas = selected;
                        selected.getEditor().setVisible(selected, true);
                    }

                    // Selection does not move the centering point in the UI and HPOP editors.
                    if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.UIEditor ||
                            Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.HPOPEditor) {
                        //do nothing
                    } else {
                        boolean foundTrn = false;
                        Terrain terrain = ((Terrain) selected.getObjectComponents().findComponent(Component.Type.Terrain));
                        if (terrain != null) {
                            foundTrn = true;
                        } else {
                            foundTrn = false;
                        }
                        if (foundTrn) {
                            // A terrain is centered at its middle, a quarter of its height up:
                            // width 100 and height 40 give (50, 10, 50). Other objects use their
                            // global position.
                            selectedPosition = new Vector3(terrain.terrainWidth / 2, terrain.terrainHeight / 4, terrain.terrainWidth / 2);
                        }
                        if (!foundTrn) {
                            selectedPosition = selected.transform.getGlobalPosition();
                        }
                    }
                }
            }
        };
    }

    /**
     * Frames the current selection. Zoom grows with the object's largest scale component and the
     * target moves to selectedPosition; any exception, for example with nothing selected, is
     * printed.
     */
    private void centerView() {
        try {
            Vector3 s = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalScale().clone();

            Terrain terrain = ((Terrain) Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().findComponent(Component.Type.Terrain));
            if (terrain != null) {
                // A terrain is framed by its width on x and z, with y set to 0.
                s.set(terrain.terrainWidth, 0, terrain.terrainWidth);
            }

            // Zoom is the largest component plus 7: a scale of (2, 5, 3) gives 12, and a terrain
            // of width 100 gives 107.
            cameraControllers.cameraZoom = Mathf.maxFromTwo(s.x, Mathf.maxFromTwo(s.y, s.z)) * 1 + 7;
            cameraControllers.targetPosition.set(selectedPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lines up the 2D view with a screen-sized UI canvas; a null canvas does nothing.
     */
    private void centerCanvas(GameObject canvas) {
        if (canvas != null) {
            try {
                canvas.transform.rotation.set(Quaternion.zero());

                // The target is offset by minus half the screen on x and minus half plus 30 on y;
                // a 1080x1920 screen adds (-540, -990, 0) to selectedPosition. Zoom becomes the
                // larger side plus 7, here 1927.
                cameraControllers.targetPosition.set(selectedPosition.add(new Vector3(-Screen.width / 2, -Screen.height / 2 - 30, 0)));
                cameraControllers.cameraZoom = Mathf.maxFromTwo(Screen.width, Screen.height) * 1 + 7;

                if (Core.editor.worldViewConfig.camera != null) {
                    // The pivot rotation and the shared cameraAngle are reset, then rotateCamera
                    // runs with a zero slide, so rotation is applied from that reset state with no
                    // drag input.
                    cameraControllers.cameraParent.transform.rotation.set(Quaternion.zero());
                    CameraControllers.cameraAngle = 0;
                    cameraControllers.rotateCamera(new Vector2());

                    // The orthographic diameter covers the larger side plus 100, which is 2020 for
                    // a 1080x1920 screen.
                    Core.editor.worldViewConfig.camera.ortho_diameter = Mathf.maxFromTwo(Screen.width + 100, Screen.height + 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Casts a ray from the first touch's screen position through the editor camera and selects
     * whatever object traceColliders reports. A miss selects null, which clears the selection. The
     * trace uses Core.engine rather than the engine argument, together with the context stored by
     * update.
     */
    private void doRaycast(Engine engine) {
        try {
            if (Core.editor.worldViewConfig.camera != null) {
                RayDirection rayDirection = Core.editor.worldViewConfig.camera.screenPointToWorldRay(engine.input.touchs.get(0).position);
                LaserHit laserHit = new Laser().traceColliders(
                        new Ray(rayDirection),
                        Core.engine,
                        context
                );
                if (laserHit != null) {
                    Core.eventListeners.selectGameObject(laserHit.gameObject);
                } else {
                    Core.eventListeners.selectGameObject(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
