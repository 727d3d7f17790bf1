/*
 * Callback for passing a log string to an activity.
 */
package com.valrerix.liteengine.Core.Components.JCompiller;

public interface JCompilerToActivity {
    public void update(String log);
}
