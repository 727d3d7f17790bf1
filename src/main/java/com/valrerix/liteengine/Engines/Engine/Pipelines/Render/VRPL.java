/*
 * Pairs a shader program handle and its ShaderV2 with a model matrix and a vertex. The fields are
 * private and have no setters. getModelMatrix returns the stored array itself, so any caller that
 * changes its elements changes them for every other reader.
 */
package com.valrerix.liteengine.Engines.Engine.Pipelines.Render;

import com.valrerix.liteengine.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex;

public class VRPL {

    private int shaderProgram;
    private float[] modelMatrix;
    private Vertex vertex;
    private ShaderV2 shader;

    public VRPL(int shaderProgram, float[] modelMatrix, Vertex vertex, ShaderV2 shader) {
        this.shaderProgram = shaderProgram;
        this.modelMatrix = modelMatrix;
        this.vertex = vertex;
        this.shader = shader;
    }

    public Vertex getVertex() {
        return vertex;
    }

    public ShaderV2 getShader() {
        return shader;
    }

    public float[] getModelMatrix() {
        return modelMatrix;
    }

    public int getShaderProgram() {
        return shaderProgram;
    }
}
