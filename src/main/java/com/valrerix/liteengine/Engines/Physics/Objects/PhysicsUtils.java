/*
 * Casts a ray into a JBullet dynamics world and turns the closest rigid-body hit into a LaserHit
 * for the owning game object. traceRay first advances the engine's world by one fixed step with
 * gravity replaced, then tests the ray. traceRayRuntime only tests the given world. Both log and
 * return null for a null ray or world, and return null when nothing usable is hit.
 */
package com.valrerix.liteengine.Engines.Physics.Objects;

import com.bulletphysics.collision.dispatch.CollisionWorld;
import com.bulletphysics.dynamics.DynamicsWorld;
import com.bulletphysics.dynamics.RigidBody;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.LaserHit;
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.Ray;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Physics.PhysicsEngine;

import javax.vecmath.Vector3f;

public class PhysicsUtils {

    public static LaserHit traceRay(Ray ray, PhysicsEngine physics) {
        LaserHit returnable = null;

        if (ray == null) {
            Core.console.LogError("Trying to ray a null ray");
            return null;
        }
        if (physics == null || physics.dynamicsWorld == null) {
            Core.console.LogError("Trying to ray a null world");
            return null;
        }

        // A positive distance scales dir to set the ray's end; zero or negative uses 100000
        // instead. With origin (0,0,0), dir (0,0,1) and distance 20, the segment ends at (0,0,20).
        Vector3 direction = ray.distance > 0 ? ray.rayDirection.dir.multiply(ray.distance) : ray.rayDirection.dir.multiply(100000);
        Vector3f from = (ray.rayDirection.orig).toVector3f();
        Vector3f to = (ray.rayDirection.orig.add(direction)).toVector3f();
        // Keeps only the closest hit along from to to.
        CollisionWorld.ClosestRayResultCallback rayTestCallback = new CollisionWorld.ClosestRayResultCallback(from, to);


        // The world's gravity is replaced by this vector and not restored here; PhysicsEngine.update
        // sets the scene's gravity again before its next step.
        physics.dynamicsWorld.setGravity(new Vector3().toVector3f());
        try {
            // One 0.01-second step with one substep runs before the ray test, moving bodies and
            // refreshing their bounds. An AssertionError from it is printed and the ray test still
            // runs.
            physics.dynamicsWorld.stepSimulation(0.01f, 1, 0.01f);
        } catch (java.lang.AssertionError e) {
            System.out.println("PHYSICS ASSERTION ERROR ON LASER");
        }
        physics.dynamicsWorld.rayTest( from,  to, rayTestCallback);

        try {
            if (rayTestCallback.hasHit()) {
                RigidBody body = RigidBody.upcast(rayTestCallback.collisionObject);
                // If the closest hit is a non-rigid collision object or a body without contact
                // response, the result is null, even when a farther rigid body lies behind it.
                if(body != null && body.hasContactResponse()) {
                    Vector3f endPoint = rayTestCallback.hitPointWorld;
                    Vector3f normal = rayTestCallback.hitNormalWorld;
                    // Normalizes the callback's own normal vector in place before it is copied
                    // into the hit.
                    normal.normalize();

                    PhysicsController controller = (PhysicsController) (rayTestCallback.collisionObject.getUserPointer());
                    if (controller != null) {

                        GameObject candidate = controller.gameObject;
                        // Walks up only one attachment level, so a hit on an attached part reports
                        // the object it is attached to.
                        if (candidate.attachedTo != null) {
                            candidate = candidate.attachedTo;
                        }
                        // closestHitFraction is the hit's position along the segment: 0.25 on a
                        // 20-unit ray means 5 units from the origin.
                        returnable = new LaserHit(new Vector3(endPoint), new Vector3(normal), candidate, rayTestCallback.closestHitFraction, 0f);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while reading the hit, such as from a null game object on the
            // controller, is logged and the method returns null.
            Core.console.LogError("Failed to read ray hit: " + e);
            e.printStackTrace();
        }

        return returnable;
    }

    /**
     * Runtime variant: it neither steps the world nor changes gravity, so bodies are tested where
     * they were last placed.
     */
    public static LaserHit traceRayRuntime(Ray ray, DynamicsWorld dynamicsWorld) {
        LaserHit returnable = null;

        if (ray == null) {
            Core.console.LogError("Trying to ray a null ray");
            return null;
        }
        if (dynamicsWorld == null) {
            Core.console.LogError("Trying to ray a null world");
            return null;
        }

        Vector3 direction = ray.distance > 0 ? ray.rayDirection.dir.multiply(ray.distance) : ray.rayDirection.dir.multiply(100000);
        Vector3f from = (ray.rayDirection.orig).toVector3f();
        Vector3f to = (ray.rayDirection.orig.add(direction)).toVector3f();
        CollisionWorld.ClosestRayResultCallback rayTestCallback = new CollisionWorld.ClosestRayResultCallback(from, to);


        // An exception from rayTest is printed, and reading the callback continues with whatever
        // it holds.
        try {
            dynamicsWorld.rayTest( from,  to, rayTestCallback );
        }catch(Exception e){e.printStackTrace();}
        try{
            if (rayTestCallback.hasHit()) {
                RigidBody body = RigidBody.upcast(rayTestCallback.collisionObject);
                if(body != null && body.hasContactResponse()) {
                    Vector3f endPoint = rayTestCallback.hitPointWorld;
                    Vector3f normal = rayTestCallback.hitNormalWorld;
                    normal.normalize();

                    PhysicsController controller = (PhysicsController) (rayTestCallback.collisionObject.getUserPointer());
                    if (controller != null) {

                        GameObject candidate = controller.gameObject;
                        if (candidate.attachedTo != null) {
                            candidate = candidate.attachedTo;
                        }
                        returnable = new LaserHit(new Vector3(endPoint), new Vector3(normal), candidate, rayTestCallback.closestHitFraction, 0f);
                    }
                }
            }
        }catch(Exception e){
            Core.console.LogError("Failed to read runtime ray hit: " + e);
            e.printStackTrace();
        }

        return returnable;
    }
}
