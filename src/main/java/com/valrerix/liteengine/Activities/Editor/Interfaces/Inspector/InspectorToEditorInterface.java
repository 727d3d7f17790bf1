/*
 * Single-method callback that passes a selected game object to its receiver.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector;

import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

public interface InspectorToEditorInterface {
    public void selectGameObject(GameObject gameObject);
}
