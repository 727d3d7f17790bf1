/*
 * Bundles a named shader: vertex and fragment source, the ShaderEntry parameters it declares, its
 * ShaderRequests, and a version number with a useDIFFSolver flag. getProgram compiles and links
 * the sources into an OpenGL ES program on its first call and caches the handle, so later calls
 * return the same program without touching GL. As with any GLES20 call, that first call has to run
 * on a thread with a current GL context. setVersion chains so it can follow a constructor.
 */
package com.valrerix.liteengine.Engines.Engine.Renders.ShaderV2;

import android.opengl.GLES20;
import android.opengl.GLU;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Renders.OGLRenderer;

public class ShaderV2 {
    private String name;

    private String vertexCode, fragmentCode;
    private ShaderEntry[] entries;
    private ShaderRequests requests;

    //DIFFS:
    public int version = 0;
    /**
     * False unless the six-argument constructor sets it; version stays 0 unless setVersion is
     * called.
     */
    public boolean useDIFFSolver;

    /**
     * Leaves name and entries null, so findEntryTittle on such a shader throws a
     * NullPointerException when it iterates the array.
     */
    public ShaderV2(String vertexCode, String fragmentCode, ShaderRequests requests) {
        this.vertexCode = vertexCode;
        this.fragmentCode = fragmentCode;
        this.requests = requests;
    }

    public ShaderV2(String name, String vertexCode, String fragmentCode, ShaderEntry[] entries, ShaderRequests requests) {
        this.name = name;
        this.vertexCode = vertexCode;
        this.fragmentCode = fragmentCode;
        this.entries = entries;
        this.requests = requests;

        useDIFFSolver=false;
    }


    public ShaderV2(String name, String vertexCode, String fragmentCode, ShaderEntry[] entries, ShaderRequests requests, boolean useDIFFSolver) {
        this.name = name;
        this.vertexCode = vertexCode;
        this.fragmentCode = fragmentCode;

        this.entries = entries;
        this.requests = requests;

        this.useDIFFSolver=useDIFFSolver;
    }

    public String getName() {
        return name;
    }

    public String getFragmentCode() {
        return fragmentCode;
    }

    public String getVertexCode() {
        return vertexCode;
    }

    public ShaderRequests getRequests() {
        return requests;
    }

    public ShaderEntry[] getEntries() {
        return entries;
    }

    /**
     * Linear scan returning the name of the first entry whose codeName matches; with no match the
     * literal "Not found entry" is returned, never null.
     */
    public String findEntryTittle(String codeName) {
        for (ShaderEntry entry : entries) {
            if (entry.codeName.equals(codeName))
                return entry.name;
        }

        return "Not found entry";
    }

    /**
     * Transient so serializers skip them; a fresh or deserialized object starts with the flag
     * false and builds its program on first use.
     */
    private transient boolean shaderLoadedInOGL;
    private transient int mProgram;
    /**
     * The flag is set right after linking, so a second call returns mProgram even if compiling or
     * linking reported an error.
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

    /**
     * glGetError returns and clears one pending error flag, so the result reflects whatever GL
     * call last failed, not necessarily these shaders. Both outcomes are logged through LogError.
     */
    boolean CheckShader(String name, String Code) {
        // Check to see if there is an errorrr.
        int error = GLES20.glGetError();
        if (error != 0) {
            Core.console.LogError("Could not create shaders " + name + " " + GLU.gluErrorString(error));
            return false;
        } else {
            Core.console.LogError("Success " + name);
            return true;
        }
    }

    //DIFF things:
    public ShaderV2 setVersion(int version) {
        this.version = version;
        return this;
    }
}
