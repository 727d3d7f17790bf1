/*
 * Moves the triangle shapes of an SDModel collider in and out of a Bullet CompoundShape as targets
 * come near or go away. The four public entry points delegate to work, choosing the radius rule
 * and whether position and scale are applied. work snapshots the compound's children, decides near
 * or far for each complete triangle, then applies removals before additions. removed and toAdd
 * describe only the current call, while outPhysics persists across calls as the pool of pairs
 * outside the compound.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Collider;

import com.bulletphysics.collision.shapes.CollisionShape;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.collision.shapes.CompoundShapeChild;
import com.bulletphysics.linearmath.Transform;
import com.bulletphysics.util.ObjectArrayList;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Keeps in the compound only the SDModel triangles near a target, and takes the others out.
 * A triangle is near when a target's global position is within the radius of its centre: a fixed
 * radius (passed squared), or the triangle's own size (its longest edge) times a multiplier.
 * The position-scale variants place the local vertices by the object's global scale and position;
 * the others use them as they are. Returns whether the compound changed.
 */
public class SphericalDeactivation {

    /**
     * The radiusSquared value is compared directly with
     * target.gameObject.transform.getGlobalPosition().sqrtDistance of the triangle centre.
     */
    public static boolean fixed(float radiusSquared, CompoundShape shape, boolean log, ObjectArrayList<Target> targets, ObjectArrayList<ColliderPair> shapeList, Vector3 positionOffset, Vector3 scaleOffset, ObjectArrayList<ColliderPair> removed, ObjectArrayList<ColliderPair> outPhysics, Transform transform, ObjectArrayList<ColliderPair> toAdd) {
        return work(false, radiusSquared, shape, log, targets, shapeList, positionOffset, scaleOffset, removed, outPhysics, transform, toAdd);
    }

    /**
     * Null position and scale make place copy the local vertices unchanged. The positionOffset and
     * scaleOffset arguments are accepted but not used.
     */
    public static boolean fixedNonPositionScale(float radiusSquared, CompoundShape shape, boolean log, ObjectArrayList<Target> targets, ObjectArrayList<ColliderPair> shapeList, Vector3 positionOffset, Vector3 scaleOffset, ObjectArrayList<ColliderPair> removed, ObjectArrayList<ColliderPair> outPhysics, Transform transform, ObjectArrayList<ColliderPair> toAdd) {
        return work(false, radiusSquared, shape, log, targets, shapeList, null, null, removed, outPhysics, transform, toAdd);
    }

    /**
     * Example: edges of 1, 2 and 3 with a multiplier of 2 give a size of 6 and a limit of 36.
     */
    public static boolean magnitude(float multiplier, CompoundShape shape, boolean log, ObjectArrayList<Target> targets, ObjectArrayList<ColliderPair> shapeList, Vector3 positionOffset, Vector3 scaleOffset, ObjectArrayList<ColliderPair> removed, ObjectArrayList<ColliderPair> outPhysics, Transform transform, ObjectArrayList<ColliderPair> toAdd) {
        return work(true, multiplier, shape, log, targets, shapeList, positionOffset, scaleOffset, removed, outPhysics, transform, toAdd);
    }

    /**
     * Same as magnitude, but the vertices are used as they are.
     */
    public static boolean magnitudeNonPositionScale(float multiplier, CompoundShape shape, boolean log, ObjectArrayList<Target> targets, ObjectArrayList<ColliderPair> shapeList, Vector3 positionOffset, Vector3 scaleOffset, ObjectArrayList<ColliderPair> removed, ObjectArrayList<ColliderPair> outPhysics, Transform transform, ObjectArrayList<ColliderPair> toAdd) {
        return work(true, multiplier, shape, log, targets, shapeList, null, null, removed, outPhysics, transform, toAdd);
    }

    private static boolean work(boolean byMagnitude, float value, CompoundShape shape, boolean log, ObjectArrayList<Target> targets, ObjectArrayList<ColliderPair> shapeList, Vector3 position, Vector3 scale, ObjectArrayList<ColliderPair> removed, ObjectArrayList<ColliderPair> outPhysics, Transform transform, ObjectArrayList<ColliderPair> toAdd) {
        // Both lists are cleared first, so afterwards they hold only this call's changes.
        removed.clear();
        toAdd.clear();

        // What the compound holds now, so a pair is never added twice or removed when absent.
        Set<CollisionShape> inCompound = Collections.newSetFromMap(new IdentityHashMap<CollisionShape, Boolean>());
        // The set is keyed by identity, so shapes match only when they are the same object,
        // whatever their equals does.
        ObjectArrayList<CompoundShapeChild> children = shape.getChildList();
        for (int i = 0; i < children.size(); i++) inCompound.add(children.getQuick(i).childShape);

        Vector3 a = new Vector3(), b = new Vector3(), c = new Vector3(), centre = new Vector3();
        for (int i = 0; i < shapeList.size(); i++) {
            ColliderPair pair = shapeList.getQuick(i);
            // Only complete triangles take part. Pairs that hold only v0, as Model colliders build
            // them, are skipped and never moved.
            if (pair == null || pair.v0 == null || pair.v1 == null || pair.v2 == null) continue;

            place(pair.v0, position, scale, a);
            place(pair.v1, position, scale, b);
            place(pair.v2, position, scale, c);
            // The centre is the centroid. Example: (0,0,0), (3,0,0) and (0,3,0) give (1,1,0).
            centre.set((a.x + b.x + c.x) / 3f, (a.y + b.y + c.y) / 3f, (a.z + b.z + c.z) / 3f);

            float limit;
            if (byMagnitude) {
                // The limit is the longest edge times the multiplier, then squared.
                float size = Math.max(a.distance(b), Math.max(b.distance(c), c.distance(a))) * value;
                limit = size * size;
            } else {
                limit = value;
            }

            boolean near = false;
            // The loop stops at the first near target. Null targets and any whose gameObject fails
            // notGarbage do not count.
            for (int t = 0; t < targets.size() && !near; t++) {
                Target target = targets.getQuick(t);
                if (target != null && ObjectUtils.notGarbage(target.gameObject))
                    near = target.gameObject.transform.getGlobalPosition().sqrtDistance(centre) <= limit;
            }

            // Presence is read from the snapshot taken at the start, so a triangle gets at most
            // one change per call.
            boolean present = inCompound.contains(pair.getShape());
            if (near && !present) toAdd.add(pair);
            else if (!near && present) removed.add(pair);
        }

        // Removals are applied before additions. Each removed pair joins outPhysics.
        for (int i = 0; i < removed.size(); i++) {
            shape.removeChildShape(removed.getQuick(i).getShape());
            outPhysics.add(removed.getQuick(i));
        }
        for (int i = 0; i < toAdd.size(); i++) {
            // Every added child uses the one transform passed in.
            shape.addChildShape(transform, toAdd.getQuick(i).getShape());
            // A pair that comes back is taken out of the outside pool.
            outPhysics.remove(toAdd.getQuick(i));
        }

        if (log)
            System.out.println("SphericalDeactivation: " + removed.size() + " out, " + toAdd.size() + " in, " + outPhysics.size() + " outside");
        // Returns true when at least one pair moved either way.
        return removed.size() > 0 || toAdd.size() > 0;
    }

    private static void place(Vector3 local, Vector3 position, Vector3 scale, Vector3 out) {
        if (position == null || scale == null) {
            out.set(local);
        } else {
            // The scale is applied per axis before the offset is added, and no rotation is
            // applied. Example: local (1,2,0) with scale (2,2,2) and position (10,0,0) gives
            // (12,4,0).
            out.set(local.x * scale.x + position.x, local.y * scale.y + position.y, local.z * scale.z + position.z);
        }
    }
}
