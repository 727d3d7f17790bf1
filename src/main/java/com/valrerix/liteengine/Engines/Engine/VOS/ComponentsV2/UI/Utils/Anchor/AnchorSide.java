package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.Types.Fixed;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.Types.Relative;

import java.io.Serializable;

/**
 * One side of a UIAnchor. An ignored (or wrap) side leaves the edge to the anchor's size.
 */
public class AnchorSide implements Serializable {

    public enum Direction {left, right, top, bottom}

    public enum AnchoredType {ignore, fixed, relative, wrap}

    @Expose
    public Direction direction;
    @Expose
    public AnchoredType anchoredType = AnchoredType.ignore;
    @Expose
    public Fixed fixed;
    @Expose
    public Relative relative;

    public AnchorSide(Direction direction) {
        this.direction = direction;
    }

    public boolean isAnchored() {
        return (anchoredType == AnchoredType.fixed && fixed != null)
                || (anchoredType == AnchoredType.relative && relative != null);
    }

    /**
     * The distance of this edge from the same edge of a parent of the given length.
     */
    public float getDistance(float parentLength) {
        if (anchoredType == AnchoredType.fixed && fixed != null) return fixed.margin;
        if (anchoredType == AnchoredType.relative && relative != null) return parentLength * relative.percent / 100f;
        return 0;
    }
}
