/*
 * Runs on surface creation to inspect the GPU and then notifies a listener. The GPU check records
 * the renderer string and marks it unsupported if it matches a known list. The precision check
 * picks the float precision qualifier stored in the engine settings. Both checks need a current GL
 * context, so they run on the GL thread.
 */
package com.valrerix.liteengine.Engines.Engine.Renders;

import android.opengl.GLES20;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;

import java.nio.IntBuffer;

public class RendererConfigsChecker {


    public static OnConfigsGetted onConfigsGetted;

    public static String gpuName;
    public static boolean supportedGPU;

    /**
     * Matched by substring, so a renderer string such as "Mali-T830 MP1" counts as unsupported.
     */
    public static String[] unsuportedGPUs = new String[]{"Mali-400", "Adreno 308", "Mali-450", "Mali-T830", "Mali-G71", "Mali-T820"};

    public static void onSurfaceCreated() {
        checkSupportedGPU();
        calculatePrecision();

        if (onConfigsGetted != null) {
            onConfigsGetted.onLoaded();
        }
    }

    /**
     * When glGetString returns null, gpuName and supportedGPU keep their previous values; both
     * start out as null and false.
     */
    public static void checkSupportedGPU() {
        String s = GLES20.glGetString(GLES20.GL_RENDERER);

        if (s != null) {
            gpuName = s;
            System.out.println("GPU NAME " + s);
            supportedGPU = true;
            for (String gpu : unsuportedGPUs) {
                if (s.contains(gpu)) {
                    System.out.println("Unsuported GPU");
                    supportedGPU = false;
                    break;
                }
            }
        }
    }

    /**
     * Queries the mantissa bits of highp float in vertex shaders. The -999 values stay in place if
     * the query writes nothing.
     */
    public static void calculatePrecision() {
        IntBuffer range = IntBuffer.allocate(2);
        IntBuffer precision = IntBuffer.allocate(1);
        range.put(0, -999);
        range.put(1, -999);
        precision.put(0, -999);

        GLES20.glGetShaderPrecisionFormat(GLES20.GL_VERTEX_SHADER, GLES20.GL_HIGH_FLOAT, range, precision);

        // Passes the int through String.valueOf and then Mathf.StringToInt.
        int GLESprecisionCount = Mathf.StringToInt(String.valueOf(precision.get(0)));
        // For example, 23 bits selects "highp", while 10 bits, or an untouched -999, selects
        // "mediump".
        if (GLESprecisionCount >= 23) {
            Core.settingsController.engine.HIGH_PRECISION = "highp";
        } else {
            Core.settingsController.engine.HIGH_PRECISION = "mediump";
        }
    }
}
