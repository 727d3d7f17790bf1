/*
 * Connects GLSurfaceView's render-thread callbacks to the static Core. When the surface is
 * created, the GPU and precision check runs first and Core setup runs after it. Each surface
 * change updates Core and the viewport, then stores the new size. Each frame passes the stored
 * size and the context to Core.
 */
package com.valrerix.liteengine.Engines.Engine.Renders;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.valrerix.liteengine.Core.Components.EventListeners.Core2Renderer;
import com.valrerix.liteengine.Core.Core;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OGLRenderer implements GLSurfaceView.Renderer {
    private Context context;
    private int width, height;

    public Type type;

    public enum Type {
        Normal, HPOPEditor
    }

    /**
     * Registers a Core2Renderer whose getContext returns this renderer's context; building another
     * OGLRenderer replaces that registration.
     */
    public OGLRenderer(final Context context, Type type) {
        this.context = context;
        this.type = type;
        Core.eventListeners.core2Renderer = new Core2Renderer() {
            @Override
            public Context getContext() {
                return context;
            }
        };
    }


    @Override
    public void onDrawFrame(GL10 gl) {
        Core.onDrawFrame(width,height,context);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs first, so gpuName, supportedGPU and HIGH_PRECISION are already set when
        // Core.onSurfaceCreated runs.
        RendererConfigsChecker.onSurfaceCreated();
        // GLSurfaceView calls this before onSurfaceChanged, so on the first creation width and
        // height are still 0.
        Core.onSurfaceCreated(this, context,width,height);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Core.onSurfaceChanged(width, height);
        GLES20.glViewport(0, 0, width, height);
        this.width = width;
        this.height = height;
    }


    /**
     * Compiles a single stage, GL_VERTEX_SHADER or GL_FRAGMENT_SHADER, from source and returns the
     * handle from glCreateShader; the caller attaches it to a program.
     */
    public static int loadShader(int type, String shaderCode){
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
