/*
 * Holds the name, vertex and fragment source and config text of one shader, plus texture, color
 * and tiling entries. loadShader builds the GL program the first time it is called and then
 * returns the cached handle. TurnGarbage drops the source strings, so it belongs after the program
 * has been built.
 */
package com.valrerix.liteengine.Engines.Engine.Renders.ShaderV1;

import android.opengl.GLES20;

import com.valrerix.liteengine.Engines.Engine.Renders.OGLRenderer;

import java.io.Serializable;
import java.util.ArrayList;

public class Shader implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String VertexCode;
    private String FragmentCode;
    /**
     * May be null; getConfig returns an empty string in that case.
     */
    private String Config;
    public int mProgram;
    /**
     * Serialized together with mProgram, so a copy restored in a new GL context still reports as
     * loaded with the old handle unless this flag is reset.
     */
    public boolean shaderLoadedInOGL;

    public ArrayList<ShaderTexEntry> textures = new ArrayList<>();
    public ArrayList<ShaderTexEntry> colors = new ArrayList<>();
    public ArrayList<ShaderTexEntry> tilling = new ArrayList<>();


    public Shader(String name,String VertexCode,String FragmentCode,String Config) {
        this.name = name;
        this.VertexCode = VertexCode;
        this.FragmentCode = FragmentCode;
        this.Config = Config;
    }

    public String getVertexCode(){
        return VertexCode;
    }

    public String getFragmentCode(){
        return FragmentCode;
    }

    public String getConfig(){
        if(Config == null){
            return "";
        }

        return Config;
    }

    public String getName(){
        return name;
    }

    /**
     * After this call, a first call to loadShader would pass null sources to GL.
     */
    public void TurnGarbage(){
        Config = null;
        FragmentCode = null;
        VertexCode = null;
    }

    /**
     * On the first call, compiles both stages, attaches them to a new program and links it. Later
     * calls return the stored handle without any GL work.
     */
    public int loadShader(){
        if(shaderLoadedInOGL){
            return mProgram;
        }
        int vertexShader = OGLRenderer.loadShader(GLES20.GL_VERTEX_SHADER, getVertexCode());
        int fragmentShader = OGLRenderer.loadShader(GLES20.GL_FRAGMENT_SHADER, getFragmentCode());

        // This local shadows the field, which is only updated after linking.
        int mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, vertexShader);
        GLES20.glAttachShader(mProgram, fragmentShader);
        GLES20.glLinkProgram(mProgram);
        this.mProgram = mProgram;
        shaderLoadedInOGL = true;

        return mProgram;
    }
}
