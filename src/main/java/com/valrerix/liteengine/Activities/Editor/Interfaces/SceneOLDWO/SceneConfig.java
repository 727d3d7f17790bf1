package com.valrerix.liteengine.Activities.Editor.Interfaces.SceneOLDWO;

/**
 * Base delay in milliseconds between row refreshes in the hierarchy panel. TreeNodeHolder
 * stretches it by frame time.
 */
public class SceneConfig {
    //comquanto mais proximo de 0 mais fluido fica.
    public static int running_update_milis = 350;
}
