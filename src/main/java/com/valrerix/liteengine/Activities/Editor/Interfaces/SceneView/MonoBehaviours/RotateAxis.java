/*
 * Lets a pinch-rotate gesture turn the selected object about one of its own axes while the
 * rotation mode is active. While no pinch-rotate gesture exists, update stores the object's
 * current Euler angles in oldX, oldY and oldZ. Once the gesture appears, determineAxis picks the
 * local axis facing most nearly along the camera's forward direction and sets that one Euler angle
 * to its stored value offset by the gesture angle. The result is an offset from the pre-gesture
 * pose, not an accumulated one, so the snapshot from the frames before the pinch is what the whole
 * gesture builds on.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.SceneView.MonoBehaviours;

import android.content.Context;

import com.valrerix.liteengine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Input.VOS.Touch;

public class RotateAxis extends Component {

    /**
     * Euler angles of the selected object as of the last frame without a pinch, used as the base
     * that every pinch frame offsets from.
     */
    private float oldX, oldY, oldZ;

    public RotateAxis() {
        super("RotateAxis");
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean firstRun) {
        super.update(gameObject, engine, context, firstRun);

        Camera camera = null;

        try {
            // Any exception while reading the camera leaves it null and ends the update.
            camera = Core.editor.worldViewConfig.camera;
        } catch (Exception e) {
        }


        if (camera == null) {
            return;
        }

        if (Core.editor.worldViewConfig.axis != WorldViewConfig.AxisType.Rotation) {
            return;
        }

        if (Controller.isMoving) {
            return;
        }

        if (!ObjectUtils.notGarbage(Core.editor.inspectorConfig.selectedGameObject)) {
            return;
        }

        // Reads the gesture from Core.engine.input, not from the engine argument.
        if (Core.engine.input.pinchRotate != null) {
            determineAxis(camera.gameObject.transform.forward(), Core.editor.inspectorConfig.selectedGameObject.transform);
        } else {
            // Remember the rotation the pinch gesture starts from
            Core.editor.inspectorConfig.selectedGameObject.transform.rotation.generateEuler();
            // generateEuler runs before the angles are read. Because every frame without a pinch
            // overwrites the snapshot, on the first pinch frame it holds the angles from the frame
            // before.
            oldX = Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.x;
            oldY = Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.y;
            oldZ = Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.z;
        }

    }

    private Vector2 pressed(Engine engine) {
        if (engine.input != null) {
            try {

                Touch touch = engine.input.getTouch(0);
                Touch touch1 = engine.input.getTouch(1);

                if (touch.pressed && touch.slided && !touch1.pressed) {
                    return engine.input.getTouch(0).position;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    private void determineAxis(Vector3 camDirection, Transform transform) {

        System.out.println("adsadsdasasdd");
        float[] dot = new float[]{
                camDirection.dotProduct(transform.up()),
                camDirection.dotProduct(transform.forward()),
                camDirection.dotProduct(transform.right()),

                camDirection.dotProduct(transform.down()),
                camDirection.dotProduct(transform.back()),
                camDirection.dotProduct(transform.left()),
        };

        // Picks the local direction whose dot product with the camera's forward vector is closest
        // to 1, meaning the one pointing most directly along the view.
        int val = determineClosest(1, dot);

        Core.editor.inspectorConfig.selectedGameObject.transform.rotation.generateEuler();


        // Opposite directions edit the same component with opposite signs: up and down change y,
        // forward and back change z, and right and left change x. For example, with oldY 30 and a
        // pinch angle of 15, up sets y to 15 while down sets it to 45, so the turn keeps one sense
        // on screen whichever way the object faces.
        if (val == 0) { //up
            Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.y = oldY - Core.engine.input.pinchRotate.angle;
        } else if (val == 1) { //frente
            Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.z = oldZ - Core.engine.input.pinchRotate.angle;

        } else if (val == 2) { //right
            Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.x = oldX - Core.engine.input.pinchRotate.angle;
        } else if (val == 3) { //down
            Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.y = oldY + Core.engine.input.pinchRotate.angle;

        } else if (val == 4) { //back
            Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.z = oldZ + Core.engine.input.pinchRotate.angle;

        } else if (val == 5) { //left
            Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.x = oldX + Core.engine.input.pinchRotate.angle;
        }

        // Writes the edited Euler vector back into the rotation; only the chosen component differs
        // from the freshly generated angles.
        Core.editor.inspectorConfig.selectedGameObject.transform.rotation.fromEuler(Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector);
    }

    // Index of the value in set closest to target
    private int determineClosest(float target, float[] set) {
        int bestIndex = 0;
        float minDiff = Math.abs(set[0] - target);

        // Strict < keeps the earliest index on ties. The set must hold at least one value, and the
        // caller passes six.
        for (int i = 1; i < set.length; i++) {
            float diff = Math.abs(set[i] - target);
            if (diff < minDiff) {
                minDiff = diff;
                bestIndex = i;
            }
        }

        return bestIndex;
    }

}
