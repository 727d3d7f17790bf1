/*
 * Pairs a world-space origin with a direction and exposes both to node scripts as Vector3 members.
 * initInterpreteList builds one getter and setter pair per name; each pair switches on whether it
 * serves the origin or the direction. It also registers a constructor that takes two Vector3
 * values. Ray holds one of these as its rayDirection.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * A ray's origin and direction, in world space.
 */
public class RayDirection {
    /**
     * Holds the single RayDirection() constructor registered by initInterpreteList.
     */
    public static List<CD> constructors;
    /**
     * Member table for scripts: origin, then direction.
     */
    public static CD[] dictionary;

    public Vector3 orig;
    public Vector3 dir;

    public RayDirection(Vector3 orig, Vector3 dir) {
        this.orig = orig;
        this.dir = dir;
    }

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();
        final String[] names = {"origin", "direction"};
        for (int i = 0; i < names.length; i++) {
            // Fixed per entry and captured by the anonymous accessor: true for origin at index 0,
            // false for direction.
            final boolean origin = i == 0;
            list.add(new CD(names[i], Variable.Type.Vector3, new CDInterface() {
                @Override
                public Variable get(ObjectScripts objectScripts, Variable thiz) {
                    // Returns the stored origin or direction vector, or logs and returns null when
                    // the variable holds no RayDirection.
                    if (thiz != null && thiz.rayDirection_value != null)
                        return new Variable("_nv", origin ? thiz.rayDirection_value.orig : thiz.rayDirection_value.dir);
                    Core.console.LogError("Trying to get a vector on a null RayDirection");
                    return null;
                }

                @Override
                public void set(ObjectScripts objectScripts, Variable thiz, Variable value) {
                    // Every invalid case logs and returns before any assignment, so neither vector
                    // changes.
                    if (thiz == null || thiz.rayDirection_value == null || value == null || value.type != Variable.Type.Vector3) {
                        Core.console.LogError("Trying to set a vector on a null RayDirection or with a variable that is not Vector3");
                        return;
                    }
                    // Only the vector chosen by origin is replaced; the other keeps its value.
                    if (origin) thiz.rayDirection_value.orig = value.vector3_value;
                    else thiz.rayDirection_value.dir = value.vector3_value;
                }
            }));
        }
        dictionary = list.toArray(new CD[list.size()]);

        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("RayDirection()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // Answers only inside a new expression. Other parents get null without an error.
                if (pl.getParent() == null || pl.getParent().type != Variable.Type.New) return null;
                Variable orig = pl.getVariables().get(0), dir = pl.getVariables().get(1);
                // Both arguments must be Vector3. No default is filled in, unlike the distance of
                // Ray().
                if (orig == null || dir == null || orig.type != Variable.Type.Vector3 || dir.type != Variable.Type.Vector3) {
                    Core.console.LogError("NS Error: RayDirection() needs an origin and a direction Vector3");
                    return null;
                }
                // Wraps the new RayDirection in a script variable with an empty name.
                return new Variable("", new RayDirection(orig.vector3_value, dir.vector3_value));
            }
        }, 2, Variable.Type.RayDirection)));
    }
}
