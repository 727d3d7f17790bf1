/*
 * Pushes rigid bodies with a constant force by wrapping a lazily made AreaTrigger, which supplies
 * the volume, contacts, shape, color and inspector entries. Each update applies the force to the
 * rigid bodies in the trigger's current contact list before the trigger updates. The force vector
 * defaults to (0, 10, 0) on first read. Scripts get the trigger's three contact calls plus a force
 * property, and a constructor that only works in a `new` expression.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics;

import android.content.Context;

import com.bulletphysics.dynamics.RigidBody;
import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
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
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A trigger volume that pushes the rigid bodies inside it with a constant force. Before each step
 * the force goes to the bodies the last step found inside.
 */
public class ForceField extends PhysicsController implements Serializable {
    public static List<CD> constructors;
    public static CD[] dictionary;

    /**
     * Exposed so Gson saves it. It can be null after loading, and getForce then fills in the
     * default.
     */
    @Expose
    public Vector3 force;

    /**
     * Transient and so not restored from saved data; getTrigger rebuilds it on demand.
     */
    private transient AreaTrigger trigger;
    private transient JAVARuntime.ForceField run;

    private AreaTrigger getTrigger() {
        if (trigger == null) trigger = new AreaTrigger();
        return trigger;
    }

    /**
     * The default is made once and stored, so the inspector, scripts and applyForce all read and
     * edit the same vector afterwards.
     */
    public Vector3 getForce() {
        if (force == null) force = new Vector3(0, 10, 0);
        return force;
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context) {
        super.update(gameObject, engine, context);
        // The trigger's update clears the last step's contacts, so the force goes first.
        applyForce();
        getTrigger().update(gameObject, engine, context);
    }

    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context) {
        super.disabledUpdate(gameObject, engine, context);
        getTrigger().disabledUpdate(gameObject, engine, context);
    }

    /**
     * Only contacts whose other controller is a Rigidbody with a Bullet body get the push; static
     * bodies, triggers and other fields in the volume are skipped.
     */
    private void applyForce() {
        for (Collision collision : getCollisions()) {
            if (collision.otherController instanceof Rigidbody) {
                RigidBody body = ((Rigidbody) collision.otherController).bulletRigidbody;
                // applyCentralForce acts at the body's centre of mass, so the push adds no spin.
                // The force is converted from the current vector each time, so edits apply on the
                // next step.
                if (body != null) body.applyCentralForce(getForce().toVector3f());
            }
        }
    }

    /**
     * The inner trigger, and through it its body, is disposed before the controller itself.
     */
    @Override
    public void turnGarbage(Engine engine, Context context) {
        getTrigger().turnGarbage(engine, context);
        super.turnGarbage(engine, context);
    }

    @Override
    public void reset() {
        getTrigger().reset();
    }

    @Override
    public void onDeletedCollider() {
        getTrigger().onDeletedCollider();
    }

    @Override
    public com.bulletphysics.collision.shapes.CompoundShape getBulletShape() {
        return getTrigger().getBulletShape();
    }

    @Override
    public com.bulletphysics.collision.dispatch.CollisionObject getBulletObject() {
        return getTrigger().getBulletObject();
    }

    @Override
    public boolean isEnabled() {
        return getTrigger().isEnabled();
    }

    public List<Collision> getCollisions() {
        return getTrigger().getCollisions();
    }

    public boolean colliderWith(String name) {
        return getTrigger().colliderWith(name);
    }

    public boolean isColliding() {
        return getTrigger().isColliding();
    }

    /**
     * The force editor goes at index 0, so it is listed before the trigger's collider and
     * collision counts. With a null context the trigger returns an empty list and nothing is
     * added.
     */
    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = getTrigger().getInspectorEntries(context);
        if (context != null)
            entries.add(0, EntryUtils.createVector3("Force", getForce(), new Vector3(0, 10, 0)));
        return entries;
    }

    /**
     * The force is cloned so the copy and the original can be edited apart. The trigger is left
     * out, since the copy builds its own on first use.
     */
    @Override
    public PhysicsController clone(Engine engine, Context context) {
        ForceField f = new ForceField();
        f.force = getForce().clone();
        return f;
    }

    @Override
    public Type getType() {
        return Type.ForceField;
    }

    @Override
    public String getTittle() {
        return "ForceField";
    }

    @Override
    public int getColor() {
        return getTrigger().getColor();
    }

    @Override
    public JAVARuntime.ForceField toJAVARuntime() {
        if (run == null) run = new JAVARuntime.ForceField(this);
        return run;
    }

    public static void initInterpreteList() {
        // The same script names are used as on AreaTrigger, so contact calls read the same on both
        // kinds.
        List<CD> list = AreaTrigger.collisionCallers("triggerWithName()", "isTriggering()", "getTrigger()");

        list.add(new CD("force", Variable.Type.Vector3, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable thiz) {
                if (thiz != null && thiz.forceField != null)
                    return new Variable("_nv", thiz.forceField.getForce());
                Core.console.LogError("Trying to get force on a null ForceField");
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable thiz, Variable value) {
                // The field is set to the script's vector object itself, and is not rebuilt here.
                if (thiz != null && thiz.forceField != null && value != null && value.type == Variable.Type.Vector3)
                    thiz.forceField.force = value.vector3_value;
                else
                    Core.console.LogError("Trying to set force on a null ForceField or with a variable that is not Vector3");
            }
        }));
        dictionary = list.toArray(new CD[list.size()]);

        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("ForceField()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // Answers only as the target of `new`, matching the AreaTrigger constructor.
                if (pl.getParent() != null && pl.getParent().type == Variable.Type.New)
                    return new Variable("", new ForceField());
                return null;
            }
        }, 0, Variable.Type.ForceField)));
    }
}
