/*
 * Base physics controller for a game object: every physics hook here is a no-op or returns null,
 * false or an empty string, and getType reports Disabled. deserializeType builds one of four
 * subclasses from JSON, picked by a type string. The controller keeps the game object it was last
 * given by update or disabledUpdate, and turnGarbage clears it. It lazily creates and then reuses
 * an Editor and a PhysicsEntity wrapper.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics;

import JAVARuntime.PhysicsEntity;

import android.content.Context;

import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Freeze;
import com.valrerix.liteengine.R;

import java.io.Serializable;
import java.util.List;

public class PhysicsController implements Serializable{

    /**
     * Transient, so it is not serialized; it is set again on each update or disabledUpdate call
     * and nulled by turnGarbage.
     */
    public transient GameObject gameObject;
    @Expose
    private Editor editor;

    /**
     * Cached wrapper, created on the first toJAVARuntime call and reused afterwards.
     */
    private PhysicsEntity run;
    public boolean garbage = false;

    public void update(GameObject gameObject, Engine engine, Context context) {
        this.gameObject = gameObject;
    }

    public void disabledUpdate(GameObject gameObject, Engine engine, Context context) {
        this.gameObject = gameObject;
    }

    /**
     * Detaches the game object and marks this controller as garbage.
     */
    public void turnGarbage(Engine engine, Context context) {
        this.gameObject = null;
        garbage = true;
    }
    public boolean isGarbage() {
        return garbage;
    }

    /**
     * Created lazily, so a deserialized controller without editor data still gets an Editor on
     * first access.
     */
    public Editor getEditor() {
        if (editor == null) {
            editor = new Editor();
        }
        return editor;
    }


    /**
     * Get physics type.
     */
    public Type getType() {
        return Type.Disabled;
    }
    public int getColor() {
        return R.color.hierarchy_container_tittle;
    }

    /**
     * Matching is exact and case-sensitive, so "rigidbody" returns null, as do Disabled,
     * TerrainStaticbody, unknown names and a null type; calling equals on the literal avoids a
     * NullPointerException when type is null.
     */
    public static PhysicsController deserializeType(String type, String json) {
        Gson gson = Core.classExporter.getBuilder();

        if ("Staticbody".equals(type)) {
            return gson.fromJson(json, Staticbody.class);
        }
        if ("Rigidbody".equals(type)) {
            return gson.fromJson(json, Rigidbody.class);
        }
        if ("AreaTrigger".equals(type)) {
            return gson.fromJson(json, AreaTrigger.class);
        }
        if ("ForceField".equals(type)) {
            return gson.fromJson(json, ForceField.class);
        }
        return null;
    }



    public enum Type {
        Disabled, Rigidbody, AreaTrigger, ForceField, Staticbody, TerrainStaticbody
    }



    /**
     * Default that callers must expect to be null for controllers that do not override it.
     */
    public CollisionObject getBulletObject() {
        return null;
    }
    public void posPhysic(Engine engine, Context context){

    };
    public void reset(){

    };
    public CompoundShape getBulletShape() {
        return null;
    }
    public boolean isEnabled() {return false;};
    public void disable() {};
    public Freeze getFreeze() {return null;};

    public void addCollision(Collision collision) {

    }

    public void onDeletedCollider() {

    }

    public void clearColisions() {

    }

    public boolean enablePredictUnconstraintMotion() {
        return false;
    }

    /**
     * The base controller returns null rather than a copy.
     */
    public PhysicsController clone(Engine engine, Context context) {
        return null;
    }

    public String getTittle() {
        return "";
    }

    public java.util.List<InsEntry> getInspectorEntries(Context context) {
        return null;
    }

    public PhysicsEntity toJAVARuntime() {
        // The assignment inside the ternary stores the new wrapper in run, so later calls return
        // that same instance.
        return run == null ? run = new PhysicsEntity(this) : run;
    }
}
