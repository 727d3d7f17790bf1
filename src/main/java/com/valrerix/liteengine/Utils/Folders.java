/*
 * Resolves storage directories as absolute path strings, returning "" when the context is null or
 * the app's external files directory is unavailable; getDownloadsFolder falls back to that app
 * directory when the public Downloads directory is null.
 */
package com.valrerix.liteengine.Utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Folders {

    public static String getExternalStorageFolder(Context context) {
        if(context == null)
            return "";

        File f = context.getExternalFilesDir("");
        if(f != null)
            return f.getAbsolutePath();
        else
            return "";
    }

    public static String getDownloadsFolder(Context context) {
        File downloads = getDownloadsFolderFile();
        if (downloads != null)
            return downloads.getAbsolutePath();
        else
            return getExternalStorageFolder(context);
    }

    public static File getDownloadsFolderFile() {
        return  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

}
