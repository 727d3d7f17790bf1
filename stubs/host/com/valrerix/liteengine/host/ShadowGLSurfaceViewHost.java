package com.valrerix.liteengine.host;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Stand-in for GLSurfaceView's render thread, which Robolectric can't run (it has no EGL or OpenGL;
 * GLES20 calls stay its no-ops). The renderer passed to setRenderer gets its callbacks in the order
 * the GL thread gives them, on the main looper every 16 ms: onSurfaceCreated once the view is shown
 * in a window with a size, onSurfaceChanged with that size and whenever it changes, then
 * onDrawFrame frame after frame. Nothing is drawn while the view is hidden or paused (pausing
 * loses the context, so resuming creates the surface again), and the thread ends once the view
 * leaves its window.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceViewHost extends ShadowGLSurfaceView {
    private static final long FRAME_MS = 16;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GLSurfaceView.Renderer renderer;
    private boolean paused;
    private boolean surfaceCreated;
    private boolean attachedOnce;
    private int width;
    private int height;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        handler.post(this::frame);
    }

    @Override
    @Implementation
    protected void onPause() {
        paused = true;
        surfaceCreated = false;
        width = 0;
        height = 0;
    }

    @Override
    @Implementation
    protected void onResume() {
        paused = false;
    }

    private void frame() {
        if (realView.isAttachedToWindow()) {
            attachedOnce = true;
            // Robolectric reports no window visibility, so the view's own shown state stands for it.
            boolean visible = realView.isShown() && realView.getWidth() > 0 && realView.getHeight() > 0;
            if (!visible) {
                // Hidden, the view has no surface; the next one reports its size again.
                width = 0;
                height = 0;
            } else if (!paused) {
                if (!surfaceCreated) {
                    surfaceCreated = true;
                    renderer.onSurfaceCreated(null, null);
                }
                if (realView.getWidth() != width || realView.getHeight() != height) {
                    width = realView.getWidth();
                    height = realView.getHeight();
                    renderer.onSurfaceChanged(null, width, height);
                }
                renderer.onDrawFrame(null);
            }
        } else if (attachedOnce) {
            return;
        }
        handler.postDelayed(this::frame, FRAME_MS);
    }
}
