package com.valrerix.liteengine.Engines.Engine.VOS.Texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valrerix.liteengine.Core.Components.ClassExporter;
import com.valrerix.liteengine.Core.Core;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * A GL texture slot. File textures are queued by TextureManager and uploaded on the GL thread; a
 * path starting with "@@ASSET@@" is read from the app assets, any other from the loaded project.
 */
public class Texture {

    public enum Type {Normal, Color, Depth}

    public int ID;
    public String file;
    public Type type = Type.Normal;
    public TexConfig texConfig;

    public boolean loadedInOpenGL;
    public boolean scheduledLoadFromFile;
    public boolean scheduledLoadFromAssets;

    private transient Bitmap bitmap;

    public Texture() {
    }

    public Texture(String file) {
        this.file = file;
    }

    /**
     * Decodes the file into a Bitmap, or returns null when it cannot be read. The Bitmap is kept
     * until recycler() drops it.
     */
    public Bitmap loadFromFile(String file, Context context) {
        if (file == null || context == null) return null;
        try {
            InputStream in;
            if (file.startsWith(ClassExporter.ASSET_MARK)) {
                String path = file.substring(ClassExporter.ASSET_MARK.length());
                if (path.startsWith("/")) path = path.substring(1);
                in = context.getAssets().open(path);
            } else {
                String project = Core.projectController.getLoadedProjectLocation(context);
                if (project.startsWith(ClassExporter.ASSET_MARK)) {
                    // A compiled game's project lies in the assets.
                    in = context.getAssets().open(project.substring(ClassExporter.ASSET_MARK.length()) + "/" + file);
                } else {
                    in = new FileInputStream(file.startsWith(project) ? file : project + "/" + file);
                }
            }
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Drops the reference to the decoded Bitmap; TextureManager has already recycled it after the
     * upload.
     */
    public void recycler() {
        bitmap = null;
    }
}
