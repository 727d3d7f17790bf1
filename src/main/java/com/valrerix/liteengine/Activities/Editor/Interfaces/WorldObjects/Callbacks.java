/*
 * Receives events from the world-object rows: expand/collapse, enable toggles, selection, and
 * destroy by position.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.WorldObjects;

import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

public interface Callbacks {

    public void openClose(GameObject gameObject);

    public void enableDisableObject(GameObject gameObject, boolean enabled);

    public void destroy(int position);

    public void select(GameObject gameObject);
}
