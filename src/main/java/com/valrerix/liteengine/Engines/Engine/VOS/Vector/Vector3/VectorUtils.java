/*
 * Static helpers for the engine's Vector2 and Vector3 types. They test vectors component by
 * component against scalars, other vectors or a javax.vecmath Vector3f, interpolate linearly
 * between two Vector3 values, and copy raw fields. Each equals overload returns false for a null
 * vector instead of throwing. Each interpolate overload falls back to whichever input is present.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3;

import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;

import javax.vecmath.Vector3f;

public class VectorUtils {
    /**
     * Comparison uses exact float ==, so NaN components never match and 0.0f matches -0.0f; no
     * tolerance is applied.
     */
    public static boolean equals(Vector3 a, float x, float y, float z){
        if(a == null) return false;

        return a.x == x && a.y == y && a.z == z;
    }

    public static boolean equals(Vector2 a, float x, float y){
        if(a == null) return false;

        return a.x == x && a.y == y;
    }

    /**
     * True only when every component equals the single value; e.g. (1,1,1) against 1 passes,
     * (1,1,0) fails.
     */
    public static boolean equals(Vector3 a, float set){
        if(a == null) return false;

        return a.x == set && a.y == set && a.z == set;
    }

    public static boolean equals(Vector2 a, float set){
        if(a == null) return false;

        return a.x == set && a.y == set;
    }

    public static boolean equals(Vector3 a, Vector3f set){
        if(a == null || set == null) return false;

        return a.x == set.x && a.y == set.y && a.z == set.z;
    }

    public static boolean equals(Vector3 a, Vector3 set){
        if(a == null || set == null) return false;

        return a.x == set.x && a.y == set.y && a.z == set.z;
    }

    public static boolean equals(Vector2 a, Vector2 set){
        if(a == null || set == null) return false;

        return a.x == set.x && a.y == set.y;
    }

    /**
     * Interpolates each component as a + (b - a) * t without clamping, so t outside 0..1
     * extrapolates; e.g. x from 2 to 6 at t 0.25 gives 2 + 4 * 0.25 = 3. With one input null a
     * copy of the other is returned, and with both null the result is null.
     */
    public static Vector3 interpolate(Vector3 a, Vector3 b, float interpolation){
        if(a != null && b != null){
            float x = a.x + (b.x - a.x) * interpolation;
            float y = a.y + (b.y - a.y) * interpolation;
            float z = a.z + (b.z - a.z) * interpolation;

            return new Vector3(x, y,z);
        }else if(a != null){
            return a.clone();
        }else if(b != null){
            return b.clone();
        }
        return null;
    }

    /**
     * Same interpolation as above, but returns def itself, not a copy, when both inputs are null.
     */
    public static Vector3 interpolate(Vector3 a, Vector3 b, float interpolation, Vector3 def){
        if(a != null && b != null){
            float x = a.x + (b.x - a.x) * interpolation;
            float y = a.y + (b.y - a.y) * interpolation;
            float z = a.z + (b.z - a.z) * interpolation;

            return new Vector3(x, y,z);
        }else if(a != null){
            return a.clone();
        }else if(b != null){
            return b.clone();
        }

        return def;
    }

    /**
     * Writes into set instead of allocating a new vector, and leaves set as it was when no branch
     * applies.
     */
    public static void interpolate(Vector3 a, Vector3 b, float interpolation, Vector3 def, Vector3 set){
        if(a != null && b != null){
            float x = a.x + (b.x - a.x) * interpolation;
            float y = a.y + (b.y - a.y) * interpolation;
            float z = a.z + (b.z - a.z) * interpolation;

            set.set(x, y,z);
        }else if(a != null){
            set.set(a);
        }else if(b != null){
            set.set(b);
        }else if(def != null && !def.equally(set) && set != null){
            set.set(def);
        }
    }

    /**
     * Copies fields directly with no null checks, so a null argument throws NullPointerException.
     */
    public static void setQuick(Vector3 a, Vector3 b){
        a.x = b.x;
        a.y = b.y;
        a.z = b.z;
    }

    /**
     * Stores b + c into a; a may be the same object as b or c, since each component is read before
     * it is written.
     */
    public static void setQuickAdd(Vector3 a, Vector3 b, Vector3 c){
        a.x = b.x + c.x;
        a.y = b.y + c.y;
        a.z = b.z + c.z;
    }
}
