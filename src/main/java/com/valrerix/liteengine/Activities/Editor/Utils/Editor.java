/*
 * Serializable holder of editor flags and a depth value, with Expose marking the fields for Gson.
 * The no-argument constructor starts closed but visible, while the boolean constructor leaves
 * visible false.
 */
package com.valrerix.liteengine.Activities.Editor.Utils;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

import java.io.Serializable;

/**
 * The core variables of the editor are saved here
 */
public class Editor implements Serializable {
    public @Expose
    boolean open;

    public @Expose
    boolean visible;

    public @Expose
    int depth = 0;

    public Editor(boolean open) {
        this.open = open;
    }

    public Editor() {
        open = false;
        visible = true;
    }

    public void setVisible(GameObject object, boolean visible) {
        this.visible = visible;

    }
}
