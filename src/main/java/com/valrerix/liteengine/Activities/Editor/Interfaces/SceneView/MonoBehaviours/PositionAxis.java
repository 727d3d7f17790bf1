/*
 * Lets a one-finger drag in the editor scene view move the selected object while the position axis
 * mode is active. Each update checks the shared Core.editor state and the touch input, then snaps
 * the camera's up and right vectors to world axes. It maps those onto the object's most nearly
 * aligned local directions and translates the object along them. The step size comes from the
 * drag, the screen shape and the camera distance, and determineClosest does the matching in both
 * snapping stages.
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
import com.valrerix.liteengine.Engines.Engine.VOS.Screen;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Input.VOS.Touch;

public class PositionAxis extends Component {

    /**
     * Camera-to-object distance, recomputed on every drag frame before it is used, so a farther
     * object moves a larger world distance for the same drag.
     */
    private float distance;

    public PositionAxis() {
        super("PositionAxis");
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean firstRun) {
        super.update(gameObject, engine, context, firstRun);

        Camera camera = null;

        // Any exception while reading the camera leaves it null, and the next check then ends the
        // update.
        try {
            camera = Core.editor.worldViewConfig.camera;
        } catch (Exception e) {
        }


        if (camera == null) {
            return;
        }

        if (Core.editor.worldViewConfig.axis != WorldViewConfig.AxisType.SPosition) {
            return;
        }

        // Any frame in which Controller.isMoving is set is skipped entirely.
        if (Controller.isMoving) {
            return;
        }

        // Only a single-finger slide gets past here; the returned position is used only for this
        // null check.
        if (pressed(engine) == null) {
            return;
        }

        if (!ObjectUtils.notGarbage(Core.editor.inspectorConfig.selectedGameObject)) {
            return;
        }


        // Measures from the object's position field to the camera's global position.
        distance = Core.editor.inspectorConfig.selectedGameObject.transform.position.distance(camera.gameObject.transform.getGlobalPosition());

        Vector2 slide = engine.input.getTouch(0).getSlide();

        // Snap the camera's up/right directions to the nearest world axes
        AxisResult xCam = determinaCameraYAxis(camera.gameObject.transform.up());
        AxisResult yCam = determinaCameraXAxis(camera.gameObject.transform.right());
        // xCam came from the camera's up vector and yCam from its right vector, so yAxis is the
        // snapped up direction and xAxis the snapped right direction; each multiplier flips the
        // drag sign for some snapped axes.
        Vector3 yAxis = xCam.axis;
        Vector3 xAxis = yCam.axis;

        // Replaces the world axis with whichever of the object's six local directions points most
        // nearly the same way, so the movement follows the object's own orientation.
        Vector3 transformedY = determineAxis(yAxis, Core.editor.inspectorConfig.selectedGameObject.transform);

        // Vertical drag is normalised by screen height, and 0.075 is the base sensitivity.
        float sX = (float) (slide.y) / Screen.height * 0.075F * xCam.multiplier;


        Vector3 transformedX = determineAxis(xAxis, Core.editor.inspectorConfig.selectedGameObject.transform);
        float sY = (float) (slide.x) / Screen.width * 0.075F * yCam.multiplier;

        // Compensate for the screen's aspect ratio
        if (Screen.width >= Screen.height) {
            // Worked case: on a 2000x1000 landscape screen, a 100-pixel vertical slide with
            // multiplier 1 gives 100/1000*0.075 = 0.0075, which this line halves to 0.00375.
            sX *= (float) Screen.height / (float) Screen.width;
        } else {
            sY *= (float) Screen.width / (float) Screen.height;
        }


        // Multiplying by slide length makes the step grow with drag speed, and by distance makes
        // it grow with camera range. Continuing the example with the object 10 units away,
        // 0.00375*100*10 = 3.75 units along transformedY, while sY stays 0.
        sX = sX * slide.length() * distance;
        sY = sY * slide.length() * distance;
        Vector3 newPosition = new Vector3();
        // Each component sums the two weighted local directions, so a diagonal drag moves along
        // both at once.
        newPosition.x = (transformedY.x * sX) + (transformedX.x * sY);
        newPosition.y = (transformedY.y * sX) + (transformedX.y * sY);
        newPosition.z = (transformedY.z * sX) + (transformedX.z * sY);
        // The offset is applied on every frame the drag continues, so the motion accumulates.
        Core.editor.inspectorConfig.selectedGameObject.transform.translate(newPosition);


    }


    /**
     * Returns touch 0's position only while it is pressed and sliding and touch 1 is not pressed.
     * An exception while reading the touches is printed and gives null, and a null input also
     * gives null.
     */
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

    // Returns the transform direction that best matches the given axis
    private Vector3 determineAxis(Vector3 axis, Transform transform){
        // Scores each of the six local directions by its dot product with axis; the score closest
        // to 1 marks the best match.
        float[] dot = new float[]{
          axis.dotProduct(transform.up()),
          axis.dotProduct(transform.forward()),
          axis.dotProduct(transform.right()),

          axis.dotProduct(transform.down()),
          axis.dotProduct(transform.back()),
          axis.dotProduct(transform.left()),
        };

        int val = determineClosest(1, dot);

        if(val == 0){
            return transform.up();
        }else if(val == 1){
            return transform.forward();
        }else if(val == 2){
            return transform.right();
        }else if(val == 3){
            return transform.down();
        }else if(val == 4){
            return transform.back();
        }else if(val == 5){
            return transform.left();
        }

        // With six scores val is always 0 to 5, so this fallback is not reached.
        return transform.up();
    }

    /**
     * Snaps the camera's right vector to the world axis it most nearly matches. Forward and back
     * come back with multiplier -1, which flips the drag sign, while the other four use the
     * single-argument constructor.
     */
    private AxisResult determinaCameraXAxis(Vector3 axis){
        float[] dot = new float[]{
                axis.dotProduct(Vector3.up()),
                axis.dotProduct(Vector3.forward()),
                axis.dotProduct(Vector3.right()),

                axis.dotProduct(Vector3.down()),
                axis.dotProduct(Vector3.back()),
                axis.dotProduct(Vector3.left()),
        };

        int val = determineClosest(1, dot);

        if(val == 0){
            return new AxisResult(Vector3.up());
        }else if(val == 1){
            return new AxisResult(Vector3.forward(), -1);
        }else if(val == 2){
            return new AxisResult(Vector3.right());
        }else if(val == 3){
            return new AxisResult(Vector3.down());
        }else if(val == 4){
            return new AxisResult(Vector3.back(), -1);
        }else if(val == 5){
            return new AxisResult(Vector3.left());
        }

        return new AxisResult(Vector3.up());
    }

    /**
     * Same snapping for the camera's up vector, but here up, forward, down and back carry -1, and
     * only right and left use the single-argument constructor.
     */
    private AxisResult determinaCameraYAxis(Vector3 axis){
        float[] dot = new float[]{
                axis.dotProduct(Vector3.up()),
                axis.dotProduct(Vector3.forward()),
                axis.dotProduct(Vector3.right()),

                axis.dotProduct(Vector3.down()),
                axis.dotProduct(Vector3.back()),
                axis.dotProduct(Vector3.left()),
        };

        int val = determineClosest(1, dot);

        if(val == 0){
            return new AxisResult(Vector3.up(), -1);
        }else if(val == 1){
            return new AxisResult(Vector3.forward(), -1);
        }else if(val == 2){
            return new AxisResult(Vector3.right());
        }else if(val == 3){
            return new AxisResult(Vector3.down(), -1);
        }else if(val == 4){
            return new AxisResult(Vector3.back(), -1);
        }else if(val == 5){
            return new AxisResult(Vector3.left());
        }

        return new AxisResult(Vector3.up());
    }

    // Index of the value in set closest to target
    private int determineClosest(float target, float[] set) {
        int bestIndex = 0;
        float minDiff = Math.abs(set[0] - target);

        // Strict < keeps the earliest index on ties. For example, scores {0.2, -0.9, 0.7, -0.2,
        // 0.9, -0.7} give differences 0.8, 1.9, 0.3, 1.2, 0.1 and 1.7, so index 4 wins. An empty
        // set would throw at set[0]; every caller passes six values.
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
