package com.valrerix.liteengine.Engines.Engine.VOS.Quaternion;

public class QuaternionUtils {

    /**
     * Exact comparison of all four values; null never matches.
     */
    public static boolean equals(Quaternion a, Quaternion b) {
        if (a == null || b == null) return false;
        return a.w == b.w && a.x == b.x && a.y == b.y && a.z == b.z;
    }

    public static float dot(Quaternion a, Quaternion b) {
        return a.w * b.w + a.x * b.x + a.y * b.y + a.z * b.z;
    }

    /**
     * Spherical interpolation along the shorter arc: t 0 gives a, 1 gives b (or -b, the same
     * rotation). Nearly equal rotations are blended linearly.
     */
    public static Quaternion slerp(Quaternion a, Quaternion b, float t) {
        float d = dot(a, b);
        float sign = 1;
        if (d < 0) {
            d = -d;
            sign = -1;
        }
        float wa, wb;
        if (d > 0.9995f) {
            wa = 1 - t;
            wb = t;
        } else {
            double theta = Math.acos(d);
            double sin = Math.sin(theta);
            wa = (float) (Math.sin((1 - t) * theta) / sin);
            wb = (float) (Math.sin(t * theta) / sin);
        }
        wb *= sign;
        Quaternion out = new Quaternion(
                wa * a.w + wb * b.w,
                wa * a.x + wb * b.x,
                wa * a.y + wb * b.y,
                wa * a.z + wb * b.z);
        out.selfNormalize();
        return out;
    }

    /**
     * Writes into set, as VectorUtils.interpolate does: with both ends the slerp of a to b at t;
     * with one end a copy of it; with neither, def unless set already equals it.
     */
    public static void interpolate(Quaternion a, Quaternion b, float t, Quaternion def, Quaternion set) {
        if (a != null && b != null) {
            set.set(slerp(a, b, t));
        } else if (a != null) {
            set.set(a);
        } else if (b != null) {
            set.set(b);
        } else if (def != null && set != null && !equals(def, set)) {
            set.set(def);
        }
    }
}
