/*
 * Attaches terrain collision through a single Collider set to the StaticModel shape with the
 * terrain's vertex data. When both vertex and collider exist, update configures the collider once,
 * guarded by onPhysics. It then updates the collider with the terrain on every call, with its
 * gizmo hidden. disabledUpdate and destroy forward a disabled update instead.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Terrain;

import android.content.Context;

import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody;

public class StaticModelTerrainCollision extends TerrainCollision {
    public Vertex vertex;
    public Collider collider;

    @Override
    public void update(Engine engine, GameObject terrain, Context context) {
        if (vertex != null && !onPhysics) {
            if (collider != null) {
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
            collider.showGizmo = false;
            collider.gameObject = terrain;
            collider.disabledUpdate(terrain, engine, context, false);
        }
    }

    @Override
    public void clear() {
    }

    public void generateCollisionPhysics(Engine engine, GameObject terrain) {
        if (!onPhysics) {

            try {
                // Marks the terrain's static body to ignore lasers. Any Exception or Error is
                // swallowed, such as a failed cast when the active controller is not a Staticbody
                // or a null physics object, so the collider setup below still runs.
                Staticbody staticbody = (Staticbody) terrain.getObjectPhysics().getActivePhysicsController();
                staticbody.ignoreLaser = true;
            } catch (Exception | Error e) { }

            collider.shape = Collider.Type.StaticModel;
            collider.setVertex(vertex);

            onPhysics = true;
        }
    }

    @Override
    public void destroy(Engine engine, Context context) {
        if (onPhysics) {
            if (collider != null) {
                // Uses the terrain last stored in collider.gameObject.
                collider.disabledUpdate(collider.gameObject, engine, context, false);
            }

            onPhysics = false;
        }
    }

    @Override
    public Terrain.CollisionType getType() {
        return Terrain.CollisionType.StaticModel;
    }
}
