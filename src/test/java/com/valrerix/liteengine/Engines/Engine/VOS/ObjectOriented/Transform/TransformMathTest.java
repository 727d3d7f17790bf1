/*
 * Checks the Vector3, Quaternion, QuaternionUtils, MatrixUtils and ColorINT rules against each
 * other and against fixed numbers, with android.opengl.Matrix as an independent way to rotate a
 * point. Vectors are compared component by component within EPS, and rotations with
 * assertSameRotation, which accepts either sign of a quaternion. Some cases also pin
 * Time.deltaTime, which is static and shared with other tests.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.Matrix;

import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.QuaternionUtils;
import com.valrerix.liteengine.Engines.Engine.VOS.Time;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.MatrixUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The vector, quaternion and colour rules that transforms, the renderer, the inspector and
 * animation rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TransformMathTest {
    private static final float EPS = 1e-4f;

    private static void assertVector(float x, float y, float z, Vector3 v) {
        assertEquals(x, v.x, EPS);
        assertEquals(y, v.y, EPS);
        assertEquals(z, v.z, EPS);
    }

    // q and -q are the same rotation.
    private static void assertSameRotation(Quaternion expected, Quaternion actual) {
        // For unit quaternions of one rotation the dot product is 1 or -1, so its absolute value
        // is compared with 1; both must already be normalised.
        assertEquals(1f, Math.abs(QuaternionUtils.dot(expected, actual)), EPS);
    }

    @Test
    public void eulerQuaternionRotatesVectorsAsTheRenderMatrixAndTransformRotateDo() {
        // Euler angles in degrees.
        Quaternion q = new Quaternion(30, 45, 60);
        Vector3 v = new Vector3(1, 2, 3);

        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        MatrixUtils.rotate(matrix, q);
        float[] out = new float[4];
        // The point gets w = 1 so the 4x4 matrix applies to it fully.
        Matrix.multiplyMV(out, 0, matrix, 0, new float[]{v.x, v.y, v.z, 1}, 0);
        // Rotating with true must give what the render matrix built by MatrixUtils.rotate gives.
        assertVector(out[0], out[1], out[2], q.rot(v, true));

        // false turns back, in place as Vertex does.
        Vector3 back = q.rot(v, true);
        q.rot(back, back, false);
        assertVector(1, 2, 3, back);

        // Degrees, X then Y then Z, as Transform.rotate applies them.
        Transform transform = new Transform();
        transform.rotate(30, 45, 60);
        assertSameRotation(q, transform.rotation);

        // Yaw 90 turns forward (+Z) to left (+X).
        assertVector(1, 0, 0, new Quaternion(0, 90, 0).rot(Vector3.forward(), true));
    }

    @Test
    public void eulerAnglesRoundTripAsTheInspectorEditsThem() {
        // The last two cases sit near and at a yaw of 90, where Euler angles stop being unique.
        float[][] angles = {{30, 45, 60}, {-120, 10, 170}, {0, -80, 0}, {15, 90, 0}};
        for (float[] a : angles) {
            Quaternion q = new Quaternion(a[0], a[1], a[2]);
            // Recomputes the Euler vector from the four components; the vector is read after this
            // call.
            q.getEulerAngles().generateEuler(q.w, q.x, q.y, q.z);
            Vector3 e = q.getEulerAngles().vector;
            assertSameRotation(q, new Quaternion(e.x, e.y, e.z));
            // Below a yaw of 90 the exact angles come back; at 90 only the rotation is compared.
            if (Math.abs(a[1]) < 90) assertVector(a[0], a[1], a[2], e);
        }

        // Changing one field keeps the other two angles.
        Quaternion q = new Quaternion(20, 30, 40);
        q.generateEuler();
        // Keeps x and z from the stored angles and sets only y to -50.
        q.fromEuler(q.getEulerAngles().vector.x, -50, q.getEulerAngles().vector.z);
        q.getEulerAngles().generateEuler(q.w, q.x, q.y, q.z);
        assertVector(20, -50, 40, q.getEulerAngles().vector);
    }

    @Test
    public void normalizeGivesUnitLengthAndLeavesZeroAlone() {
        Vector3 v = new Vector3(3, 4, 0);
        // For the 3-4-5 triangle, 3/5 is 0.6 and 4/5 is 0.8; normalize returns a new vector, and
        // the next check shows v is left as it was.
        assertVector(0.6f, 0.8f, 0, v.normalize());
        assertVector(3, 4, 0, v);

        Vector3 zero = new Vector3();
        // A zero vector stays zero instead of dividing by its length of 0.
        zero.selfNormalize();
        assertVector(0, 0, 0, zero);

        // Arguments are w, x, y, z; length 2 divided out gives the identity.
        Quaternion q = new Quaternion(2, 0, 0, 0).normalize();
        assertTrue(q.equally(1, 0, 0, 0));
    }

    @Test
    public void lerpAndSlerpStartAtTheFirstEndAndReachTheSecond() {
        Vector3 from = new Vector3(2, 0, 0);
        // lerp changes the vector itself: t = 0 keeps it and t = 1 reaches the target.
        from.lerp(new Vector3(6, 4, 0), 0);
        assertVector(2, 0, 0, from);
        from.lerp(new Vector3(6, 4, 0), 1);
        assertVector(6, 4, 0, from);

        Quaternion a = new Quaternion(0, 10, 0);
        Quaternion b = new Quaternion(0, 100, 0);
        Quaternion out = new Quaternion();
        QuaternionUtils.interpolate(a, b, 0, null, out);
        assertSameRotation(a, out);
        QuaternionUtils.interpolate(a, b, 1, null, out);
        assertSameRotation(b, out);
        QuaternionUtils.interpolate(a, b, 0.5f, null, out);
        // Halfway between yaw 10 and yaw 100 is yaw 55.
        assertSameRotation(new Quaternion(0, 55, 0), out);
        // -b is the same rotation: the blend takes the short way all the same.
        QuaternionUtils.interpolate(a, new Quaternion(-b.w, -b.x, -b.y, -b.z), 0.5f, null, out);
        assertSameRotation(new Quaternion(0, 55, 0), out);

        // The editor's camera turn: each frame covers speed * deltaTime of what is left.
        Quaternion camera = new Quaternion();
        // (0.707, 0, 0.707, 0) read as w, x, y, z is a 90-degree turn about Y; the speed is 4.
        camera.slerpTo(new Quaternion(0.707f, 0f, 0.707f, 0f), 4);
        Time.deltaTime = 0.05f;
        camera.update();
        // 4 * 0.05 = 0.2 of the remaining 90 degrees is 18.
        assertSameRotation(new Quaternion(0, 18, 0), camera);
        Time.deltaTime = 1f;
        // 4 * 1 covers more than all of what is left, so the camera lands exactly on the target.
        camera.update();
        assertTrue(camera.equally(0.707f, 0f, 0.707f, 0f));
    }

    @Test
    public void colourHexRoundTrips() {
        ColorINT color = new ColorINT(128, 255, 10, 0);
        // The hex string lists the four constructor arguments in order as two hex digits each: 128
        // is 80, 255 is FF, 10 is 0A and 0 is 00.
        assertEquals("#80FF0A00", color.getHex().toString());

        ColorINT copy = new ColorINT();
        copy.setHex(color.getHex().toString());
        assertEquals(color.intColor, copy.intColor);

        // Six digits without a hash still parse, and alpha is filled in as 255.
        copy.setHex("00ff00");
        assertEquals(255, copy.getAlpha());
        assertEquals(255, copy.getGreen());
        assertEquals(0, copy.getRed());

        // A two-digit string leaves the colour as it was: the previous 00ff00 with full alpha,
        // which is 0xFF00FF00.
        copy.setHex("#12");
        assertEquals(0xFF00FF00, copy.intColor);
    }
}
