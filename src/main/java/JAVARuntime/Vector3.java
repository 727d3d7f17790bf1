/*
 * Gives scripts a 3D vector that wraps one engine vector. It also supplies the editor hook for
 * Vector3 fields. Setters and the lerp and normalizeLocal methods change the wrapped vector in
 * place, which every holder of that instance sees. The arithmetic, normalize and cross methods
 * build new vectors instead. inspectorController feeds fields, array slots and list items into one
 * entry builder. Saving and restoring clone the vector, so saved data and live objects never share
 * an instance.
 */
package JAVARuntime;

import android.content.Context;

import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Components.JCompiller.ClassInspectorEntry;
import com.valrerix.liteengine.Core.Components.JCompiller.ClassInterface;
import com.valrerix.liteengine.Core.Components.JCompiller.GetSetterListener;
import com.valrerix.liteengine.Core.Components.JCompiller.GhostList;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.VectorUtils;

import java.lang.reflect.Field;

/**
 * Wraps one engine vector; getters and setters act on it directly.
 */
public class Vector3 {

    /**
     * This is the engine vector all accessors act on. It may be owned by something else, such as a
     * transform.
     */
    public com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3 vector3;

    /**
     * Builds the entry the editor uses to show, edit, save and restore Vector3 fields, array slots
     * and list items. The inspector edits the held engine vector in place.
     */
    public static ClassInspectorEntry inspectorController() {

        final Class thisClass = Vector3.class;

        ClassInterface classInterface = new ClassInterface() {
            @Override
            public boolean match(String className) {
                // The full class name is compared, so only "JAVARuntime.Vector3" matches.
                return thisClass.getName().equals(className);
            }

            @Override
            public String getSimpleName() {
                return thisClass.getSimpleName();
            }

            @Override
            public InsEntry getInspector(Context context, Field field, Object classInstance, String name, GetSetterListener getSetterListener) {
                Vector3 value = null;
                try {
                    // If the field cannot be read, the error is printed and value stays null. The
                    // entry then becomes the read-only "(null)" label.
                    value = (Vector3) field.get(classInstance);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                return entry(value, name);
            }

            @Override
            public InsEntry getInspectorForArray(Context context, Object[] array, int position, Object newInstance, String name, GetSetterListener getSetterListener) {
                // newInstance is ignored, so an empty array slot stays empty and shows as null.
                return entry((Vector3) array[position], name);
            }

            @Override
            public InsEntry getInspectorForList(Context context, GhostList ghostList, int position, Object newInstance, String name, GetSetterListener getSetterListener) {
                return entry((Vector3) ghostList.get(position), name);
            }

            private InsEntry entry(Vector3 value, String name) {
                // A null vector cannot be edited here, as with PFile.
                if (value == null || value.vector3 == null)
                    return new InsEntry(name + " (null)", 12);
                return EntryUtils.createVector3(name, value.vector3, new com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3());
            }

            @Override
            public Variable save(String name, Object classInstance) {
                // A null vector still saves as a Vector3-typed Variable, only without
                // vector3_value. restore then returns null, so null round-trips as null.
                Variable variable = new Variable(name, Variable.Type.Vector3);
                Vector3 value = (Vector3) classInstance;
                if (value != null && value.vector3 != null)
                    variable.vector3_value = value.vector3.clone();
                return variable;
            }

            @Override
            public Object restore(Variable variable) {
                // The clone keeps the restored vector apart from the saved Variable, so later
                // edits do not change the saved data.
                if (variable.type == Variable.Type.Vector3 && variable.vector3_value != null)
                    return new Vector3(variable.vector3_value.clone());
                return null;
            }
        };

        return new ClassInspectorEntry(classInterface);
    }

    /**
     * Keeps the given engine vector rather than copying it, so writes through this wrapper are
     * seen by every other holder of that instance.
     */
    public Vector3(com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3 vector3) {
        this.vector3 = vector3;
    }

    public Vector3() {
        this.vector3 = new com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3();
    }

    public Vector3(float x, float y, float z) {
        this.vector3 = new com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3(x, y, z);
    }

    public float getX() {
        return vector3.x;
    }

    public void setX(float x) {
        vector3.x = x;
    }

    public float getY() {
        return vector3.y;
    }

    public void setY(float y) {
        vector3.y = y;
    }

    public float getZ() {
        return vector3.z;
    }

    public void setZ(float z) {
        vector3.z = z;
    }

    /**
     * Each arithmetic method returns a new vector and leaves this one unchanged.
     */
    public Vector3 mul(Vector3 other) {
        return vector3.multiply(other.vector3).toJAVARuntime();
    }

    public Vector3 mul(float x, float y, float z) {
        // Multiplies per component without any engine call. For example, (1,2,3) times (2,0,1)
        // gives (2,0,3).
        return new Vector3(vector3.x * x, vector3.y * y, vector3.z * z);
    }

    public Vector3 mul(float value) {
        return vector3.multiply(value).toJAVARuntime();
    }

    public Vector3 div(Vector3 other) {
        // Goes through the per-component float form, so each axis is divided on its own.
        return div(other.vector3.x, other.vector3.y, other.vector3.z);
    }

    public Vector3 div(float x, float y, float z) {
        // Plain float division applies here. A zero divisor gives infinity or NaN rather than an
        // exception: (1,0,-1) divided by 0 gives (Infinity, NaN, -Infinity).
        return new Vector3(vector3.x / x, vector3.y / y, vector3.z / z);
    }

    public Vector3 div(float value) {
        // The same value divides all three axes.
        return div(value, value, value);
    }

    public Vector3 sum(Vector3 other) {
        return vector3.add(other.vector3).toJAVARuntime();
    }

    public Vector3 sum(float x, float y, float z) {
        // Adds per component. For example, (1,2,3) plus (1,1,1) gives (2,3,4).
        return new Vector3(vector3.x + x, vector3.y + y, vector3.z + z);
    }

    public Vector3 sum(float value) {
        // The single value is added to every axis.
        return sum(value, value, value);
    }

    public Vector3 sub(Vector3 other) {
        return vector3.remove(other.vector3).toJAVARuntime();
    }

    public Vector3 sub(float x, float y, float z) {
        // Subtracts per component. The Vector3 overload above uses the engine's remove instead.
        return new Vector3(vector3.x - x, vector3.y - y, vector3.z - z);
    }

    public Vector3 sub(float value) {
        return sub(value, value, value);
    }

    /**
     * This overloads rather than overrides Object.equals, as Vector2 does.
     */
    public boolean equals(Vector3 other) {
        return VectorUtils.equals(vector3, other.vector3);
    }

    public boolean equals(float x, float y, float z) {
        return VectorUtils.equals(vector3, x, y, z);
    }

    public boolean equals(float value) {
        return VectorUtils.equals(vector3, value);
    }

    public void set(Vector3 other) {
        // Writes into this wrapper's own engine vector rather than swapping it, so the instance
        // shared with other holders stays the same.
        vector3.set(other.vector3);
    }

    public void set(float x, float y, float z) {
        vector3.set(x, y, z);
    }

    public void set(float value) {
        // The one value goes to all three axes, so set(0) zeroes the vector.
        vector3.set(value, value, value);
    }

    /**
     * Moves this vector toward the target by the fraction deltaMultiplier.
     */
    public void lerp(Vector3 target, float deltaMultiplier) {
        vector3.lerp(target.vector3, deltaMultiplier);
    }

    public void lerp(float x, float y, float z, float deltaMultiplier) {
        // The target is built as a temporary engine vector for this call only.
        vector3.lerp(new com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3(x, y, z), deltaMultiplier);
    }

    /**
     * The step factor is seconds times the frame delta, as in Vector2.lerpInSeconds.
     */
    public void lerpInSeconds(Vector3 target, float seconds) {
        // With seconds 2 and a frame delta of 0.016, the factor is 0.032 for that frame. The step
        // therefore shrinks or grows with the frame time.
        lerp(target, seconds * com.valrerix.liteengine.Engines.Engine.VOS.Time.deltaTime);
    }

    public void lerpInSeconds(float x, float y, float z, float seconds) {
        lerp(x, y, z, seconds * com.valrerix.liteengine.Engines.Engine.VOS.Time.deltaTime);
    }

    public Vector3 normalize() {
        return vector3.normalize().toJAVARuntime();
    }

    /**
     * Normalizes in place, unlike normalize, which builds a new vector.
     */
    public void normalizeLocal() {
        vector3.selfNormalize();
    }

    public float length() {
        return vector3.length();
    }

    public float sqrLength() {
        // The dot product with itself is x²+y²+z², with no square root. For (3,4,0) this gives 25,
        // the square of the length 5.
        return vector3.dotProduct(vector3);
    }

    public float distance(Vector3 other) {
        return vector3.distance(other.vector3);
    }

    public float sqrDistance(Vector3 other) {
        return vector3.sqrtDistance(other.vector3);
    }

    public float dot(Vector3 other) {
        return vector3.dotProduct(other.vector3);
    }

    public float dot(float x, float y, float z) {
        // The same sum computed straight from the floats. For example, (1,2,3) dotted with (4,5,6)
        // gives 4+10+18 = 32.
        return vector3.x * x + vector3.y * y + vector3.z * z;
    }

    public Vector3 cross(Vector3 other) {
        return cross(other.vector3.x, other.vector3.y, other.vector3.z);
    }

    public Vector3 cross(float x, float y, float z) {
        // The standard cross product formula. For example, (1,0,0) crossed with (0,1,0) gives
        // (0·0−0·1, 0·0−1·0, 1·1−0·0) = (0,0,1).
        return new Vector3(vector3.y * z - vector3.z * y, vector3.z * x - vector3.x * z, vector3.x * y - vector3.y * x);
    }

    /**
     * Backed by the engine clone, unlike the wrapping constructor, which shares the instance.
     */
    public Vector3 copy() {
        return vector3.clone().toJAVARuntime();
    }

    public static Vector3 zero() {
        // Returns a fresh instance on each call, so a caller can change it without affecting any
        // other caller.
        return new Vector3();
    }

    public static Vector3 up() {
        return com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3.up().toJAVARuntime();
    }

    public static Vector3 down() {
        return com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3.down().toJAVARuntime();
    }

    public static Vector3 left() {
        return com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3.left().toJAVARuntime();
    }

    public static Vector3 right() {
        return com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3.right().toJAVARuntime();
    }

    public static Vector3 forward() {
        return com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3.forward().toJAVARuntime();
    }

    public static Vector3 back() {
        return com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3.back().toJAVARuntime();
    }
}
