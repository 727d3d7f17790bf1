/*
 * Holds a 3D vector as three public floats, marked with Gson's @Expose so they are serialized.
 * Arithmetic comes in two forms: one returns a fresh Vector3 and leaves this one unchanged, and
 * the self* or lerp form writes into this instance. The second half builds the script interpreter
 * tables. initInterpreteList fills the static dictionary with the x, y and z property accessors
 * and the vector methods, then calls getConstructors to fill constructors. Each script entry
 * resolves its Vector3 through parentVector or vectorAt, and returns null after logging when a
 * variable is missing or is not a Vector3.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Vector3f;

/**
 * Engine 3D vector. Forward is +Z, up is +Y and left is +X (right is -X). Methods named self*
 * change this vector; the others return a new one.
 */
public class Vector3 implements Serializable {
    /**
     * Public and mutable: the script property setters and lerp write these fields directly, so any
     * holder of this instance sees the change.
     */
    public @Expose float x;
    public @Expose float y;
    public @Expose float z;

    public Vector3() {
    }

    /**
     * Fills all three axes with the same value, e.g. Vector3(2) gives (2, 2, 2).
     */
    public Vector3(float value) {
        this.x = value;
        this.y = value;
        this.z = value;
    }

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Copies the three floats out of the vecmath vector, so later changes to either vector do not
     * reach the other.
     */
    public Vector3(Vector3f vector) {
        this.x = vector.x;
        this.y = vector.y;
        this.z = vector.z;
    }

    //Directions
    public static Vector3 forward() {
        return new Vector3(0, 0, 1);
    }

    public static Vector3 back() {
        return new Vector3(0, 0, -1);
    }

    public static Vector3 up() {
        return new Vector3(0, 1, 0);
    }

    public static Vector3 down() {
        return new Vector3(0, -1, 0);
    }

    /**
     * Following the class convention, left is +X, so right() below is (-1, 0, 0).
     */
    public static Vector3 left() {
        return new Vector3(1, 0, 0);
    }

    public static Vector3 right() {
        return new Vector3(-1, 0, 0);
    }

    /**
     * Unit normal of the triangle a, b, c: (b - a) x (c - a). A degenerate triangle gives (0,0,0).
     */
    public static Vector3 triangleNormal(Vector3 a, Vector3 b, Vector3 c) {
        // ab and ac are new vectors, so a, b and c are left unchanged. Example: a = (0,0,0), b =
        // (1,0,0), c = (0,1,0) gives ab = (1,0,0), ac = (0,1,0) and a cross product of (0·0 − 0·1,
        // 0·0 − 1·0, 1·1 − 0·0) = (0, 0, 1).
        Vector3 ab = b.remove(a);
        Vector3 ac = c.remove(a);
        return new Vector3(
                ab.y * ac.z - ab.z * ac.y,
                ab.z * ac.x - ab.x * ac.z,
                ab.x * ac.y - ab.y * ac.x).normalize();
    }

    //Setters
    public void set(Vector3 other) {
        // Copies the values rather than the reference, so later changes to other do not affect
        // this vector.
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
    }

    public void set(Vector3f other) {
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Assigns one value to every axis, e.g. set(3) gives (3, 3, 3).
     */
    public void set(float value) {
        set(value, value, value);
    }

    //New vectors
    public Vector3 add(Vector3 other) {
        return new Vector3(x + other.x, y + other.y, z + other.z);
    }

    /**
     * Subtraction, this minus other: (5,2,1).remove((1,1,1)) gives (4,1,0).
     */
    public Vector3 remove(Vector3 other) {
        return new Vector3(x - other.x, y - other.y, z - other.z);
    }

    /**
     * Multiplies axis by axis; it is neither a dot nor a cross product: (1,2,3) times (2,2,2)
     * gives (2,4,6).
     */
    public Vector3 multiply(Vector3 other) {
        return new Vector3(x * other.x, y * other.y, z * other.z);
    }

    public Vector3 multiply(float value) {
        return new Vector3(x * value, y * value, z * value);
    }

    /**
     * A zero vector stays zero.
     */
    public Vector3 normalize() {
        // Works on a clone, so this vector keeps its length.
        Vector3 out = clone();
        out.selfNormalize();
        return out;
    }

    //Self changes
    public void selfAdd(Vector3 other) {
        x += other.x;
        y += other.y;
        z += other.z;
    }

    /**
     * Adds the same scalar to each axis, e.g. (1,2,3) plus 1 gives (2,3,4).
     */
    public void selfAdd(float value) {
        x += value;
        y += value;
        z += value;
    }

    public void selfRemove(Vector3 other) {
        x -= other.x;
        y -= other.y;
        z -= other.z;
    }

    /**
     * In-place form of multiply(Vector3), applied axis by axis.
     */
    public void selfmultiply(Vector3 other) {
        x *= other.x;
        y *= other.y;
        z *= other.z;
    }

    /**
     * Divides each axis by the length, e.g. (3,0,4) has length 5 and becomes (0.6, 0, 0.8). The
     * length > 0 guard keeps a zero vector from becoming NaN through 0/0.
     */
    public void selfNormalize() {
        float length = length();
        if (length > 0) {
            x /= length;
            y /= length;
            z /= length;
        }
    }

    /**
     * Moves this vector toward target by the fraction t (not clamped): t 0 keeps it, 1 reaches it.
     */
    public void lerp(Vector3 target, float t) {
        // Each axis moves by (target − current)·t. For x = 0 and target.x = 10, t = 0.25 gives
        // 2.5, and t = 2 overshoots to 20.
        x += (target.x - x) * t;
        y += (target.y - y) * t;
        z += (target.z - z) * t;
    }

    //Measures
    public float length() {
        // The squares are summed in float and the root is taken in double, then cast back to
        // float.
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    public float dotProduct(Vector3 other) {
        return x * other.x + y * other.y + z * other.z;
    }

    public float distance(Vector3 other) {
        // Square root of sqrtDistance. From (0,0,0) to (3,4,0) that value is 25, so the result is
        // 5.
        return (float) Math.sqrt(sqrtDistance(other));
    }

    /**
     * Squared distance, cheaper than distance for comparisons.
     */
    public float sqrtDistance(Vector3 other) {
        // Returns dx² + dy² + dz² with no root taken.
        float dx = x - other.x;
        float dy = y - other.y;
        float dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * The comparison rule lives in VectorUtils.equals; all three overloads delegate to it.
     */
    public boolean equally(Vector3 other) {
        return VectorUtils.equals(this, other);
    }

    public boolean equally(Vector3f other) {
        return VectorUtils.equals(this, other);
    }

    public boolean equally(float x, float y, float z) {
        return VectorUtils.equals(this, x, y, z);
    }

    //Conversions
    @Override
    public Vector3 clone() {
        // A new instance with the same three floats, sharing nothing with this one.
        return new Vector3(x, y, z);
    }

    public Vector3f toVector3f() {
        return new Vector3f(x, y, z);
    }

    /**
     * The wrapper shares this vector, so script writes reach it.
     */
    public JAVARuntime.Vector3 toJAVARuntime() {
        return new JAVARuntime.Vector3(this);
    }

    /**
     * A vector holds nothing to release, and its values stay: it may be shared with a live object.
     */
    public void TurnGarbage() {
    }


    //Interpreter Dictionary
    static public CD[] dictionary;
    /**
     * Both tables are null until initInterpreteList runs, and each call to it replaces them.
     */
    static public List<CD> constructors;

    /**
     * Resolves the vector a script method was called on. It returns null after logging when the
     * parent is missing, is not a Vector3, or holds no vector, and every method entry below then
     * returns null.
     */
    private static Vector3 parentVector(CallerPL pl) {
        if (pl.getParent() == null || pl.getParent().type != Variable.Type.Vector3 || pl.getParent().vector3_value == null) {
            Core.console.LogError("NS Error: Vector3 function called on a null Vector3");
            return null;
        }
        return pl.getParent().vector3_value;
    }

    /**
     * Reads argument index as a Vector3, with the same log-and-null handling as parentVector.
     */
    private static Vector3 vectorAt(CallerPL pl, int index) {
        Variable v = pl.getVariables().get(index);
        if (v == null || v.type != Variable.Type.Vector3 || v.vector3_value == null) {
            Core.console.LogError("NS Error: expected a Vector3 variable");
            return null;
        }
        return v.vector3_value;
    }

    /**
     * Float or Int value of a variable; anything else gives def.
     */
    public static float numberOf(Variable v, float def) {
        // An Int is returned as a float. numberOf(Int 3, 0) gives 3.0, and a String variable gives
        // def.
        if (v == null) return def;
        if (v.type == Variable.Type.Float) return v.float_value;
        if (v.type == Variable.Type.Int) return v.int_value;
        return def;
    }

    /**
     * Builds the script property for one axis: 0 maps to x, 1 to y and any other value to z.
     */
    private static CD component(final String name, final int axis) {
        return new CD(name, Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable currentVariable) {
                if (currentVariable != null && currentVariable.type == Variable.Type.Vector3 && currentVariable.vector3_value != null) {
                    Vector3 v = currentVariable.vector3_value;
                    // The result holds a float taken from the axis, so changing it does not touch
                    // the vector; writes go through set below.
                    return new Variable("_nv", axis == 0 ? v.x : axis == 1 ? v.y : v.z);
                }
                Core.console.LogError("Trying to get " + name + " on a null Vector3");
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable value, Variable newValue) {
                if (value == null || value.type != Variable.Type.Vector3 || value.vector3_value == null) {
                    Core.console.LogError("Trying to set " + name + " on a null Vector3");
                    return;
                }
                // Int is accepted besides Float and is converted by numberOf. Any other type
                // leaves the vector unchanged.
                if (newValue == null || (newValue.type != Variable.Type.Float && newValue.type != Variable.Type.Int)) {
                    Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " )");
                    return;
                }
                float f = numberOf(newValue, 0);
                if (axis == 0) value.vector3_value.x = f;
                else if (axis == 1) value.vector3_value.y = f;
                else value.vector3_value.z = f;
            }
        });
    }

    /**
     * Must run before scripts look up Vector3 members. The entries go in order x, y, z, then the
     * methods, and the method closes by filling constructors as well.
     */
    public static void initInterpreteList() {
        List<CD> dics = new ArrayList<>();

        dics.add(component("x", 0));
        dics.add(component("y", 1));
        dics.add(component("z", 2));

        // Returns a normalized copy; the parent vector keeps its value.
        dics.add(new CD(new Caller("normalize()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                Vector3 v = parentVector(pl);
                return v == null ? null : new Variable("", v.normalize());
            }
        }, 0, Variable.Type.Vector3)));

        dics.add(new CD(new Caller("length()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                Vector3 v = parentVector(pl);
                return v == null ? null : new Variable("", v.length());
            }
        }, 0, Variable.Type.Float)));

        // distance() and dot() each take the parent and one Vector3 argument, and return a Float.
        dics.add(new CD(new Caller("distance()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                Vector3 v = parentVector(pl);
                Vector3 other = vectorAt(pl, 0);
                return v == null || other == null ? null : new Variable("", v.distance(other));
            }
        }, 1, Variable.Type.Float)));

        dics.add(new CD(new Caller("dot()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                Vector3 v = parentVector(pl);
                Vector3 other = vectorAt(pl, 0);
                return v == null || other == null ? null : new Variable("", v.dotProduct(other));
            }
        }, 1, Variable.Type.Float)));

        // sum() maps to add and sub() to remove, and both return new vectors.
        dics.add(new CD(new Caller("sum()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                Vector3 v = parentVector(pl);
                Vector3 other = vectorAt(pl, 0);
                return v == null || other == null ? null : new Variable("", v.add(other));
            }
        }, 1, Variable.Type.Vector3)));

        dics.add(new CD(new Caller("sub()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                Vector3 v = parentVector(pl);
                Vector3 other = vectorAt(pl, 0);
                return v == null || other == null ? null : new Variable("", v.remove(other));
            }
        }, 1, Variable.Type.Vector3)));

        // A number scales every axis; a Vector3 multiplies axis by axis.
        dics.add(new CD(new Caller("mul()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                Vector3 v = parentVector(pl);
                if (v == null) return null;
                // The raw argument is read here because it may be either a vector or a number. The
                // Vector3 case is checked first.
                Variable arg = pl.getVariables().get(0);
                if (arg != null && arg.type == Variable.Type.Vector3 && arg.vector3_value != null) {
                    return new Variable("", v.multiply(arg.vector3_value));
                }
                if (arg != null && (arg.type == Variable.Type.Float || arg.type == Variable.Type.Int)) {
                    // Scales every axis, e.g. (1,2,3) mul with Int 2 gives (2,4,6).
                    return new Variable("", v.multiply(numberOf(arg, 1)));
                }
                Core.console.LogError("NS Error: mul() needs a Vector3/Float/Int variable");
                return null;
            }
        }, 1, Variable.Type.Vector3)));

        // Moves the vector itself toward the target.
        dics.add(new CD(new Caller("lerp()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                Vector3 v = parentVector(pl);
                Vector3 target = vectorAt(pl, 0);
                if (v == null || target == null) return null;
                // The second argument is t. A non-numeric t counts as 0, so the vector stays where
                // it is. The returned Variable wraps the parent vector itself.
                v.lerp(target, numberOf(pl.getVariables().get(1), 0));
                return new Variable("", v);
            }
        }, 2, Variable.Type.Vector3)));

        // Freezes the list into the array that script lookups use.
        dictionary = dics.toArray(new CD[dics.size()]);
        getConstructors();
    }

    static public void getConstructors() {
        // Builds a fresh list on each call, replacing the previous one.
        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("Vector3()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // Handles only construction calls, where the parent variable has type New.
                // Otherwise it returns null without logging.
                if (pl.getParent() == null || pl.getParent().type != Variable.Type.New) {
                    return null;
                }
                // Missing or non-numeric arguments count as 0.
                return new Variable("", new Vector3(
                        numberOf(pl.getVariables().get(0), 0),
                        numberOf(pl.getVariables().get(1), 0),
                        numberOf(pl.getVariables().get(2), 0)));
            }
        }, 3, Variable.Type.Vector3)));
    }
}
