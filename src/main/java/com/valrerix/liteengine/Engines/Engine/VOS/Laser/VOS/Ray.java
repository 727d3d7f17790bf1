/*
 * Describes a ray to trace and exposes it to node scripts. initInterpreteList fills a two-entry
 * member table, direction and distance, whose accessors read and write the Ray held in a script
 * variable's ray_value. It also registers one constructor that takes a RayDirection and a number.
 * A setter given a null ray or a wrong type logs an error and leaves the ray unchanged.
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

import java.util.ArrayList;
import java.util.List;

/**
 * A ray to trace: its direction and its length in direction units (0 or less for a very long one).
 */
public class Ray {
    /**
     * Holds the single Ray() constructor registered by initInterpreteList.
     */
    public static List<CD> constructors;
    /**
     * Member table for scripts: direction, then distance.
     */
    public static CD[] dictionary;

    public RayDirection rayDirection;
    public float distance;

    /**
     * distance keeps its default of 0, which the class comment treats as a very long ray.
     */
    public Ray(RayDirection rayDirection) {
        this.rayDirection = rayDirection;
    }

    public Ray(RayDirection rayDirection, float distance) {
        this.rayDirection = rayDirection;
        this.distance = distance;
    }

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();
        list.add(new CD("direction", Variable.Type.RayDirection, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable thiz) {
                // Returns null after logging when the variable holds no Ray.
                if (thiz != null && thiz.ray_value != null) return new Variable("_nv", thiz.ray_value.rayDirection);
                Core.console.LogError("Trying to get direction on a null Ray");
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable thiz, Variable value) {
                // Only a RayDirection variable is accepted. A null ray, a null value or any other
                // type logs an error and leaves the direction as it was.
                if (thiz != null && thiz.ray_value != null && value != null && value.type == Variable.Type.RayDirection)
                    thiz.ray_value.rayDirection = value.rayDirection_value;
                else
                    Core.console.LogError("Trying to set direction on a null Ray or with a variable that is not RayDirection");
            }
        }));
        list.add(new CD("distance", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable thiz) {
                // Reads the float distance of the held ray, or logs and returns null when there is
                // none.
                if (thiz != null && thiz.ray_value != null) return new Variable("_nv", thiz.ray_value.distance);
                Core.console.LogError("Trying to get distance on a null Ray");
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable thiz, Variable value) {
                // Accepts Float or Int. An Int is widened to float, so 5 becomes 5.0. Any other
                // type is refused with an error.
                if (thiz != null && thiz.ray_value != null && value != null && (value.type == Variable.Type.Float || value.type == Variable.Type.Int))
                    thiz.ray_value.distance = value.type == Variable.Type.Float ? value.float_value : value.int_value;
                else
                    Core.console.LogError("Trying to set distance on a null Ray or with a variable that is not a number");
            }
        }));
        dictionary = list.toArray(new CD[list.size()]);

        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("Ray()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // Answers only a call made under a new expression. Any other parent gets null
                // without an error.
                if (pl.getParent() == null || pl.getParent().type != Variable.Type.New) return null;
                // The caller is registered with 2 arguments, which are read by position: the
                // direction first, then the distance.
                Variable dir = pl.getVariables().get(0), distance = pl.getVariables().get(1);
                // A missing or non-RayDirection first argument stops construction with an error.
                if (dir == null || dir.type != Variable.Type.RayDirection) {
                    Core.console.LogError("NS Error: Ray() needs a RayDirection");
                    return null;
                }
                // A missing or non-numeric distance silently becomes 0, a very long ray. For
                // example, a distance of 10 gives 10.0, while a String gives 0.
                float d = distance == null ? 0 : distance.type == Variable.Type.Float ? distance.float_value : distance.type == Variable.Type.Int ? distance.int_value : 0;
                return new Variable("", new Ray(dir.rayDirection_value, d));
            }
        }, 2, Variable.Type.Ray)));
    }
}
