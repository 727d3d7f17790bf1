/*
 * Notifications the core sends to the editor screen, mirroring the controller's enter and leave
 * calls, plus selection, module detaching, saving, and opening a script by name.
 */
package com.valrerix.liteengine.Core.Components.EventListeners;

import android.app.Activity;

import com.valrerix.liteengine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

public interface Core2editor {
    void selectGameObject(GameObject selected);
    void enterUIEditor(GameObject uiObj);
    void leaveUIEditor(GameObject uiObj);
    void enterHPOPEditor();
    void leaveHPOPEditor();
    void enterTerrainEditor();
    void leaveTerrainEditor();
    /**
     * WorldViewConfig.disableModes passes this Activity to the animation player when leaving
     * animation mode.
     */
    Activity getActivity();
    void enterAnimationEditor(GameObject animationObj, Animation animation);
    void leaveAnimationEditor(GameObject animationObj, Animation animation);
    void detachModule();
    void saveProject();
    void openScript(String scriptName);
}
