/*
 * Callback fired when a script compilation finishes.
 */
package com.valrerix.liteengine.Core.Components.JCompiller;

public interface JavaMetaListener {
    public void onCompileFinish();
}
