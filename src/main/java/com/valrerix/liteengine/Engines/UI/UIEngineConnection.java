/*
 * Gives UIEngine its connector and layout; returning null means neither is available yet.
 */
package com.valrerix.liteengine.Engines.UI;

public interface UIEngineConnection {
    ConnectionReturn connect();
}
