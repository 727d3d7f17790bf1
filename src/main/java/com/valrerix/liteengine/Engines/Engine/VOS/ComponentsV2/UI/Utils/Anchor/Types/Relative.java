package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.Types;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A side kept percent of the parent's width or height from the same side of the parent rect.
 */
public class Relative implements Serializable {
    @Expose
    public float percent;

    public Relative(float percent) {
        this.percent = percent;
    }
}
