/*
 * A JBullet discrete dynamics world whose stepSimulation runs exactly one internal step of
 * fixedTimeStep, with or without per-phase profiling. stepSimulation picks the release or debug
 * path by enableProfiller. Both paths run motion prediction, collision detection, islands,
 * constraint solving, integration, vehicles, activation and the tick callback, then synchronize
 * motion states and clear forces. The overridden predictUnconstraintMotion,
 * calculateSimulationIslands and updateAabbs are what those paths call. Each rigid body's user
 * pointer must be a PhysicsController, since prediction casts it.
 */
package com.valrerix.liteengine.Engines.Physics.Objects;

import android.util.Log;

import com.bulletphysics.collision.broadphase.BroadphaseInterface;
import com.bulletphysics.collision.broadphase.Dispatcher;
import com.bulletphysics.collision.broadphase.DispatcherInfo;
import com.bulletphysics.collision.dispatch.CollisionConfiguration;
import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.dynamics.DiscreteDynamicsWorld;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.dynamics.constraintsolver.ConstraintSolver;
import com.bulletphysics.dynamics.constraintsolver.TypedConstraint;
import com.bulletphysics.linearmath.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;
import com.valrerix.liteengine.Engines.Engine.VOS.Profiller.Profiller;

public class FastDynamicsWorld extends DiscreteDynamicsWorld {

    public static String TAG = "Physics";
    /**
     * Read on each stepSimulation call, so it can be toggled between steps. When true, every step
     * adds profiling and Log output.
     */
    public boolean enableProfiller = false;



    public FastDynamicsWorld(Dispatcher dispatcher, BroadphaseInterface pairCache, ConstraintSolver constraintSolver, CollisionConfiguration collisionConfiguration) {
        super(dispatcher, pairCache, constraintSolver, collisionConfiguration);

    }

    /**
     * timeStep is not used, and maxSubSteps is returned as given. For example,
     * stepSimulation(0.033f, 3, 0.016f) advances the world by 0.016 once and returns 3.
     */
    @Override
    public int stepSimulation(float timeStep, int maxSubSteps, float fixedTimeStep) {
        if (!enableProfiller) {
            return release_StepSimulation(timeStep, maxSubSteps, fixedTimeStep);
        } else {
            return debug_StepSimulation(timeStep, maxSubSteps, fixedTimeStep);
        }
    }

    /**
     * Same phase order as the release path, with each phase wrapped in a push/pop pair. The
     * collected profiles are dumped between start and finish log lines after the step.
     */
    private int debug_StepSimulation(float timeStep, int maxSubSteps, float fixedTimeStep) {

        debug_InternalSingleStepSimulation(fixedTimeStep);

        Profiller.pushProfile(TAG, "synchronizeMotionStates");
        synchronizeMotionStates();
        Profiller.popProfile();

        Profiller.pushProfile(TAG, "clearForces");
        clearForces();
        Profiller.popProfile();

        Log.d(TAG, "stepSimulation: START------------------");
        Profiller.dumpProfiles(TAG);
        Log.d(TAG, "stepSimulation: FINISH-----------------");

        return maxSubSteps;
    }

    /**
     * Motion states are synchronized after the single step and before forces are cleared, so they
     * receive the transforms this step produced. Forces applied before this call act for exactly
     * one step.
     */
    private int release_StepSimulation(float timeStep, int maxSubSteps, float fixedTimeStep) {

        release_InternalSingleStepSimulation(fixedTimeStep);

        synchronizeMotionStates();

        clearForces();

        return maxSubSteps;
    }

    public void debug_InternalSingleStepSimulation(float timeStep) {
        Profiller.pushProfile(TAG,"predictUnconstraintMotion");
        predictUnconstraintMotion(timeStep);
        Profiller.popProfile();

        DispatcherInfo dispatchInfo = getDispatchInfo();

        dispatchInfo.timeStep = timeStep;
        dispatchInfo.stepCount = 0;



        Profiller.pushProfile(TAG,"performDiscreteCollisionDetection");
        debug_PerformDiscreteCollisionDetection();
        Profiller.popProfile("performDiscreteCollisionDetection");


        Profiller.pushProfile(TAG,"calculateSimulationIslands");
        calculateSimulationIslands();
        Profiller.popProfile();


        // The solver reads its time step from the solver info, so this must be set before
        // solveConstraints.
        getSolverInfo().timeStep = timeStep;

        Profiller.pushProfile(TAG,"solveConstraints");
        solveConstraints(getSolverInfo());
        Profiller.popProfile();

        Profiller.pushProfile(TAG,"integrateTransforms");
        integrateTransforms(timeStep);
        Profiller.popProfile();


        Profiller.pushProfile(TAG,"updateVehicles");
        updateVehicles(timeStep);
        Profiller.popProfile();


        Profiller.pushProfile(TAG,"updateActivationState");
        updateActivationState(timeStep);
        Profiller.popProfile();



        Profiller.pushProfile(TAG,"internalTickCallback");
        if (internalTickCallback != null) {
            internalTickCallback.internalTick(this, timeStep);
        }
        Profiller.popProfile();
    }


    /**
     * Contacts are found before islands are built, and constraints are solved before transforms
     * are integrated. The tick callback runs last and sees the finished step.
     */
    private void release_InternalSingleStepSimulation(float timeStep) {
        predictUnconstraintMotion(timeStep);

        DispatcherInfo dispatchInfo = getDispatchInfo();

        dispatchInfo.timeStep = timeStep;
        dispatchInfo.stepCount = 0;

        release_PerformDiscreteCollisionDetection();

        calculateSimulationIslands();

        getSolverInfo().timeStep = timeStep;

        solveConstraints(getSolverInfo());

        integrateTransforms(timeStep);


        updateVehicles(timeStep);

        updateActivationState(timeStep);

        if (internalTickCallback != null) {
            internalTickCallback.internalTick(this, timeStep);
        }
    }

    /**
     * Reuses one Transform as scratch for every body. A rigid body gets gravity, velocity
     * integration, damping and a predicted transform only when its controller enables prediction,
     * it is neither static nor kinematic, and it is active. Sleeping bodies, and bodies with
     * prediction turned off, keep their velocity untouched here.
     */
    @Override
    protected void predictUnconstraintMotion(float timeStep) {
        Transform tmp = new Transform();
        for (int i = 0; i < collisionObjects.size(); i++) {
            RigidBody body = RigidBody.upcast(collisionObjects.getQuick(i));
            if (body != null) {


                // The cast has no null or type check, so every rigid body in this world needs a
                // PhysicsController as its user pointer.
                PhysicsController controller = (PhysicsController)body.getUserPointer();
                if (controller.enablePredictUnconstraintMotion()) {
                    if (!body.isStaticOrKinematicObject()) {

                        {

                            if (body.isActive()) {
                                body.applyGravity();
                                body.integrateVelocities(timeStep);

                                body.applyDamping(timeStep);
                                body.predictIntegratedTransform(timeStep, body.getInterpolationWorldTransform(tmp));
                            }
                        }
                    }
                }

            }
        }
    }


    /**
     * Updates bounds, rebuilds the overlapping pairs in the broadphase, then dispatches them. The
     * broadphase call runs even when dispatcher1 is null; only the dispatch is skipped.
     */
    private void debug_PerformDiscreteCollisionDetection() {
        Profiller.pushProfile(TAG,"performDiscreteCollisionDetection: updateAabbs");
        updateAabbs();
        Profiller.popProfile();

        Profiller.pushProfile(TAG,"performDiscreteCollisionDetection: calculateOverlappingPairs");
        broadphasePairCache.calculateOverlappingPairs(dispatcher1);
        Profiller.popProfile();

        Profiller.pushProfile(TAG,"performDiscreteCollisionDetection: dispatchAllCollisionPairs");
        if (dispatcher1 != null) {
            dispatcher1.dispatchAllCollisionPairs(broadphasePairCache.getOverlappingPairCache(), dispatchInfo, dispatcher1);
        }
        Profiller.popProfile("performDiscreteCollisionDetection: dispatchAllCollisionPairs");
    }


    private void release_PerformDiscreteCollisionDetection() {
        updateAabbs();

        broadphasePairCache.calculateOverlappingPairs(dispatcher1);

        if (dispatcher1 != null) {
            dispatcher1.dispatchAllCollisionPairs(broadphasePairCache.getOverlappingPairCache(), dispatchInfo, dispatcher1);
        }
    }

    @Override
    protected void calculateSimulationIslands() {
        // Rebuilds the union-find for this world before the constraint loop adds its links.
        getSimulationIslandManager().updateActivationState(getCollisionWorld(), getCollisionWorld().getDispatcher());

        {
            int i;
            int numConstraints = constraints.size();
            for (i = 0; i < numConstraints; i++) {
                TypedConstraint constraint = constraints.getQuick(i);

                RigidBody colObj0 = constraint.getRigidBodyA();
                RigidBody colObj1 = constraint.getRigidBodyB();

                // skip body A if done or otherwise uninteresting
                if (colObj0 != null && !colObj0.isStaticOrKinematicObject()) {
                } else {
                    colObj0 = null;
                }

                // skip body B if done or otherwise uninteresting
                if (colObj1 != null && !colObj1.isStaticOrKinematicObject()) {
                } else {
                    colObj1 = null;
                }

                // Only a constraint between two dynamic bodies, at least one of them awake, joins
                // their islands. A body tied to a static or kinematic one keeps its own island.
                if (colObj0 != null && colObj1 != null) {
                    if (colObj0.isActive() || colObj1.isActive()) {
                        getSimulationIslandManager().getUnionFind().unite(colObj0.getIslandTag(), colObj1.getIslandTag());
                    }
                }
            }
        }

        // Writes the merged island ids back to the objects so that later activation updates see
        // them.
        getSimulationIslandManager().storeIslandActivationState(getCollisionWorld());
    }

    /**
     * Only active objects get new bounds; a sleeping object keeps its last AABB until it wakes.
     */
    @Override
    public void updateAabbs() {
        for (int i = 0; i < collisionObjects.size(); i++) {
            CollisionObject colObj = collisionObjects.getQuick(i);
            if (colObj.isActive()) {
                    updateSingleAabb(colObj);
            }
        }
    }

    /**
     * stepSimulation does not call this; it goes through the release or debug collision method.
     * Both deprecated overrides only defer to the base class.
     */
    @Override
    @Deprecated
    public void performDiscreteCollisionDetection() {
        super.performDiscreteCollisionDetection();
    }

    @Override
    @Deprecated
    protected void internalSingleStepSimulation(float timeStep) {
        super.internalSingleStepSimulation(timeStep);
    }

}
