/*
 * Holds engine-wide settings: GLSL precision qualifier strings, skybox mesh, shader and texture
 * paths, plus nested shader and file settings.
 */
package com.valrerix.liteengine.Core.Components.Settings.Engine;

import com.valrerix.liteengine.Core.Components.Settings.Engine.Files.Files;
import com.valrerix.liteengine.Core.Components.Settings.Engine.Shaders.Shaders;

public class Engine {
    public Shaders shaders = new Shaders();
    public Files files = new Files();

    //GLSL specific
    public String HIGH_PRECISION= "highp";
    public String MEDIUM_PRECISION= "mediump";
    public String LOW_PRECISION = "lowp";
    public String SKYBOX_MESH = "Engine/Primitives/Models/Cubemap.obj";
    public boolean SKYBOX_MESH_FROM_ASSETS = true;
    public String SKYBOX_SHADER = "Engine/Skybox/Simple";
    public String SKYBOX_Texture = "@@ASSET@@/Engine/Textures/Defaults/DefaultSkybox 002.jpg";

    public Engine() {

    }

    /**
     * Must run before shaders.dictionary is read, since the constructor leaves it null; each call
     * rebuilds the shader tree.
     */
    public void init() {
        shaders.init();
    }
}
