/*
 * Drives the editor scene camera as an orbit rig: a parent object carries yaw and position, its
 * first child carries the tilt angle, and the camera's position.z is set to minus the zoom
 * distance. The touch handlers rotateCamera, moveCamera and zoomCamera only change angles, the pan
 * target and the zoom, while updateCameraPosition eases the parent toward the target and update
 * runs any pending tilt blend. State persists in the loaded scene's editor camera settings:
 * copyValues reads them in, and storeValues, called at the end of every update, writes them back.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.SceneView.MonoBehaviours;

import com.valrerix.liteengine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.Time;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Settings.EditorCameraSettings;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;

public class CameraControllers {

    public GameObject cameraParent;

    public float cameraZoom = 7.0f;
    public float cameraZoomIncrementBy2D = 0f;

    private float oldCameraZoom = 7.0f;

    public Vector3 targetPosition = new Vector3();

    /**
     * -9999 means no pinch was seen on the previous frame; zoomCamera applies a zoom change only
     * while this value is positive.
     */
    private float lastPinch = -9999f;
    private Transform storedTransform;
    private float storedZoom;
    private Vector3 storedTargetPos;

    /**
     * These are static, so a blend started from anywhere is advanced by whichever instance's
     * update runs; progress goes from 0 to 1.
     */
    public static boolean slerping = false;
    public static float slerpAngleTo = 0.0f;
    public static float cameraAngle = 0.0f;
    public static float slerpSpeed = 0.0f;
    public static float slerpProgress = 0.0f;

    public void update() {

        // Each frame adds slerpSpeed times deltaTime to the progress and blends cameraAngle toward
        // slerpAngleTo, writing it as the child's x Euler angle; e.g. speed 2 at deltaTime 0.016
        // reaches 1 after about 32 frames, when speed and progress reset.
        if (slerping) {
            slerpProgress += slerpSpeed * Time.deltaTime;

            cameraAngle = Mathf.blend(cameraAngle, slerpAngleTo, slerpProgress);

            cameraParent.getChildren().get(0).transform.rotation.getEulerAngles();
            cameraParent.getChildren().get(0).transform.rotation.getEulerAngles().vector.x = cameraAngle;
            cameraParent.getChildren().get(0).transform.rotation.fromEuler(cameraParent.getChildren().get(0).transform.rotation.getEulerAngles().vector);

            if(slerpProgress >= 1f) {
                slerpProgress = 0f;
                slerpSpeed = 0f;

                slerping = false;
            }
        }

        // This runs every frame, blend or not, and reads cameraParent's transform, so cameraParent
        // must already be set.
        storeValues();
    }

    public void rotateCamera(Vector2 rot) {
        if (Core.editor.worldViewConfig.camera == null) return;
        if (cameraParent == null) return;

        // This flips the caller's vector in place; horizontal drag yaws the parent scaled by 5 and
        // deltaTime, and vertical drag changes the child's tilt scaled by 3 and deltaTime.
        rot.x = -rot.x;

        cameraParent.transform.rotate(0, rot.x * 5f * Time.deltaTime, 0);

        cameraAngle += rot.y * 3f * Time.deltaTime;
        // Tilt stays within -89 to 89, so the camera never points straight up or down.
        cameraAngle = Mathf.clamp(-89f, cameraAngle, 89f);

        cameraParent.getChildren().get(0).transform.rotation.getEulerAngles().vector.x = cameraAngle;
        cameraParent.getChildren().get(0).transform.rotation.fromEuler(cameraParent.getChildren().get(0).transform.rotation.getEulerAngles().vector);
    }

    public void moveCamera(Vector2 movement) {
        if (Core.editor.worldViewConfig.camera == null) return;
        if (Core.editor.worldViewConfig.camera.gameObject == null) return;

        // Pan distance scales with zoom, so the target moves further per drag when zoomed out, and
        // the minus sign moves it against the drag; e.g. zoom 7, deltaTime 0.016 and a horizontal
        // drag of 10 give 10 × -7 × 0.0008 = -0.056 along the camera's right.
        float zoom = -cameraZoom;

        double forward = Time.deltaTime * 0.05f;

        double target_right = (movement.x * zoom * forward * 1f);
        double target_up_forward = (movement.y * zoom * forward * 0.8f);

        // Only targetPosition changes here; updateCameraPosition later moves the parent toward it.
        targetPosition.selfAdd(Core.editor.worldViewConfig.camera.gameObject.transform.up().multiply((float) target_up_forward));
        targetPosition.selfAdd(Core.editor.worldViewConfig.camera.gameObject.transform.right().multiply((float) target_right));
    }

    public void zoomCamera(Engine engine) {
        // Zoom changes by the frame-to-frame difference in pinch factor, relative to the current
        // zoom: with lastPinch 1.0, factor 1.2 and zoom 7, zoom becomes 7 + 7 × (-0.2) = 5.6, so
        // spreading the fingers brings the camera closer.
        if (engine.input.pinch != null) {
            // On the first pinch frame lastPinch is still -9999, so only the factor is recorded
            // and the zoom does not jump.
            if (lastPinch > 0f) {
                if (Core.editor.worldViewConfig.camera != null) {
                    // The orthographic size and the extra 2D distance follow the same ratio, and
                    // the extra distance is kept between 0 and 100000.
                    Core.editor.worldViewConfig.camera.ortho_diameter += (Core.editor.worldViewConfig.camera.ortho_diameter * (lastPinch - engine.input.pinch.factor));

                    cameraZoomIncrementBy2D += (2f * cameraZoom * (lastPinch - engine.input.pinch.factor));

                    cameraZoomIncrementBy2D = Mathf.clamp(0f,cameraZoomIncrementBy2D,100000f);

                }
                cameraZoom += (cameraZoom * (lastPinch - engine.input.pinch.factor));


            }
            // Zoom is kept between 0.1 and 100000 whether or not a change was applied.
            cameraZoom = Mathf.clamp(0.1f, cameraZoom, 100000f);

            lastPinch = engine.input.pinch.factor;
        } else {
            oldCameraZoom = cameraZoom = Mathf.clamp(0.1f, cameraZoom, 100000f);
            // Releasing the pinch restores the sentinel, so the next pinch starts fresh.
            lastPinch = -9999f;
        }
    }

    public void updateCameraPosition() {

        // When the rig parent is missing, it is looked up by name in the editor scene.
        if(cameraParent == null) cameraParent = Core.worldController.editorScene.findGameObjectWithName("cameraParent");

        if (Core.editor.worldViewConfig.camera != null && ObjectUtils.notGarbage(cameraParent)) {

            // 2D mode adds the pinch-built extra distance on top of the base zoom.
            if(Core.editor.worldViewConfig.perspective == WorldViewConfig.Perspective.D2) {
                Core.editor.worldViewConfig.camera.gameObject.transform.position.z = -(cameraZoom + cameraZoomIncrementBy2D);
            }else{
                Core.editor.worldViewConfig.camera.gameObject.transform.position.z = -cameraZoom;
            }

            float dist = cameraParent.transform.getGlobalPosition().distance(targetPosition);
            // Far targets are snapped to, near ones are approached smoothly
            if (dist <= 1000f) {
                // The lerp rate grows with distance and is at least 10 × 0.5 = 5; e.g. dist 2
                // gives 20, so at deltaTime 0.016 the lerp factor for this frame is 0.32.
                float lerping = 10f * Mathf.clamp(0.5f,dist,1000f);
                cameraParent.transform.position.lerp(targetPosition, lerping * Time.deltaTime);
            } else {
                cameraParent.transform.position.x = targetPosition.x;
                cameraParent.transform.position.y = targetPosition.y;
                cameraParent.transform.position.z = targetPosition.z;
            }
        } else {
            Core.console.Log("Core.editor.worldViewConfig.camera != null && cameraTarget != null");
        }
    }

    public void updateCameraProjection() {
        if (Core.editor.worldViewConfig.camera == null) return;

        // Only D3 uses perspective; any other mode, including D2, renders orthographic.
        if (Core.editor.worldViewConfig.perspective == WorldViewConfig.Perspective.D3) {
            Core.editor.worldViewConfig.camera.projection = Camera.Projection.Perspective;
        } else {
            Core.editor.worldViewConfig.camera.projection = Camera.Projection.Orthographic;
        }
    }

    /**
     * Snapshots clones of the parent transform and the target, plus the zoom, so later edits to
     * the live objects leave the snapshot unchanged; cameraParent must be set.
     */
    public void storeTransform() {
        this.storedTransform = this.cameraParent.transform.clone();
        this.storedZoom = this.cameraZoom;
        this.storedTargetPos = this.targetPosition.clone();
    }

    public void restoreTransform() {
        // Nothing happens until storeTransform has run; the snapshot is cloned again, so it can be
        // restored more than once.
        if (this.storedTransform != null) {
            this.cameraParent.transform = this.storedTransform.clone();
            this.cameraZoom = this.storedZoom;

            if (this.targetPosition == null) {
                this.targetPosition = new Vector3();
            }
            if (this.storedTargetPos != null) {
                this.targetPosition.set(this.storedTargetPos);
            } else {
                this.targetPosition.set(0f, 0f, 0f);
            }
        }
    }

    public void copyValues() {
        EditorCameraSettings settings = Core.worldController.loadedScene.getEditorCameraSettings();

        // Takes the scene's saved zoom, tilt, target and yaw rotation.
        oldCameraZoom = cameraZoom = settings.cameraZoom;
        cameraAngle = settings.cameraAngle;
        // Assigns the settings' vector object itself, so later pans change the saved position
        // directly; storeValues assigns it back the same way.
        this.targetPosition = settings.cameraPos;
        try {
            if(this.cameraParent == null) this.cameraParent = Core.worldController.editorScene.findGameObjectWithName("cameraParent");
        }catch (Exception e) {
            e.printStackTrace();
        }
        if (this.cameraParent != null) {
            // Yaw goes back on the parent and tilt is rebuilt on its first child from cameraAngle;
            // this is skipped when no parent was found.
            this.cameraParent.transform.rotation = settings.cameraRotation;
            this.cameraParent.getChildren().get(0).transform.rotation.getEulerAngles().vector.x = cameraAngle;
            this.cameraParent.getChildren().get(0).transform.rotation.fromEuler(this.cameraParent.getChildren().get(0).transform.rotation.getEulerAngles().vector);
        }
    }

    public void storeValues() {
        EditorCameraSettings settings = Core.worldController.loadedScene.getEditorCameraSettings();

        settings.cameraZoom = cameraZoom;
        settings.cameraAngle = cameraAngle;
        // References rather than copies are stored, so the settings keep pointing at the live
        // target vector and rotation objects.
        settings.cameraPos = targetPosition;
        settings.cameraRotation = cameraParent.transform.rotation;
    }

}
