/*
 * Told when the visibility column changes an object's editor visibility.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.WorldObjects;

import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

public interface CallbacksRight {
    void refreshObject(GameObject object);
}
