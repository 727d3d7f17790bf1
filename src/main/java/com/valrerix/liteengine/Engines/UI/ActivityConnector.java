/*
 * UIEngine calls it to ask for a render, handing over the callback to run.
 */
package com.valrerix.liteengine.Engines.UI;

import com.valrerix.liteengine.Engines.Engine.Engine;

public interface ActivityConnector {
    void renderScene(Engine engine, ActivityReturn renderScene);
}
