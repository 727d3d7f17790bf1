/*
 * Holds a sound player component, whose volumes SoundEngine writes, with the world position used
 * to place it against the listener.
 */
package com.valrerix.liteengine.Engines.Sound.PipeLines;

import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

public class Player {

    public SoundPlayer comp;
    public Vector3 position;

    public Player(SoundPlayer comp, Vector3 position) {
        this.comp = comp;
        this.position = position;
    }

}
