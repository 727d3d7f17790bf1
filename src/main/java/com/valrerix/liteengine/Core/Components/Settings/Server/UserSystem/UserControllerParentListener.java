/*
 * Single-method callback; Save takes no arguments and returns nothing.
 */
package com.valrerix.liteengine.Core.Components.Settings.Server.UserSystem;

public interface UserControllerParentListener {
    void Save();
}
