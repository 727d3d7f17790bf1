/*
 * Keeps a zero-mass Bullet body for a game object's colliders in the physics world and exposes its
 * collisions to the node script interpreter. update drives the cycle: it caches the compound
 * shape's child count, rebuilds or re-registers the body when a refresh flag is set, and calls
 * prePhysic to push the game object's position and rotation into Bullet before the step. After the
 * step, posPhysic copies Bullet's transform back. addToPhysics builds a RigidBody, or a bare
 * static CollisionObject when ignoreLaser is set, and every removal path picks removeRigidBody or
 * removeCollisionObject by the body's runtime class. onPhysics records whether the body is
 * currently in the dynamics world.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics;

import android.content.Context;

import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.linearmath.DefaultMotionState;
import com.bulletphysics.linearmath.MotionState;
import com.bulletphysics.linearmath.Transform;
import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Physics.Objects.PhysicsControllerMinimal;
import com.valrerix.liteengine.Engines.Physics.Objects.StaticCompoundShape;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

public class Staticbody extends PhysicsController implements Serializable, PhysicsControllerMinimal {
    /**
     * Script-callable constructors, rebuilt by getConstructors; null until that runs.
     */
    public static List<CD> constructors;
    /**
     * Script-callable members, built by initInterpreteList.
     */
    public static CD[] dictionary;
    /*Configurações do usuário*/
    @Expose
    public boolean automaticallyRemove = true, ignoreLaser = false; // if no have shapes will be deleted
    /**
     * Holds a RigidBody or a plain CollisionObject, depending on ignoreLaser when addToPhysics
     * last ran, and is null before the first add; removal code checks its class with instanceof.
     */
    public CollisionObject bulletRigidbody;
    public MotionState motionState;
    /**
     * Created as zero by addToPhysics and refilled by calculateLocalInertia with mass 0 in
     * prePhysic.
     */
    public Vector3f localInertia;
    /**
     * getBulletShape recreates this if it is null, so callers should read the shape through that
     * method.
     */
    public StaticCompoundShape compoundShape = new StaticCompoundShape();
    /**
     * Refreshed at the start of every update and read by the profiler counters and the inspector.
     */
    private int shapesCount; // quantidade de shapes
    /**
     * onPhysics is true only while the body is registered in dynamicsWorld;
     * scheduleRefreshCompoound is set by onDeletedCollider and asks update to re-register the
     * existing body.
     */
    private boolean onPhysics = false, scheduleRefreshCompoound = false;


    /*Colisions*/
    private JAVARuntime.Staticbody run;
    /**
     * When false, countPhysicsProfiller adds nothing; TerrainStaticbody clears it.
     */
    public boolean allowProfilling = true;
    /**
     * Filled through addCollision and emptied at the start of each prePhysic, so it holds only the
     * current step's contacts.
     */
    public List<Collision> collisions = new LinkedList<Collision>();


    {
        // Instance initializers run after the field initializers above, so a newly constructed
        // instance starts with automaticallyRemove false, not true.
        automaticallyRemove = false;
    }

    /**
     * When true while the body is in the world, update discards the body and builds a new one
     * through addToPhysics.
     */
    private boolean scheduleRefresh;

    @Override
    public void update(GameObject gameObject, Engine engine, Context context) {
        super.update(gameObject, engine, context);

        // Reading the count here lets the removal check and the profiler use this frame's collider
        // total.
        shapesCount = getBulletShape().getNumChildShapes(); // cache
        if (onPhysics) {
            if (scheduleRefresh) {
                // The old body must be removed with the call that matches how it was added, before
                // addToPhysics replaces bulletRigidbody.
                if (bulletRigidbody instanceof com.bulletphysics.dynamics.RigidBody) {
                    engine.physicsEngine.dynamicsWorld.removeRigidBody((RigidBody) bulletRigidbody);
                } else {
                    engine.physicsEngine.dynamicsWorld.removeCollisionObject(bulletRigidbody);
                }

                addToPhysics(engine, context);

                scheduleRefresh = false;
            }

            if (onPhysics)
                countPhysicsProfiller(engine);
            // Runs only while the body is in the world, because prePhysic dereferences
            // bulletRigidbody.
            prePhysic(engine, context);
        }


        // Example: with automaticallyRemove on and the last collider deleted, shapesCount is 0, so
        // the body leaves the world, the master parent's physics is set to null, turnGarbage runs,
        // and the method returns before any re-add.
        if (automaticallyRemove && shapesCount <= 0) {
            if (onPhysics) {
                if (bulletRigidbody instanceof com.bulletphysics.dynamics.RigidBody) {
                    engine.physicsEngine.dynamicsWorld.removeRigidBody((RigidBody) bulletRigidbody);
                } else {
                    engine.physicsEngine.dynamicsWorld.removeCollisionObject(bulletRigidbody);
                }
                onPhysics = false;
            }
            gameObject.masterParent.getObjectPhysics().changePhysicsTo(null);
            turnGarbage(engine, context);
            return;
        }

        // Removing and re-adding the same body makes the world take up the changed compound shape;
        // the flag is cleared only while the body is in the world, so otherwise the request waits
        // until it is.
        if (scheduleRefreshCompoound) {
            if (onPhysics) {
                if (bulletRigidbody instanceof RigidBody) {
                    engine.physicsEngine.dynamicsWorld.removeRigidBody((RigidBody) bulletRigidbody);
                    engine.physicsEngine.dynamicsWorld.addRigidBody((RigidBody) bulletRigidbody);
                } else {
                    engine.physicsEngine.dynamicsWorld.removeCollisionObject(bulletRigidbody);
                    engine.physicsEngine.dynamicsWorld.addCollisionObject(bulletRigidbody);
                }
                scheduleRefreshCompoound = false;
            }
        }

        // First registration needs at least one child shape, unless ignoreLaser is set, which
        // allows an empty shape; onPhysics is set here, not inside addToPhysics.
        if (!onPhysics && (ignoreLaser || getBulletShape().getNumChildShapes() > 0)) {
            addToPhysics(engine, context);
            onPhysics = true;
        }
    }

    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context) {
        // A disabled component leaves the world; on the next enabled update, the check at the end
        // of update builds a fresh body.
        super.disabledUpdate(gameObject, engine, context);
        if (onPhysics) {
            if (bulletRigidbody instanceof RigidBody) {
                engine.physicsEngine.dynamicsWorld.removeRigidBody((RigidBody) bulletRigidbody);
            } else {
                engine.physicsEngine.dynamicsWorld.removeCollisionObject(bulletRigidbody);
            }
            onPhysics = false;
        }
    }

    /**
     * Clears last step's collisions, then, for non-static transforms, refreshes zero-mass inertia
     * and writes the game object's transform into Bullet only where it differs.
     */
    public void prePhysic(Engine engine, Context context) {
        clearColisions();
        if (!gameObject.transform.staticTransform) {
            if (bulletRigidbody instanceof com.bulletphysics.dynamics.RigidBody) {
                try {
                    compoundShape.recalculateLocalAabb();
                    // If recalculation throws, the exception is swallowed and setMassProps still
                    // runs with the previous localInertia.
                    compoundShape.calculateLocalInertia(0, localInertia);
                } catch (Exception e) {
                }
                ((RigidBody) bulletRigidbody).setMassProps(0, localInertia);
                ((RigidBody) bulletRigidbody).updateInertiaTensor();
            }

            // Tracks whether position or rotation changed, so setWorldTransform is called only on
            // a real change.
            boolean saveTransform = false;

            Transform transform = new Transform();
            bulletRigidbody.getWorldTransform(transform);

            /*Add the transform to physical object */
            Vector3 backup = gameObject.transform.position;
            // The position is copied component by component into the existing origin, leaving the
            // read rotation intact.
            if (!backup.equally(transform.origin)) {
                transform.origin.x = backup.x;
                transform.origin.y = backup.y;
                transform.origin.z = backup.z;
                saveTransform = true;
            }
            /*Add rotation to physical object*/
            Quaternion rotBackup = gameObject.transform.rotation;
            Quat4f rot = new Quat4f();
            transform.getRotation(rot);
            if (!rotBackup.equally(rot)) {
                // If the rotation conversion fails, the old rotation stays, but the changed
                // position is still written because saveTransform is set.
                try {
                    transform.setRotation(rotBackup.toQuat4f());
                } catch (Exception | AssertionError e) {
                }
                saveTransform = true;
            }

            if (saveTransform)
                bulletRigidbody.setWorldTransform(transform);
        }
    }

    /**
     * Example: a body with 3 colliders adds 1 to tempPhysicsObjs and 3 to tempPhysicsColliders
     * each frame it is counted.
     */
    public void countPhysicsProfiller(Engine engine) {
        if (allowProfilling) {
            engine.tempPhysicsObjs++;
            engine.tempPhysicsColliders += shapesCount;
        }
    }

    /**
     * Copies Bullet's world transform back into the game object after the step; static transforms
     * are left untouched.
     */
    @Override
    public void posPhysic(Engine engine, Context context) {
        super.posPhysic(engine, context);
        if (!gameObject.transform.staticTransform) {
            Transform transform = new Transform();
            bulletRigidbody.getWorldTransform(transform);

            gameObject.transform.position.set(transform.origin);

            Quat4f rot = new Quat4f();
            transform.getRotation(rot);
            gameObject.transform.rotation.set(rot);
        }
    }

    /**
     * Places the body at the game object's position and cloned rotation, starting from identity so
     * a failed conversion leaves identity parts. Both branches store this controller as the user
     * pointer and add it to runningObjs, and the caller sets onPhysics.
     */
    private void addToPhysics(Engine engine, Context context) {
        Transform thisTranform = new Transform();
        thisTranform.setIdentity();
        try {
            thisTranform.origin.set(gameObject.transform.position.toVector3f());
            thisTranform.setRotation(gameObject.transform.rotation.clone().toQuat4f());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!ignoreLaser) {
            motionState = new DefaultMotionState(thisTranform);
            localInertia = new Vector3f(0, 0, 0);

            // Mass 0 with zero inertia makes the rigid body immovable by the simulation.
            bulletRigidbody = new RigidBody(0, motionState, getBulletShape(), localInertia);
            bulletRigidbody.setWorldTransform(thisTranform);
            // 4 = disable deactivation
            bulletRigidbody.setActivationState(4);
            bulletRigidbody.setUserPointer(this);
            engine.physicsEngine.dynamicsWorld.addRigidBody((RigidBody) bulletRigidbody);
        } else {
            // With ignoreLaser set, a plain collision object is used instead of a rigid body.
            bulletRigidbody = new CollisionObject();
            bulletRigidbody.setWorldTransform(thisTranform);
            // 4 = disable deactivation
            bulletRigidbody.setActivationState(4);
            bulletRigidbody.setCollisionShape(getBulletShape());
            bulletRigidbody.setUserPointer(this);
            // 1 = static object
            bulletRigidbody.setCollisionFlags(1);
            engine.physicsEngine.dynamicsWorld.addCollisionObject(bulletRigidbody);
        }
        engine.physicsEngine.runningObjs.add(this);
    }


    @Override
    public void onDeletedCollider() {
        super.onDeletedCollider();
        // Re-registration is deferred to the next update instead of touching the world here.
        scheduleRefreshCompoound = true;
    }

    @Override
    public boolean isEnabled() {
        // Reports world membership, not any separate enabled setting.
        return onPhysics;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        // A null context yields an empty list.
        if (context == null)
            return entries;

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null)
                    ignoreLaser = variable.booolean_value;
            }

            @Override
            public Variable get() {
                // Booleans pass to the inspector as the strings "true" and "false".
                return new Variable("", (ignoreLaser) ? "true" : "false");
            }
        }, new MLString("Ignore laser", "Ignorar lasers").toString(), InsEntry.Type.SingleLineBoolean));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null)
                    automaticallyRemove = variable.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", (automaticallyRemove) ? "true" : "false");
            }
        }, new MLString("Automatically remove", "Remover automaticamente").toString(), InsEntry.Type.SingleLineBoolean));
        // Shows the count cached by the last update, so it lags any collider change until the next
        // frame.
        entries.add(new InsEntry("Colliders " + shapesCount, 12));

        // The collision count is listed only while the game is running.
        if (Core.gameController.isRunning())
            entries.add(new InsEntry("Collisions " + getCollisions().size(), 12));
        return entries;
    }

    @Override
    public PhysicsController clone(Engine engine, Context context) {
        // Returns a default Staticbody; no settings, colliders or collisions are copied.
        return new Staticbody();
    }

    @Override
    public Type getType() {
        return Type.Staticbody;
    }

    @Override
    public CompoundShape getBulletShape() {
        if (compoundShape == null)
            compoundShape = new StaticCompoundShape();

        return compoundShape;
    }

    @Override
    public CollisionObject getBulletObject() {
        return bulletRigidbody;
    }

    @Override
    public void reset() {
        super.reset();
        onPhysics = false;
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        // The world is checked for null before removal, and an exception there is printed;
        // onPhysics is reset either way, so no second removal is attempted.
        if (onPhysics) {
            if (engine.physicsEngine != null && engine.physicsEngine.dynamicsWorld != null) {
                try {
                    if (bulletRigidbody instanceof RigidBody) {
                        engine.physicsEngine.dynamicsWorld.removeRigidBody((RigidBody) bulletRigidbody);
                    } else {
                        engine.physicsEngine.dynamicsWorld.removeCollisionObject(bulletRigidbody);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            onPhysics = false;
        }
        super.turnGarbage(engine, context);
    }

    //Always check null pointer on non-constructors
    public List<Collision> getCollisions() {
        // Recreates the list if deserialization or other code left it null.
        if (collisions == null)
            collisions = new LinkedList<Collision>();
        return collisions;
    }

    @Override
    public void addCollision(Collision collision) {
        getCollisions().add(collision);
    }

    @Override
    public void clearColisions() {
        if (collisions != null && collisions.size() > 0)
            collisions.clear();
    }

    @Override
    public JAVARuntime.Staticbody toJAVARuntime() {
        if (run == null)
            run = new JAVARuntime.Staticbody(this);
        return run;
    }


    public boolean isOnPhysics() {
        return onPhysics;
    }

    /*Result: ((Staticbody)))(.colliderWithName(str)) | boolean */
    public boolean colliderWith(String str) {
        // Reads the collisions field directly and matches the other object's transform name
        // exactly, case included.
        for (Collision collision : collisions)
            if (collision.other.transform.name.equals(str))
                return true;
        return false;
    }

    /*Result: ((Staticbody)))(.isColliding()) | boolean */
    public boolean isColliding() {
        return (collisions.size() > 0);
    }


    @Override
    public String getTittle() {
        return "Staticbody";
    }

    @Override
    public int getColor() {
        return R.color.inspector_physics;
    }

    /**
     * Builds the three script members, then the constructor table; scripts that use dictionary or
     * constructors need this to run first.
     */
    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();

        list.add(new CD( // ValueProveiderID = colliderWithName()
                new Caller("colliderWithName()", new CallerInterface() {
                    @Override
                    public Variable call(CallerPL executor) {
                        // A null first argument logs an error and returns null.
                        if (executor.getVariables().get(0) == null) {
                            Core.console.LogError("NS Error: ColliderWithName() was called with the 1 variable null");
                            return null;
                        }
                        // The call is answered only when the parent variable is a StaticBody
                        // holding a body with a collision list; otherwise it returns null without
                        // logging.
                        if (executor.getParent() != null && executor.getParent().type == Variable.Type.StaticBody && executor.getParent().staticbody != null && executor.getParent().staticbody.collisions != null) {
                            if (executor.getVariables().get(0).type == Variable.Type.String)
                                return new Variable("", executor.getParent().staticbody.colliderWith(executor.getVariables().get(0).str_value));
                            else
                                Core.console.LogError("NS Error: ColliderWithName() needs a string variable");
                        }
                        return null;
                    }
                }, 1, Variable.Type.Boolean)
        ));

        list.add(new CD( // ValueProveiderID = isColliding()
                new Caller("isColliding()", new CallerInterface() {
                    @Override
                    public Variable call(CallerPL executor) {
                        if (executor.getParent() != null && executor.getParent().type == Variable.Type.StaticBody && executor.getParent().staticbody != null && executor.getParent().staticbody.collisions != null)
                            return new Variable("", executor.getParent().staticbody.isColliding());
                        return null;
                    }
                }, 0, Variable.Type.Boolean)
        ));

        list.add(new CD( // ValueProveiderID = getCollision()
                new Caller("getCollision()", new CallerInterface() {
                    @Override
                    public Variable call(CallerPL executor) {
                        if (executor.getVariables().get(0) == null) {
                            Core.console.LogError("NS Error: getCollision() was called with the 1 variable null");
                            return null;
                        }
                        if (executor.getParent() != null && executor.getParent().type == Variable.Type.StaticBody && executor.getParent().staticbody != null && executor.getParent().staticbody.collisions != null) {
                            // pM selects the lookup mode: -1 for an unsupported argument type, 0
                            // for an index, 1 for a name.
                            int qnt = 0, pM = -1;
                            String str = "";
                            if (executor.getVariables().get(0).type == Variable.Type.Int) {
                                qnt = executor.getVariables().get(0).int_value;
                                pM = 0;
                            } else if (executor.getVariables().get(0).type == Variable.Type.Float) {
                                // Example: the float 1.7 truncates to index 1, which returns the
                                // second collision when there are at least two.
                                qnt = (int) executor.getVariables().get(0).float_value;
                                pM = 0;
                            } else if (executor.getVariables().get(0).type == Variable.Type.String) {
                                str = executor.getVariables().get(0).str_value;
                                pM = 1;
                            }

                            if (pM == 0) {
                                //get colision based on indexer
                                if (qnt >= 0 && executor.getParent().staticbody.collisions.size() > qnt)
                                    return new Variable("", executor.getParent().staticbody.collisions.get(qnt));
                            } else if (pM == 1) {
                                //get colidion based on gameobject.name
                                if (executor.getParent().staticbody.collisions.size() > 0) {
                                    for (Collision collision : executor.getParent().staticbody.collisions) {
                                        // Entries with a null other object or transform are
                                        // skipped, and the first name match wins.
                                        if (collision != null && collision.other != null && collision.other.transform != null && collision.other.transform.name.equals(str))
                                            return new Variable("", collision);
                                    }
                                }
                            }
                        }
                        return null;
                    }
                }, 1, Variable.Type.Collision)
        ));

        dictionary = new CD[list.size()];
        // toArray fills the array, which is already sized to the list.
        dictionary = list.toArray(dictionary);

        getConstructors();
    }

    public static void getConstructors() {
        // Each call replaces the table instead of appending to it.
        constructors = new ArrayList<>();
        constructors.add(new CD( //ID = Staticbody()
                new Caller("Staticbody()", new CallerInterface() {
                    @Override
                    public Variable call(CallerPL executor) {
                        // A new Staticbody is produced only when the parent variable is of type
                        // New.
                        if (executor.getParent() != null && executor.getParent().type == Variable.Type.New) {
                            return new Variable("", new Staticbody());
                        }
                        return null;
                    }
                }, 0, Variable.Type.StaticBody)
        ));
    }
}
