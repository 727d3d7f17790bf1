/*
 * Pairs the framebuffer with a colour texture and a depth texture from the TextureManager and
 * keeps them at a percentage of a requested size. bind works out that size on every call. When it
 * differs from the stored size, bind recreates both textures and rebuilds the framebuffer before
 * attaching them. clear and delete reuse the stored size.
 */
package com.valrerix.liteengine.Engines.Graphics.FBOS;

import android.opengl.GLES20;

import com.valrerix.liteengine.Engines.Engine.VOS.Texture.Texture;
import com.valrerix.liteengine.Engines.Graphics.VOS.TextureManager;

public class FrameBuffer extends FBO{
    TextureManager textureManager;

    public int width;
    public int heigh;

    public Texture color;
    public Texture depth;

    public FrameBuffer(int width, int heigh, TextureManager textureManager) {
        super(width, heigh);

        this.textureManager = textureManager;
        this.width = width;
        this.heigh = heigh;

        color = textureManager.addColorTexture(width, heigh);
        depth = textureManager.addDepthTexture(width, heigh);
    }

    public void resize(int width, int heigh){
        // deleteFBO also unbinds and sets the viewport to the new size before createFBO generates
        // new ids.
        deleteFBO(width, heigh);
        createFBO(width, heigh);
    }

    /**
     * initialHeigh is a percentage: width 1080, heigh 1920 and initialHeigh 50 give perCent 0.5
     * and a 540x960 target, and the int casts drop fractions. Without a textureManager the stored
     * size is left as it was, but the viewport still uses the new size.
     */
    public void bind(int width, int heigh, int initialHeigh){
        //bindFrameBuffer in size X%
        float perCent = initialHeigh*0.01f;

        int newWidth = (int)(width*perCent);
        int newHeigh = (int)(heigh*perCent);

        if(this.width != newWidth || this.heigh != newHeigh){
            if(textureManager != null){
                color = textureManager.recreateColorTexture(color, newWidth, newHeigh);
                depth = textureManager.recreateDepthTexture(depth, newWidth, newHeigh);

                resize(newWidth, newHeigh);

                this.width = newWidth;
                this.heigh = newHeigh;
            }
        }

        bindFBO(color.ID, depth.ID, newWidth, newHeigh);
    }
    public void unbind(int width, int heigh){
        unbindFBO(width, heigh);
    }

    public void clear(){
        // At 100% the computed size equals the stored one, so this only binds. The framebuffer
        // stays bound after the clear.
        bind(width, heigh, 100);
        GLES20.glClearColor(0, 0, 0.5f, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    public void delete(){
        deleteFBO(width, heigh);
    }
}
