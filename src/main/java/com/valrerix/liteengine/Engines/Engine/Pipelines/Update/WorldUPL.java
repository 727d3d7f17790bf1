/*
 * Pairs a scene with the camera that is used to update it; both are public fields set once by the
 * constructor.
 */
package com.valrerix.liteengine.Engines.Engine.Pipelines.Update;

import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Scene;

public class WorldUPL {

    public Scene world;
    public Camera camera;

    public WorldUPL(Scene world, Camera camera) {
        this.world = world;
        this.camera = camera;
    }
}
