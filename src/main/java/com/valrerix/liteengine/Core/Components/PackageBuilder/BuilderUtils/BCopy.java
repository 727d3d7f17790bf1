/*
 * Copies a file or a whole directory tree, and deletes files or trees, reporting each outcome
 * through an optional BCopyListener that may be null. doCopy recurses over directory children, so
 * the listener can hear one callback per copied file rather than one for the whole tree, while
 * deleteFile reports exactly once after the recursive delete ends.
 */
package com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BCopy {

    /**
     * Returns true only if every file under from was copied. A non-directory is streamed into to,
     * and a directory is created at to with each child copied to the same name under it. Example:
     * from a/ holding x and y copies to b/x and b/y, and a failure on x still lets y be tried but
     * makes the result false.
     */
    public boolean doCopy(File from, File to, BCopyListener bCopyListener) {
        boolean result = false;
        try {
            if (!from.isDirectory()) {

                // Missing parent folders are created first, since FileOutputStream cannot open a
                // path whose folder does not exist.
                File parent = to.getParentFile();

                if (parent != null && !parent.exists()) {
                    if (!parent.mkdirs()) {
                        if (bCopyListener != null) {
                            bCopyListener.onError();
                        }
                        return false;
                    }
                }

                // Both streams are closed by try-with-resources even when a read or write throws;
                // the exception then reaches the catch below.
                try (InputStream in = new FileInputStream(from);
                     OutputStream out = new FileOutputStream(to)) {

                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
                if (bCopyListener != null) {
                    bCopyListener.onSucess();
                }
                return true;
            }

            if (!to.exists()) {
                if (!to.mkdirs()) {
                    if (bCopyListener != null) {
                        bCopyListener.onError();
                    }
                    return false;
                }
            }
            String[] children = from.list();
            result = true;
            for (int i = 0; i < children.length; i++) {
                if (!doCopy(new File(from, children[i]),
                        new File(to, children[i]), bCopyListener)) {
                    result = false;
                }
            }
            return result;

        } catch (IOException e) {
            e.printStackTrace();
            if (bCopyListener != null) {
                bCopyListener.onError();
            }
            return false;

        }
    }

    /**
     * A path that does not exist is reported as an error, not as already deleted.
     */
    public void deleteFile(String url, BCopyListener bCopyListener) {
        File file = new File(url);
        if (file.exists()) {
            if (!DodeleteFile(file, bCopyListener)) {
                if (bCopyListener != null) {
                    bCopyListener.onError();
                }
            } else {
                if (bCopyListener != null) {
                    bCopyListener.onSucess();
                }
            }

        } else {
            if (bCopyListener != null) {
                bCopyListener.onError();
            }
        }

    }

    private boolean DodeleteFile(File file, BCopyListener bCopyListener) {

        if (file.isDirectory()) {
            return DodeleteRecursive(file, bCopyListener);

        }

        return file.delete();
    }

    private boolean DodeleteRecursive(File fileOrDirectory, BCopyListener bCopyListener) {
        if (fileOrDirectory.isDirectory()) {
            File files[] = fileOrDirectory.listFiles();
            for (File child : files) {
                DodeleteRecursive(child, bCopyListener);
            }
        }

        return fileOrDirectory.delete();
    }
}
