package com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Drawers.ObjectDrawer;

import java.io.Serializable;

/**
 * Editor-only state of an object or an inspector card: folded open, shown in the scene view,
 * the inspector tab, and the depth in the hierarchy list.
 */
public class Editor implements Serializable {

    @Expose
    public boolean open;
    @Expose
    public boolean visible = true;
    @Expose
    public ObjectDrawer.Tab tab = ObjectDrawer.Tab.Transform;

    public transient int depth;

    public Editor() {
    }

    public Editor(boolean open) {
        this.open = open;
    }

    /**
     * Shows or hides the object and its whole subtree in the scene view.
     */
    public void setVisible(GameObject gameObject, boolean visible) {
        this.visible = visible;
        if (gameObject == null) return;
        for (GameObject child : gameObject.getChildren()) {
            if (child != null)
                child.getEditor().setVisible(child, visible);
        }
    }
}
