/*
 * Commands the core sends to the view controller: paired enter and leave calls for the UI,
 * terrain, HPOP, skeleton and animation editors, plus centering and selection.
 * WorldViewConfig.disableModes calls leaveUIEditor and leaveHPOPEditor here alongside the matching
 * calls on Core2editor.
 */
package com.valrerix.liteengine.Core.Components.EventListeners;

import android.content.Context;

import com.valrerix.liteengine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

public interface Core2controller {
    void centerOnUI(GameObject uiRef);
    void enterUIEditor(GameObject uiRef);
    void enterTerrainEditor();
    void leaveTerrainEditor();
    void leaveUIEditor(GameObject uiRef);
    void enterHPOPEditor();
    void leaveHPOPEditor();
    void enterSkeletonEditor(GameObject skeleton);
    void leaveSkeletonEditor(GameObject skeleton);
    void enterAnimationEditor(GameObject obj, Animation animation, AnimationPlayer animationPlayer);
    /**
     * Unlike entering, leaving the animation editor also takes a Context.
     */
    void leaveAnimationEditor(GameObject obj, Animation animation, AnimationPlayer animationPlayer, Context context);
    void center();
    void selectGameObject(GameObject gameObject);
}
