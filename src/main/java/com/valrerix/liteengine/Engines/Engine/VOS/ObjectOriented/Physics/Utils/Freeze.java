package com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Utils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Axes a body may not move along (P) or turn around (R) while it touches something.
 */
public class Freeze implements Serializable {
    @Expose
    public boolean PX, PY, PZ, RX, RY, RZ;
}
