/*
 * Callback contract that receives a Scene when a world is to be loaded.
 */
package com.valrerix.liteengine.Engines.Engine;

import com.valrerix.liteengine.Engines.Engine.VOS.World.Scene;

public interface EngineCallbacks {
    void loadWord(Scene world);
}
