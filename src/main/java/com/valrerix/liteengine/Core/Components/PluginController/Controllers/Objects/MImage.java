package com.valrerix.liteengine.Core.Components.PluginController.Controllers.Objects;

import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;

/**
 * A plugin image. CDDic.init builds no table for it, so its dictionary stays empty.
 */
public class MImage {
    public static CD[] dictionary = new CD[0];
}
