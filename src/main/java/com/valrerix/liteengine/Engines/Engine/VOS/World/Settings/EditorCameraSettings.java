/*
 * Holds the editor scene camera's zoom, angle, position and rotation as Gson-exposed fields. The
 * defaults are zoom 7, angle 0, a zero position vector and a freshly constructed Quaternion.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.World.Settings;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

import java.io.Serializable;

/**
 * Where the editor's scene-view camera was left, saved with the scene.
 */
public class EditorCameraSettings implements Serializable {
    @Expose
    public float cameraZoom = 7f;
    @Expose
    public float cameraAngle = 0f;
    @Expose
    public Vector3 cameraPos = new Vector3();
    @Expose
    public Quaternion cameraRotation = new Quaternion();
}
