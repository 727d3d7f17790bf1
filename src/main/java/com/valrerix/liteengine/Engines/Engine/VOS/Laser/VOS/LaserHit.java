/*
 * Holds the result of a ray trace and exposes it to node scripts as four read-only members.
 * initInterpreteList builds the static member table once. Each entry's getter reads the hit stored
 * in the script variable's laserHit_value, and each setter only logs an error. The constructor
 * list is left empty, so scripts cannot build a hit with new.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a ray hit: the point, the surface normal, the object hit and the distance from the ray's
 * origin.
 */
public class LaserHit {
    /**
     * Script-side constructors, set to an empty list by initInterpreteList.
     */
    public static List<CD> constructors;
    /**
     * Member table built by initInterpreteList, in the order object, point, normal, distance.
     */
    public static CD[] dictionary;

    public Vector3 point;
    public Vector3 normal;
    public GameObject gameObject;
    public float distance;

    public LaserHit(Vector3 point, Vector3 normal, float distance) {
        // Leaves gameObject null.
        this(point, normal, null, distance, 0);
    }

    /**
     * The last argument is 0 at every call and is not kept.
     */
    public LaserHit(Vector3 point, Vector3 normal, GameObject gameObject, float distance, float unused) {
        this.point = point;
        this.normal = normal;
        this.gameObject = gameObject;
        this.distance = distance;
    }

    /**
     * Read-only members; a hit comes from a Laser's trace().
     */
    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();
        final String[] names = {"object", "point", "normal", "distance"};
        final Variable.Type[] types = {Variable.Type.GameObject, Variable.Type.Vector3, Variable.Type.Vector3, Variable.Type.Float};
        for (int i = 0; i < names.length; i++) {
            // Copied into a final local so each anonymous accessor keeps its own index, since the
            // loop variable i cannot be captured.
            final int field = i;
            list.add(new CD(names[i], types[i], new CDInterface() {
                @Override
                public Variable get(ObjectScripts objectScripts, Variable thiz) {
                    // A variable that holds no hit gets null back after the error is logged.
                    if (thiz == null || thiz.laserHit_value == null) {
                        Core.console.LogError("Trying to get " + names[field] + " on a null LaserHit");
                        return null;
                    }
                    LaserHit hit = thiz.laserHit_value;
                    // field picks the member by position: 0 is object, 1 is point, 2 is normal,
                    // and anything else is distance. For example, the third entry, normal, has
                    // field 2.
                    if (field == 0) return new Variable("_nv", hit.gameObject);
                    if (field == 1) return new Variable("_nv", hit.point);
                    if (field == 2) return new Variable("_nv", hit.normal);
                    return new Variable("_nv", hit.distance);
                }

                @Override
                public void set(ObjectScripts objectScripts, Variable thiz, Variable value) {
                    // Every member refuses writes, so a script can only read a hit.
                    Core.console.LogError("LaserHit " + names[field] + " can't be set");
                }
            }));
        }
        dictionary = list.toArray(new CD[list.size()]);
        // No constructor is registered.
        constructors = new ArrayList<>();
    }
}
