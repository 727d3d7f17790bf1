/*
 * Runs the full Staticbody update for a terrain chunk, then turns off per-object profiling and,
 * while its body is in the physics world, counts it in tempPhysicsTerrainChunks.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics;

import android.content.Context;

import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

import java.io.Serializable;

public class TerrainStaticbody extends Staticbody implements Serializable {

    @Override
    public void update(GameObject gameObject, Engine engine, Context context) {
        super.update(gameObject, engine, context);

        super.allowProfilling = false;

        if (isOnPhysics())
            engine.tempPhysicsTerrainChunks++;
    }

    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context) {
        super.disabledUpdate(gameObject, engine, context);
    }


}
