package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.Utils;

/**
 * Receives a value committed in an inspector text field.
 */
public interface RefreshValueListener {
    void refreshValue(int value);
}
