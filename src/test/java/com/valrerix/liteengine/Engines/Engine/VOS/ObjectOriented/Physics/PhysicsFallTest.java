/*
 * Runs whole engine frames against JBullet-backed physics without rendering: frame() calls
 * updateWorld, then executePhysicsWorld, then steps the world only while gameRunning is on. Each
 * test builds a scene of collider objects with Staticbody or Rigidbody controllers, sets
 * Time.deltaTime to 1/60 and loops from frame number 3. Positions are read back from the engine
 * Transform, and in one case straight from the Bullet body. tearDown clears the shared gameRunning
 * flag after each test.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Time;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Scene;
import com.valrerix.liteengine.Engines.Graphics.GraphicsEngine;
import com.valrerix.liteengine.Engines.Physics.PhysicsEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A running game's frames: colliders give their shapes to the root's body, the world steps under
 * the scene's gravity, and contacts reach the objects.
 */
@RunWith(RobolectricTestRunner.class)
public class PhysicsFallTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Core.gameController.gameRunning = false;
    }

    /**
     * What Engine.onDrawFrame does for a world from its third frame on, without rendering.
     */
    static void frame(Engine engine, Scene scene, int frame, Context context) {
        // Objects are updated before the physics world takes in their shapes and positions, and
        // the step comes last, so positions read right after frame() already include the step.
        engine.updateWorld(scene, frame, context);
        engine.executePhysicsWorld(scene, context);
        // With the game stopped the bodies are kept in the world but not stepped.
        if (Core.gameController.gameRunning)
            engine.physicsEngine.update(engine, context, scene);
    }

    static GameObject box(String name, Vector3 position, Vector3 scale) {
        // The box collider follows the object's scale: a 10 x 1 x 10 box centred at 0 has its top
        // at 0.5.
        GameObject box = new GameObject(new Transform(name, position, new Quaternion(), scale));
        box.getObjectComponents().appendComponent(new Collider(Collider.Type.BoxCollider));
        box.getObjectPhysics().setPhysicsController(new Staticbody());
        return box;
    }

    @Test
    public void rigidBodyFallsOntoAStaticBoxAndFeelsTheContact() {
        Scene scene = new Scene();
        GameObject ground = box("Ground", new Vector3(0, 0, 0), new Vector3(10, 1, 10));
        GameObject ball = new GameObject(new Transform("Ball", new Vector3(0, 3, 0)));
        ball.getObjectComponents().appendComponent(new Collider(Collider.Type.SphereCollider));
        // Rigidbody's argument is its mass, here 1.
        Rigidbody body = new Rigidbody(1);
        ball.getObjectPhysics().setPhysicsController(body);
        scene.getChildren().add(ground);
        scene.getChildren().add(ball);

        Engine engine = new Engine();
        engine.physicsEngine = new PhysicsEngine();
        Time.deltaTime = 1f / 60f;
        Core.gameController.gameRunning = true;

        boolean touched = false;
        float lowest = 3;
        // Frames 3 to 179 are 177 steps of 1/60, nearly three seconds, long enough for the ball to
        // drop two units and settle.
        for (int frame = 3; frame < 180; frame++) {
            frame(engine, scene, frame, context);
            lowest = Math.min(lowest, ball.transform.position.y);
            // Contacts are read every frame; each one with the ground must push the ball upwards,
            // so its normal's y is near 1.
            for (Collision c : body.getCollisions()) {
                if (c.other == ground) {
                    touched = true;
                    assertTrue(c.normal.y > 0.9f);
                }
            }
        }

        assertTrue("the ball fell", lowest < 2);
        assertTrue("the contact reached the ball", touched);
        // Box top at 0.5, sphere radius 0.5: the ball rests at about 1.
        assertEquals(1f, ball.transform.position.y, 0.1f);
        assertEquals(0f, ball.transform.position.x, 0.05f);
    }

    @Test
    public void theScenesGravityPullsTheBody() {
        Scene scene = new Scene();
        // Gravity here points up, so the ball rising shows the world uses the scene's vector.
        scene.getPhysicsSettings().setGravity(new Vector3(0, 9.81f, 0));
        GameObject ball = new GameObject(new Transform("Ball", new Vector3(0, 0, 0)));
        ball.getObjectComponents().appendComponent(new Collider(Collider.Type.SphereCollider));
        ball.getObjectPhysics().setPhysicsController(new Rigidbody(1));
        scene.getChildren().add(ball);

        Engine engine = new Engine();
        engine.physicsEngine = new PhysicsEngine();
        Time.deltaTime = 1f / 60f;
        Core.gameController.gameRunning = true;
        // 60 frames of 1/60 is one second; under 9.81 upward a free body rises about 4.9, well
        // above the threshold of 1.
        for (int frame = 3; frame < 63; frame++) frame(engine, scene, frame, context);

        assertTrue(ball.transform.position.y > 1);
    }

    @Test
    public void aStoppedGameKeepsTheBodyWhereTheEditorPutIt() {
        Scene scene = new Scene();
        GameObject ball = new GameObject(new Transform("Ball", new Vector3(0, 5, 0)));
        ball.getObjectComponents().appendComponent(new Collider(Collider.Type.SphereCollider));
        Rigidbody body = new Rigidbody(1);
        ball.getObjectPhysics().setPhysicsController(body);
        scene.getChildren().add(ball);

        Engine engine = new Engine();
        engine.physicsEngine = new PhysicsEngine();
        Time.deltaTime = 1f / 60f;
        // gameRunning is never set in this test, so it relies on the flag being off and the world
        // is never stepped.
        for (int frame = 3; frame < 6; frame++) frame(engine, scene, frame, context);

        // Moved as the editor would, between frames.
        ball.transform.position.set(4, 5, 0);
        // This frame copies the new position into the Bullet body without letting the body move
        // the object back.
        frame(engine, scene, 6, context);

        // JBullet's own Transform, not the engine's, read straight from the Rigidbody.
        com.bulletphysics.linearmath.Transform t = new com.bulletphysics.linearmath.Transform();
        body.bulletRigidbody.getWorldTransform(t);
        assertEquals(4f, t.origin.x, 1e-5f);
        assertTrue(ball.transform.position.equally(4, 5, 0));
    }

    @Test
    public void aNewModelFileOnAColliderInTheWorldReplacesItsShape() {
        Scene scene = new Scene();
        GameObject ground = new GameObject(new Transform("Ground", new Vector3(0, 0, 0), new Quaternion(), new Vector3(10, 1, 10)));
        // A Model collider takes its shape from a mesh file instead of a primitive.
        Collider collider = new Collider(Collider.Type.Model, "@@ASSET@@Engine/Primitives/Models/cube.obj", false);
        ground.getObjectComponents().appendComponent(collider);
        ground.getObjectPhysics().setPhysicsController(new Staticbody());
        GameObject ball = new GameObject(new Transform("Ball", new Vector3(0, 2, 0)));
        ball.getObjectComponents().appendComponent(new Collider(Collider.Type.SphereCollider));
        ball.getObjectPhysics().setPhysicsController(new Rigidbody(1));
        scene.getChildren().add(ground);
        scene.getChildren().add(ball);

        Engine engine = new Engine();
        engine.physicsEngine = new PhysicsEngine();
        // Only this test, the one with a Model collider, creates a GraphicsEngine and calls
        // onSurfaceCreated.
        engine.graphicsEngine = new GraphicsEngine(context);
        engine.graphicsEngine.onSurfaceCreated();
        Time.deltaTime = 1f / 60f;
        Core.gameController.gameRunning = true;
        // 117 frames for the ball to fall from 2 and settle on the cube.
        for (int frame = 3; frame < 120; frame++) frame(engine, scene, frame, context);
        // On the cube's top at 0.5.
        assertEquals(1f, ball.transform.position.y, 0.1f);

        // The flat square lies at 0, so the ball settles half a unit lower.
        collider.scheduleModelFile = "@@ASSET@@Engine/Primitives/Models/square.obj";
        // The schedule is set while the body is already in the world; 120 more frames let the new
        // shape take its place and the ball settle again.
        for (int frame = 120; frame < 240; frame++) frame(engine, scene, frame, context);
        assertEquals(0.5f, ball.transform.position.y, 0.1f);
    }
}
