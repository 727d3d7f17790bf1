/*
 * Records what the inspector currently shows: the selected game object, a copied component, and
 * which kind of selection is active.
 */
package com.valrerix.liteengine.Core.Components.Editor;

import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

public class InspectorConfig {
    public GameObject selectedGameObject;
    public Component copiedComponent;
    private Type selectedType;

    public static enum Type{
        Empty, GameObjct, Mesh
    }

    public Type getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(Type selectedType) {
        this.selectedType = selectedType;
    }

    /**
     * Only the selected object is cleared here; copiedComponent and selectedType keep their values
     * through destroy.
     */
    public void destroy(){
        selectedGameObject = null;
    }
}
