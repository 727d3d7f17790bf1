/*
 * Declares one query: whether the implementing physics controller is enabled.
 */
package com.valrerix.liteengine.Engines.Physics.Objects;

public interface PhysicsControllerMinimal {

    boolean isEnabled();
}
