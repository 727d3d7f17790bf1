/*
 * Lets a one-finger drag in the editor scene view change the selected object's scale while the
 * scale mode is active. The camera's up and right vectors are snapped to world axes, and each is
 * mapped onto the object's nearest local direction. The vertical and horizontal drag amounts,
 * scaled by screen shape, drag length and camera distance, weight those directions into one delta
 * vector passed to scaleIn. The two camera-snapping methods each carry their own table of sign
 * multipliers.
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

public class ScaleAxis extends Component {

    /**
     * Camera-to-object distance, refreshed on each drag frame; a larger distance gives a larger
     * scale change per pixel.
     */
    private float distance;

    public ScaleAxis() {
        super("ScaleAxis");
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean firstRun) {
        super.update(gameObject, engine, context, firstRun);

        Camera camera = null;

        try {
            // Any exception while reading the camera leaves it null, and the next check then ends
            // the update.
            camera = Core.editor.worldViewConfig.camera;
        } catch (Exception e) {
        }


        if (camera == null) {
            return;
        }

        if (Core.editor.worldViewConfig.axis != WorldViewConfig.AxisType.SScale) {
            return;
        }

        if (Controller.isMoving) {
            return;
        }

        // Requires a single-finger slide; the returned position is used only for this null check.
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
        // yAxis holds the snapped camera up vector and xAxis the snapped camera right vector, and
        // each multiplier flips the drag sign for some axes.
        Vector3 yAxis = xCam.axis;
        Vector3 xAxis = yCam.axis;

        // Maps the world axis onto the object's most nearly aligned local direction, so the scale
        // change follows the object's own axes.
        Vector3 transformedY = determineAxis(yAxis, Core.editor.inspectorConfig.selectedGameObject.transform);

        // 0.03 is the base sensitivity; vertical drag is normalised by screen height here and
        // horizontal drag by width below.
        float sX = (float) (slide.y) / Screen.height * 0.03F * xCam.multiplier;


        Vector3 transformedX = determineAxis(xAxis, Core.editor.inspectorConfig.selectedGameObject.transform);
        float sY = (float) (slide.x) / Screen.width * 0.03F * yCam.multiplier;

        // Compensate for the screen's aspect ratio
        if (Screen.width >= Screen.height) {
            // The cast applies to Screen.height before the division, so the ratio is computed in
            // float arithmetic.
            sX *= (float) Screen.height / Screen.width;
        } else {
            sY *= (float) Screen.width / Screen.height;
        }

        // Example: on a 1000x2000 portrait screen, with slide (50, 0), multiplier 1 and distance
        // 4, sY = 50/1000*0.03 = 0.0015. The portrait branch halves it to 0.00075, and length 50
        // and distance 4 then give 0.15, while sX stays 0.
        sX = sX * slide.length() * distance;
        sY = sY * slide.length() * distance;
        Vector3 newScale = new Vector3();
        // The delta is the sum of both directions weighted by their amounts, so a local direction
        // that points negatively contributes negative components.
        newScale.x = (transformedY.x * sX) + (transformedX.x * sY);
        newScale.y = (transformedY.y * sX) + (transformedX.y * sY);
        newScale.z = (transformedY.z * sX) + (transformedX.z * sY);
        // scaleIn receives a new delta on every frame of the drag.
        Core.editor.inspectorConfig.selectedGameObject.transform.scaleIn(newScale);


    }


    /**
     * Returns touch 0's position only while it is pressed and sliding and touch 1 is not pressed.
     * A printed exception or a null input gives null.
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
     * Snaps the camera's right vector to a world axis. Right and back carry multiplier -1 here,
     * and the other four use the single-argument constructor.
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
            return new AxisResult(Vector3.forward());
        }else if(val == 2){
            return new AxisResult(Vector3.right(), -1);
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
     * Snaps the camera's up vector. Up, forward and down carry -1, while right, back and left use
     * the single-argument constructor.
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
            return new AxisResult(Vector3.back());
        }else if(val == 5){
            return new AxisResult(Vector3.left());
        }

        return new AxisResult(Vector3.up());
    }

    // Index of the value in set closest to target
    private int determineClosest(float target, float[] set) {
        int bestIndex = 0;
        float minDiff = Math.abs(set[0] - target);

        // Strict < keeps the earliest index on ties. Every caller passes six scores, so set[0]
        // always exists.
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
