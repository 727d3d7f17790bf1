/*
 * Shows progress, error and success messages through one SweetAlertDialog at a time. When a dialog
 * is already on screen, its type and texts are changed in place; otherwise a new one is built with
 * the confirm and cancel hooks that forward to the Listener. Once destroy has been called, the
 * object shows nothing more.
 */
package com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog;

import android.content.Context;
import android.content.DialogInterface;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * One SweetAlertDialog reused for progress, error and success messages: a new message replaces
 * the one showing.
 */
public class PopupDialog {
    private Context context;
    private final Listener listener;
    private SweetAlertDialog dialog;

    public PopupDialog(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showProgress(String title, String content) {
        show(SweetAlertDialog.PROGRESS_TYPE, title, content, null);
    }

    public void showError(String title, String content, String button) {
        show(SweetAlertDialog.ERROR_TYPE, title, content, button);
    }

    public void showSuccess(String title, String content, String button) {
        show(SweetAlertDialog.SUCCESS_TYPE, title, content, button);
    }

    private void show(int type, String title, String content, String button) {
        // Null only after destroy, so every later show call does nothing.
        if (context == null) return;
        // A dialog is built only when none is showing; a showing one is reused through
        // changeAlertType.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new SweetAlertDialog(context, type);
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // A message shown while this one fades out gets a dialog of its own.
                    if (dialog == sweetAlertDialog) dialog = null;
                    sweetAlertDialog.dismissWithAnimation();
                    // The listener hears ok after the dialog has started closing.
                    if (listener != null) listener.onOk();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (listener != null) listener.onCancel();
                }
            });
            dialog.show();
        } else {
            dialog.changeAlertType(type);
        }
        dialog.setTitleText(title);
        dialog.setContentText(content);
        // Progress messages pass no button text and keep whatever confirm text the dialog already
        // has.
        if (button != null) dialog.setConfirmText(button);
    }

    public void dimiss() {
        // Clearing the field makes the next message build a new dialog instead of reusing the one
        // fading out.
        if (dialog != null && dialog.isShowing()) dialog.dismissWithAnimation();
        dialog = null;
    }

    /**
     * Closes the dialog at once and drops the context; the object shows nothing afterwards.
     */
    public void destroy() {
        // Uses plain dismiss rather than the animated one, so the dialog closes at once.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
        context = null;
    }
}
