package com.valrerix.liteengine.Engines.Engine.VOS.World.Instantiates;

/**
 * A file to spawn into the scene: an OBJ model (with an optional material, null for the default)
 * or a saved prefab object.
 */
public class InstantiateObj {
    public String inProjectDirectory;
    public String onSceneName;
    public String material;
    public Type type;

    public InstantiateObj(String inProjectDirectory, String onSceneName, Type type) {
        this.inProjectDirectory = inProjectDirectory;
        this.onSceneName = onSceneName;
        this.type = type;
    }

    public enum Type {
        OBJ, PREFAB
    }
}
