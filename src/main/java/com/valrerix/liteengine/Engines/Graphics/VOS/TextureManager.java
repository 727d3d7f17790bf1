/*
 * Keeps every 2D texture the engine creates in one list and turns each into an OpenGL texture
 * object. loadTexture only registers a file-backed texture and flags it, and executeBitmapLoads,
 * which must run where the GL context is current, later decodes each flagged file, applies its
 * filter and wrap settings and uploads it. Depth and color render targets get GL storage at once
 * from addDepthTexture and addColorTexture. Each texture first takes a counter value from
 * calculateID, which glGenTextures then replaces with the real GL name, and removeTexture,
 * removeAll and destroy delete those names again.
 */
package com.valrerix.liteengine.Engines.Graphics.VOS;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.google.gson.Gson;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.Texture.TexConfig;
import com.valrerix.liteengine.Engines.Engine.VOS.Texture.Texture;

import java.util.ArrayList;
import java.util.List;

import static android.opengl.GLES20.*;

public class TextureManager {

    /**
     * Returned by loadTexture for a null or empty path; stays null until addPinkTexture runs.
     */
    public Texture pinkTexture;
    /**
     * Registered textures in creation order; calculateID reads the last entry, so the order
     * matters.
     */
    private transient List<Texture> textures2d = new ArrayList<>();

    public Context context;

    public TextureManager(Context context) {
        this.context = context;
    }

    public void executeBitmapLoads() {

        for (int i = 0; i < textures2d.size(); i++) {
            Texture texture = null;
            try {
                texture = textures2d.get(i);
            } catch (Exception e) {
            }

            if (texture != null) {
                if (texture.scheduledLoadFromFile) {

                    loadFileToOpengl(texture);

                    // The flag is cleared even when the upload failed, so a failed texture is not
                    // retried; loadedInOpenGL tells the two outcomes apart.
                    texture.scheduledLoadFromFile = false;
                }
            }

        }

    }

    /**
     * Decodes the file, creates and binds a GL texture, sets sampling from the texture's
     * TexConfig, uploads the pixels and always leaves GL_TEXTURE_2D bound to 0 afterwards.
     */
    private void loadFileToOpengl(Texture texture) {

        Bitmap bitmap = texture.loadFromFile(texture.file, context);

        int ids[] = new int[1];

        ids[0] = texture.ID;


        // glGenTextures ignores the value already in ids[0] and writes a new GL name there, which
        // then replaces the counter ID.
        glGenTextures(1, ids, 0);

        texture.ID = ids[0];

        glBindTexture(GL_TEXTURE_2D, texture.ID);

        //Texture filters
        if (texture.texConfig == null) {
            // Looks for JSON at the texture path plus ".config", e.g. "wall.png.config"; a missing
            // or malformed file leaves texConfig null and falls through to the default TexConfig
            // below.
            try {
                texture.texConfig = new Gson().fromJson(
                        Core.classExporter.loadJson(texture.file + ".config", context),
                        TexConfig.class);
            } catch (Exception e) {

            }
            if (texture.texConfig == null) {
                texture.texConfig = new TexConfig();
            }

        }
        // Without mipmaps every filter ends on NEAREST or LINEAR, so BiLinear and TriLinear differ
        // only when genMipmaps is set: LINEAR_MIPMAP_NEAREST samples one mip level,
        // LINEAR_MIPMAP_LINEAR blends two.
        switch (texture.texConfig.filter) {
            case Nearest: {
                //Minify
                if (texture.texConfig.genMipmaps) {
                    glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST_MIPMAP_NEAREST);
                } else {
                    glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
                }
                //magnify
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
                break;
            }
            case BiLinear: {
                //Minify
                if (texture.texConfig.genMipmaps) {
                    glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR_MIPMAP_NEAREST);
                } else {
                    glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
                }
                //magnify
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
                break;
            }
            case TriLinear: {
                //Minify
                if (texture.texConfig.genMipmaps) {
                    glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR_MIPMAP_LINEAR);
                } else {
                    glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
                }
                //Magnify
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
                break;
            }
        }

        switch (texture.texConfig.wrap) {
            case Clamp: {
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
                break;
            }
            case Repeat: {
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_REPEAT);
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_REPEAT);
                break;
            }
            case MirrorRepeat: {
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_MIRRORED_REPEAT);
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_MIRRORED_REPEAT);
                break;
            }
        }

        //uploadbitmap
        if (bitmap != null) {
            try {
                GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
                // texImage2D has already copied the pixels into GL, so the Java bitmap can be
                // freed at once.
                bitmap.recycle();
                texture.loadedInOpenGL = true;

                // glGenerateMipmap builds the chain from level 0, so it has to follow the upload;
                // it is skipped when the bitmap is null or the upload throws.
                if (texture.texConfig.genMipmaps) {
                    GLES20.glGenerateMipmap(GL_TEXTURE_2D);
                }

            } catch (Exception e) {
                texture.loadedInOpenGL = false;
                Core.console.LogError("Graphis engine error: failed to load bitmap " + texture.file);
            }

        } else {
            texture.loadedInOpenGL = false;
            Core.console.LogError("Graphis engine error: failed to load bitmap " + texture.file);
        }

        texture.recycler();

        glBindTexture(GL_TEXTURE_2D, 0);
    }

    /**
     * Returns one more than the ID of the last list entry, or 1 for an empty or null list; e.g. a
     * last entry holding 7 yields 8. Since GL names replace these values, the result follows
     * whatever the last entry currently holds.
     */
    public int calculateID() {

        if (this.textures2d != null && this.textures2d.size() > 0) {

            return textures2d.get(textures2d.size() - 1).ID + 1;

        } else {

            return 1;

        }

    }

    /**
     * Returns the existing entry whose file equals the path, so two calls with "a.png" share one
     * Texture; otherwise appends a new one flagged for the next executeBitmapLoads. A null list is
     * rebuilt here.
     */
    public Texture loadTexture(String set_file) {

        if (set_file == null || set_file.isEmpty()) {
            return pinkTexture;
        }

        if (this.textures2d != null) {

            for (Texture t : this.textures2d) {
                if (t != null && t.file != null) {
                    if (t.file.equals(set_file)) {
                        return t;
                    }
                }
            }

        } else {

            this.textures2d = new ArrayList<>();

        }

        Texture t2d = new Texture(set_file); // Criando o objeto da textura
        t2d.ID = calculateID(); // Calculando ID para  a textura

        t2d.type = Texture.Type.Normal;

        textures2d.add(t2d);

        t2d.scheduledLoadFromFile = true;
        t2d.scheduledLoadFromAssets = false;

        return t2d;
    }

    /**
     * Allocates a 16-bit depth texture of the given size with no initial pixel data.
     */
    public Texture addDepthTexture(int width, int height) {

        Texture t = new Texture();

        t.ID = calculateID();

        t.type = Texture.Type.Depth;

        textures2d.add(t);

        int[] id = new int[1];
        id[0] = t.ID;
        glGenTextures(1, id, 0); //Gerando IDs de textura
        t.ID = id[0];

        glBindTexture(GL_TEXTURE_2D, id[0]); //bindando id

        glTexImage2D(GL_TEXTURE_2D, 0, GL_DEPTH_COMPONENT, width, height, 0, GL_DEPTH_COMPONENT, GL_UNSIGNED_SHORT, null);

        // A non-mipmap min filter is needed here: the GL default min filter samples mipmaps, which
        // this texture never gets, and would leave it incomplete.
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST); // Filtro de redução

        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE); // Define como a textura se repete horizontalmente
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

        glBindTexture(GL_TEXTURE_2D, 0); //unbindando id

        return t;
    }

    /**
     * Same steps as addDepthTexture but with 8-bit RGBA storage, left uninitialized because the
     * data argument is null.
     */
    public Texture addColorTexture(int width, int height) {

        Texture t = new Texture();

        t.ID = calculateID();

        t.type = Texture.Type.Color;

        textures2d.add(t);

        int[] id = new int[1];
        id[0] = t.ID;

        glGenTextures(1, id, 0); //Gerando IDs de textura
        t.ID = id[0];

        glBindTexture(GL_TEXTURE_2D, id[0]); //bindando id

        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST); // Filtro de redução

        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);

        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE); // Define como a textura se repete horizontalmente
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

        glBindTexture(GL_TEXTURE_2D, 0);

        return t;
    }

    /**
     * Deletes the old GL name but keeps the old object in the list because removefromList is
     * false, then appends a fresh texture of the new size.
     */
    public Texture recreateColorTexture(Texture last, int width, int height) {

        removeTexture(last, 0, false);

        return addColorTexture(width, height);

    }

    public Texture recreateDepthTexture(Texture last, int width, int height) {

        removeTexture(last, 0, false);

        return addDepthTexture(width, height);

    }


    /**
     * Collects every GL name and deletes them in one call; null entries leave 0 in the array,
     * which glDeleteTextures ignores.
     */
    public void removeAll() {

        int[] IDs = new int[textures2d.size()];

        for (int i = 0; i < textures2d.size(); i++) {

            if (textures2d.get(i) != null) {

                IDs[i] = textures2d.get(i).ID;

            }

        }


        glDeleteTextures(IDs.length, IDs, 0);

        textures2d.clear();

        pinkTexture = null;
    }

    /**
     * index counts retries: on an exception the call repeats with index+1 until index reaches 3,
     * so a call starting at 0 makes at most four attempts.
     */
    public void removeTexture(Texture texture, int index, boolean removefromList) {

        if (texture == null) {
            return;
        }

        try {

            if (removefromList) {

                int indexOfTexture = -1;
                // Compares by identity and keeps the last match, so only one occurrence leaves the
                // list.
                for (int i = 0; i < textures2d.size(); i++) {
                    if (textures2d.get(i) == texture) {

                        indexOfTexture = i;

                    }
                }

                if (indexOfTexture >= 0 && textures2d.size() > indexOfTexture) {
                    textures2d.remove(indexOfTexture);
                }
            }

            int[] IDs = new int[1];
            IDs[0] = texture.ID;

            glDeleteTextures(IDs.length, IDs, 0);

        } catch (Exception e) {
            if (index < 3) {
                removeTexture(texture, index + 1, removefromList);
            }
        }

    }

    /**
     * Like any loadTexture result, the fallback image has no GL data until executeBitmapLoads
     * runs.
     */
    public Texture addPinkTexture() {
        pinkTexture = loadTexture("@@ASSET@@/Engine/Textures/texture_notfound.jpg");
        return pinkTexture;
    }

    /**
     * Clears the context before removeAll and leaves the list null; a later loadTexture rebuilds
     * the list.
     */
    public void destroy() {
        context = null;
        removeAll();
        textures2d = null;
        pinkTexture = null;
    }

}
