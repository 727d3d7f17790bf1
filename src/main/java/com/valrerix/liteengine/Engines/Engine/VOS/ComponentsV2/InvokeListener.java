package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2;

/**
 * Work that an Invoke runs once its delay has passed.
 */
public interface InvokeListener {
    void run();
}
