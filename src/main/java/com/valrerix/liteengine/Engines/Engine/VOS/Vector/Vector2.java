/*
 * Mutable 2D float vector used by engine code and exposed to node scripts. Engine code calls the
 * arithmetic and measuring methods directly. Scripts reach the vector through Variable objects
 * that carry a vector2_value. initInterpreteList builds the script dictionary: accessors for x and
 * y, plus length() and distance(). It then calls getConstructors, so dictionary and constructors
 * stay null until it has run. Script getters copy values out, while setters write into the vector
 * the Variable holds.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.Vector;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.VectorUtils;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Engine 2D vector. multiply, divide, add and remove return new vectors; set, lerpQuick,
 * blendQuick, selfmultiply and normalize change this one.
 */
public class Vector2 implements Serializable {
    public @Expose float x;
    public @Expose float y;

    public Vector2() {
    }

    /**
     * Both components get the same value, so Vector2(3) is (3, 3).
     */
    public Vector2(float value) {
        this.x = value;
        this.y = value;
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static Vector2 zero() {
        return new Vector2();
    }

    //Setters
    public void set(Vector2 other) {
        set(other.x, other.y);
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float value) {
        set(value, value);
    }

    public void setX(float x) {
        this.x = x;
    }

    //New vectors
    public Vector2 multiply(Vector2 other) {
        return multiply(other.x, other.y);
    }

    /**
     * This is a component-wise product, not a dot product: (2, 3).multiply(4, 5) gives (8, 15).
     */
    public Vector2 multiply(float x, float y) {
        return new Vector2(this.x * x, this.y * y);
    }

    public Vector2 multiply(float value) {
        return multiply(value, value);
    }

    public Vector2 divide(Vector2 other) {
        return divide(other.x, other.y);
    }

    /**
     * Division by zero follows float rules and throws nothing: (1, 0).divide(0) gives (Infinity,
     * NaN).
     */
    public Vector2 divide(float x, float y) {
        return new Vector2(this.x / x, this.y / y);
    }

    public Vector2 divide(float value) {
        return divide(value, value);
    }

    public Vector2 add(Vector2 other) {
        return add(other.x, other.y);
    }

    public Vector2 add(float x, float y) {
        return new Vector2(this.x + x, this.y + y);
    }

    public Vector2 add(float value) {
        return add(value, value);
    }

    public Vector2 remove(Vector2 other) {
        return remove(other.x, other.y);
    }

    /**
     * remove is subtraction, so a.remove(b) is a - b, the vector pointing from b to a.
     */
    public Vector2 remove(float x, float y) {
        return new Vector2(this.x - x, this.y - y);
    }

    public Vector2 remove(float value) {
        return remove(value, value);
    }

    //Self changes
    public void selfmultiply(float x, float y) {
        // Unlike multiply, this scales the current vector's components in place instead of
        // creating a new one.
        this.x *= x;
        this.y *= y;
    }

    /**
     * Moves toward the target by the fraction t, not clamped.
     */
    public void lerpQuick(Vector2 target, float t) {
        lerpQuick(target.x, target.y, t);
    }

    public void lerpQuick(float x, float y, float t) {
        // With x = 0, a target of 10 and t = 0.25, x becomes 2.5; with t = 1.5 it becomes 15 and
        // passes the target.
        this.x += (x - this.x) * t;
        this.y += (y - this.y) * t;
    }

    public void lerpQuick(float value, float t) {
        lerpQuick(value, value, t);
    }

    /**
     * Like lerpQuick, but t is clamped to 0..1 as in Mathf.blend, so it never overshoots.
     */
    public void blendQuick(Vector2 target, float t) {
        blendQuick(target.x, target.y, t);
    }

    public void blendQuick(float x, float y, float t) {
        this.x = Mathf.blend(this.x, x, t);
        this.y = Mathf.blend(this.y, y, t);
    }

    public void blendQuick(float value, float t) {
        blendQuick(value, value, t);
    }

    /**
     * Normalizes this vector in place and returns it; a zero vector stays zero.
     */
    public Vector2 normalize() {
        // Returning this lets calls chain. Example: (3, 4) has length 5 and becomes (0.6, 0.8).
        float length = length();
        if (length > 0) {
            x /= length;
            y /= length;
        }
        return this;
    }

    //Measures
    public float length() {
        // The square root is taken here, on top of the squared length: (3, 4) gives 25, then 5.
        return (float) Math.sqrt(sqrtLength());
    }

    /**
     * Squared length.
     */
    public float sqrtLength() {
        return x * x + y * y;
    }

    public float distance(Vector2 other) {
        return (float) Math.sqrt(sqrtDistance(other));
    }

    /**
     * Squared distance.
     */
    public float sqrtDistance(Vector2 other) {
        // Comparing squared distances avoids the square root and keeps the same order, since both
        // are non-negative.
        float dx = x - other.x;
        float dy = y - other.y;
        return dx * dx + dy * dy;
    }

    public float dot(Vector2 other) {
        return dot(other.x, other.y);
    }

    public float dot(float x, float y) {
        return this.x * x + this.y * y;
    }

    public float dot(float value) {
        return dot(value, value);
    }

    /**
     * The cross product of two vectors in the XY plane points along Z.
     */
    public Vector3 cross(Vector2 other) {
        return cross(other.x, other.y);
    }

    public Vector3 cross(float x, float y) {
        // Only z can be non-zero: this.x * y - this.y * x. (1, 0) crossed with (0, 1) gives (0, 0,
        // 1); swapping the operands gives (0, 0, -1).
        return new Vector3(0, 0, this.x * y - this.y * x);
    }

    public boolean equally(float x, float y) {
        // Whether the comparison is exact or uses a tolerance is decided by VectorUtils.equals.
        return VectorUtils.equals(this, x, y);
    }

    //Conversions
    @Override
    public Vector2 clone() {
        return new Vector2(x, y);
    }

    /**
     * The wrapper shares this vector.
     */
    public JAVARuntime.Vector2 toJAVARuntime() {
        return new JAVARuntime.Vector2(this);
    }


    //Interpreter Dictionary
    static public CD[] dictionary;
    static public List<CD> constructors;

    /**
     * Builds the Float accessor for one component, with isX choosing x or y. The same validation
     * and error messages therefore serve both fields.
     */
    private static CD component(final String name, final boolean isX) {
        return new CD(name, Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable currentVariable) {
                if (currentVariable != null && currentVariable.type == Variable.Type.Vector2 && currentVariable.vector2_value != null) {
                    // The value is copied into a new Variable named "_nv", so later changes to the
                    // vector do not reach it.
                    return new Variable("_nv", isX ? currentVariable.vector2_value.x : currentVariable.vector2_value.y);
                }
                Core.console.LogError("Trying to get " + name + " on a null Vector2");
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable value, Variable newValue) {
                // A missing or wrongly typed target logs an error and returns without writing
                // anything, rather than throwing.
                if (value == null || value.type != Variable.Type.Vector2 || value.vector2_value == null) {
                    Core.console.LogError("Trying to set " + name + " on a null Vector2");
                    return;
                }
                // Int is accepted alongside Float; numberOf turns either into a float, falling
                // back to 0.
                if (newValue == null || (newValue.type != Variable.Type.Float && newValue.type != Variable.Type.Int)) {
                    Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " )");
                    return;
                }
                // The write goes into the Vector2 object the variable holds, so every variable
                // sharing that object sees the new value.
                if (isX) value.vector2_value.x = Vector3.numberOf(newValue, 0);
                else value.vector2_value.y = Vector3.numberOf(newValue, 0);
            }
        });
    }

    public static void initInterpreteList() {
        List<CD> dics = new ArrayList<>();

        dics.add(component("x", true));
        dics.add(component("y", false));

        dics.add(new CD(new Caller("length()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // The parent is the vector the call is made on. If it is not a non-null Vector2,
                // an error is logged and null is returned.
                if (pl.getParent() == null || pl.getParent().type != Variable.Type.Vector2 || pl.getParent().vector2_value == null) {
                    Core.console.LogError("NS Error: length() called on a null Vector2");
                    return null;
                }
                return new Variable("", pl.getParent().vector2_value.length());
            }
        }, 0, Variable.Type.Float)));

        dics.add(new CD(new Caller("distance()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // Argument 0 is the other vector. Both it and the parent must be non-null Vector2
                // values before distance is measured.
                Variable other = pl.getVariables().get(0);
                if (pl.getParent() == null || pl.getParent().type != Variable.Type.Vector2 || pl.getParent().vector2_value == null
                        || other == null || other.type != Variable.Type.Vector2 || other.vector2_value == null) {
                    Core.console.LogError("NS Error: distance() needs two Vector2 variables");
                    return null;
                }
                return new Variable("", pl.getParent().vector2_value.distance(other.vector2_value));
            }
        }, 1, Variable.Type.Float)));

        // Each call rebuilds the dictionary array from scratch, and getConstructors likewise
        // replaces the constructor list.
        dictionary = dics.toArray(new CD[dics.size()]);
        getConstructors();
    }

    static public void getConstructors() {
        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("Vector2()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // Only a call whose parent Variable has type New builds a vector; any other parent
                // returns null without logging.
                if (pl.getParent() == null || pl.getParent().type != Variable.Type.New) {
                    return null;
                }
                // Non-numeric arguments become 0 through the numberOf default, so two such
                // arguments produce (0, 0).
                return new Variable("_nv", new Vector2(Vector3.numberOf(pl.getVariables().get(0), 0), Vector3.numberOf(pl.getVariables().get(1), 0)));
            }
        }, 2, Variable.Type.Vector2)));
    }
}
