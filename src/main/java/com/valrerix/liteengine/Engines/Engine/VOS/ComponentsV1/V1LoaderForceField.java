/*
 * Turns a legacy force field record into a current ForceField that holds the same force vector.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.ForceField;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

import java.io.Serializable;

/**
 * Legacy force field settings.
 */
public class V1LoaderForceField implements Serializable {
    @Expose
    public Vector3 force;

    /**
     * Builds a new ForceField and gives it the saved force reference unchanged, so a null force
     * stays null.
     */
    public ForceField upgrade() {
        ForceField forceField = new ForceField();
        forceField.force = force;
        return forceField;
    }
}
