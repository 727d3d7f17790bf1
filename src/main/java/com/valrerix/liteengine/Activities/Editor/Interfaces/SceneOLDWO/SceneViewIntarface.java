/*
 * Callback contract for pushing scene and object changes to a hierarchy view. SceneFragment acts
 * on setScene, both addObj forms and removeObj, and leaves the others empty.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.SceneOLDWO;

import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Scene;

import java.util.List;

public interface SceneViewIntarface {
    void setScene(Scene tempScene);
    void selectObject(GameObject object);
    void focusObject(GameObject object);
    void addObj(GameObject object);
    void addObj(GameObject object, GameObject parent);
    void removeObj(GameObject object);
    void refresh(Scene scene);
    void refreshObject(GameObject object);
    void notifyChanged(List<GameObject> objs);
}
