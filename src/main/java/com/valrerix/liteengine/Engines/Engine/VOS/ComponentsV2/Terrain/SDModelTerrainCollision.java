/*
 * Attaches terrain collision through a single Collider set to the SDModel shape with the terrain's
 * vertex data. When both vertex and collider exist, update configures the collider once, guarded
 * by onPhysics, then updates it against the terrain on every call. disabledUpdate and destroy
 * forward a disabled update to it.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Terrain;

import android.content.Context;

import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

public class SDModelTerrainCollision extends TerrainCollision {
    public Vertex vertex;
    public Collider collider;

    @Override
    public void update(Engine engine, GameObject terrain, Context context) {
        if (vertex != null && !onPhysics) {
            if (collider != null) {
                // Runs before collider.update, so the first update already sees the SDModel shape
                // and vertex.
                generateCollisionPhysics(engine, terrain);
            }
        }

        if (collider != null) {
            collider.showGizmo = false;
            collider.gameObject = terrain;
            collider.update(terrain, engine, context, false);
        }
    }

    @Override
    public void disabledUpdate(Engine engine, GameObject terrain, Context context) {
        if (collider != null) {
            collider.gameObject = terrain;
            collider.disabledUpdate(terrain, engine, context, false);
        }
    }

    @Override
    public void clear() {
    }

    /**
     * Both parameters are unused; collider must be non-null here, which update checks before
     * calling.
     */
    public void generateCollisionPhysics(Engine engine, GameObject gameObject) {
        if (!onPhysics) {
            collider.shape = Collider.Type.SDModel;
            collider.setVertex(vertex);
            onPhysics = true;

            System.out.println("SD Terrain Collision attached to physics");
        }
    }

    @Override
    public void destroy(Engine engine, Context context) {
        if (onPhysics) {

            if (collider != null) {
                // Uses the terrain that the last update or disabledUpdate stored in
                // collider.gameObject.
                collider.disabledUpdate(collider.gameObject, engine, context, false);
            }

            onPhysics = false;
        }
    }

    @Override
    public Terrain.CollisionType getType() {
        return Terrain.CollisionType.SDModel;
    }
}
