/*
 * Tells the inspector what to show: a project file, a game object, or nothing selected.
 */
package com.valrerix.liteengine.Core.Components.EventListeners;

import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Utils.ProjectFile.PFile;

public interface Core2inspector {
    void select(PFile selected);
    void selectGameObject(GameObject gameObject);
    void unselected();
}
