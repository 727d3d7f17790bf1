package com.valrerix.liteengine.Utils;

import android.content.Context;
import android.text.format.Formatter;

import java.util.UUID;

/**
 * Path and text helpers. Paths use '/' separators.
 */
public class StringUtils {

    /**
     * Null-safe: two nulls are equal.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String randomUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * The last path segment: "a/b/c.png" gives "c.png".
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * With removeExtension, the last segment without its last extension: "a/b/c.png" gives "c".
     */
    public static String getFileName(String path, boolean removeExtension) {
        String name = getFileName(path);
        if (removeExtension && name.contains(".")) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        return name;
    }

    /**
     * Everything before the last '/': "a/b/c.png" gives "a/b"; a bare name gives "".
     */
    public static String getFileFolder(String path) {
        int index = path.lastIndexOf('/');
        return index < 0 ? "" : path.substring(0, index);
    }

    /**
     * The last extension of the file name with its dot: "a/b/c.tar.gz" gives ".gz"; a name
     * without a dot gives "".
     */
    public static String getExtensionName(String path) {
        String name = getFileName(path);
        int index = name.lastIndexOf('.');
        return index < 0 ? "" : name.substring(index);
    }

    /**
     * Keeps letters, digits, '_' and '-', so the name is safe as a folder and has no spaces (the
     * backup list splits file names on spaces).
     */
    public static String projectFileRemoveSpecial(String name) {
        StringBuilder out = new StringBuilder();
        for (char c : name.toCharArray()) {
            if (Character.isLetterOrDigit(c) || c == '_' || c == '-') out.append(c);
        }
        return out.toString();
    }

    public static String formatBytesSize(Context context, long bytes) {
        return Formatter.formatFileSize(context, bytes);
    }
}
