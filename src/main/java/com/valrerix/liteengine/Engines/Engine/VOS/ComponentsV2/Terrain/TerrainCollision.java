/*
 * Base for the terrain collision strategies: every method is a no-op and getType returns null, so
 * subclasses override what they need.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Terrain;

import android.content.Context;

import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

import java.io.Serializable;

public class TerrainCollision implements Serializable {

    /**
     * Subclasses set it once physics is built and destroy clears it, so the build happens once per
     * cycle.
     */
    public boolean onPhysics = false;

    public void update(Engine engine, GameObject terrain, Context context) {

    }

    public void disabledUpdate(Engine engine, GameObject terrain, Context context) {

    }

    public void clear() {

    }

    public void destroy(Engine engine, Context context) {

    }

    public Terrain.CollisionType getType() {
        return null;
    }
}
