/*
 * A collision dispatcher that sends each overlapping broadphase pair straight to the near callback
 * through one reused overlap callback. dispatchAllCollisionPairs rebinds that callback to the
 * current dispatch info and this dispatcher before the pair cache walks its pairs, so each walk
 * uses the info passed in that call.
 */
package com.valrerix.liteengine.Engines.Physics.Objects;

import com.bulletphysics.collision.broadphase.BroadphasePair;
import com.bulletphysics.collision.broadphase.Dispatcher;
import com.bulletphysics.collision.broadphase.DispatcherInfo;
import com.bulletphysics.collision.broadphase.OverlapCallback;
import com.bulletphysics.collision.broadphase.OverlappingPairCache;
import com.bulletphysics.collision.dispatch.CollisionConfiguration;
import com.bulletphysics.collision.dispatch.CollisionDispatcher;

public class FastCollisionDispatcher extends CollisionDispatcher {


    /**
     * One instance per dispatcher, reused on every dispatch so no callback is allocated per step.
     */
    private FastCollisionDispatcher.CollisionPairCallback collisionPairCallback2 = new FastCollisionDispatcher.CollisionPairCallback();

    public FastCollisionDispatcher(CollisionConfiguration collisionConfiguration) {
        super(collisionConfiguration);
    }

    @Override
    public void dispatchAllCollisionPairs(OverlappingPairCache pairCache, DispatcherInfo info, Dispatcher dispatcher) {
        collisionPairCallback2.init(info, this);
        pairCache.processAllOverlappingPairs(collisionPairCallback2, dispatcher);
    }


    private static class CollisionPairCallback extends OverlapCallback {

        private DispatcherInfo dispatchInfo;
        private CollisionDispatcher dispatcher;

        public void init(DispatcherInfo dispatchInfo, CollisionDispatcher dispatcher) {
            this.dispatchInfo = dispatchInfo;
            this.dispatcher = dispatcher;
        }

        /**
         * A ClassCastException from the near callback is printed and only that pair is skipped.
         * Returning false leaves every pair in the cache.
         */
        @Override
        public boolean processOverlap(BroadphasePair pair) {
            try {
                dispatcher.getNearCallback().handleCollision(pair, dispatcher, dispatchInfo);
            }catch(ClassCastException e){
                e.printStackTrace();
            }

            return false;
        }
    }

}
