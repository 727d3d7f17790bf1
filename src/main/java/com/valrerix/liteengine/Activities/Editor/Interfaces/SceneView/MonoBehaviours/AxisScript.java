/*
 * Drives one editor gizmo handle per instance, with its Type choosing the behaviour: each frame,
 * update places and sizes the handle's own game object, then turns touch input into edits.
 * Transform handles (POS, SCA) and UI handles (USCA, UA) are armed when a touch-down ray hits the
 * handle. While the touch stays held, calculateSensibility projects the drag onto a camera-rotated
 * axis, and the result is applied to the selected object's transform, UIRect or UIAnchor, calling
 * onMoving each dragged frame and onStopMoving on release. Projection handles snap the camera
 * parent's rotation or toggle 2D/3D perspective when tapped, and brush handles add or remove HPO
 * entries on the selected HPOP. State is shared through Core.editor (selection, world view config,
 * camera) and through the static CameraControllers fields.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.SceneView.MonoBehaviours;

import android.content.Context;

import com.valrerix.liteengine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIAnchor;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIRect;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.AnchorSide;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.Types.Relative;
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.Laser;
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.LaserHit;
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.Ray;
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.RayDirection;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Screen;
import com.valrerix.liteengine.Engines.Engine.VOS.Time;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.VectorUtils;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;

import java.util.ArrayList;

/**
 * One instance sits on each handle object, so the drag state in the fields below belongs to that
 * single handle, while selection and camera data are read from Core.editor every frame.
 */
public class AxisScript extends Component {
    /**
     * Base drag multiplier; calculateSensibility multiplies it by 0.006, the handle-to-camera
     * distance and the clamped slide length.
     */
    float userSensibility = 1.5f;
    /**
     * Only used to bound the slide length in calculateSensibility, at ten times this value, which
     * is 100 by default.
     */
    float userSensibilityAceleration = 10f;

    /**
     * Brush reference point: the handle position where the last batch of HPOs was placed or
     * erased; null between strokes, so each new stroke starts from wherever the brush first is.
     */
    Vector3 fixedPos;

    private boolean sliding = false;
    /**
     * True while waiting for a new touch-down; set false after the single raycast on the down
     * frame and back to true only once the first touch is released, so a held touch raycasts once.
     */
    private boolean listenPressed = true;

    /**
     * Object whose rotation the projection handles slerp and whose position they follow; looked up
     * by name on first use and then kept.
     */
    private GameObject cameraParent;
    /**
     * Components of the selected object, cached by searchUIRect and searchUIAnchor; each cache is
     * dropped when the selection differs from its lastSelected field.
     */
    private UIRect uiRect;
    private UIAnchor uiAnchor;

    /**
     * May be null; every call through it is guarded.
     */
    private AxisCallbacks callbacks;
    private Type type;
    /**
     * Set by doRaycast when the touch-down ray hits this handle; while true and the first touch is
     * held, update applies the drag each frame; cleared on release.
     */
    private boolean clickOnMe;
    /**
     * POS, SCA and ROT handles sit on the selected object or the 3D cursor; the USCA and UA groups
     * are placed around a UI object's rect; UALR, UARR, UATR and UABR scale to zero unless their
     * anchor side is anchored; HPOPBrush values paint or erase HPOs; Projection values drive the
     * camera view.
     */
    public enum Type {
        POS_X, POS_Y, POS_Z,
        SCA_X, SCA_Y, SCA_Z, SCA_A,
        ROT_X, ROT_Y, ROT_Z,

        USCA_TL, USCA_TR, USCA_BL, USCA_BR, USCA_P,
        UAL, UAR, UAT, UAB,
        UALR, UARR, UATR, UABR,

        HPOPBrushAdd,
        HPOPBrushRemove,

        ProjectionX, ProjectionY, ProjectionZ,
        ProjectionXN, ProjectionYN, ProjectionZN,
        ProjectionType,
    }

    /**
     * Refreshed on each update so scale can pass it to getDPIIncrement.
     */
    public Context context;

    /**
     * Registers the component under the name MonoBehaviour; callbacks may be null.
     */
    public AxisScript(AxisCallbacks callbacks, Type type) {
        super("MonoBehaviour");
        this.callbacks = callbacks;
        this.type = type;
    }

    /**
     * Runs once per frame: forgets a garbage anchor, returns early unless bypassCheck passes, then
     * positions and scales the handle before reading input, so the raycasts test the handle at
     * this frame's position. Any exception is printed and ends the rest of this frame's work for
     * this handle only.
     */
    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean cantPick) {
        super.update(gameObject, engine, context, cantPick);
        this.context = context;
        try {
            // A garbage-flagged anchor is dropped so the next searchUIAnchor fetches or creates a
            // current one.
            if (uiAnchor != null && uiAnchor.garbage) {
                uiAnchor = null;
            }

            // Projection gizmos do not need a selected object
            if ((type == Type.ProjectionX || type == Type.ProjectionY || type == Type.ProjectionZ ||
                    type == Type.ProjectionXN || type == Type.ProjectionYN || type == Type.ProjectionZN ||
                    type == Type.ProjectionType) ? bypassCheck(false) : bypassCheck(true)) {
                // Looked up only while null; a missing object is retried on the next frame.
                if (cameraParent == null) {
                    cameraParent = Core.worldController.editorScene.findGameObjectWithName("cameraParent");
                }
                // Placement runs before scale because scale measures the distance from the
                // handle's new position to the camera.
                position(engine);
                // Passed to calculateSensibility, which rotates each drag axis by this camera's
                // global rotation.
                GameObject activeCamera = Core.editor.worldViewConfig.camera.gameObject;
                scale();
                if (type == AxisScript.Type.ProjectionX || type == AxisScript.Type.ProjectionY || type == AxisScript.Type.ProjectionZ ||
                        type == AxisScript.Type.ProjectionXN || type == AxisScript.Type.ProjectionYN || type == AxisScript.Type.ProjectionZN ||
                        type == AxisScript.Type.ProjectionType) {
                    // Projection handles act only on the touch-down frame, and only when that
                    // frame's ray hits this handle.
                    if (engine.input.touchs.get(0).down) {
                        if (doRaycastProjection(engine)) {
                            // Each view button slerps cameraParent toward a fixed rotation with
                            // factor 4 and sets the shared CameraControllers target angle, speed 2
                            // and slerping flag; ZN, YN and Y all keep the identity rotation and
                            // differ only by angles 0, -89 and 89.
                            if (type == AxisScript.Type.ProjectionZN) {
                                cameraParent.transform.rotation.slerpTo(new Quaternion(), 4);
                                CameraControllers.slerpAngleTo = 0;
                                CameraControllers.slerpSpeed = 2;
                                CameraControllers.slerping = true;
                            } else if (type == AxisScript.Type.ProjectionXN) {
                                cameraParent.transform.rotation.slerpTo(new Quaternion(0.707f, 0f, 0.707f, 0f), 4);
                                CameraControllers.slerpAngleTo = 0;
                                CameraControllers.slerpSpeed = 2;
                                CameraControllers.slerping = true;
                            } else if (type == AxisScript.Type.ProjectionYN) {
                                cameraParent.transform.rotation.slerpTo(new Quaternion(), 4);
                                CameraControllers.slerpAngleTo = -89;
                                CameraControllers.slerpSpeed = 2;
                                CameraControllers.slerping = true;
                            } else if (type == AxisScript.Type.ProjectionZ) {
                                cameraParent.transform.rotation.slerpTo(new Quaternion(0f, 0f, 1f, 0f), 4);
                                CameraControllers.slerpAngleTo = 0;
                                CameraControllers.slerpSpeed = 2;
                                CameraControllers.slerping = true;
                            } else if (type == AxisScript.Type.ProjectionX) {
                                cameraParent.transform.rotation.slerpTo(new Quaternion(0.707f, 0f, -0.707f, 0f), 4);
                                CameraControllers.slerpAngleTo = 0;
                                CameraControllers.slerpSpeed = 2;
                                CameraControllers.slerping = true;
                            } else if (type == AxisScript.Type.ProjectionY) {
                                cameraParent.transform.rotation.slerpTo(new Quaternion(), 4);
                                CameraControllers.slerpAngleTo = 89;
                                CameraControllers.slerpSpeed = 2;
                                CameraControllers.slerping = true;
                            } else if (type == AxisScript.Type.ProjectionType) {
                                // Toggles between D3 and D2 on each tap; scale reads this setting
                                // on the next frame.
                                if (Core.editor.worldViewConfig.perspective == WorldViewConfig.Perspective.D3) {
                                    Core.editor.worldViewConfig.perspective = WorldViewConfig.Perspective.D2;
                                } else {
                                    Core.editor.worldViewConfig.perspective = WorldViewConfig.Perspective.D3;
                                }
                            }
                        }
                    }
                } else if (type == Type.HPOPBrushAdd || type == Type.HPOPBrushRemove) {
                    // Brush strokes need the first touch held and the second one up, so two-finger
                    // gestures don't paint.
                    if(engine.input.touchs.get(0).pressed && !engine.input.touchs.get(1).pressed){
                        doRaycastBrush(context, engine);
                    }
                } else {
                    // All other handles raycast once per press: on the down frame, after which
                    // listenPressed stays false until release, so only a fresh touch can set
                    // clickOnMe.
                    if (listenPressed) {
                        if (engine.input.touchs.get(0).down) {
                            doRaycast(engine);
                            listenPressed = false;
                        }
                    } else {
                        if (!engine.input.touchs.get(0).pressed) {
                            listenPressed = true;
                        }
                    }
                }

                // Drag phase: runs every frame the first touch is held, but only a handle armed by
                // doRaycast changes anything.
                if (engine.input.touchs.get(0).pressed) {
                    if (clickOnMe) {
                        if (callbacks != null) {
                            callbacks.onMoving();
                        }
                        // slide is the signed speed along the primary axis and slideY along the
                        // vertical axis for the USCA handles; both stay 0 for types not listed
                        // below.
                        float slide = 0;
                        float slideY = 0;

                        // POS and SCA handles project onto the selected object's own right, up or
                        // forward axis; the UI handles use fixed vectors instead.
                        if (type == Type.POS_X || type == Type.SCA_X) {
                            slide = calculateSensibility(engine, activeCamera, Core.editor.inspectorConfig.selectedGameObject.transform.right());
                            // Only POS_X is negated, so the same drag moves along x and scales
                            // along x with opposite sign.
                            if (type == Type.POS_X) {
                                slide *= -1f;
                            }
                        } else if (type == Type.POS_Y || type == Type.SCA_Y) {
                            // Y and Z use the object's up and forward without any sign change.
                            slide = calculateSensibility(engine, activeCamera, Core.editor.inspectorConfig.selectedGameObject.transform.up());
                        } else if (type == Type.POS_Z || type == Type.SCA_Z) {
                            slide = calculateSensibility(engine, activeCamera, Core.editor.inspectorConfig.selectedGameObject.transform.forward());
                        } else if (type == Type.SCA_A) {
                            // SCA_A projects onto a single combined vector, and its result is
                            // later added to the whole scale at once.
                            slide = calculateSensibility(engine, activeCamera, new Vector3(-1f));
                        } else if (type == Type.USCA_TL) {
                            slide = calculateSensibility(engine, activeCamera, new Vector3(-1f, 0, 0));
                            slideY = calculateSensibility(engine, activeCamera, new Vector3(0, -1f, 0));

                        } else if (type == Type.USCA_TR) {
                            slide = calculateSensibility(engine, activeCamera, new Vector3(-1f, 0, 0));
                            slideY = calculateSensibility(engine, activeCamera, new Vector3(0, -1f, 0));
                        } else if (type == Type.USCA_BL) {
                            slide = calculateSensibility(engine, activeCamera, new Vector3(-1f, 0, 0));
                            slideY = calculateSensibility(engine, activeCamera, new Vector3(0, -1f, 0));
                        } else if (type == Type.USCA_BR) {
                            slide = calculateSensibility(engine, activeCamera, new Vector3(-1f, 0, 0));
                            slideY = calculateSensibility(engine, activeCamera, new Vector3(0, -1f, 0));
                        } else if (type == Type.USCA_P) {
                            slide = calculateSensibility(engine, activeCamera, new Vector3(-1f, 0, 0));
                            slideY = calculateSensibility(engine, activeCamera, new Vector3(0, -1f, 0));
                        } else if (type == Type.UAL || type == Type.UAR) {
                            // Horizontal anchor handles read only slide, vertical ones only its
                            // y-axis counterpart stored in slide as well.
                            slide = calculateSensibility(engine, activeCamera, new Vector3(-1f, 0, 0));
                        } else if (type == Type.UAT || type == Type.UAB) {
                            slide = calculateSensibility(engine, activeCamera, new Vector3(0, -1f, 0));
                        }

                        // Every edit is scaled by Time.deltaTime so the drag speed is independent
                        // of frame rate; for example slide 1.8 at deltaTime 0.016 moves 0.0288
                        // units. Position and scale edits notify core2ATL when that listener is
                        // set.
                        if (type == Type.POS_X) {
                            Core.editor.inspectorConfig.selectedGameObject.transform.translate(slide * Time.deltaTime, 0, 0);
                            if (Core.eventListeners.core2ATL != null) {
                                Core.eventListeners.core2ATL.onObjectMove(Core.editor.inspectorConfig.selectedGameObject);
                            }
                        } else if (type == Type.POS_Y) {
                            Core.editor.inspectorConfig.selectedGameObject.transform.translate(0, slide * Time.deltaTime, 0);
                            if (Core.eventListeners.core2ATL != null) {
                                Core.eventListeners.core2ATL.onObjectMove(Core.editor.inspectorConfig.selectedGameObject);
                            }
                        } else if (type == Type.POS_Z) {
                            Core.editor.inspectorConfig.selectedGameObject.transform.translate(0, 0, slide * Time.deltaTime);
                            if (Core.eventListeners.core2ATL != null) {
                                Core.eventListeners.core2ATL.onObjectMove(Core.editor.inspectorConfig.selectedGameObject);
                            }
                        } else if (type == Type.SCA_X) {
                            // Single-axis scale edits add directly to one scale component, with no
                            // lower bound.
                            Core.editor.inspectorConfig.selectedGameObject.transform.scale.x += (slide * Time.deltaTime);
                            if (Core.eventListeners.core2ATL != null) {
                                Core.eventListeners.core2ATL.onObjectScale(Core.editor.inspectorConfig.selectedGameObject);
                            }
                        } else if (type == Type.SCA_Y) {
                            Core.editor.inspectorConfig.selectedGameObject.transform.scale.y += (slide * Time.deltaTime);
                            if (Core.eventListeners.core2ATL != null) {
                                Core.eventListeners.core2ATL.onObjectScale(Core.editor.inspectorConfig.selectedGameObject);
                            }
                        } else if (type == Type.SCA_Z) {
                            Core.editor.inspectorConfig.selectedGameObject.transform.scale.z += (slide * Time.deltaTime);
                            if (Core.eventListeners.core2ATL != null) {
                                Core.eventListeners.core2ATL.onObjectScale(Core.editor.inspectorConfig.selectedGameObject);
                            }
                        } else if (type == Type.SCA_A) {
                            // SCA_A adds the same amount to the scale through selfAdd.
                            Core.editor.inspectorConfig.selectedGameObject.transform.scale.selfAdd((slide * Time.deltaTime));
                            if (Core.eventListeners.core2ATL != null) {
                                Core.eventListeners.core2ATL.onObjectScale(Core.editor.inspectorConfig.selectedGameObject);
                            }
                        } else if (type == Type.USCA_TL) {
                            // USCA handles move edges of the rect found or created by
                            // searchUIRect, and change the anchor's size only on axes whose size
                            // flag is set; searchUIAnchor(false) never creates the anchor here.
                            searchUIRect();
                            searchUIAnchor(false);
                            if (uiRect != null) {
                                uiRect.left += slide * Time.deltaTime;
                                uiRect.top += slideY * Time.deltaTime;
                            }
                            // Left and top edges subtract from the anchor size while right and
                            // bottom edges add, since width is right minus left: moving the left
                            // edge by +d makes the rect d narrower.
                            if (uiAnchor != null) {
                                if (uiAnchor.sizeControlsWidth) {
                                    uiAnchor.sizeWidth -= slide * Time.deltaTime;
                                }
                                if (uiAnchor.sizeControlsHight) {
                                    uiAnchor.sizeHeight -= slideY * Time.deltaTime;
                                }
                            }
                        } else if (type == Type.USCA_TR) {
                            // Same scheme as TL, but the right edge is moved, so width grows with
                            // slide.
                            searchUIRect();
                            searchUIAnchor(false);
                            if (uiRect != null) {
                                uiRect.right += slide * Time.deltaTime;
                                uiRect.top += slideY * Time.deltaTime;
                            }
                            if (uiAnchor != null) {
                                if (uiAnchor.sizeControlsWidth) {
                                    uiAnchor.sizeWidth += slide * Time.deltaTime;
                                }
                                if (uiAnchor.sizeControlsHight) {
                                    uiAnchor.sizeHeight -= slideY * Time.deltaTime;
                                }
                            }
                        } else if (type == Type.USCA_BL) {
                            // Bottom-left pairs a left edge with a bottom edge, so width shrinks
                            // and height grows with positive values.
                            searchUIRect();
                            searchUIAnchor(false);

                            if (uiRect != null) {
                                uiRect.left += slide * Time.deltaTime;
                                uiRect.bottom += slideY * Time.deltaTime;
                            }
                            if (uiAnchor != null) {
                                if (uiAnchor.sizeControlsWidth) {
                                    uiAnchor.sizeWidth -= slide * Time.deltaTime;
                                }
                                if (uiAnchor.sizeControlsHight) {
                                    uiAnchor.sizeHeight += slideY * Time.deltaTime;
                                }
                            }
                        } else if (type == Type.USCA_BR) {
                            searchUIRect();
                            searchUIAnchor(false);

                            if (uiRect != null) {
                                uiRect.right += slide * Time.deltaTime;
                                uiRect.bottom += slideY * Time.deltaTime;
                            }
                            if (uiAnchor != null) {
                                if (uiAnchor.sizeControlsWidth) {
                                    uiAnchor.sizeWidth += slide * Time.deltaTime;
                                }
                                if (uiAnchor.sizeControlsHight) {
                                    uiAnchor.sizeHeight += slideY * Time.deltaTime;
                                }
                            }
                        } else if (type == Type.USCA_P) {
                            // USCA_P shifts opposite edges by the same amounts, moving the rect
                            // without resizing it; the anchor is not touched.
                            searchUIRect();
                            searchUIAnchor(false);

                            if (uiRect != null) {
                                uiRect.left += slide * Time.deltaTime;
                                uiRect.right += slide * Time.deltaTime;
                                uiRect.top += slideY * Time.deltaTime;
                                uiRect.bottom += slideY * Time.deltaTime;
                            }
                        } else if (type == Type.UAL) {
                            // UA handles create the anchor when it is missing; the right and
                            // bottom handles negate the slide before incrementMarginAnchor adds
                            // it.
                            searchUIAnchor(true);
                            if (uiAnchor != null) {
                                incrementMarginAnchor(slide, uiAnchor.left);
                            }
                        } else if (type == Type.UALR) {
                            // The reset handles set their side to ignore on every held frame, not
                            // only once.
                            searchUIAnchor(true);
                            if (uiAnchor != null) {
                                setAnchorIgnore(uiAnchor.left);
                            }
                        } else if (type == Type.UAR) {
                            searchUIAnchor(true);
                            if (uiAnchor != null) {
                                incrementMarginAnchor(-slide, uiAnchor.right);
                            }
                        } else if (type == Type.UARR) {
                            searchUIAnchor(true);
                            if (uiAnchor != null) {
                                setAnchorIgnore(uiAnchor.right);
                            }
                        } else if (type == Type.UAT) {
                            searchUIAnchor(true);
                            if (uiAnchor != null) {
                                incrementMarginAnchor(slide, uiAnchor.top);
                            }
                        } else if (type == Type.UATR) {
                            searchUIAnchor(true);
                            if (uiAnchor != null) {
                                setAnchorIgnore(uiAnchor.top);
                            }
                        } else if (type == Type.UAB) {
                            searchUIAnchor(true);
                            if (uiAnchor != null) {
                                incrementMarginAnchor(-slide, uiAnchor.bottom);
                            }
                        } else if (type == Type.UABR) {
                            searchUIAnchor(true);
                            if (uiAnchor != null) {
                                setAnchorIgnore(uiAnchor.bottom);
                            }
                        }
                    }
                } else {
                    // onStopMoving fires once per drag, because clickOnMe is cleared right after
                    // it.
                    if (clickOnMe) {
                        if (callbacks != null) {
                            callbacks.onStopMoving();
                        }
                        clickOnMe = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Selection seen when uiRect, respectively uiAnchor, was cached; a mismatch discards that
     * cache.
     */
    GameObject lastSelectedRect = null;
    GameObject lastSelectedAnchor = null;

    /**
     * Switches one side to ignore, then refreshes the width sizer for left or right sides and the
     * height sizer for top or bottom; uiAnchor must be non-null, which every caller checks first.
     */
    private void setAnchorIgnore(AnchorSide side) {
        if (side != null) {
            side.anchoredType = AnchorSide.AnchoredType.ignore;
            if (side.direction == AnchorSide.Direction.left || side.direction == AnchorSide.Direction.right) {
                uiAnchor.updateWidthSizer();
            } else if (side.direction == AnchorSide.Direction.top || side.direction == AnchorSide.Direction.bottom) {
                uiAnchor.updateHeightSizer();
            }
        }
    }

    /**
     * An ignored side is first turned into a relative one at 10 percent and the matching sizer
     * refreshed; then a fixed side moves its margin by slide times deltaTime and a relative side
     * its percent by a fifth of that. With slide 1.8 and deltaTime 0.016 a margin grows 0.0288 and
     * a percent 0.00576.
     */
    private void incrementMarginAnchor(float slide, AnchorSide side) {
        if (side != null) {
            if (side.anchoredType == AnchorSide.AnchoredType.ignore) {
                side.anchoredType = AnchorSide.AnchoredType.relative;
                if (side.relative != null) {
                    side.relative.percent = 10f;
                } else {
                    side.relative = new Relative(10f);
                }
                if (side.direction == AnchorSide.Direction.left || side.direction == AnchorSide.Direction.right) {
                    uiAnchor.updateWidthSizer();
                } else if (side.direction == AnchorSide.Direction.top || side.direction == AnchorSide.Direction.bottom) {
                    uiAnchor.updateHeightSizer();
                }
            }

            // Checked after the conversion above, so a side that was just made relative already
            // gets its first increment on the same frame.
            if (side.anchoredType == AnchorSide.AnchoredType.fixed) {
                side.fixed.margin += slide * Time.deltaTime;
            } else if (side.anchoredType == AnchorSide.AnchoredType.relative) {
                side.relative.percent += (slide * 0.2f) * Time.deltaTime;
            }
        }
    }

    /**
     * Finds the selected object's UIRect, appending a new one when it has none, and keeps the
     * cached one while the selection is unchanged; with no selection it returns leaving uiRect
     * null.
     */
    private void searchUIRect() {
        if (Core.editor.inspectorConfig.selectedGameObject != lastSelectedRect) {
            uiRect = null;
            lastSelectedRect = Core.editor.inspectorConfig.selectedGameObject;
        }
        if (uiRect == null) {
            if (Core.editor.inspectorConfig.selectedGameObject == null) return;

            // A cache miss happens once per selection change, so the component list is searched at
            // most once per selected object while uiRect stays set.
            uiRect = (UIRect) Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().findComponent(Component.Type.UIRect);
            if (uiRect == null) {
                uiRect = new UIRect();
                Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(uiRect);
            }
        }
    }
    /**
     * Same caching as searchUIRect for UIAnchor, but a missing anchor is created only when
     * createIfNotExists is true, so the USCA handles and the hide check in scale never add one.
     */
    private void searchUIAnchor(boolean createIfNotExists) {
        if (Core.editor.inspectorConfig.selectedGameObject != lastSelectedAnchor) {
            uiAnchor = null;
            lastSelectedAnchor = Core.editor.inspectorConfig.selectedGameObject;
        }
        if (uiAnchor == null) {
            if (Core.editor.inspectorConfig.selectedGameObject == null) return;
            uiAnchor = (UIAnchor) Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().findComponent(Component.Type.UIAnchor);

            // An existing anchor wins; creation below happens only when the object has none.
            if (uiAnchor != null) return;

            if (createIfNotExists) {
                UIRect rect = (UIRect) Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().findComponent(Component.Type.UIRect);
                if (rect != null) {
                    // A new anchor starts at the rect's size, right minus left by bottom minus
                    // top; left 10, right 110, top 0, bottom 50 gives 100 by 50. Without a rect it
                    // starts at 100 by 100.
                    uiAnchor = new UIAnchor(rect.right - rect.left, rect.bottom - rect.top);
                } else {
                    uiAnchor = new UIAnchor(100, 100);
                }
                Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(uiAnchor);
            }
        }
    }
    /**
     * Flipped on each doRaycastBrush call to skip every other trace.
     */
    boolean alternate = false;

    /**
     * Turns this frame's touch slide into a signed speed along a world axis: the axis is rotated
     * by the camera's global rotation and its x and y compared with the screen slide. Returns 0
     * when the camera or axis is null. Example: 1.5 * 0.006 * distance 10 * clamped length 20 =
     * 1.8, negated when the dot product is positive.
     */
    private float calculateSensibility(Engine engine, GameObject activeCamera, Vector3 rotatedV3) {
        if(activeCamera == null) return 0;
        // The slide vector is read before the null axis check and is modified in place by
        // selfmultiply further down.
        Vector2 slide = engine.input.getMaxSlide();

        if(rotatedV3 == null) return 0;

        // Axis as seen from the camera; only its x and y are used, matching the 2D slide.
        Vector3 downAxisV3 = activeCamera.transform.getGlobalRotation().rot(rotatedV3, false);
        // The sign is taken before weighting, from the dot product of the raw slide with the
        // axis's x and y.
        boolean positiveDirection = isPositiveDirection(slide, downAxisV3);
        // Weights each slide component by the axis component, so a drag across the axis adds
        // little to the length below; axis (1, 0) with a purely vertical drag gives length 0.
        slide.selfmultiply(downAxisV3.x, downAxisV3.y);

        // Distance from this handle to the camera, so handles farther away move their target more
        // per drag.
        float d = this.gameObject.transform.getGlobalPosition().distance(activeCamera.transform.getGlobalPosition());
        // Length of the weighted slide, clamped with bounds 0 and userSensibilityAceleration * 10.
        float intSize = Mathf.clamp(0.0f, slide.sqrtLength(), userSensibilityAceleration * 10.0f);
        float usensibility = 0.006f;
        // 0.006 is a fixed scale applied on top of userSensibility.
        float sensibility = userSensibility * usensibility * d * intSize;


        // A positive dot product yields a negative speed; POS_X flips it once more in update.
        return sensibility * (positiveDirection ? -1 : 1);
    }

    /**
     * Dot product of the 2D vector with the x and y of the 3D one.
     */
    private boolean isPositiveDirection(Vector2 vec2A, Vector3 vec3B){
        return vec2A.x * vec3B.x + vec2A.y * vec3B.y > 0f;
    }

    /**
     * Returns false when the editor, its world view config, any link of the camera chain or this
     * handle's global position is missing; with checkSelected it also needs a selected object.
     */
    private boolean bypassCheck(boolean checkSelected) {
        if (Core.editor == null) return false;
        if (Core.editor.worldViewConfig == null) return false;
        if (Core.editor.worldViewConfig.camera == null ||
                Core.editor.worldViewConfig.camera.gameObject == null ||
                Core.editor.worldViewConfig.camera.gameObject.transform == null ||
                Core.editor.worldViewConfig.camera.gameObject.transform.getGlobalPosition() == null ||
                Core.editor.worldViewConfig.camera.gameObject.transform.getGlobalRotation() == null ||
                this.gameObject.transform.getGlobalPosition() == null) {
            return false;
        }

        // Projection handles pass false because they work without a selection.
        if (checkSelected) {
            if (Core.editor.inspectorConfig.selectedGameObject == null) return false;
        }
        return true;
    }

    /**
     * Moves the handle each frame: projection handles follow cameraParent; others first need a
     * live selection and then sit on the selection or the 3D cursor (transform handles) or at
     * offsets from the selection's position and scale with z -1 (UI handles).
     */
    private void position(Engine engine) {
        if (type == AxisScript.Type.ProjectionX || type == AxisScript.Type.ProjectionY || type == AxisScript.Type.ProjectionZ ||
                type == AxisScript.Type.ProjectionXN || type == AxisScript.Type.ProjectionYN || type == AxisScript.Type.ProjectionZN ||
                type == AxisScript.Type.ProjectionType) {
            // Skipped while cameraParent is null or garbage, leaving the handle where it was.
            if (ObjectUtils.notGarbage(cameraParent)) {
                VectorUtils.setQuick(this.gameObject.transform.position, cameraParent.transform.getGlobalPosition());
            }
        } else {
            // Without a non-garbage selection nothing moves, including the brush handles.
            if (Core.editor == null || Core.editor.inspectorConfig == null || !ObjectUtils.notGarbage(Core.editor.inspectorConfig.selectedGameObject))
                return;
            if (type == AxisScript.Type.POS_X || type == AxisScript.Type.POS_Y || type == AxisScript.Type.POS_Z ||
                    type == AxisScript.Type.ROT_X || type == AxisScript.Type.ROT_Y || type == AxisScript.Type.ROT_Z ||
                    type == AxisScript.Type.SCA_X || type == AxisScript.Type.SCA_Y || type == AxisScript.Type.SCA_Z ||
                    type == AxisScript.Type.SCA_A) {

                // Pivot puts the handle at the selection's global position and rotation, D3Cursor
                // at clones of the cursor's; any other setting leaves the handle in place.
                if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.Pivot) {
                    this.gameObject.transform.position = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition();
                    this.gameObject.transform.rotation = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation();
                } else if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.D3Cursor) {
                    this.gameObject.transform.position = Core.editor.worldViewConfig.cursorPosition.clone();
                    this.gameObject.transform.rotation = Core.editor.worldViewConfig.cursorRotation.clone();
                }

            } else if (type == AxisScript.Type.USCA_TL) {
                // UI handles take the selection's scale as the rect extent and step in negative x
                // and y from its position: TL has no offset, TR -scale.x, BL -scale.y, the
                // mid-edge and centre handles half of these. Scale 200 by 100 puts USCA_P at
                // (-100, -50, -1) relative to the position.
                this.gameObject.transform.position = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().add(new Vector3(0, 0, -1f));
                this.gameObject.transform.rotation = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation();
            } else if (type == AxisScript.Type.USCA_TR) {
                this.gameObject.transform.position = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().add(new Vector3(-Core.editor.inspectorConfig.selectedGameObject.transform.scale.x, 0, -1f));
                this.gameObject.transform.rotation = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation();
            } else if (type == AxisScript.Type.USCA_BL) {
                this.gameObject.transform.position = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().add(new Vector3(0, -Core.editor.inspectorConfig.selectedGameObject.transform.scale.y, -1f));
                this.gameObject.transform.rotation = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation();
            } else if (type == AxisScript.Type.USCA_BR) {
                this.gameObject.transform.position = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().add(new Vector3(-Core.editor.inspectorConfig.selectedGameObject.transform.scale.x, -Core.editor.inspectorConfig.selectedGameObject.transform.scale.y, -1f));
                this.gameObject.transform.rotation = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation();
            } else if (type == AxisScript.Type.USCA_P) {
                this.gameObject.transform.position = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().add(new Vector3(-Core.editor.inspectorConfig.selectedGameObject.transform.scale.x / 2, -Core.editor.inspectorConfig.selectedGameObject.transform.scale.y / 2, -1f));
                this.gameObject.transform.rotation = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation();
            } else if (type == AxisScript.Type.UAL) {
                this.gameObject.transform.position = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().add(new Vector3(0, -Core.editor.inspectorConfig.selectedGameObject.transform.scale.y / 2, -1f));
                this.gameObject.transform.rotation = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation();
            } else if (type == AxisScript.Type.UALR) {
                // The reset handles pin one coordinate to a screen edge value, 0 or -Screen.width
                // for x and 0 or -Screen.height for y, keeping the other coordinate at the
                // selection's mid-edge.
                this.gameObject.transform.position.x = 0;
                this.gameObject.transform.position.y = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().y - (Core.editor.inspectorConfig.selectedGameObject.transform.scale.y / 2);
                this.gameObject.transform.position.z = -1;
                this.gameObject.transform.rotation = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation();
            } else if (type == AxisScript.Type.UAR) {
                this.gameObject.transform.position = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().add(new Vector3(-Core.editor.inspectorConfig.selectedGameObject.transform.scale.x, -Core.editor.inspectorConfig.selectedGameObject.transform.scale.y / 2, -1f));
                this.gameObject.transform.rotation = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation();
            } else if (type == AxisScript.Type.UARR) {
                this.gameObject.transform.position.x = -Screen.width;
                this.gameObject.transform.position.y = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().y - (Core.editor.inspectorConfig.selectedGameObject.transform.scale.y / 2);
                this.gameObject.transform.position.z = -1;
                this.gameObject.transform.rotation = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation();
            } else if (type == AxisScript.Type.UAT) {
                this.gameObject.transform.position = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().add(new Vector3(-Core.editor.inspectorConfig.selectedGameObject.transform.scale.x / 2, 0, -1f));
                this.gameObject.transform.rotation = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation();
            } else if (type == AxisScript.Type.UATR) {
                this.gameObject.transform.position.x = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().x - (Core.editor.inspectorConfig.selectedGameObject.transform.scale.x / 2);
                this.gameObject.transform.position.y = 0;
                this.gameObject.transform.position.z = -1;
                this.gameObject.transform.rotation = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation();
            } else if (type == AxisScript.Type.UAB) {
                this.gameObject.transform.position = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().add(new Vector3(-Core.editor.inspectorConfig.selectedGameObject.transform.scale.x / 2, -Core.editor.inspectorConfig.selectedGameObject.transform.scale.y, -1f));
                this.gameObject.transform.rotation = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation();
            } else if (type == AxisScript.Type.UABR) {
                this.gameObject.transform.position.x = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().x - (Core.editor.inspectorConfig.selectedGameObject.transform.scale.x / 2);
                this.gameObject.transform.position.y = -Screen.height;
                this.gameObject.transform.position.z = -1;
                this.gameObject.transform.rotation = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalRotation();
            } else if (type == Type.HPOPBrushAdd || type == Type.HPOPBrushRemove) {
                // Brush handles follow brushPosition, which doRaycastBrush updates, and then paint
                // or erase around it.
                this.gameObject.transform.position.set(Core.editor.worldViewConfig.brushPosition);
                brushDeslocCalc(engine);
            }
        }
    }

    /**
     * Places or erases HPOs as the brush moves, using fixedPos as the point of the last batch:
     * adding waits until the brush has travelled at least one object size from it, erasing runs on
     * each frame the touch slides. Does nothing while no HPOP is selected.
     */
    private void brushDeslocCalc(Engine engine) {
        if (Core.editor.worldViewConfig.selectedHPOP != null) {
            // First frame of a stroke: the current position becomes the reference, so the first
            // add waits for one object size of travel.
            if (fixedPos == null) {
                fixedPos = this.gameObject.transform.position.clone();
            }
            if (type == Type.HPOPBrushAdd) {
                if (fixedPos.distance(this.gameObject.transform.position) >= Core.editor.worldViewConfig.selectedHPOP.getObjectSize()) {
                    // A brush at least one object wide fills a square grid in x and z with spacing
                    // getObjectSize: brushSize 2 and size 1 give offsets -2, -1, 0, 1 per axis, 16
                    // HPOs. A smaller brush places one HPO at the centre.
                    if (Core.editor.worldViewConfig.brushSize >= Core.editor.worldViewConfig.selectedHPOP.getObjectSize()) {
                        for (float v = (-Core.editor.worldViewConfig.brushSize); v < Core.editor.worldViewConfig.brushSize; v += Core.editor.worldViewConfig.selectedHPOP.getObjectSize()) {
                            for (float x = (-Core.editor.worldViewConfig.brushSize); x < Core.editor.worldViewConfig.brushSize; x += Core.editor.worldViewConfig.selectedHPOP.getObjectSize()) {
                                Vector3 pos = this.gameObject.transform.position.clone();
                                pos.selfAdd(new Vector3(v, 0, x));
                                HPO hpo = new HPO(pos, new Quaternion(), true);
                                Core.editor.worldViewConfig.selectedHPOP.addHPO(hpo);
                            }
                        }
                    } else {
                        Vector3 pos = this.gameObject.transform.position.clone();
                        HPO hpo = new HPO(pos, new Quaternion(), true);
                        Core.editor.worldViewConfig.selectedHPOP.addHPO(hpo);
                    }

                    // Re-anchors so the next batch needs another object size of travel.
                    fixedPos.set(this.gameObject.transform.position);
                }
            } else {
                if (type == Type.HPOPBrushRemove) {
                    // Erases HPOs within brushSize of fixedPos while the touch is held and
                    // sliding; matches are collected first and removed in one call after the loop
                    // over getHpos.
                    if (engine.input.touchs.get(0).pressed && engine.input.touchs.get(0).slided) {
                        ArrayList<HPO> toRemove = new ArrayList<>();
                        for (HPO hpo : Core.editor.worldViewConfig.selectedHPOP.getHpos()) {
                            if (hpo.getPosition().distance(fixedPos) <= Core.editor.worldViewConfig.brushSize) {
                                toRemove.add(hpo);
                            }
                        }
                        Core.editor.worldViewConfig.selectedHPOP.removeHPO(toRemove);

                        // Moves the erase centre to the brush's current position for the next
                        // frame.
                        fixedPos.set(this.gameObject.transform.position);
                    }
                }
            }
        }

        // Runs even without an HPOP selected, so fixedPos is cleared between strokes.
        if (!engine.input.touchs.get(0).pressed && !engine.input.touchs.get(1).pressed) {
            fixedPos = null;
        }
    }

    /**
     * Sizes the handle: brush handles match brushSize, others grow linearly with camera distance
     * in 3D and with ortho_diameter in 2D; with no camera only brush handles are sized.
     */
    private void scale() {
        if (type == AxisScript.Type.HPOPBrushAdd || type == AxisScript.Type.HPOPBrushRemove) {
            this.gameObject.transform.scale.set(Core.editor.worldViewConfig.brushSize);
        } else {
            if (Core.editor.worldViewConfig.camera != null) {
                if (Core.editor.worldViewConfig.perspective == WorldViewConfig.Perspective.D3) {
                    GameObject activeCamera = Core.editor.worldViewConfig.camera.gameObject;
                    if (activeCamera == null) return;
                    // At distance 10, POS handles get 10 * 0.35 * 0.5 = 1.75 and all other types
                    // 3.5.
                    float distance = this.gameObject.transform.getGlobalPosition().distance(activeCamera.transform.getGlobalPosition());

                    Core.editor.worldViewConfig.getDPIIncrement(context);
                    // The half factor is applied to the POS_X, POS_Y and POS_Z branches only.
                    float finalScale = 0.5f;
                    if (type == AxisScript.Type.POS_X) {
                        this.gameObject.transform.scale.x = distance * 0.35f * finalScale;
                        this.gameObject.transform.scale.y = distance * 0.35f * finalScale;
                        this.gameObject.transform.scale.z = distance * 0.35f * finalScale;
                    } else if (type == AxisScript.Type.POS_Y) {
                        this.gameObject.transform.scale.x = distance * 0.35f * finalScale;
                        this.gameObject.transform.scale.y = distance * 0.35f * finalScale;
                        this.gameObject.transform.scale.z = distance * 0.35f * finalScale;
                    } else if (type == AxisScript.Type.POS_Z) {
                        this.gameObject.transform.scale.x = distance * 0.35f * finalScale;
                        this.gameObject.transform.scale.y = distance * 0.35f * finalScale;
                        this.gameObject.transform.scale.z = distance * 0.35f * finalScale;
                    } else if (type == AxisScript.Type.ProjectionX || type == AxisScript.Type.ProjectionY || type == AxisScript.Type.ProjectionZ ||
                            type == AxisScript.Type.ProjectionXN || type == AxisScript.Type.ProjectionYN || type == AxisScript.Type.ProjectionZN ||
                            type == AxisScript.Type.ProjectionType) {
                        // Projection handles share the full 0.35 factor with every other non-POS
                        // type.
                        this.gameObject.transform.scale.x = distance * 0.35f;
                        this.gameObject.transform.scale.y = distance * 0.35f;
                        this.gameObject.transform.scale.z = distance * 0.35f;
                    } else {
                        this.gameObject.transform.scale.x = distance * 0.35f;
                        this.gameObject.transform.scale.y = distance * 0.35f;
                        this.gameObject.transform.scale.z = distance * 0.35f;
                    }
                } else {
                    // The default 0.1 covers UI and brush-free handles; transform handles use 0.5
                    // and projection handles 0.25, so ortho_diameter 20 gives 2, 10 and 5.
                    float finalScale = 0.1f;
                    if (type == AxisScript.Type.POS_X || type == AxisScript.Type.POS_Y || type == AxisScript.Type.POS_Z ||
                            type == AxisScript.Type.ROT_X || type == AxisScript.Type.ROT_Y || type == AxisScript.Type.ROT_Z ||
                            type == AxisScript.Type.SCA_X || type == AxisScript.Type.SCA_Y || type == AxisScript.Type.SCA_Z ||
                            type == AxisScript.Type.SCA_A) {
                        finalScale = 0.5f;
                    } else if (type == AxisScript.Type.ProjectionX || type == AxisScript.Type.ProjectionY || type == AxisScript.Type.ProjectionZ ||
                            type == AxisScript.Type.ProjectionXN || type == AxisScript.Type.ProjectionYN || type == AxisScript.Type.ProjectionZN ||
                            type == AxisScript.Type.ProjectionType) {
                        finalScale = 0.25f;
                    }

                    // Orthographic size of the editor camera, multiplied by finalScale below.
                    float s = Core.editor.worldViewConfig.camera.ortho_diameter;
                    // Anchor reset handles are hidden when their side is not anchored
                    boolean hideScale = false;
                    // searchUIAnchor(false) only reads the anchor, so an object without one keeps
                    // its reset handles hidden.
                    if (type == AxisScript.Type.UALR) {
                        searchUIAnchor(false);
                        if (uiAnchor == null || uiAnchor.left == null || uiAnchor.left.anchoredType == AnchorSide.AnchoredType.ignore) {
                            hideScale = true;
                        }
                    } else if (type == AxisScript.Type.UARR) {
                        searchUIAnchor(false);
                        if (uiAnchor == null || uiAnchor.right == null || uiAnchor.right.anchoredType == AnchorSide.AnchoredType.ignore) {
                            hideScale = true;
                        }
                    } else if (type == AxisScript.Type.UATR) {
                        searchUIAnchor(false);
                        if (uiAnchor == null || uiAnchor.top == null || uiAnchor.top.anchoredType == AnchorSide.AnchoredType.ignore) {
                            hideScale = true;
                        }
                    } else if (type == AxisScript.Type.UABR) {
                        searchUIAnchor(false);
                        if (uiAnchor == null || uiAnchor.bottom == null || uiAnchor.bottom.anchoredType == AnchorSide.AnchoredType.ignore) {
                            hideScale = true;
                        }
                    }

                    // Zero scale on all three axes hides the handle.
                    if (hideScale) {
                        this.gameObject.transform.scale.x = 0;
                        this.gameObject.transform.scale.y = 0;
                        this.gameObject.transform.scale.z = 0;
                    } else {
                        this.gameObject.transform.scale.x = finalScale * s;
                        this.gameObject.transform.scale.y = finalScale * s;
                        this.gameObject.transform.scale.z = finalScale * s;
                    }
                }
            }
        }
    }

    /**
     * Arms this handle when traceEditorMeshRenderers returns a hit on this handle's own game
     * object; it never clears clickOnMe, which update does on release. Exceptions are printed and
     * leave the handle unarmed.
     */
    private void doRaycast(Engine engine) {
        try {
            if (Core.editor.worldViewConfig.camera != null) {
                RayDirection ray = Core.editor.worldViewConfig.camera.screenPointToWorldRay(engine.input.touchs.get(0).position);
                Laser laser = new Laser();
                LaserHit traceResult = laser.traceEditorMeshRenderers(new Ray(ray));
                if (traceResult != null && traceResult.gameObject == this.gameObject) {
                    clickOnMe = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Traces only every other frame
    private void doRaycastBrush(Context context, Engine engine) {
        // On frames where alternate is false, moves brushPosition to the point returned by
        // traceCollidersNonGizmo for the touch ray; with no hit the brush stays where it was.
        if (!alternate) {
            if (Core.editor.worldViewConfig.camera != null) {
                RayDirection ray = Core.editor.worldViewConfig.camera.screenPointToWorldRay(engine.input.touchs.get(0).position);
                Laser laser = new Laser();
                LaserHit traceResult = laser.traceCollidersNonGizmo(new Ray(ray), engine, context);
                if (traceResult != null) {
                    Core.editor.worldViewConfig.brushPosition.set(traceResult.point);
                }
            }
        }
        // Flipped every call, also when the camera is missing, so traces keep their
        // every-other-frame rhythm.
        alternate = !alternate;
    }

    /**
     * Same hit test as doRaycast, but it returns the result instead of setting clickOnMe; no
     * camera or an exception counts as a miss.
     */
    private boolean doRaycastProjection(Engine engine) {
        try {
            if (Core.editor.worldViewConfig.camera != null) {
                RayDirection ray = Core.editor.worldViewConfig.camera.screenPointToWorldRay(engine.input.touchs.get(0).position);
                Laser laser = new Laser();
                LaserHit traceResult = laser.traceEditorMeshRenderers(new Ray(ray));
                if (traceResult != null && traceResult.gameObject == this.gameObject) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
