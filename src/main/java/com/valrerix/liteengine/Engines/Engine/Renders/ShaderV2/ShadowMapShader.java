/*
 * Keeps the vertex and fragment source for the shadow map pass and builds them into an OpenGL ES
 * program the same lazy way ShaderV2 does: the first getProgram call compiles, attaches and links,
 * then caches the handle. The sources can be swapped through setters, but that only matters before
 * the first build.
 */
package com.valrerix.liteengine.Engines.Engine.Renders.ShaderV2;

import android.opengl.GLES20;

import com.valrerix.liteengine.Engines.Engine.Renders.OGLRenderer;

public class ShadowMapShader {
    private String vertexCode, fragmentCode;

    public ShadowMapShader(String vertexCode, String fragmentCode) {
        this.vertexCode = vertexCode;
        this.fragmentCode = fragmentCode;
    }

    public String getVertexCode() {
        return vertexCode;
    }

    /**
     * Once getProgram has run, a new source is ignored because the cached program is returned; the
     * same holds for setFragmentCode.
     */
    public void setVertexCode(String vertexCode) {
        this.vertexCode = vertexCode;
    }

    public String getFragmentCode() {
        return fragmentCode;
    }

    public void setFragmentCode(String fragmentCode) {
        this.fragmentCode = fragmentCode;
    }

    private transient boolean shaderLoadedInOGL;
    private transient int mProgram;
    /**
     * Needs a current GL context on the calling thread for the first call; later calls only read
     * mProgram.
     */
    public int getProgram() {
        if (shaderLoadedInOGL)
            return mProgram;
        else {
            int vertexShader = OGLRenderer.loadShader(GLES20.GL_VERTEX_SHADER, getVertexCode());
            int fragmentShader = OGLRenderer.loadShader(GLES20.GL_FRAGMENT_SHADER, getFragmentCode());

            int Program = GLES20.glCreateProgram();// create empty OpenGL Program

            GLES20.glAttachShader(Program, vertexShader);// add the vertex shader to program
            GLES20.glAttachShader(Program, fragmentShader);// add the fragment shader to program

            GLES20.glLinkProgram(Program);// creates OpenGL program executables

            mProgram = Program;
            shaderLoadedInOGL = true;

            return Program;
        }
    }
}
