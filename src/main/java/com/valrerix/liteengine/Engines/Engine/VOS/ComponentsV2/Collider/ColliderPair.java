package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Collider;

import com.bulletphysics.collision.shapes.CollisionShape;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

/**
 * One Bullet shape of a collider, with the local triangle vertices that spherical deactivation
 * measures (v0 only for Model, all three for SDModel).
 */
public class ColliderPair {
    private final CollisionShape shape;
    public Vector3 v0, v1, v2;

    public ColliderPair(CollisionShape shape) {
        this.shape = shape;
    }

    public ColliderPair(CollisionShape shape, Vector3 v0) {
        this.shape = shape;
        this.v0 = v0;
    }

    public ColliderPair(CollisionShape shape, Vector3 v0, Vector3 v1, Vector3 v2) {
        this.shape = shape;
        this.v0 = v0;
        this.v1 = v1;
        this.v2 = v2;
    }

    public CollisionShape getShape() {
        return shape;
    }
}
