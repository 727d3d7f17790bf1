package com.valrerix.liteengine.Activities.Editor.Modules.Core;

/**
 * Receives the confirm and cancel button clicks from showPopup.
 */
public interface PopupListener {
    public void onConfirm();

    public void onCancel();
}
