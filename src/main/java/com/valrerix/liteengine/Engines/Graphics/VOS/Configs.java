/*
 * Holds settings for each shader and two light-count limits for Gson and Java serialization.
 * searchShader returns the stored ShaderConfig for a name, creating and appending one on the first
 * request.
 */
package com.valrerix.liteengine.Engines.Graphics.VOS;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Engine.Renders.ShaderV2.ShaderV2;

import java.io.Serializable;
import java.util.ArrayList;

public class Configs implements Serializable {

    @Expose
    public ArrayList<ShaderConfig> shaderConfigs = null;
    @Expose
    public int LIGHTS_FIT_IN_16_VARYING = 0;
    @Expose
    public int LIGHTS_FIT_IN_256_UNIFORMS = 0;

    public boolean needsSave = false;

    public Configs(int LIGHTS_FIT_IN_16_VARYING, int LIGHTS_FIT_IN_256_UNIFORMS){
        shaderConfigs = new ArrayList<>();
        this.LIGHTS_FIT_IN_16_VARYING = LIGHTS_FIT_IN_16_VARYING;
        this.LIGHTS_FIT_IN_256_UNIFORMS = LIGHTS_FIT_IN_256_UNIFORMS;
    }

    /**
     * Null entries are skipped. On a miss, the new config takes its version from the
     * ShaderManager's ShaderV2 and false for both flags, so the next lookup of the same name finds
     * it.
     */
    public ShaderConfig searchShader(String shader, ShaderManager shaderManager){

        for(ShaderConfig config : shaderConfigs){
            if(config != null){
                if(config.name.equals(shader)){
                    return config;
                }
            }
        }

        ShaderV2 shaderV2 = shaderManager.getShaderV2(shader);

        ShaderConfig config = new ShaderConfig(shader, shaderV2.version, false, false);
        shaderConfigs.add(config);

        return config;
    }

}
