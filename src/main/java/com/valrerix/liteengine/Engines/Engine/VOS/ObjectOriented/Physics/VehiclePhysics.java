/*
 * Drives a Bullet raycast vehicle from values that scripts set. Each update collects the wheel
 * components again, rebuilds the vehicle whenever the chassis body, the world or the wheel list
 * has changed, and then applies force, brake and steering to each wheel. It also writes each
 * wheel's spin and steer angle back to its object's rotation. remove tears the vehicle out of the
 * world. It runs when the chassis, the wheels or the physics engine are missing, and it can also
 * be called from outside.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics;

import com.bulletphysics.dynamics.DynamicsWorld;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.dynamics.vehicle.DefaultVehicleRaycaster;
import com.bulletphysics.dynamics.vehicle.RaycastVehicle;
import com.bulletphysics.dynamics.vehicle.VehicleTuning;
import com.bulletphysics.dynamics.vehicle.WheelInfo;
import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Vehicle.VehicleWheel;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Vector3f;

/**
 * A raycast vehicle on the object's Rigidbody: each VehicleWheel component in the object's
 * subtree is a wheel hung where its object sits. engineForce drives the traction wheels, brake
 * holds all of them and steering (radians) turns the front ones.
 */
public class VehiclePhysics implements Serializable {
    public static List<CD> constructors;
    public static CD[] dictionary;

    /**
     * Read on every update, so script changes act on the next step.
     */
    @Expose
    public float engineForce, brake, steering;
    /**
     * These are read only in build, so a change takes effect only when the vehicle is next
     * rebuilt.
     */
    @Expose
    public float suspensionStiffness = 20f, suspensionCompression = 4.4f, suspensionDamping = 2.3f, frictionSlip = 1000f;

    /**
     * The fields below record what the last build used, and update compares against them to detect
     * changes.
     */
    private transient RaycastVehicle vehicle;
    private transient RigidBody chassis;
    private transient DynamicsWorld world;
    private transient List<VehicleWheel> wheels;

    public void update(GameObject gameObject, PhysicsController controller, Engine engine) {
        // Only a Rigidbody supplies a chassis. Any other controller, or a Rigidbody not yet in the
        // world, gives null.
        RigidBody body = controller instanceof Rigidbody ? ((Rigidbody) controller).bulletRigidbody : null;
        List<VehicleWheel> found = new ArrayList<>();
        // The wheel list is rebuilt on every call.
        findWheels(gameObject, found);
        // If any part is missing, the vehicle is torn down. It is built again on the first update
        // that has all parts.
        if (body == null || found.isEmpty() || engine.physicsEngine == null) {
            remove(engine);
            return;
        }
        // A Rigidbody rebuild after a mass or shape change gives a new RigidBody, and that alone
        // triggers a vehicle rebuild. The wheel comparison checks elements in order, so reordered
        // wheels also trigger one.
        if (vehicle == null || chassis != body || world != engine.physicsEngine.dynamicsWorld || !found.equals(wheels))
            build(body, found, engine.physicsEngine.dynamicsWorld);

        // Index i matches the order in which build added the wheels, because wheels is that same
        // list.
        for (int i = 0; i < wheels.size(); i++) {
            VehicleWheel wheel = wheels.get(i);
            // Wheels without traction get 0 force, so they roll freely.
            vehicle.applyEngineForce(wheel.traction ? engineForce : 0, i);
            vehicle.setBrake(brake, i);
            // Steering is set only on front wheels; the others keep what the vehicle already
            // holds.
            if (wheel.frontWheel) vehicle.setSteeringValue(steering, i);

            // The wheel object spins with the wheel and turns with the steering.
            WheelInfo info = vehicle.getWheelInfo(i);
            // The rotation is replaced, not combined, with a Quaternion built from the spin and
            // steering angles converted to degrees. For example, a spin of π/2 rad becomes 90.
            if (wheel.gameObject != null && wheel.gameObject.transform != null)
                wheel.gameObject.transform.rotation = new Quaternion((float) Math.toDegrees(info.rotation), (float) Math.toDegrees(info.steering), 0);
        }
    }

    private void build(RigidBody body, List<VehicleWheel> found, DynamicsWorld dynamicsWorld) {
        // The old vehicle is removed from the world it was added to, which can differ from the new
        // one.
        if (vehicle != null && world != null) world.removeVehicle(vehicle);

        VehicleTuning tuning = new VehicleTuning();
        tuning.suspensionStiffness = suspensionStiffness;
        tuning.suspensionCompression = suspensionCompression;
        tuning.suspensionDamping = suspensionDamping;
        tuning.frictionSlip = frictionSlip;

        // The raycaster casts the wheel rays into the given world.
        vehicle = new RaycastVehicle(tuning, body, new DefaultVehicleRaycaster(dynamicsWorld));
        // x right, y up, z forward, as the engine's transforms
        vehicle.setCoordinateSystem(0, 1, 2);
        for (VehicleWheel wheel : found) {
            // Elements 12 to 14 of this 4x4 matrix give the wheel's connection point.
            float[] m = wheel.gameObject.transform.getMatrixPack().getLocalHierarchyMatrix();
            // Every wheel hangs straight down with its axle on -x; rest length, radius and front
            // flag come from the component.
            vehicle.addWheel(new Vector3f(m[12], m[13], m[14]), new Vector3f(0, -1, 0), new Vector3f(-1, 0, 0),
                    wheel.suspensionRestLength, wheel.radius, tuning, wheel.frontWheel);
        }
        dynamicsWorld.addVehicle(vehicle);

        // Recorded so that update can tell when a rebuild is needed.
        chassis = body;
        world = dynamicsWorld;
        wheels = found;
    }

    private static void findWheels(GameObject gameObject, List<VehicleWheel> out) {
        // Only enabled wheels with a matrix pack count, because build reads that matrix.
        for (Component c : gameObject.getObjectComponents().findComponents(Component.Type.VehicleWheel)) {
            if (c.enabled && c.gameObject != null && c.gameObject.transform != null && c.gameObject.transform.getMatrixPack() != null)
                out.add((VehicleWheel) c);
        }
        // Depth first, with the parent's wheels before its children's, and this order fixes each
        // wheel's index.
        for (GameObject child : gameObject.getChildren()) {
            if (child != null) findWheels(child, out);
        }
    }

    public void remove(Engine engine) {
        // Can be called repeatedly. The cleared fields make the next full update build from
        // scratch.
        if (vehicle != null && world != null) world.removeVehicle(vehicle);
        vehicle = null;
        chassis = null;
        world = null;
        wheels = null;
    }

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();
        // The index chooses the field: 0 is engineForce, 1 is brake and 2 is steering.
        final String[] names = {"engineForce", "brake", "steering"};
        for (int i = 0; i < names.length; i++) {
            final int field = i;
            list.add(new CD(names[i], Variable.Type.Float, new CDInterface() {
                @Override
                public Variable get(ObjectScripts objectScripts, Variable thiz) {
                    if (thiz == null || thiz.vehiclePhysics == null) {
                        Core.console.LogError("Trying to get " + names[field] + " on a null VehiclePhysics");
                        return null;
                    }
                    VehiclePhysics v = thiz.vehiclePhysics;
                    return new Variable("_nv", field == 0 ? v.engineForce : field == 1 ? v.brake : v.steering);
                }

                @Override
                public void set(ObjectScripts objectScripts, Variable thiz, Variable value) {
                    if (thiz == null || thiz.vehiclePhysics == null || value == null || (value.type != Variable.Type.Float && value.type != Variable.Type.Int)) {
                        Core.console.LogError("Trying to set " + names[field] + " on a null VehiclePhysics or with a variable that is not a number");
                        return;
                    }
                    // Int values are widened, so setting steering to 1 stores 1.0f radians.
                    float f = value.type == Variable.Type.Float ? value.float_value : value.int_value;
                    if (field == 0) thiz.vehiclePhysics.engineForce = f;
                    else if (field == 1) thiz.vehiclePhysics.brake = f;
                    else thiz.vehiclePhysics.steering = f;
                }
            }));
        }
        dictionary = list.toArray(new CD[list.size()]);

        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("VehiclePhysics()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // Returns a new instance with default tuning, but only when called under a New
                // variable; any other call returns null.
                if (pl.getParent() != null && pl.getParent().type == Variable.Type.New)
                    return new Variable("", new VehiclePhysics());
                return null;
            }
        }, 0, Variable.Type.VehiclePhysics)));
    }
}
