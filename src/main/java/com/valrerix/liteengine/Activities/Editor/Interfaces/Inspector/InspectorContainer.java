package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector;

import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.ButtonEntryCallback;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

/**
 * One row of InspectorAdapter: a card, with the object and component it was built from when it
 * stands for a component, or a plain button.
 */
public class InspectorContainer {
    public Type type;
    public InsComponent insComponent;
    public GameObject gameObject;
    public Component component;
    public String buttonTittle;
    public ButtonEntryCallback buttonEntryCallback;

    public InspectorContainer(Type type, InsComponent insComponent) {
        this.type = type;
        this.insComponent = insComponent;
    }

    public InspectorContainer(GameObject gameObject, Type type, InsComponent insComponent) {
        this(type, insComponent);
        this.gameObject = gameObject;
    }

    public InspectorContainer(GameObject gameObject, Type type, InsComponent insComponent, Component component) {
        this(gameObject, type, insComponent);
        this.component = component;
    }

    /**
     * Marks the card's entries as garbage, which stops their refresh loops.
     */
    public void destroy() {
        if (insComponent != null) {
            for (InsEntry entry : insComponent.entries) {
                if (entry != null) entry.destroy();
            }
        }
    }

    public enum Type {
        GameObject,
        Button,
        Renderer,
        Component
    }
}
