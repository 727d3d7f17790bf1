/*
 * Copies a single file from the app's packaged assets to a path on the file system. copyFile
 * splits the asset path into folder and name, lists that folder through AssetManager, and calls
 * CopyFile for each entry that equals the name and contains a dot. CopyFile creates the target's
 * parent folders and streams the asset through copyStream. Progress and completion go to the
 * Listener, and onFinish is called whether or not a match was found.
 */
package com.valrerix.liteengine.Core.Components.ProjectController.Extends.FromAssets;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FromAssets {
    /**
     * Counts CopyFile calls. It is reset to 0 at the start of each copyFile, and as a static it is
     * shared by every instance.
     */
    public static int copiedCount;

    /**
     * Copies one asset to toPath by listing its parent folder and matching the name. For example,
     * "models/cube.obj" lists "models" and copies "models/cube.obj". With no slash, the root is listed.
     * Progress total is the folder's entry count, not the match count.
     */
    public void copyFile(String fromAssets, String toPath, Listener listener, Context context) {
        copiedCount = 0;
        AssetManager assetManager = context.getAssets();

        String path;
        String filename;

        if (fromAssets.contains("/")) {
            path = fromAssets.substring(0, fromAssets.lastIndexOf("/"));
            filename = fromAssets.substring(fromAssets.lastIndexOf("/") + 1);
        } else {
            path = "";
            filename = fromAssets;
        }


        String[] files = null;
        try {
            files = assetManager.list(path);
        } catch (IOException e1) {
        }

        int total = files.length;
        // Progress uses this local counter, which hides the static field of the same name. The
        // static one is incremented separately inside CopyFile.
        int copiedCount = 0;

        for (String file : files) {
            // Requiring a dot means an entry without an extension, such as a folder, is never
            // copied even when its name matches.
            if (filename.equals(file) && file.contains(".")) {
                CopyFile(assetManager, path.isEmpty() ? file : path + "/" + file, toPath);
                copiedCount++;
                if (listener != null)
                    listener.onProgressChange(copiedCount, total);
            }
        }
        if (listener != null)
            listener.onFinish();
    }

    private void CopyFile(AssetManager assetManager, String fromAssetPath, String toPath) {
        copiedCount++;
        // Any error while opening, creating or writing is logged under the tag "tag" and
        // swallowed. The caller still receives progress and onFinish.
        try (InputStream in = assetManager.open(fromAssetPath)) {
            // Only the part before the last slash is treated as the folder: "out/data/a.obj"
            // creates "out/data".
            if (toPath.contains("/")) {
                File dir = new File(toPath.substring(0, toPath.lastIndexOf("/")));
                if (!dir.exists()) dir.mkdirs();
            }

            File outFile = new File(toPath);
            if (!outFile.exists()) outFile.createNewFile();
            try (OutputStream out = new FileOutputStream(toPath)) {
                copyStream(in, out);
                out.flush();
            }
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

    }

    private void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        // read returns -1 only at end of stream, so a zero-length read keeps the loop going rather
        // than stopping it.
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }
}
