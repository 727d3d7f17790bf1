/*
 * Draws a textured quad loaded from an OBJ asset, using one shader program that this class
 * compiles and caches itself. load reads vertices, texture coordinates and triangle indices into
 * client-side buffers and looks up the shader. attributes makes the program current and points the
 * position and texcoord attributes at those buffers. draw then sets the texture, colour and
 * model-matrix uniforms and issues the indexed draw. draw never calls glUseProgram, so it relies
 * on attributes having run first. getModelMatrix places the quad from normalised screen
 * coordinates and reuses two matrix fields across calls.
 */
package com.valrerix.liteengine.Engines.Graphics.VOS;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;

import com.valrerix.liteengine.Engines.Engine.Renders.OGLRenderer;
import com.valrerix.liteengine.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.MatrixUtils;

import de.javagl.obj.Obj;
import de.javagl.obj.ObjData;
import de.javagl.obj.ObjReader;
import de.javagl.obj.ObjUtils;

import java.io.InputStream;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class FSQ {
    private transient int NUM_TRIANGLES;
    /**
     * Byte distance between consecutive positions: 3 floats of 4 bytes each, so 12.
     */
    private final int vertexStride = COORDS_PER_VERTEX*4;
    public transient boolean shaderLoadedInOGL;
    public transient int mProgram;
    private transient FloatBuffer VERTICES;
    private transient IntBuffer TRIANGLES_INDICE;
    private transient FloatBuffer TEX_COORD;

    public transient String loadedShader;
    private String shaderName = "Engine/FullScreenQuad/FullScreenQuad";

    private ShaderV2 shader;

    public float[] positionMatrix = new float[16];
    public float[] rotationMatrix = new float[16];

    static final int COORDS_PER_VERTEX = 3;

    public FSQ(){}

    public void load(String obj, String shader, ShaderManager shaderManager){
        shaderName = shader;

        load(obj, shaderManager);
    }

    /**
     * Any exception, including a missing asset, is swallowed. If it happens before the shader
     * lookup, shader keeps its previous value, which is null on a new instance, and draw then
     * returns false.
     */
    public void load(String obj, ShaderManager shaderManager){
        try {
            InputStream inputStream = shaderManager.context.getAssets().open(obj);

            Obj obj1;
            try {
                // convertToRenderable triangulates the faces, which the three indices per face
                // used in draw depend on.
                obj1 = ObjUtils.convertToRenderable(ObjReader.read(inputStream));
            } finally {
                inputStream.close();
            }

            if(obj1 != null){
                VERTICES = ObjData.getVertices(obj1);
                TRIANGLES_INDICE = ObjData.getFaceVertexIndices(obj1);
                NUM_TRIANGLES = obj1.getNumFaces();

                // Two components per texture coordinate, matching the size 2 given to a_texCoord.
                TEX_COORD = ObjData.getTexCoords(obj1, 2);
            }

            shader = shaderManager.getShaderV2(shaderName);
        }catch (Exception e){

        }
    }

    public boolean draw(int textureID, ShaderManager shaderManager, float z, float quad, float x, float y){
        return draw(textureID, null, shaderManager, z, quad, x, y, null);
    }

    /**
     * Uniforms set here go to the current program, so attributes must be called before this.
     * albedoTexture reads from texture unit 0, and a null diffuseColor sends opaque white
     * (1,1,1,1).
     */
    public boolean draw(int textureID, ColorINT diffuseColor, ShaderManager shaderManager, float z, float quad, float x, float y, Quaternion quaternion){
        if(shader == null){
            return false;
        }

        int mProgram = getProgram(shader);

        int mTextureUniformHandle = GLES20.glGetUniformLocation(mProgram, "albedoTexture");
        GLES20.glUniform1i(mTextureUniformHandle, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);

        int diffuseColorHandle = GLES20.glGetUniformLocation(mProgram, "diffuseColor");
        if(diffuseColor != null) {
            GLES20.glUniform4f(diffuseColorHandle, diffuseColor.getFRed(), diffuseColor.getFGreen(), diffuseColor.getFBlue(), diffuseColor.getFAlpha());
        }else {
            GLES20.glUniform4f(diffuseColorHandle, 1, 1,1, 1);
        }

        int MmatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMMatrix");
        GLES20.glUniformMatrix4fv(MmatrixHandle, 1, false, getModelMatrix(z, quad, x, y, quaternion), 0);

        // Index count is three per triangle, read from the client-side IntBuffer as unsigned ints.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, NUM_TRIANGLES*3, GLES20.GL_UNSIGNED_INT, TRIANGLES_INDICE);

        return true;
    }

    /**
     * Retries the shader lookup when load did not set it, then makes the program current and binds
     * both vertex attributes. Returns false without touching GL when no shader is available.
     */
    public boolean attributes(ShaderManager shaderManager){
        if(shader == null && shaderManager != null){
            shader = shaderManager.getShaderV2(shaderName);
        }

        if(shader == null){
            return false;
        }

        int mProgram = getProgram(shader);

        GLES20.glUseProgram(mProgram);

        int mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(mPositionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, vertexStride, VERTICES);

        int mTextureCoordinateHandle = GLES20.glGetAttribLocation(mProgram, "a_texCoord");

        GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);
        GLES20.glVertexAttribPointer(mTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, TEX_COORD);

        return true;
    }

    /**
     * x and y run from 0 to 1 with y pointing down and are mapped to clip space, so x=0.25 and
     * y=0.25 translate to (-0.5, 0.5). Rotation applies only for a non-null quaternion; then z,
     * quad and 1 are passed to MatrixUtils.scale. The returned array is the positionMatrix field,
     * which every call overwrites.
     */
    public float[] getModelMatrix(float z, float quad, float x, float y, Quaternion quaternion){
        // Below API level M, rotationMatrix is reset to identity on every call; from M on it is
        // not reset here.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Matrix.setIdentityM(rotationMatrix, 0);
        }
        Matrix.setIdentityM(positionMatrix, 0);
        Matrix.translateM(positionMatrix, 0, (x*2)-1, (-y*2)+1, 0);

        if(quaternion != null){
            MatrixUtils.rotate(positionMatrix, rotationMatrix, quaternion);
        }

        MatrixUtils.scale(positionMatrix, z, quad, 1);

        return positionMatrix;
    }

    /**
     * Relinks only when no program exists yet or the shader name differs from the cached one,
     * deleting the old program first. The cache key is the shader name alone.
     */
    public int getProgram(ShaderV2 shader){
        if(shaderLoadedInOGL && shader.getName().equals(loadedShader)){//Remover para reconfigurar o shader por completo
            return mProgram;
        }

        if(shaderLoadedInOGL){
            GLES20.glDeleteProgram(this.mProgram);
        }

        int vertexShader = OGLRenderer.loadShader(GLES20.GL_VERTEX_SHADER, shader.getVertexCode());
        int fragmentShader = OGLRenderer.loadShader(GLES20.GL_FRAGMENT_SHADER, shader.getFragmentCode());

        int mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, vertexShader);
        GLES20.glAttachShader(mProgram, fragmentShader);

        GLES20.glLinkProgram(mProgram);
        // The shaders can be deleted right after linking; GL frees them only once they are
        // detached or the program is deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);

        this.mProgram = mProgram;
        shaderLoadedInOGL = true;
        loadedShader = shader.getName();

        return mProgram;
    }
}
