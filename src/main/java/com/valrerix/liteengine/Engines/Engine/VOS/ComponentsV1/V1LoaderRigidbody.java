/*
 * Turns a legacy rigid body record into a current Rigidbody. The mass always carries over, and the
 * six position and rotation freeze flags carry over only when the record holds a freeze.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Freeze;

import java.io.Serializable;

/**
 * Legacy rigid body settings.
 */
public class V1LoaderRigidbody implements Serializable {
    @Expose
    public float mass = 1;
    @Expose
    public Freeze freeze;

    /**
     * The mass goes to the constructor. Without a saved freeze, the new body keeps whatever freeze
     * its constructor set up.
     */
    public Rigidbody upgrade() {
        Rigidbody rigidbody = new Rigidbody(mass);
        if (freeze != null) {
            // The flags are copied one by one into the body's own freeze instead of assigning the
            // saved Freeze object to it.
            rigidbody.getFreeze().PX = freeze.PX;
            rigidbody.getFreeze().PY = freeze.PY;
            rigidbody.getFreeze().PZ = freeze.PZ;
            rigidbody.getFreeze().RX = freeze.RX;
            rigidbody.getFreeze().RY = freeze.RY;
            rigidbody.getFreeze().RZ = freeze.RZ;
        }
        return rigidbody;
    }
}
