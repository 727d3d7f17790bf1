/*
 * Turns a legacy static body record into a current Staticbody, keeping only its ignoreLaser flag.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody;

import java.io.Serializable;

/**
 * Legacy static body settings.
 */
public class V1LoaderStaticbody implements Serializable {
    @Expose
    public boolean ignoreLaser;

    /**
     * When the saved data lacks the flag, it reads as false.
     */
    public Staticbody upgrade() {
        Staticbody staticbody = new Staticbody();
        staticbody.ignoreLaser = ignoreLaser;
        return staticbody;
    }
}
