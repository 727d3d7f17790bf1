/*
 * Callback contract for selecting a game object, or a mesh by its path, in an inspector.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector;

import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

public interface InspectorIntarface {
    public void selectGameObject(GameObject gameObject);

    public void selectMesh(String path);
}
