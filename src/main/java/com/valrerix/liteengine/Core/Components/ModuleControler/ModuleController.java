/*
 * Keeps the editor activity and the single known module, starts modules from the editor and routes
 * activity results back to them. onStart must run before returnResult, which dereferences
 * hpopEditor. onStartEngine must run before launchModule, which uses editorActivity for saving,
 * dialogs and the launch itself. A launch needs a stopped game, a successful save and the module's
 * app installed; otherwise the user sees a toast or an install prompt.
 */
package com.valrerix.liteengine.Core.Components.ModuleControler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.liteengine.Core.Components.EventListeners.SaveListener;
import com.valrerix.liteengine.Core.Components.ModuleControler.HPOPEditor.HPOPEditor;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.World.WorldUtils;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;
import com.valrerix.liteengine.Utils.Task.DelayedRun;
import com.valrerix.liteengine.Utils.Task.DelayedRunListener;

public class ModuleController {

    /**
     * returnResult compares incoming request codes against this value to decide which results
     * belong to hpopEditor.
     */
    public static final int HPOPEDITOR_RQ = 49846;

    private Activity editorActivity;

    public HPOPEditor hpopEditor;

    public void onStart(Context context){
        // Each call replaces any earlier instance. The existence check here only writes a log line
        // and blocks nothing.
        hpopEditor = new HPOPEditor(context, HPOPEDITOR_RQ);
        if (hpopEditor.checkExistence(context)){
            print("HPOP EDITOR INSTALLED");
        } else {
            print("HPOP EDITOR NOT INSTALLED");
        }
    }

    public void onStartEngine(Activity activity){
        this.editorActivity = activity;
    }

    public Activity getEditorActivity() {
        return editorActivity;
    }

    public void launchModule(final Module module){
        // Modules can only be launched while the game is stopped; in any other state a toast is
        // shown instead.
        if (Core.gameController.isStopped()) {
            WorldUtils.generateSGUID(Core.worldController.loadedScene);
            Core.eventListeners.requestSave(editorActivity, new SaveListener() {
                @Override
                public void onSucess(Activity activity) {
                    // Existence is checked again at launch time rather than relying on the result
                    // from onStart.
                    if (module.checkExistence(editorActivity)){
                        final SweetAlertDialog alertDialog = new SweetAlertDialog(editorActivity, SweetAlertDialog.PROGRESS_TYPE);
                        alertDialog.setTitle("Lauching...");
                        alertDialog.setContentText("Please wait...");
                        alertDialog.show();
                        // The progress dialog is shown, the module launches 200 ms later, and the
                        // dialog is dismissed 300 ms after that. Any exception from dismissing it
                        // is only printed.
                        new DelayedRun().exec(200, new DelayedRunListener() {
                            @Override
                            public void run() {
                                module.launch(editorActivity);
                                new DelayedRun().exec(300, new DelayedRunListener() {
                                    @Override
                                    public void run() {
                                        try {
                                            alertDialog.dismissWithAnimation();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        final SweetAlertDialog dialog = new SweetAlertDialog(editorActivity, SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitle("Ops!");
                        // Holds the prompt in two languages, English and Portuguese, each
                        // including the module's name.
                        MLString mlString = new MLString("Please install " + module.getModuleName(), "Por favor instale " + module.getModuleName());
                        dialog.setContentText(mlString.toString());
                        dialog.setConfirmText("Open PlayStore");
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dialog.dismissWithAnimation();
                                // The confirm button dismisses the dialog before opening the
                                // module's store page.
                                module.openPlayStore(editorActivity);
                            }
                        });
                        dialog.setCancelText("Cancel");
                        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dialog.dismissWithAnimation();
                            }
                        });
                        dialog.show();
                    }
                }

                @Override
                public void onError(Activity activity) {

                }
            });
        } else {
            // Any exception from showing the toast is swallowed.
            try {
                Toast.makeText(editorActivity, "Please stop game.", Toast.LENGTH_SHORT).show();
            } catch (Exception ignored){
            }
        }
    }

    /**
     * Only HPOPEDITOR_RQ is forwarded; results with any other request code are ignored.
     */
    public void returnResult(int requestCode, int resultCode, Intent data, Context context){
        if (requestCode == HPOPEDITOR_RQ) {
            hpopEditor.returnResult(requestCode, resultCode, data, context);
        }
    }

    void print(String mgs){
        // Writes debug output under the tag ModuleController.
        Log.d("ModuleController", mgs);
    }

}
