/*
 * Receives a new float for one axis at a time through setX, setY or setZ.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils;

public interface Vector3Listener {
    public void setX(float value);
    public void setY(float value);
    public void setZ(float value);
}
