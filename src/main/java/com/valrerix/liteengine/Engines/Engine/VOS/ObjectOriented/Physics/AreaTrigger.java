/*
 * Gives an object a pass-through volume by wrapping its own Staticbody: every lifecycle call,
 * shape and contact query is handed to that body, created lazily on first use. On each update the
 * body runs first, then NO_CONTACT_RESPONSE is added to whatever Bullet object it currently has.
 * The static part registers script calls. collisionCallers builds three callers over a body's
 * contacts and is shared with ForceField. The constructor only answers in a `new` expression.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics;

import android.content.Context;

import com.bulletphysics.collision.dispatch.CollisionFlags;
import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.shapes.CompoundShape;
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
import com.valrerix.liteengine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A volume that bodies pass through: it only reports what overlaps it. The body is a Staticbody
 * of its own (it follows the object and collects the contacts) without contact response, so
 * nothing bounces off it and lasers ignore it.
 */
public class AreaTrigger extends PhysicsController implements Serializable {
    /**
     * Filled by initInterpreteList and null until it has run, like dictionary below.
     */
    public static List<CD> constructors;
    public static CD[] dictionary;

    /**
     * Transient fields are not restored from saved or serialized data, so every access goes
     * through getBody, which rebuilds the body when it is missing.
     */
    private transient Staticbody body;
    private transient JAVARuntime.AreaTrigger run;

    protected Staticbody getBody() {
        if (body == null) body = new Staticbody();
        return body;
    }

    /**
     * The body updates first and the flag is set after it. Setting it every frame means whatever
     * object getBulletObject returns at that moment carries the flag. The OR keeps the flags that
     * object already has.
     */
    @Override
    public void update(GameObject gameObject, Engine engine, Context context) {
        super.update(gameObject, engine, context);
        getBody().update(gameObject, engine, context);
        CollisionObject object = getBody().getBulletObject();
        // Null while the body has no Bullet object yet; the flag is then set on a later frame.
        if (object != null)
            object.setCollisionFlags(object.getCollisionFlags() | CollisionFlags.NO_CONTACT_RESPONSE);
    }

    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context) {
        super.disabledUpdate(gameObject, engine, context);
        getBody().disabledUpdate(gameObject, engine, context);
    }

    /**
     * The inner body is disposed before the controller itself, so its Bullet object goes with it.
     */
    @Override
    public void turnGarbage(Engine engine, Context context) {
        getBody().turnGarbage(engine, context);
        super.turnGarbage(engine, context);
    }

    /**
     * Reset goes only to the inner body.
     */
    @Override
    public void reset() {
        getBody().reset();
    }

    @Override
    public void onDeletedCollider() {
        getBody().onDeletedCollider();
    }

    @Override
    public CompoundShape getBulletShape() {
        return getBody().getBulletShape();
    }

    @Override
    public CollisionObject getBulletObject() {
        return getBody().getBulletObject();
    }

    @Override
    public boolean isEnabled() {
        return getBody().isEnabled();
    }

    /**
     * These are the contacts the inner body collected, not a separate record kept by the trigger.
     */
    public List<Collision> getCollisions() {
        return getBody().getCollisions();
    }

    public boolean colliderWith(String name) {
        return getBody().colliderWith(name);
    }

    public boolean isColliding() {
        return getBody().isColliding();
    }

    /**
     * With a null context no inspector is being built, so the list is empty. The collision count
     * is only listed while the game runs, since contacts exist only then.
     */
    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        if (context == null) return entries;
        entries.add(new InsEntry("Colliders " + getBulletShape().getNumChildShapes(), 12));
        if (Core.gameController.isRunning())
            entries.add(new InsEntry("Collisions " + getCollisions().size(), 12));
        return entries;
    }

    /**
     * Nothing is copied: the trigger's only state is the transient body, which the copy builds
     * fresh.
     */
    @Override
    public PhysicsController clone(Engine engine, Context context) {
        return new AreaTrigger();
    }

    @Override
    public Type getType() {
        return Type.AreaTrigger;
    }

    @Override
    public String getTittle() {
        return "AreaTrigger";
    }

    @Override
    public int getColor() {
        return R.color.inspector_physics;
    }

    @Override
    public JAVARuntime.AreaTrigger toJAVARuntime() {
        if (run == null) run = new JAVARuntime.AreaTrigger(this);
        return run;
    }

    /**
     * The script names are passed in rather than fixed inside collisionCallers, so ForceField can
     * reuse the same callers.
     */
    public static void initInterpreteList() {
        List<CD> list = collisionCallers("triggerWithName()", "isTriggering()", "getTrigger()");
        dictionary = list.toArray(new CD[list.size()]);

        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("AreaTrigger()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // Answers only when the parent variable is of type New, as in a `new
                // AreaTrigger()` expression; in any other position the call yields null.
                if (pl.getParent() != null && pl.getParent().type == Variable.Type.New)
                    return new Variable("", new AreaTrigger());
                return null;
            }
        }, 0, Variable.Type.AreaTrigger)));
    }

    /**
     * The contacts of the body a script variable holds: a Rigidbody, AreaTrigger or ForceField.
     */
    static List<Collision> collisionsOf(Variable body) {
        // Returns null for a null variable, for any other type, and for a matching type whose body
        // field is null. Each caller treats null as "no body".
        if (body == null) return null;
        if (body.type == Variable.Type.Rigidbody && body.rigidbody != null) return body.rigidbody.getCollisions();
        if (body.type == Variable.Type.AreaTrigger && body.areaTrigger != null) return body.areaTrigger.getCollisions();
        if (body.type == Variable.Type.ForceField && body.forceField != null) return body.forceField.getCollisions();
        return null;
    }

    /**
     * Script calls over a body's contacts: with an object's name, with any, and one by index or by
     * the other object's name.
     */
    static List<CD> collisionCallers(String withName, String any, String get) {
        List<CD> list = new ArrayList<>();

        // One argument. This returns true at the first contact whose other object's transform name
        // equals the string. For example, with contacts against "Box" and "Wall", "Wall" gives
        // true and "Door" gives false.
        list.add(new CD(new Caller(withName, new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                List<Collision> collisions = collisionsOf(pl.getParent());
                Variable name = pl.getVariables().get(0);
                // A missing body and a non-string argument are both logged and return null rather
                // than false.
                if (collisions == null || name == null || name.type != Variable.Type.String) {
                    Core.console.LogError("NS Error: " + withName + " needs a body and a string variable");
                    return null;
                }
                // Contacts with no other object, or with an object that has no transform, are
                // skipped and never match.
                for (Collision c : collisions)
                    if (c.other != null && c.other.transform != null && name.str_value.equals(c.other.transform.name))
                        return new Variable("", true);
                return new Variable("", false);
            }
        }, 1, Variable.Type.Boolean)));

        list.add(new CD(new Caller(any, new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                List<Collision> collisions = collisionsOf(pl.getParent());
                // Null when there is no body, not false, so a script can tell "no body" apart from
                // "no contacts".
                return collisions == null ? null : new Variable("", collisions.size() > 0);
            }
        }, 0, Variable.Type.Boolean)));

        list.add(new CD(new Caller(get, new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                List<Collision> collisions = collisionsOf(pl.getParent());
                Variable key = pl.getVariables().get(0);
                if (collisions == null || key == null) return null;
                if (key.type == Variable.Type.Int || key.type == Variable.Type.Float) {
                    // A float is cast toward zero, so 1.9 selects index 1 and -0.5 selects index
                    // 0. An index outside 0 to size-1 falls through to null.
                    int index = key.type == Variable.Type.Int ? key.int_value : (int) key.float_value;
                    if (index >= 0 && index < collisions.size()) return new Variable("", collisions.get(index));
                } else if (key.type == Variable.Type.String) {
                    // A string key returns the first contact whose other object has that name;
                    // later contacts with the same name cannot be reached this way.
                    for (Collision c : collisions)
                        if (c.other != null && c.other.transform != null && key.str_value.equals(c.other.transform.name))
                            return new Variable("", c);
                }
                return null;
            }
        }, 1, Variable.Type.Collision)));
        return list;
    }
}
