/*
 * Callback with two hooks: update receives coins as a String, and updateUser takes no arguments.
 */
package com.valrerix.liteengine.Core.Components.Settings.Server.UserSystem;

public interface OnCoinsUpdate {
    void update(String coins);

    void updateUser();
}
