package com.valrerix.liteengine.Activities.Editor.Interfaces.SceneView.MonoBehaviours;

import android.content.Context;

import com.valrerix.liteengine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.Laser;
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.LaserHit;
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.Ray;
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.RayDirection;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Input.VOS.Touch;

/**
 * Editor component of the "3DCursor" object. It keeps worldViewConfig.cursorPosition and
 * cursorRotation, which new objects and the D3Cursor pivot use, and while allow3dCursor is on a
 * tap moves the cursor to the collider hit under the finger.
 */
public class Cursor3D extends Component {

    public Cursor3D() {
        super("Cursor3D");
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean fromEditor) {
        super.update(gameObject, engine, context, fromEditor);
        WorldViewConfig config = Core.editor.worldViewConfig;
        if (config.cursorPosition == null) config.cursorPosition = new Vector3();
        if (config.cursorRotation == null) config.cursorRotation = new Quaternion();

        if (config.allow3dCursor) place(engine, context);

        gameObject.transform.position.set(config.cursorPosition);
        gameObject.transform.rotation.set(config.cursorRotation);
    }

    /**
     * A tap is a first touch released without sliding.
     */
    private void place(Engine engine, Context context) {
        try {
            Touch touch = engine.input.touchs.get(0);
            if (!touch.up || touch.slided || Core.editor.worldViewConfig.camera == null) return;
            RayDirection rayDirection = Core.editor.worldViewConfig.camera.screenPointToWorldRay(touch.position);
            LaserHit laserHit = new Laser().traceColliders(new Ray(rayDirection), engine, context);
            if (laserHit != null && laserHit.point != null)
                Core.editor.worldViewConfig.cursorPosition.set(laserHit.point);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the selected object by x, y and z degrees about the cursor: its position orbits the
     * cursor by the same turn, and its rotation turns as Transform.rotate does. Without a cursor
     * it turns about its own pivot.
     */
    public static void onRotate(float x, float y, float z) {
        GameObject selected = Core.editor.inspectorConfig.selectedGameObject;
        if (selected == null || selected.transform == null) return;
        Vector3 cursor = Core.editor.worldViewConfig.cursorPosition;
        if (cursor != null) {
            Vector3 global = selected.transform.getGlobalPosition();
            Vector3 offset = new Quaternion(x, y, z).rot(global.remove(cursor), true);
            selected.transform.position.selfAdd(cursor.add(offset).remove(global));
        }
        selected.transform.rotate(x, y, z);
    }
}
