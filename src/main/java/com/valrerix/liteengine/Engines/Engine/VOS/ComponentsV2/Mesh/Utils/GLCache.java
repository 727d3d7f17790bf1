package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Utils;

import java.util.Arrays;

public class GLCache {

    public int lastFrameLightCount = 0;

    //cache da luz
    private LightConfig[] lights = new LightConfig[10];
    public LightConfig getLight(int id) {
        if(id >= lights.length){
            // Grows to exactly id + 1 slots; earlier entries are carried over.
            lights = Arrays.copyOf(lights, id + 1);
        }

        if(lights[id] == null) lights[id] = new LightConfig();

        return lights[id];
    }

}
