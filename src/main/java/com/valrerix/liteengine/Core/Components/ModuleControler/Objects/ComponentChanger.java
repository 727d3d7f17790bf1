/*
 * Serializable record of one change to one component: the component as a JSON string, its index,
 * the owning object's GUID and the world path. @Expose marks every field for Gson when it
 * serializes with exposure filtering enabled. Instances are collected in ModulePipeline's
 * componentChangers list.
 */
package com.valrerix.liteengine.Core.Components.ModuleControler.Objects;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ComponentChanger implements Serializable {

    @Expose
    private String componentJson;

    @Expose
    private int componentIndex;

    @Expose
    private String objectGUID;

    @Expose
    private String worldPath;

    public ComponentChanger(String componentJson, int componentIndex, String objectGUID, String worldPath) {
        this.componentJson = componentJson;
        this.componentIndex = componentIndex;
        this.objectGUID = objectGUID;
        this.worldPath = worldPath;
    }

    /**
     * Returns the raw JSON string; nothing here parses it.
     */
    public String getComponent() {
        return componentJson;
    }

    public void setComponent(String componentJson) {
        this.componentJson = componentJson;
    }

    public int getComponentIndex() {
        return componentIndex;
    }

    public void setComponentIndex(int componentIndex) {
        this.componentIndex = componentIndex;
    }

    public String getObjectGUID() {
        return objectGUID;
    }

    public void setObjectGUID(String objectGUID) {
        this.objectGUID = objectGUID;
    }

    public String getWorldPath() {
        return worldPath;
    }

    public void setWorldPath(String worldPath) {
        this.worldPath = worldPath;
    }

    @Override
    public String toString() {
        // Short-labelled debug text, e.g. index 2, GUID g1, path w gives "CI 2 SGUID g1 WP w
        // component " followed by the JSON.
        return "CI " + componentIndex + " SGUID " + objectGUID + " WP " + worldPath + " component " + componentJson;
    }
}
