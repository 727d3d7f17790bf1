/*
 * Keeps static screen width, height and orientation, which nothing in this class assigns. It also
 * converts Android display density into a DPI value and into a scale factor relative to 160 DPI.
 */
package com.valrerix.liteengine.Engines.Engine.VOS;

import android.content.Context;
import android.util.DisplayMetrics;

public class Screen {

    public enum Orientation {
        Landscape, Portrait;
    }

    public static int width;
    public static int height;
    public static Orientation orientation;


    /**
     * DPI is density times 160, truncated to an int: density 2.0 gives 320 and 1.5 gives 240. A
     * null context or missing metrics gives 0.
     */
    public static int DPI(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm == null) {
            return 0;
        }

        return (int) (dm.density * 160f);
    }

    /**
     * DPI divided by 160, so 320 gives 2.0; truncation in DPI means density 1.33 gives 212 and
     * then 1.325.
     */
    public static float DPIIncrement(Context context) {
        return (float) DPI(context) / (float) 160;
    }

}
