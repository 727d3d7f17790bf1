/*
 * Starts the colour-picker dialog and keeps the single pending request in a static field that the
 * dialog reads. show stores a new request under a fresh identifier and passes that identifier in
 * the intent; the dialog reads it back through getRequest and calls finish when it closes, which
 * clears the field. Calling show again replaces any earlier request.
 */
package com.valrerix.liteengine.Utils.ColorPicker;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Utils.StringUtils;

public abstract class ColorPicker {

    /**
     * Shared with ColorPickerDialog; null means no picker is open.
     */
    private static CPRequest request;

    /**
     * Shows a ColorPicker Dialog
     *
     * @param context
     * @param color
     * @param listener
     */
    public static void show(Context context, ColorINT color, CPListener listener) {
        // With no context there is nothing to show a message or start an activity from, so the
        // call is ignored.
        if (context == null) {
            return;
        }
        if (color == null) {
            Toast.makeText(context, "Invalid color", Toast.LENGTH_SHORT).show();
            return;
        }

        String GUID = StringUtils.randomUUID();
        request = new CPRequest(color, GUID, listener); //Create a new request and send to ColorPickerDialog

        // NEW_TASK is required because the activity is started from the application context, which
        // is not an Activity.
        Intent myIntent = new Intent(context, ColorPickerDialog.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.putExtra("REQUEST", GUID);
        context.getApplicationContext().startActivity(myIntent);
    }

    public static CPRequest getRequest() {
        return request;
    }

    /**
     * Becomes false again after finish, which the dialog calls on every way it closes.
     */
    public static boolean isRequesting() {
        return getRequest() != null;
    }

    public static void finish() {
        request = null;
    }

}
