/*
 * Wraps a JBullet dynamics world and steps it once per frame from update. Each update applies the
 * scene's physics settings, steps the world (splitting long frames into equal sub-steps), then
 * scans contact manifolds to hand Collision records to both PhysicsControllers. Finally it lets
 * each enabled controller apply its physics pose and takes bodies of disabled ones out of the
 * world. An internal tick callback zeroes the frozen velocity axes of touching bodies. Controllers
 * are reached from bodies through each body's user pointer, and runningObjs holds the controllers
 * that update and reset iterate.
 */
package com.valrerix.liteengine.Engines.Physics;

import android.content.Context;

import com.bulletphysics.collision.broadphase.BroadphaseInterface;
import com.bulletphysics.collision.broadphase.DbvtBroadphase;
import com.bulletphysics.collision.broadphase.Dispatcher;
import com.bulletphysics.collision.dispatch.CollisionConfiguration;
import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.dispatch.DefaultCollisionConfiguration;
import com.bulletphysics.collision.narrowphase.ManifoldPoint;
import com.bulletphysics.collision.narrowphase.PersistentManifold;
import com.bulletphysics.dynamics.DynamicsWorld;
import com.bulletphysics.dynamics.InternalTickCallback;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.dynamics.constraintsolver.ConstraintSolver;
import com.bulletphysics.dynamics.constraintsolver.SequentialImpulseConstraintSolver;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Freeze;
import com.valrerix.liteengine.Engines.Engine.VOS.Profiller.Profiller;
import com.valrerix.liteengine.Engines.Engine.VOS.Time;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Scene;
import com.valrerix.liteengine.Engines.Physics.Objects.BulletObject;
import com.valrerix.liteengine.Engines.Physics.Objects.FastCollisionDispatcher;
import com.valrerix.liteengine.Engines.Physics.Objects.FastDynamicsWorld;
import com.valrerix.liteengine.Engines.Utils.Interator;
import com.valrerix.liteengine.Engines.Utils.ListInterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.vecmath.Vector3f;

public class PhysicsEngine {

    /**
     * Distinct single-bit values (bits 6 and 7), so the groups can be OR-ed into collision masks.
     */
    private static final short STATIC_GROUP = 64;
    private static final short RIGIDBODY_GROUP = 128;


    short STATIC_COLLIDES_WITH = STATIC_GROUP;
    short RIGIDBODY_COLLIDES_WITH = STATIC_GROUP;

    /**
     * createWorld replaces all four components with new instances each time it runs, so every
     * world gets its own broadphase, dispatcher, solver and configuration.
     */
    public BroadphaseInterface broadphase = new DbvtBroadphase();
    public CollisionConfiguration collisionConfiguration = new DefaultCollisionConfiguration();
    public Dispatcher dispatcher = new FastCollisionDispatcher(collisionConfiguration);
    public ConstraintSolver solver = new SequentialImpulseConstraintSolver();

    private List<BulletObject> runningObjects;
    private List<Integer> ToDeletObjects;
    public FastDynamicsWorld dynamicsWorld;

    /**
     * Synchronized because it is iterated every frame by setTransformations; reset empties it, so
     * controllers must be added again after a reset.
     */
    public List<PhysicsController> runningObjs = Collections.synchronizedList(new ArrayList<>());

    enum CollisionTypes {
        COL_NOTHING,
        COL_STATIC,
        COL_RIGIDBODY
    }

    /**
     * start builds the world here, so dynamicsWorld is non-null once construction returns.
     */
    public PhysicsEngine() {

        runningObjects = Collections.synchronizedList(new ArrayList<>());
        ToDeletObjects = Collections.synchronizedList(new ArrayList<>());

        dynamicsWorld = null;

        start();
    }

    /**
     * Bodies in a previous world are not carried over; anything that must keep simulating has to
     * be added to the new dynamicsWorld.
     */
    private void createWorld() {
        broadphase = new DbvtBroadphase();

        collisionConfiguration = new DefaultCollisionConfiguration();
        dispatcher = new FastCollisionDispatcher(collisionConfiguration);
        solver = new SequentialImpulseConstraintSolver();
        dynamicsWorld = new FastDynamicsWorld(dispatcher, broadphase, solver, collisionConfiguration);
        dynamicsWorld.setDebugDrawer(null);


        // The callback runs after each internal simulation step; the null second argument is the
        // world user info.
        dynamicsWorld.setInternalTickCallback(new InternalTickCallback() {
            @Override
            public void internalTick(DynamicsWorld dynamicsWorld, float v) {

                // Zero the frozen velocity axes of bodies that are in contact

                Dispatcher dispatcher = dynamicsWorld.getDispatcher();
                int numManifolds = dispatcher.getNumManifolds();

                for (int i = 0; i < numManifolds; i++) {

                    PersistentManifold contactManifold = dispatcher.getManifoldByIndexInternal(i);

                    PhysicsController physicsGameObject1 = null;
                    PhysicsController physicsGameObject2 = null;

                    RigidBody rigidBodyA = null;
                    RigidBody rigidBodyB = null;


                    // A failed cast is caught and printed, leaving that side null, so the other
                    // body of the manifold is still handled.
                    try {
                        CollisionObject collisionObject = (CollisionObject) contactManifold.getBody0();

                        // Collision objects that are not RigidBody instances leave their side null
                        // and are never frozen.
                        if (collisionObject instanceof RigidBody) {
                            rigidBodyA = (RigidBody) collisionObject;
                            physicsGameObject1 = (PhysicsController) rigidBodyA.getUserPointer();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        CollisionObject collisionObject = (CollisionObject) contactManifold.getBody1();

                        if (collisionObject instanceof RigidBody) {
                            rigidBodyB = (RigidBody) collisionObject;
                            physicsGameObject2 = (PhysicsController) rigidBodyB.getUserPointer();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Only penetrating contact points count as touching: distances 0.02 and -0.001
                    // give true, while 0.0 alone gives false.
                    boolean isInTouch = false;

                    int numContacts = contactManifold.getNumContacts();

                    for (int contact_index = 0; contact_index < numContacts; contact_index++) {

                        ManifoldPoint pt = contactManifold.getContactPoint(contact_index);

                        float dist = pt.getDistance();

                        if (dist < 0.) {
                            isInTouch = true;
                            break;
                        }
                    }

                    // Both bodies are checked independently, so a frozen body is constrained even
                    // when its partner has no controller.
                    if (isInTouch) {

                        if (physicsGameObject1 != null) {


                            // Each freeze flag zeroes one axis, e.g. linear velocity (3, -2, 1)
                            // with only PY set becomes (3, 0, 1).
                            Freeze freeze = physicsGameObject1.getFreeze();

                            if (freeze != null) {

                                {
                                    Vector3f vec = new Vector3f();
                                    rigidBodyA.getLinearVelocity(vec);
                                    vec.x = (freeze.PX) ? 0 : vec.x;
                                    vec.y = (freeze.PY) ? 0 : vec.y;
                                    vec.z = (freeze.PZ) ? 0 : vec.z;
                                    rigidBodyA.setLinearVelocity(vec);
                                }


                                {
                                    // Rotation flags RX, RY and RZ zero the matching angular
                                    // velocity components the same way.
                                    Vector3f vec = new Vector3f();
                                    rigidBodyA.getAngularVelocity(vec);
                                    vec.x = (freeze.RX) ? 0 : vec.x;
                                    vec.y = (freeze.RY) ? 0 : vec.y;
                                    vec.z = (freeze.RZ) ? 0 : vec.z;
                                    rigidBodyA.setAngularVelocity(new Vector3f(vec));
                                }
                            }

                        }


                        // Body B gets the same linear and angular zeroing using its own
                        // controller's Freeze flags.
                        if (physicsGameObject2 != null) {

                            Freeze freeze = physicsGameObject2.getFreeze();
                            if (freeze != null) {

                                {
                                    Vector3f vec = new Vector3f();
                                    rigidBodyB.getLinearVelocity(vec);
                                    vec.x = (freeze.PX) ? 0 : vec.x;
                                    vec.y = (freeze.PY) ? 0 : vec.y;
                                    vec.z = (freeze.PZ) ? 0 : vec.z;
                                    rigidBodyB.setLinearVelocity(vec);
                                }


                                {
                                    Vector3f vec = new Vector3f();
                                    rigidBodyB.getAngularVelocity(vec);
                                    vec.x = (freeze.RX) ? 0 : vec.x;
                                    vec.y = (freeze.RY) ? 0 : vec.y;
                                    vec.z = (freeze.RZ) ? 0 : vec.z;
                                    rigidBodyB.setAngularVelocity(new Vector3f(vec));
                                }
                            }


                        }

                    }

                }

            }
        }, null);

    }

    public void start() {
        createWorld();
    }

    /**
     * Frames with deltaTime of 0.5 s or more are skipped entirely: no step, no collision reports
     * and no transform updates that frame.
     */
    public void update(Engine engine, Context context, Scene scene) {
        if (Time.deltaTime < 0.5) {

            // Lazily rebuilds the world, e.g. after destroy has set it to null.
            if (dynamicsWorld == null) createWorld();

            // Iteration count and gravity are reapplied every frame, so changes to the scene's
            // physics settings take effect on the next update.
            dynamicsWorld.getSolverInfo().numIterations = scene.getPhysicsSettings().getInterations();
            dynamicsWorld.setGravity(scene.getPhysicsSettings().getGravity().toVector3f());

            // Longest step allowed: minFPS 30 gives about 0.0333 s.
            float minFrameTime = (1f / scene.getPhysicsSettings().getMinFPS());
            float currentFrameTime = Time.deltaTime;

            if (currentFrameTime > minFrameTime) {

                // Split long frames into equal sub-steps
                int slices = (int) Math.ceil(currentFrameTime / minFrameTime);

                Profiller.frameTimes.PHYSICS_SIMULATION.start();

                float delta = (currentFrameTime / (float) slices);

                for (int s = 0; s < slices; s++) {
                    try {
                        // maxSubSteps of 1 with a fixed step equal to delta makes each call
                        // perform at most one internal step of length delta.
                        dynamicsWorld.stepSimulation(delta, 1, delta);
                    } catch (AssertionError e) {
                        // Assertion errors and null pointers are swallowed so the remaining slices
                        // and the collision and transform passes still run.
                        System.out.println("PHYSICS ASSERTION ERROR");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                Profiller.frameTimes.PHYSICS_SIMULATION.finish();
            } else {
                try {

                    Profiller.frameTimes.PHYSICS_SIMULATION.start();
                    // Frames no longer than minFrameTime are stepped in one call with the whole
                    // deltaTime.
                    dynamicsWorld.stepSimulation(Time.deltaTime, 1, Time.deltaTime);
                    Profiller.frameTimes.PHYSICS_SIMULATION.finish();
                } catch (AssertionError e) {
                    System.out.println("PHYSICS ASSERTION ERROR");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // Collisions are read after stepping so the manifolds reflect this frame, and before
            // transforms are pushed to controllers.
            getCollisions();

            setTransformations(engine, context);
        }
    }

    /**
     * Garbage controllers are skipped. A disabled controller's body is removed on every frame it
     * stays disabled; RigidBody needs removeRigidBody, other collision objects use
     * removeCollisionObject.
     */
    public void setTransformations(Engine engine, Context context) {
        new ListInterator().interate(runningObjs, new Interator() {
            @Override
            public void onObject(Object o, int id) {
                PhysicsController controller = (PhysicsController) o;

                if (!controller.isGarbage()) {
                    if (controller.isEnabled()) {
                        controller.posPhysic(engine, context);
                    } else {
                        if (controller.getBulletObject() != null) {
                            if (controller.getBulletObject() instanceof RigidBody) {
                                dynamicsWorld.removeRigidBody((RigidBody) controller.getBulletObject());
                            } else {
                                dynamicsWorld.removeCollisionObject(controller.getBulletObject());
                            }
                        }
                    }
                }
            }

            // Null entries in the list are ignored.
            @Override
            public void onNull(int id) {

            }
        });
    }

    /**
     * For each manifold with a penetrating point, both controllers get a Collision naming the
     * other object, using the normal of the first penetrating point.
     */
    private void getCollisions() {
        // check for collisions
        Dispatcher dp = dynamicsWorld.getDispatcher();
        int numManifolds = dp.getNumManifolds();

        for (int i = 0; i < numManifolds; i++) {

            final PersistentManifold pm = dp.getManifoldByIndexInternal(i);
            final PhysicsController collideA = (PhysicsController) ((CollisionObject) pm.getBody0()).getUserPointer();
            final PhysicsController collideB = (PhysicsController) ((CollisionObject) pm.getBody1()).getUserPointer();

            Vector3f normal = null;

            boolean isInTouch = false;

            // The labeled block lets the loop stop at the first penetrating contact and keep that
            // point's normal.
            colloop:
            {
                int numContacts = pm.getNumContacts();
                for (int j = 0; j < numContacts; j++) {
                    final ManifoldPoint pt = pm.getContactPoint(j);
                    float dist = pt.getDistance();

                    if (dist < 0f) {
                        normal = pt.normalWorldOnB;
                        isInTouch = true;
                        break colloop;
                    }
                }
            }

            if (isInTouch) {

                // Pairs where either body has no controller in its user pointer produce no
                // Collision records.
                if (collideA != null && collideB != null) {

                    collideA.addCollision(new Collision(collideB.gameObject, collideB, new Vector3(normal)));
                    // B receives the negated normal, e.g. (0, 1, 0) for A becomes (0, -1, 0) for
                    // B, so each side sees the normal from its own point of view.
                    collideB.addCollision(new Collision(collideA.gameObject, collideA, new Vector3(-normal.x, -normal.y, -normal.z)));
                }
            }
        }
    }

    /**
     * Order matters: controllers are reset while still listed, then a fresh empty world replaces
     * the old one, then the list is cleared.
     */
    public void reset() {
        new ListInterator().interate(runningObjs, new Interator() {
            @Override
            public void onObject(Object o, int id) {
                PhysicsController controller = (PhysicsController) o;

                if (!controller.isGarbage()) {
                    controller.reset();
                }
            }

            @Override
            public void onNull(int id) {

            }
        });

        dynamicsWorld = null;
        createWorld();

        runningObjs.clear();
    }

    /**
     * After this, update rebuilds a world through its null check.
     */
    public void destroy() {
        dynamicsWorld = null;
        runningObjects.clear();

        ToDeletObjects.clear();

        runningObjects = null;
        ToDeletObjects = null;
    }
}
