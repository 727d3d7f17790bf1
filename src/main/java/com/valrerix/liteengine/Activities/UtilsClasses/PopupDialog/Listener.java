package com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog;

/**
 * onOk when the dialog's button is pressed, onCancel when it is cancelled (back or outside).
 */
public interface Listener {
    void onOk();

    void onCancel();
}
