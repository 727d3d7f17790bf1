package com.valrerix.liteengine.Core.Components.PluginController.Controllers.Objects;

import com.valrerix.liteengine.Engines.Engine.NodeScript.NodeScript;

/**
 * What a running plugin knows of itself: its folder name and its Main script.
 */
public class ClassConfigs {
    public String path;
    public NodeScript pluginMain;

    public ClassConfigs(String path, NodeScript pluginMain) {
        this.path = path;
        this.pluginMain = pluginMain;
    }
}
