/*
 * Link from the core to an animation timeline: loading an animation, exiting, creating keyframes
 * with or without a frame number, and reporting object scale, move and rotate changes.
 */
package com.valrerix.liteengine.Core.Components.EventListeners;

import com.valrerix.liteengine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.liteengine.Engines.Engine.VOS.Animation.Keyframe;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

public interface Core2ATL {
    void loadAnimation(Animation animation);
    void exit();
    Keyframe createKeyFrame();
    Keyframe createKeyFrame(int frame);

    void onObjectScale(GameObject object);
    void onObjectMove(GameObject object);
    void onObjectRotate(GameObject object);
}
