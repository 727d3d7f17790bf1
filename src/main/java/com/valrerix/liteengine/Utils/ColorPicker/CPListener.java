package com.valrerix.liteengine.Utils.ColorPicker;

import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;

/**
 * Back press closes the dialog without calling either method.
 */
public interface CPListener {

    /**
     * Called when success
     *
     * @param newColor
     */
    void onColorSelected(ColorINT newColor);

    /**
     * Called when user cancels the request
     */
    void onCancel();

}
