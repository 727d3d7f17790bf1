package com.valrerix.liteengine.Engines.Engine.VOS.Quaternion;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.VOS.Time;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Quat4f;

/**
 * Unit quaternion (w, x, y, z), the same layout as javax.vecmath.Quat4f and jbullet. Euler
 * angles are in degrees and compose as X * Y * Z, the order in which Transform.rotate applies
 * them, so fromEuler(x, y, z) equals rotate(x, y, z) from the identity.
 */
public class Quaternion implements Serializable {
    public @Expose float x;
    public @Expose float y;
    public @Expose float z;
    public @Expose float w = 1;

    // Last Euler angles set or generated; callers regenerate them before reading.
    private transient EulerAngles eulerAngles;
    // Target of slerpTo, approached a step per update().
    private transient Quaternion slerpTarget;
    private transient float slerpSpeed;

    /**
     * The identity rotation.
     */
    public Quaternion() {
    }

    /**
     * From Euler angles in degrees.
     */
    public Quaternion(float x, float y, float z) {
        fromEuler(x, y, z);
    }

    public Quaternion(double w, double x, double y, double z) {
        this.w = (float) w;
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
    }

    public static Quaternion zero() {
        return new Quaternion();
    }

    /**
     * Rotation of angle radians about the axis (x, y, z), which is normalized first.
     */
    public static Quaternion createFromAxisAngle(double x, double y, double z, double angle) {
        double length = Math.sqrt(x * x + y * y + z * z);
        if (length == 0) return new Quaternion();
        double s = Math.sin(angle / 2) / length;
        return new Quaternion(Math.cos(angle / 2), x * s, y * s, z * s);
    }

    /**
     * Rotation that turns forward (0, 0, 1) to the direction without roll: a yaw about Y after
     * a pitch about X. A zero direction gives the identity.
     */
    public static Quaternion lookTo(Vector3 direction) {
        float horizontal = (float) Math.sqrt(direction.x * direction.x + direction.z * direction.z);
        if (horizontal == 0 && direction.y == 0) return new Quaternion();
        Quaternion yaw = createFromAxisAngle(0, 1, 0, Math.atan2(direction.x, direction.z));
        Quaternion pitch = createFromAxisAngle(1, 0, 0, Math.atan2(-direction.y, horizontal));
        yaw.mul(pitch);
        return yaw;
    }

    public void selfLookTo(Vector3 position, Vector3 target) {
        set(lookTo(target.remove(position)));
    }

    //Euler
    public void fromEuler(Vector3 angles) {
        fromEuler(angles.x, angles.y, angles.z);
    }

    public void fromEuler(float x, float y, float z) {
        Quaternion q = createFromAxisAngle(1, 0, 0, Math.toRadians(x));
        q.mul(createFromAxisAngle(0, 1, 0, Math.toRadians(y)));
        q.mul(createFromAxisAngle(0, 0, 1, Math.toRadians(z)));
        this.w = q.w;
        this.x = q.x;
        this.y = q.y;
        this.z = q.z;
        getEulerAngles().vector.set(x, y, z);
    }

    /**
     * Created from this rotation on the first call, then kept: fromEuler and generateEuler
     * update it.
     */
    public EulerAngles getEulerAngles() {
        if (eulerAngles == null) {
            eulerAngles = new EulerAngles();
            eulerAngles.generateEuler(w, x, y, z);
        }
        return eulerAngles;
    }

    public void generateEuler() {
        getEulerAngles().generateEuler(w, x, y, z);
    }

    //Operations
    public void set(Quaternion other) {
        this.w = other.w;
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
    }

    public void set(Quat4f other) {
        this.w = other.w;
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
    }

    /**
     * Takes the rotation that jbullet reads from an OpenGL matrix made by MatrixUtils.rotate.
     * That matrix is already the rotation matrix of this quaternion, so the values copy over.
     */
    public void setInvertLeftHanded(Quat4f rotation) {
        set(rotation);
    }

    /**
     * this = this * other, so other turns about this rotation's own axes.
     */
    public void mul(Quaternion other) {
        float nw = w * other.w - x * other.x - y * other.y - z * other.z;
        float nx = w * other.x + x * other.w + y * other.z - z * other.y;
        float ny = w * other.y - x * other.z + y * other.w + z * other.x;
        float nz = w * other.z + x * other.y - y * other.x + z * other.w;
        this.w = nw;
        this.x = nx;
        this.y = ny;
        this.z = nz;
    }

    public Quaternion normalize() {
        Quaternion q = clone();
        q.selfNormalize();
        return q;
    }

    public void selfNormalize() {
        float length = (float) Math.sqrt(w * w + x * x + y * y + z * z);
        if (length > 0) {
            w /= length;
            x /= length;
            y /= length;
            z /= length;
        }
    }

    public Vector3 rot(Vector3 vector, boolean notInverse) {
        Vector3 out = new Vector3();
        rot(vector, out, notInverse);
        return out;
    }

    /**
     * Rotates vector into out (they may be the same object). true applies this rotation, as the
     * render matrix does (local to world); false applies its inverse (world to local).
     */
    public void rot(Vector3 vector, Vector3 out, boolean notInverse) {
        float qx = notInverse ? x : -x;
        float qy = notInverse ? y : -y;
        float qz = notInverse ? z : -z;
        // v' = v + w * t + q x t, with t = 2 * (q x v)
        float tx = 2 * (qy * vector.z - qz * vector.y);
        float ty = 2 * (qz * vector.x - qx * vector.z);
        float tz = 2 * (qx * vector.y - qy * vector.x);
        float vx = vector.x + w * tx + (qy * tz - qz * ty);
        float vy = vector.y + w * ty + (qz * tx - qx * tz);
        float vz = vector.z + w * tz + (qx * ty - qy * tx);
        out.set(vx, vy, vz);
    }

    /**
     * out = this * child (with this inverted when notInverse is false): the child's rotation
     * seen from the parent's space.
     */
    public void rotChild(Quaternion child, Quaternion out, boolean notInverse) {
        Quaternion q = notInverse ? clone() : new Quaternion(w, -x, -y, -z);
        q.mul(child);
        out.set(q);
    }

    /**
     * Starts turning toward target; each update() covers speed * deltaTime of the remaining
     * angle until it arrives.
     */
    public void slerpTo(Quaternion target, float speed) {
        this.slerpTarget = target.clone();
        this.slerpSpeed = speed;
    }

    public void update() {
        if (slerpTarget == null) return;
        float step = Math.min(1f, Math.max(0f, slerpSpeed * Time.deltaTime));
        set(QuaternionUtils.slerp(this, slerpTarget, step));
        if (step >= 1f || Math.abs(QuaternionUtils.dot(this, slerpTarget)) > 0.99999f) {
            set(slerpTarget);
            slerpTarget = null;
        }
    }

    //Comparisons
    public boolean equally(float w, float x, float y, float z) {
        return this.w == w && this.x == x && this.y == y && this.z == z;
    }

    public boolean equally(Quat4f other) {
        return other != null && equally(other.w, other.x, other.y, other.z);
    }

    //Conversions
    @Override
    public Quaternion clone() {
        return new Quaternion(w, x, y, z);
    }

    public Quat4f toQuat4f() {
        return new Quat4f(x, y, z, w);
    }

    /**
     * The wrapper shares this quaternion.
     */
    public JAVARuntime.Quaternion toJAVARuntime() {
        return new JAVARuntime.Quaternion(this);
    }

    /**
     * Drops the caches; the values stay, since the quaternion may be shared with a live object.
     */
    public void TurnGarbage() {
        eulerAngles = null;
        slerpTarget = null;
    }


    /**
     * Euler angles in degrees held in vector.
     */
    public static class EulerAngles {
        public Vector3 vector = new Vector3();

        /**
         * Decomposes the rotation (w, x, y, z) as X * Y * Z. The Y angle stays within -90..90;
         * at +-90 the Z angle is 0 and X takes the whole turn.
         */
        public void generateEuler(float w, float x, float y, float z) {
            float length = (float) Math.sqrt(w * w + x * x + y * y + z * z);
            if (length == 0) {
                vector.set(0, 0, 0);
                return;
            }
            w /= length;
            x /= length;
            y /= length;
            z /= length;

            double m02 = 2 * (x * z + w * y);
            double ax, ay, az;
            if (Math.abs(m02) < 0.9999999) {
                ay = Math.asin(m02);
                ax = Math.atan2(-2 * (y * z - w * x), 1 - 2 * (x * x + y * y));
                az = Math.atan2(-2 * (x * y - w * z), 1 - 2 * (y * y + z * z));
            } else {
                ay = Math.copySign(Math.PI / 2, m02);
                ax = Math.atan2(2 * (y * z + w * x), 1 - 2 * (x * x + z * z));
                az = 0;
            }
            vector.set((float) Math.toDegrees(ax), (float) Math.toDegrees(ay), (float) Math.toDegrees(az));
        }
    }

    //Interpreter Dictionary
    static public CD[] dictionary;
    static public List<CD> constructors;

    private static Quaternion parentQuaternion(CallerPL pl) {
        if (pl.getParent() == null || pl.getParent().type != Variable.Type.Quaternion || pl.getParent().quaternion_value == null) {
            Core.console.LogError("NS Error: Quaternion function called on a null Quaternion");
            return null;
        }
        return pl.getParent().quaternion_value;
    }

    private static Vector3 vectorArgument(CallerPL pl) {
        Variable v = pl.getVariables().get(0);
        if (v == null || v.type != Variable.Type.Vector3 || v.vector3_value == null) {
            Core.console.LogError("NS Error: expected a Vector3 variable");
            return null;
        }
        return v.vector3_value;
    }

    public static void initInterpreteList() {
        List<CD> dics = new ArrayList<>();

        // Angles in degrees; missing or non-numeric ones count as 0.
        dics.add(new CD(new Caller("fromEuler()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                Quaternion q = parentQuaternion(pl);
                if (q == null) return null;
                q.fromEuler(Vector3.numberOf(pl.getVariables().get(0), 0), Vector3.numberOf(pl.getVariables().get(1), 0), Vector3.numberOf(pl.getVariables().get(2), 0));
                return new Variable("", true);
            }
        }, 3, Variable.Type.Boolean)));

        dics.add(new CD(new Caller("toEuler()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                Quaternion q = parentQuaternion(pl);
                if (q == null) return null;
                q.generateEuler();
                return new Variable("", q.getEulerAngles().vector.clone());
            }
        }, 0, Variable.Type.Vector3)));

        dics.add(new CD(new Caller("lookTo()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                Quaternion q = parentQuaternion(pl);
                Vector3 direction = vectorArgument(pl);
                if (q == null || direction == null) return null;
                q.set(lookTo(direction));
                return new Variable("", true);
            }
        }, 1, Variable.Type.Boolean)));

        dics.add(new CD(new Caller("rotate()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                Quaternion q = parentQuaternion(pl);
                Vector3 vector = vectorArgument(pl);
                if (q == null || vector == null) return null;
                return new Variable("", q.rot(vector, true));
            }
        }, 1, Variable.Type.Vector3)));

        dictionary = dics.toArray(new CD[dics.size()]);
        getConstructors();
    }

    static public void getConstructors() {
        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("Quaternion()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if (pl.getParent() == null || pl.getParent().type != Variable.Type.New) {
                    return null;
                }
                // From Euler angles in degrees, as scenes build them.
                return new Variable("", new Quaternion(Vector3.numberOf(pl.getVariables().get(0), 0), Vector3.numberOf(pl.getVariables().get(1), 0), Vector3.numberOf(pl.getVariables().get(2), 0)));
            }
        }, 3, Variable.Type.Quaternion)));
    }
}
