/*
 * Refresh hook that the adapter calls after deleting a component.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector;

public interface InspectorToCore {
    public void refreshComponent(int ouput);
}
