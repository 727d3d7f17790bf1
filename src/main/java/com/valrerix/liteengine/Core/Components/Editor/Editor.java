/*
 * Holds the editor's shared state: a link back to the inspector plus the world-view and inspector
 * settings objects.
 */
package com.valrerix.liteengine.Core.Components.Editor;

import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.InspectorToCore;

public class Editor {
    public InspectorToCore inspectorToCore;

    public WorldViewConfig worldViewConfig = new WorldViewConfig();
    public InspectorConfig inspectorConfig = new InspectorConfig();

    /**
     * Clears the inspector link and hands teardown to both config objects, which stay referenced
     * and reusable afterwards.
     */
    public void destroy(){
        inspectorToCore = null;
        worldViewConfig.destroy();
        inspectorConfig.destroy();
    }
}
