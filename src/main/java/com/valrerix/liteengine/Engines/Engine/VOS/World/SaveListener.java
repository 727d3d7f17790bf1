/*
 * Callback with two no-argument methods, one per save outcome.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.World;

public interface SaveListener {
    void onSucess();

    void onError();
}
