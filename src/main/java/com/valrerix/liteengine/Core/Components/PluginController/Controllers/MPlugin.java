/*
 * Wraps a ClassConfigs built from a plugin path and its main NodeScript, and keeps a static CD
 * array that every instance shares.
 */
package com.valrerix.liteengine.Core.Components.PluginController.Controllers;

import com.valrerix.liteengine.Core.Components.PluginController.Controllers.Objects.ClassConfigs;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.NodeScript;

import java.util.ArrayList;
import java.util.List;

public class MPlugin {
    public ClassConfigs classConfigs;

    public MPlugin(String path, NodeScript pluginMain) {
        classConfigs = new ClassConfigs(path, pluginMain);
    }

    public static CD[] dictionary;

    /**
     * Builds the array from an empty list, so dictionary ends up as a zero-length array, not null.
     */
    public static void initInterpreteList() {

        List<CD> floatList = new ArrayList<>();
        dictionary = floatList.toArray(dictionary = new CD[floatList.size()]);

    }

}
