/*
 * Wraps one OpenGL ES framebuffer object and a 16-bit depth renderbuffer sized when it is created.
 * createFBO builds both and also sets depth and blend state for the whole context. bindFBO then
 * attaches textures owned by the caller and sets the viewport, and unbindFBO sends rendering back
 * to the default framebuffer with the screen viewport. deleteFBO frees the renderbuffer and
 * framebuffer ids, after which createFBO can fill the same id arrays again.
 */
package com.valrerix.liteengine.Engines.Graphics.FBOS;

import android.opengl.GLES20;

public class FBO {

    /**
     * Single-element arrays because glGen* and glDelete* take an array plus an offset; slot 0
     * holds the id.
     */
    private final int fboId[] = new int[1];
    private final int renId[] = new int[1];

    private int width, height;

    public FBO(int width, int height) {
        createFBO(width, height);
    }

    public void createFBO(int width, int height) {
        this.width = width;
        this.height = height;

        //render buffer ------------------------------------------------------------------------------------
        GLES20.glGenRenderbuffers(1, renId, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renId[0]);
        // The renderbuffer must be bound first because glRenderbufferStorage acts on the current
        // GL_RENDERBUFFER binding.
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, this.width, this.height);

        //frame buffer -------------------------------------------------------------------------------------
        GLES20.glGenFramebuffers(1, fboId, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId[0]);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, renId[0]);

        //unbind
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);

        // config out putput image
        GLES20.glClearDepthf(50f);
        // Depth test, depth function, blend enable and blend function are context state, not
        // framebuffer state, so they stay in effect after the framebuffer is unbound below.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);

        //Habilite a transparencia
        GLES20.glEnable(GLES20.GL_BLEND);
        setNormalBlend();

        // unbind buffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

    }

    public void setNormalBlend(){
        //Habilite a transparencia de açabamento
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Each call reattaches the given textures, and attaching a texture at GL_DEPTH_ATTACHMENT
     * replaces the renderbuffer attached in createFBO. The passed size is used only for the
     * viewport.
     */
    public void bindFBO(int colorTextureId, int depthTextureId, int width, int height) {

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId[0]);

        //attach output images
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, colorTextureId, 0);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_TEXTURE_2D, depthTextureId, 0);

        // set surface viewport
        GLES20.glViewport(0, 0, width, height);
    }
    /**
     * Callers pass the on-screen size so later drawing covers the whole default framebuffer.
     */
    public void unbindFBO(int width, int height) {

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0,width, height);

    }
    public void deleteFBO(int width, int height) {
        // Unbinds first so the default framebuffer and the given viewport are current once the ids
        // are freed.
        unbindFBO(width, height);

        GLES20.glDeleteRenderbuffers(1, renId, 0);
        GLES20.glDeleteFramebuffers(1, fboId, 0);
    }

}
