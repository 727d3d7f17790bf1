/*
 * Opens the SelectorDialog activity for a file format and keeps the format and listener in static
 * fields, which the dialog reads after it starts. A null argument makes the call do nothing.
 */
package com.valrerix.liteengine.Utils.FileSelectorUtil;

import android.content.Context;
import android.content.Intent;

public abstract class FileSelector {

    public static SelectorInterface listener;
    public static String format;

    public static void show(String format, Context context, SelectorInterface listener) {
        if (context == null || listener == null || format == null)
            return;

        FileSelector.listener = listener;
        FileSelector.format = format;
        Intent intent = new Intent(context, SelectorDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK.
        context.getApplicationContext().startActivity(intent);

    }

}
