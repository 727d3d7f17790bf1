/*
 * Represents one contact that a physics controller received, and exposes it to node scripts. Its
 * fields hold the other object, that object's controller and the contact normal. They are public
 * and can be overwritten. toJAVARuntime wraps the instance once and hands out that same wrapper on
 * later calls. initInterpreteList registers read and write script properties for "other" and
 * "normal" and leaves the constructor list empty.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Utils;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact seen by a physics controller: the other object, its controller, and the contact
 * normal pointing toward the receiver.
 */
public class Collision {
    public static List<CD> constructors;
    public static CD[] dictionary;

    public GameObject other;
    public PhysicsController otherController;
    public Vector3 normal;

    /**
     * Built on first request and reused after that.
     */
    private JAVARuntime.Collision run;

    public Collision(GameObject other, PhysicsController otherController, Vector3 normal) {
        this.other = other;
        this.otherController = otherController;
        this.normal = normal;
    }

    public JAVARuntime.Collision toJAVARuntime() {
        // The wrapper is created from this instance once, so repeated calls return the same
        // object.
        if (run == null) run = new JAVARuntime.Collision(this);
        return run;
    }

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();

        list.add(new CD("other", Variable.Type.GameObject, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable thiz) {
                if (thiz != null && thiz.collision_value != null)
                    return new Variable("_nv", thiz.collision_value.other);
                Core.console.LogError("Trying to get other on a null Collision");
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable thiz, Variable value) {
                // Assigns the script's GameObject by reference. otherController is left as it was,
                // so the two fields can then name different objects.
                if (thiz != null && thiz.collision_value != null && value != null && value.type == Variable.Type.GameObject)
                    thiz.collision_value.other = value.gameObject_value;
                else
                    Core.console.LogError("Trying to set other on a null Collision or with a variable that is not GameObject");
            }
        }));

        list.add(new CD("normal", Variable.Type.Vector3, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable thiz) {
                if (thiz != null && thiz.collision_value != null)
                    return new Variable("_nv", thiz.collision_value.normal);
                Core.console.LogError("Trying to get normal on a null Collision");
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable thiz, Variable value) {
                // The normal is replaced by reference with the script's vector.
                if (thiz != null && thiz.collision_value != null && value != null && value.type == Variable.Type.Vector3)
                    thiz.collision_value.normal = value.vector3_value;
                else
                    Core.console.LogError("Trying to set normal on a null Collision or with a variable that is not Vector3");
            }
        }));

        // Scripts look Collision properties up in this array.
        dictionary = list.toArray(new CD[list.size()]);
        // The list stays empty, so scripts can receive Collision values but cannot construct them.
        constructors = new ArrayList<>();
    }
}
