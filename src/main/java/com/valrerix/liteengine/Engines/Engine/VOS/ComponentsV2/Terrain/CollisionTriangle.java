/*
 * Pairs one terrain triangle with the grid index pairs of its three corners, so
 * ModelTerrainCollision can find triangles by grid cell and build a Bullet TriangleShape for each
 * when needed.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Terrain;

import com.bulletphysics.collision.shapes.TriangleShape;
import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Triangle;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;

import java.io.Serializable;

public class CollisionTriangle implements Serializable {
    /**
     * Transient, so serialization skips it and ModelTerrainCollision rebuilds it from triangle on
     * first use.
     */
    transient public TriangleShape triangleShape;
    @Expose
    public Triangle triangle;

    @Expose
    public Vector2 V0Index, V1Index, V2Index;

    public CollisionTriangle(Triangle triangle, Vector2 V0Index, Vector2 V1Index, Vector2 V2Index) {
        this.triangle = triangle;
        this.V0Index = V0Index;
        this.V1Index = V1Index;
        this.V2Index = V2Index;
    }
}
