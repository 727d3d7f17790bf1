/*
 * Places two static box colliders on the z axis, Near at 5 and Far at 10, and runs two editor
 * frames of updateWorld and executePhysicsWorld so their bodies enter the PhysicsEngine without
 * any stepping. Each test then traces a Ray along +z with Laser.traceColliders, which returns a
 * LaserHit for the nearest collider crossed or null when none lies within the ray's length. The
 * physics engine must be set on the engine before the frames run.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.Laser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.LaserHit;
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.Ray;
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.RayDirection;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.Time;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Scene;
import com.valrerix.liteengine.Engines.Physics.PhysicsEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A laser traced through the physics world reports the nearest collider it crosses.
 */
@RunWith(RobolectricTestRunner.class)
public class LaserTraceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Engine engine = new Engine();
    private GameObject near, far;

    private static GameObject box(String name, float z) {
        // No scale is given, and the assertions expect faces half a unit from the centre.
        GameObject box = new GameObject(new Transform(name, new Vector3(0, 0, z)));
        box.getObjectComponents().appendComponent(new Collider(Collider.Type.BoxCollider));
        box.getObjectPhysics().setPhysicsController(new Staticbody());
        return box;
    }

    @Before
    public void setUp() {
        Scene scene = new Scene();
        far = box("Far", 10);
        near = box("Near", 5);
        // Far is added before Near, so picking Near shows the choice goes by distance rather than
        // by list order.
        scene.getChildren().add(far);
        scene.getChildren().add(near);

        engine.physicsEngine = new PhysicsEngine();
        Time.deltaTime = 1f / 60f;
        // The editor's frames put the bodies in the world; nothing is stepped.
        for (int frame = 3; frame < 5; frame++) {
            engine.updateWorld(scene, frame, context);
            engine.executePhysicsWorld(scene, context);
        }
    }

    @Test
    public void aRayHitsTheNearerOfTwoColliders() {
        Ray ray = new Ray(new RayDirection(new Vector3(0, 0, 0), new Vector3(0, 0, 1)));
        LaserHit hit = new Laser().traceColliders(ray, engine, context);

        assertSame(near, hit.gameObject);
        // Near's centre at 5 minus half a unit puts the front face at 4.5; from an origin at 0 the
        // distance is also 4.5, and the face normal points back along -z.
        assertEquals(4.5f, hit.point.z, 0.06f);
        assertEquals(4.5f, hit.distance, 0.06f);
        assertEquals(-1f, hit.normal.z, 0.01f);
    }

    @Test
    public void aRayStopsAtItsLength() {
        Ray shortRay = new Ray(new RayDirection(new Vector3(0, 0, 0), new Vector3(0, 0, 1)), 3);
        // A length of 3 ends before the face at 4.5, so nothing is hit.
        assertNull(new Laser().traceColliders(shortRay, engine, context));

        // Starting at 7 puts Near behind the ray; length 5 reaches 12, past Far's face at 9.5.
        Ray fromBetween = new Ray(new RayDirection(new Vector3(0, 0, 7), new Vector3(0, 0, 1)), 5);
        assertSame(far, new Laser().traceColliders(fromBetween, engine, context).gameObject);
    }
}
