/*
 * A JBullet compound shape with the same reference-based child removal as DynamicCompoundShape,
 * kept as a separate type.
 */
package com.valrerix.liteengine.Engines.Physics.Objects;

import com.bulletphysics.collision.shapes.CollisionShape;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.collision.shapes.CompoundShapeChild;
import com.bulletphysics.util.ObjectArrayList;

public class StaticCompoundShape extends CompoundShape {

    public static String TAG = "Physics";


    @Override
    public void recalculateLocalAabb() {
        super.recalculateLocalAabb();
    }




    /**
     * Removes only the first child holding this exact shape instance, and nothing else changes.
     * The local bounds are refreshed only through a separate recalculateLocalAabb call.
     */
    @Override
    public void removeChildShape(CollisionShape shape) {

        ObjectArrayList<CompoundShapeChild> children = getChildList();
        for (int i = 0; i < children.size(); i++) {
            if (children.getQuick(i).childShape == shape) {
                children.removeQuick(i);
                break;
            }
        }
    }
}
