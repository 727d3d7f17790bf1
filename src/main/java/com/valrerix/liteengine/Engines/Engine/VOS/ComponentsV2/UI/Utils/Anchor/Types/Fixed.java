package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.Types;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A side kept margin pixels from the same side of the parent rect.
 */
public class Fixed implements Serializable {
    @Expose
    public float margin;

    public Fixed(float margin) {
        this.margin = margin;
    }
}
