package com.valrerix.liteengine.Core.Components.PluginController.Controllers.Objects;

import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;

import java.util.ArrayList;
import java.util.List;

/**
 * A plugin layout. Like MPlugin, its node-script table has no members yet.
 */
public class MHLayout {
    public static CD[] dictionary;

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();
        dictionary = list.toArray(new CD[list.size()]);
    }
}
