/*
 * Keeps a Bullet rigid body in step with its game object and makes it reachable from the editor
 * inspector and node scripts. Each update first settles world membership: the body is built once
 * the compound holds a shape, and it is rebuilt when the shape count changes or after a mass edit
 * or a collider deletion. prePhysic then pushes outside pose changes into the body, and posPhysic
 * copies the simulated pose back. Contacts pile up in a list that is emptied at the start of each
 * prePhysic. initInterpreteList registers the script property and constructor tables.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics;

import android.content.Context;

import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.linearmath.DefaultMotionState;
import com.bulletphysics.linearmath.Transform;
import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Freeze;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.Engines.Physics.Objects.DynamicCompoundShape;
import com.valrerix.liteengine.Engines.Physics.Objects.PhysicsControllerMinimal;
import com.valrerix.liteengine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

/**
 * A body moved by the simulation. Like Staticbody it enters the world once its colliders have
 * put a shape in its compound; before each step a transform changed outside physics (editor,
 * scripts) is pushed into the body, and after the step the body's pose is copied back.
 */
public class Rigidbody extends PhysicsController implements Serializable, PhysicsControllerMinimal {
    /**
     * Filled by initInterpreteList with the single "Rigidbody()" constructor entry.
     */
    public static List<CD> constructors;
    /**
     * Script property table: the collision callers from AreaTrigger followed by "mass".
     */
    public static CD[] dictionary;

    /**
     * A mass change through the inspector or a script also sets scheduleRefresh, because the
     * body's inertia is computed from the mass only when it is built.
     */
    @Expose
    public float mass = 1;
    /**
     * Can stay null after construction or deserialization, so read it through getFreeze.
     */
    @Expose
    private Freeze freeze;

    /**
     * Null until the first addToPhysics, and a new instance after each rebuild, so callers should
     * not keep an old reference.
     */
    public transient RigidBody bulletRigidbody;
    private transient DynamicCompoundShape compoundShape;
    /**
     * shapesCount is the compound's child count, read on every update; shapesInBody is that count
     * when the body was last built, and a difference between the two forces a rebuild.
     */
    private transient int shapesCount, shapesInBody;
    /**
     * onPhysics is true from addToPhysics until removeFromWorld or reset. scheduleRefresh asks the
     * next update to rebuild the body.
     */
    private transient boolean onPhysics, scheduleRefresh;
    /**
     * Created on first use and filled through addCollision.
     */
    public transient List<Collision> collisions;
    /**
     * When true, each update adds this body and its shape count to the engine's per-frame physics
     * counters.
     */
    public boolean allowProfilling = true;

    /**
     * For Gson, so field defaults apply to data that lacks them.
     */
    private Rigidbody() {
    }

    /**
     * freeze stays null here and is created by the first getFreeze call.
     */
    public Rigidbody(float mass) {
        this.mass = mass;
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context) {
        super.update(gameObject, engine, context);

        // Read before the branch so that both the rebuild check and the inspector's collider count
        // see the current compound.
        shapesCount = getBulletShape().getNumChildShapes();
        if (onPhysics) {
            // Mass and inertia depend on the shapes, so a changed compound rebuilds the body.
            if (scheduleRefresh || shapesCount != shapesInBody) {
                // The old body leaves the world before a new one is built, so the two never share
                // the world. Example: a body built with 2 shapes whose compound now holds 3 sees 3
                // != 2, and it is removed and added again.
                removeFromWorld(engine);
                addToPhysics(engine);
                scheduleRefresh = false;
            }
            if (allowProfilling) {
                engine.tempPhysicsObjs++;
                engine.tempPhysicsColliders += shapesCount;
            }
            // Only reached while onPhysics is true, so bulletRigidbody is non-null here.
            prePhysic(engine, context);
        } else if (shapesCount > 0) {
            // A body with no shapes never enters the world. It is added on the first update that
            // finds a shape, and its first prePhysic runs on the following update.
            addToPhysics(engine);
        }
    }

    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context) {
        super.disabledUpdate(gameObject, engine, context);
        // onPhysics becomes false, so the next enabled update with shapes builds a fresh body.
        removeFromWorld(engine);
    }

    /**
     * Clears last step's collisions; a pose that differs from the body's was set outside physics
     * and replaces it. While the game is stopped the body is also held still.
     */
    public void prePhysic(Engine engine, Context context) {
        // Cleared before the static check, so static objects also start each step with no
        // collisions.
        clearColisions();
        // Objects with a static transform skip syncing in both directions; posPhysic makes the
        // same check.
        if (gameObject.transform.staticTransform) return;

        Transform transform = new Transform();
        bulletRigidbody.getWorldTransform(transform);
        Quat4f rot = new Quat4f();
        transform.getRotation(rot);

        // The pose is written only when the object's transform differs from the body's, so a body
        // moving undisturbed keeps its simulated pose and velocity.
        if (!gameObject.transform.position.equally(transform.origin) || !gameObject.transform.rotation.equally(rot)) {
            transform.origin.set(gameObject.transform.position.toVector3f());
            // A rotation that fails to convert is ignored and the body keeps its old rotation, but
            // the new position is still written.
            try {
                transform.setRotation(gameObject.transform.rotation.toQuat4f());
            } catch (Exception | AssertionError e) {
            }
            // The world transform, the interpolation transform and the motion state all get the
            // same pose, so none of them keeps the previous one.
            bulletRigidbody.setWorldTransform(transform);
            bulletRigidbody.setInterpolationWorldTransform(transform);
            bulletRigidbody.getMotionState().setWorldTransform(transform);
        }
        // With the game stopped, velocities are zeroed on every update, so editor moves do not
        // make the body drift.
        if (!Core.gameController.gameRunning) {
            bulletRigidbody.setLinearVelocity(new Vector3f());
            bulletRigidbody.setAngularVelocity(new Vector3f());
        }
    }

    @Override
    public void posPhysic(Engine engine, Context context) {
        super.posPhysic(engine, context);
        // The null checks let this run safely on a controller that is detached or partly torn
        // down.
        if (gameObject == null || gameObject.transform == null || gameObject.transform.staticTransform) return;

        Transform transform = new Transform();
        bulletRigidbody.getWorldTransform(transform);
        // The simulated pose becomes the object's pose. Because of that, the next prePhysic finds
        // no difference unless something else moves the object.
        gameObject.transform.position.set(transform.origin);
        Quat4f rot = new Quat4f();
        transform.getRotation(rot);
        gameObject.transform.rotation.set(rot);
    }

    private void addToPhysics(Engine engine) {
        Transform transform = new Transform();
        // Starts from identity, so if the conversion below throws, the body begins at the origin
        // with no rotation.
        transform.setIdentity();
        try {
            transform.origin.set(gameObject.transform.position.toVector3f());
            // The rotation is converted from a copy of the object's rotation.
            transform.setRotation(gameObject.transform.rotation.clone().toQuat4f());
        } catch (Exception e) {
            e.printStackTrace();
        }

        CompoundShape shape = getBulletShape();
        // The bounds are recomputed because children may have been added or removed since the last
        // build.
        shape.recalculateLocalAabb();
        Vector3f localInertia = new Vector3f();
        // Inertia comes from the current mass and shape. In Bullet a mass of 0 gives zero inertia
        // and a static body.
        shape.calculateLocalInertia(mass, localInertia);

        // Always a new RigidBody; during a rebuild the caller has already removed the old one from
        // the world.
        bulletRigidbody = new RigidBody(mass, new DefaultMotionState(transform), shape, localInertia);
        bulletRigidbody.setWorldTransform(transform);
        // 4 = disable deactivation, so contacts are reported on every step
        bulletRigidbody.setActivationState(4);
        // Lets code holding the Bullet object get back to this controller.
        bulletRigidbody.setUserPointer(this);
        engine.physicsEngine.dynamicsWorld.addRigidBody(bulletRigidbody);
        // The contains check keeps runningObjs free of duplicates across repeated rebuilds.
        if (!engine.physicsEngine.runningObjs.contains(this))
            engine.physicsEngine.runningObjs.add(this);

        // Recording the count here stops update from rebuilding again until the compound changes.
        shapesInBody = shapesCount;
        onPhysics = true;
    }

    private void removeFromWorld(Engine engine) {
        // Removal from the world runs only if the body was added and the world still exists.
        // onPhysics is cleared in every case.
        if (onPhysics && engine.physicsEngine != null && engine.physicsEngine.dynamicsWorld != null) {
            try {
                engine.physicsEngine.dynamicsWorld.removeRigidBody(bulletRigidbody);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        onPhysics = false;
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        removeFromWorld(engine);
        super.turnGarbage(engine, context);
    }

    @Override
    public void reset() {
        super.reset();
        // Clears the flag without touching the world, so the next update with shapes builds a
        // fresh body.
        onPhysics = false;
    }

    @Override
    public void onDeletedCollider() {
        super.onDeletedCollider();
        // A deleted collider changes mass properties even when the child count is unchanged, so a
        // rebuild is requested explicitly.
        scheduleRefresh = true;
    }

    @Override
    public boolean enablePredictUnconstraintMotion() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        // Means "currently in the physics world", not the component's enabled flag.
        return onPhysics;
    }

    @Override
    public Freeze getFreeze() {
        if (freeze == null) freeze = new Freeze();
        return freeze;
    }

    @Override
    public CompoundShape getBulletShape() {
        // Transient, so after deserialization the compound starts empty and the colliders have to
        // fill it again.
        if (compoundShape == null) compoundShape = new DynamicCompoundShape();
        return compoundShape;
    }

    @Override
    public CollisionObject getBulletObject() {
        // Null until the body has been added to physics for the first time.
        return bulletRigidbody;
    }

    public List<Collision> getCollisions() {
        if (collisions == null) collisions = new LinkedList<>();
        return collisions;
    }

    @Override
    public void addCollision(Collision collision) {
        getCollisions().add(collision);
    }

    @Override
    public void clearColisions() {
        // Does nothing if no collision was ever recorded.
        if (collisions != null) collisions.clear();
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        // A null context gives an empty list.
        if (context == null) return entries;

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    mass = variable.float_value;
                    // The new mass takes effect when the next update rebuilds the body.
                    scheduleRefresh = true;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", "" + mass);
            }
        }, "Mass", InsEntry.Type.SLFloat));

        final Freeze f = getFreeze();
        // The index selects the flag: 0 to 2 are PX, PY and PZ, and 3 to 5 are RX, RY and RZ. For
        // example, "Freeze rotation Y" is index 4 and maps to RY.
        String[] names = {"Freeze position X", "Freeze position Y", "Freeze position Z", "Freeze rotation X", "Freeze rotation Y", "Freeze rotation Z"};
        for (int i = 0; i < names.length; i++) {
            // Each callback captures its own final copy of the index.
            final int axis = i;
            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable variable) {
                    if (variable == null) return;
                    boolean v = variable.booolean_value;
                    if (axis == 0) f.PX = v;
                    else if (axis == 1) f.PY = v;
                    else if (axis == 2) f.PZ = v;
                    else if (axis == 3) f.RX = v;
                    else if (axis == 4) f.RY = v;
                    else f.RZ = v;
                }

                @Override
                public Variable get() {
                    boolean v = axis == 0 ? f.PX : axis == 1 ? f.PY : axis == 2 ? f.PZ : axis == 3 ? f.RX : axis == 4 ? f.RY : f.RZ;
                    return new Variable("", v ? "true" : "false");
                }
            }, names[i], InsEntry.Type.SingleLineBoolean));
        }

        // Shows the child count read at the last update.
        entries.add(new InsEntry("Colliders " + shapesCount, 12));
        if (Core.gameController.isRunning())
            entries.add(new InsEntry("Collisions " + getCollisions().size(), 12));
        return entries;
    }

    @Override
    public PhysicsController clone(Engine engine, Context context) {
        // Copies only mass and the freeze flags. The copy has no body and an empty compound, so it
        // joins physics once its own colliders add shapes.
        Rigidbody r = new Rigidbody(mass);
        Freeze f = getFreeze();
        Freeze c = r.getFreeze();
        // The flags are copied one by one so the clone does not share the Freeze instance.
        c.PX = f.PX;
        c.PY = f.PY;
        c.PZ = f.PZ;
        c.RX = f.RX;
        c.RY = f.RY;
        c.RZ = f.RZ;
        return r;
    }

    @Override
    public Type getType() {
        return Type.Rigidbody;
    }

    @Override
    public String getTittle() {
        return "Rigidbody";
    }

    @Override
    public int getColor() {
        return R.color.inspector_physics;
    }

    public static void initInterpreteList() {
        // Starts from the shared collision callers so a Rigidbody answers the same collision
        // queries as an AreaTrigger.
        List<CD> list = AreaTrigger.collisionCallers("colliderWithName()", "isColliding()", "getCollision()");

        list.add(new CD("mass", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable thiz) {
                if (thiz != null && thiz.rigidbody != null)
                    return new Variable("_nv", thiz.rigidbody.mass);
                Core.console.LogError("Trying to get mass on a null Rigidbody");
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable thiz, Variable value) {
                if (thiz != null && thiz.rigidbody != null && value != null && (value.type == Variable.Type.Float || value.type == Variable.Type.Int)) {
                    // Int values are widened, so setting 5 stores 5.0f.
                    thiz.rigidbody.mass = value.type == Variable.Type.Float ? value.float_value : value.int_value;
                    // The new mass reaches Bullet only through the rebuild on the next update.
                    thiz.rigidbody.scheduleRefresh = true;
                } else {
                    Core.console.LogError("Trying to set mass on a null Rigidbody or with a variable that is not a number");
                }
            }
        }));
        // The property list is frozen into the array that script lookups use.
        dictionary = list.toArray(new CD[list.size()]);

        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("Rigidbody()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // Builds a body with mass 1, but only when called under a New variable; any other
                // call returns null.
                if (pl.getParent() != null && pl.getParent().type == Variable.Type.New)
                    return new Variable("", new Rigidbody(1));
                return null;
            }
        }, 0, Variable.Type.Rigidbody)));
    }
}
