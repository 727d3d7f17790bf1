/*
 * Callback interface that receives the GameObject that was selected.
 */
package com.valrerix.liteengine.Activities.Editor.Panels.Utils;

import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

public interface Editor2Module {
    void onSelectObject(GameObject object);
}
