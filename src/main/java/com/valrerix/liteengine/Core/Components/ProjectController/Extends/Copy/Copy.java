/*
 * Recursively copies a file or a directory tree on the file system and reports progress through
 * Listener callbacks. copyDirectory wraps both paths in File objects and hands them to doCopy.
 * doCopy recreates each directory with mkdirs and streams each regular file in 1 KB chunks,
 * calling onFileCopied once per file. A failure calls onError where it happens, and copyDirectory
 * then adds a final onSucess or onError based on the top-level result.
 */
package com.valrerix.liteengine.Core.Components.ProjectController.Extends.Copy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Copy {
    /**
     * A null listener is allowed here and in doCopy; it just skips callbacks. The extra callback
     * at the end reflects only what doCopy returns for the root.
     */
    public void copyDirectory(String srcDir, String desDir, Listener listener) {
        File src = new File(srcDir);
        File des = new File(desDir);
        if (doCopy(src, des, listener)) {
            if (listener != null)
                listener.onSucess();
        } else {
            if (listener != null)
                listener.onError();
        }
    }

    public boolean doCopy(File src, File des, Listener listener) {
        try {
            if (src.isDirectory()) {
                if (!des.exists()) {
                    if (!des.mkdirs()) {
                        if (listener != null)
                            listener.onError();
                        return false;
                    }
                }
                // list returns null when src can't be read as a directory. That case counts as a
                // failure, not as an empty folder.
                String[] files = src.list();
                if (files == null) {
                    if (listener != null)
                        listener.onError();
                    return false;
                }
                for (int i = 0; i < files.length; i++) {
                    File file_s = new File(src, files[i]);
                    File file_d = new File(des, files[i]);
                    // Child results are not collected. A failing child reports its own onError,
                    // and this call still returns true once the loop ends.
                    doCopy(file_s, file_d, listener);
                }
            } else {
                // Missing parent folders are created first, so a file can be copied into a path
                // whose folders don't exist yet. A bare file name has no parent and skips this
                // step.
                File parent = des.getParentFile();
                if (parent != null && (!parent.exists())) {
                    if (!parent.mkdirs()) {
                        if (listener != null)
                            listener.onError();
                        return false;
                    }
                }
                try (InputStream in = new FileInputStream(src);
                     OutputStream out = new FileOutputStream(des)) {
                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
                if (listener != null)
                    listener.onFileCopied();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null)
                listener.onError();
            return false;
        }
        return true;
    }
}
