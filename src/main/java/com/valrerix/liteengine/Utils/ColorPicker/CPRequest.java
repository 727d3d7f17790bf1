/*
 * Holds one pending colour-picker request: the starting colour, a random identifier and the
 * listener to notify. The picker keeps one such request and the dialog only accepts an intent
 * whose identifier matches it.
 */
package com.valrerix.liteengine.Utils.ColorPicker;

import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;

public class CPRequest {

    private ColorINT color;
    /**
     * Checked by ColorPickerDialog against the "REQUEST" intent extra; a mismatch makes the dialog
     * close.
     */
    private String GUID;
    /**
     * May be null, in which case the dialog still closes on confirm or cancel but reports nothing.
     */
    private CPListener listener;

    public CPRequest(ColorINT color, String GUID, CPListener listener) {
        this.color = color;
        this.GUID = GUID;
        this.listener = listener;
    }

    public ColorINT getColor() {
        return color;
    }

    public void setColor(ColorINT color) {
        this.color = color;
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public CPListener getListener() {
        return listener;
    }

    public void setListener(CPListener listener) {
        this.listener = listener;
    }

}
