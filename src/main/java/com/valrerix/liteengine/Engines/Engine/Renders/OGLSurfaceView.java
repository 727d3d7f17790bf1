/*
 * Sets up a GLSurfaceView that asks for 8-bit RGBA, a 16-bit depth buffer, no stencil and an
 * OpenGL ES 2 context. Both constructors apply this setup, and StartRenderer applies it again
 * before attaching the renderer.
 */
package com.valrerix.liteengine.Engines.Engine.Renders;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class OGLSurfaceView extends GLSurfaceView {



    public OGLSurfaceView(Context context) {
        super(context);
        super.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        super.setEGLContextClientVersion(2);
    }

    public OGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        super.setEGLContextClientVersion(2);
    }


    /**
     * setRenderer comes last because GLSurfaceView requires the config chooser and client version
     * to be set before it, and it accepts a renderer only once.
     */
    public void StartRenderer(Context context, OGLRenderer renderer) {
        super.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        super.setEGLContextClientVersion(2);
        super.setRenderer(renderer);
    }
}
