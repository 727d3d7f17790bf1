/*
 * Holds one process-wide GameViewConfig in a static field marked with Gson's Expose annotation.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.GameView;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GVCStatic implements Serializable {
    @Expose
    public static GameViewConfig gameViewConfig;
}
