/*
 * Callbacks the core uses to drive an animation editor: entering it for a target object, switching
 * the edited animation, and leaving it, with object, animation and player passed together.
 */
package com.valrerix.liteengine.Core.Components.EventListeners;

import com.valrerix.liteengine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

public interface Core2AE {
    void enterAnimationEditor(GameObject target, Animation animation, AnimationPlayer animationPlayer);
    void changeAnimation(GameObject animationObj, Animation animation, AnimationPlayer animationPlayer);
    void leaveAnimationEditor(GameObject animationObj, Animation animation, AnimationPlayer animationPlayer);
}
