/*
 * Turns legacy vehicle settings into a current VehiclePhysics by copying four suspension and
 * friction values.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.VehiclePhysics;

import java.io.Serializable;

/**
 * Legacy vehicle settings.
 */
public class V1LoaderVehiclePhysics implements Serializable {
    /**
     * These are the values used when an old save lacks a field. Gson keeps field initialisers when
     * the class has a no-argument constructor, as this one implicitly does.
     */
    @Expose
    public float suspensionStiffness = 20f, suspensionCompression = 4.4f, suspensionDamping = 2.3f, frictionSlip = 1000f;

    public VehiclePhysics upgrade() {
        VehiclePhysics vehiclePhysics = new VehiclePhysics();
        vehiclePhysics.suspensionStiffness = suspensionStiffness;
        vehiclePhysics.suspensionCompression = suspensionCompression;
        vehiclePhysics.suspensionDamping = suspensionDamping;
        vehiclePhysics.frictionSlip = frictionSlip;
        return vehiclePhysics;
    }
}
