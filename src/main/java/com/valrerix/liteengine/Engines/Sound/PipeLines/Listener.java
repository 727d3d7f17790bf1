/*
 * Holds the listener component together with the position and rotation that SoundEngine uses to
 * work out every player's left and right volume.
 */
package com.valrerix.liteengine.Engines.Sound.PipeLines;

import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Sound.SoundListener;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

public class Listener {

    public SoundListener comp;
    public Vector3 position;
    /**
     * calculatePair uses it to turn the player direction into listener-relative axes.
     */
    public Quaternion rotation;

    public Listener(SoundListener comp, Vector3 position, Quaternion rotation) {
        this.comp = comp;
        this.position = position;
        this.rotation = rotation;
    }

}
