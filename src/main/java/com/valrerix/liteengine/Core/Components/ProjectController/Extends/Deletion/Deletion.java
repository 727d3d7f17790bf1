/*
 * Deletes files and directory trees, either directly or after a confirmation dialog. askDeleteFile
 * shows a warning dialog. Confirming switches it to a progress state and, after 500 ms, calls
 * DodeleteFile; the dialog then either closes or turns into an error dialog. deleteFile performs
 * the same deletion with no UI. Both go through DodeleteFile, which hands directories to
 * DodeleteRecursive, and both report onSucess or onError, with onFileDeleted fired for each entry.
 */
package com.valrerix.liteengine.Core.Components.ProjectController.Extends.Deletion;

import android.content.Context;
import android.os.Handler;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.liteengine.R;

import java.io.File;

public class Deletion {
    public void askDeleteFile(final Context context, String filepath, final Listener listener) {
        final SweetAlertDialog dialog;
        final File file = new File(filepath);
        // A missing file or a null context reports onError at once, and no dialog is shown.
        if (!file.exists() || context == null) {
            if (listener != null)
                listener.onError();
            return;
        }

        dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        // The title is built as before-text, a space, the file's name, then after-text with no
        // space before it.
        dialog.setTitleText(context.getResources().getString(R.string.activity_editor_askdelete_tittle_before) + " " + file.getName() + context.getResources().getString(R.string.activity_editor_askdelete_tittle_after))
                .setContentText(context.getResources().getString(R.string.activity_editor_askdelete_message))
                .setConfirmText(context.getResources().getString(R.string.activity_editor_doit))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // The captured final dialog is changed in place, not replaced. Its cancel
                        // text is cleared and setCancelable(false) keeps it from being dismissed
                        // while deletion is pending.
                        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                        dialog.setTitle(context.getResources().getString(R.string.activity_editor_askdelete_deleting));
                        dialog.setContentText("");
                        dialog.setCancelText("");
                        dialog.setCancelable(false);

                        // new Handler() binds to the looper of the thread running this click
                        // callback. The deletion therefore runs on that same thread, 500 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!DodeleteFile(file, listener)) {
                                    dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    dialog.setTitle(context.getResources().getString(R.string.activity_editor_something_went_wrong));
                                    dialog.setContentText(context.getResources().getString(R.string.activity_editor_askdelete_icantdeletthisfile));
                                    dialog.setCancelText("");
                                    dialog.setConfirmText(context.getResources().getString(R.string.activity_editor_ok));
                                    // On failure, onError reaches the listener only when the user
                                    // taps OK, not at the moment deletion fails.
                                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            if (listener != null)
                                                listener.onError();
                                            dialog.dismissWithAnimation();
                                        }
                                    });
                                } else {
                                    if (listener != null)
                                        listener.onSucess();
                                    dialog.dismissWithAnimation();
                                }
                            }
                        }, 500);
                    }
                })
                .setCancelText(context.getResources().getString(R.string.activity_editor_cancel))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Cancelling only closes the dialog; the listener gets no callback.
                        dialog.dismissWithAnimation();
                    }
                }).show();

    }

    /**
     * Counterpart to askDeleteFile with no UI. A missing path reports onError; otherwise the
     * result of DodeleteFile picks onSucess or onError.
     */
    public void deleteFile(String filepath, Listener listener) {
        File file = new File(filepath);
        if (file.exists()) {
            if (!DodeleteFile(file, listener)) {
                if (listener != null)
                    listener.onError();
            } else {
                if (listener != null)
                    listener.onSucess();
            }
        } else {
            if (listener != null)
                listener.onError();
        }
    }

    /**
     * onFileDeleted fires before delete runs, so it is reported even when that delete then fails.
     */
    public boolean DodeleteFile(File file, Listener listener) {
        if (file.isDirectory()) {
            return DodeleteRecursive(file, listener);
        } else {
            if (listener != null)
                listener.onFileDeleted();
            return file.delete();
        }
    }

    /**
     * Children are deleted depth-first, so the directory is empty by the time file.delete runs.
     * File.delete fails on a non-empty directory, so any surviving child makes this return false.
     * An exception while listing is printed, and the directory delete is still attempted.
     */
    private boolean DodeleteRecursive(File file, Listener listener) {
        if (file != null && file.isDirectory()) {
            try {
                if (file.listFiles() != null)
                    for (File child : file.listFiles()) {
                        DodeleteRecursive(child, listener);
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (listener != null)
            listener.onFileDeleted();
        return file.delete();
    }
}
