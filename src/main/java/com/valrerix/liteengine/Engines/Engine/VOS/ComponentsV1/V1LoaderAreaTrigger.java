package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV1;

import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.AreaTrigger;

import java.io.Serializable;

/**
 * Legacy area trigger; it carries no settings.
 */
public class V1LoaderAreaTrigger implements Serializable {

    public AreaTrigger upgrade() {
        return new AreaTrigger();
    }
}
