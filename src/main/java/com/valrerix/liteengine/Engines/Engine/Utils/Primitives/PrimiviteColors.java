package com.valrerix.liteengine.Engines.Engine.Utils.Primitives;

import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;

/**
 * Shared opaque colours; read them, don't change them.
 */
public class PrimiviteColors {
    public static final ColorINT BLACK = new ColorINT(0, 0, 0);
    public static final ColorINT WHITE = new ColorINT(255, 255, 255);
}
