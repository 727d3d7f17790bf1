/*
 * Callback that receives the ColorINT chosen in a color picker.
 */
package com.valrerix.liteengine.Activities.UtilsClasses;

import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;

public interface ColorPickerCallback {
    void onColorSelected(ColorINT color);
}
