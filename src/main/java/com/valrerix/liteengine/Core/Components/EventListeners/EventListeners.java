package com.valrerix.liteengine.Core.Components.EventListeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.liteengine.Activities.Editor.Editors.NSEditorV2.NSEditorV2;
import com.valrerix.liteengine.Activities.Social.MarketPlace.MarketPlace;
import com.valrerix.liteengine.Core.Components.Application.Application;
import com.valrerix.liteengine.Core.Components.Editor.InspectorConfig;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Scene;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;
import com.valrerix.liteengine.Utils.ProjectFile.PFile;

import java.io.File;

/**
 * The hooks through which the engine, the editor screen and its panels reach each other, and the
 * editor actions any of them may start. Each hook is set by the screen or panel that implements it
 * and may be null.
 */
public class EventListeners {
    public Core2editor core2editor;
    public Core2controller core2controller;
    public Core2inspector core2inspector;
    public Core2Renderer core2Renderer;
    public Core2ATL core2ATL;
    public Core2AE core2AE;

    /**
     * Null clears the selection.
     */
    public void selectGameObject(GameObject gameObject) {
        Core.editor.inspectorConfig.selectedGameObject = gameObject;
        Core.editor.inspectorConfig.setSelectedType(gameObject != null ? InspectorConfig.Type.GameObjct : InspectorConfig.Type.Empty);

        if (core2editor != null) core2editor.selectGameObject(gameObject);
        if (core2controller != null) core2controller.selectGameObject(gameObject);
        if (Application.sceneViewIntarfaceApp != null) Application.sceneViewIntarfaceApp.selectObject(gameObject);
        if (core2inspector != null) {
            if (gameObject != null) core2inspector.selectGameObject(gameObject);
            else core2inspector.unselected();
        }
    }

    public void selectFile(PFile file) {
        if (core2inspector != null) core2inspector.select(file);
    }

    /**
     * Asks the next frame to save the loaded world to its file and to the editor's working copy.
     * The listener, which may be null, hears the result on the activity's UI thread; with no
     * world loaded it hears an error.
     */
    public void requestSave(final Activity activity, final SaveListener listener) {
        // The editor's panel layout, with its orientation lock, is saved along with the world.
        if (core2editor != null) core2editor.saveProject();
        Scene scene = Core.worldController.loadedScene;
        if (scene == null) {
            report(activity, listener, false);
            return;
        }

        scene.saveListener = new com.valrerix.liteengine.Engines.Engine.VOS.World.SaveListener() {
            @Override
            public void onSucess() {
                report(activity, listener, true);
            }

            @Override
            public void onError() {
                report(activity, listener, false);
            }
        };
        scene.pendingSave = true;
    }

    private void report(final Activity activity, final SaveListener listener, final boolean saved) {
        if (listener == null) return;
        Runnable runnable = () -> {
            if (saved) listener.onSucess(activity);
            else listener.onError(activity);
        };
        if (activity != null) activity.runOnUiThread(runnable);
        else runnable.run();
    }

    /**
     * Tells the user that a file of the project carries a licence for another project or device,
     * so it was not loaded.
     */
    public void openInvalidFileLicense(Context context, final String file) {
        Core.console.LogError("Invalid license: " + file);

        final Activity activity = context instanceof Activity ? (Activity) context : (core2editor != null ? core2editor.getActivity() : null);
        if (activity == null) return;

        activity.runOnUiThread(() -> {
            SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText(new MLString("Invalid license", "Licença inválida").toString())
                    .setContentText(new MLString(file + " is licensed to another project or device and was not loaded.",
                            file + " tem licença de outro projeto ou aparelho e não foi carregado.").toString())
                    .setConfirmText("Ok")
                    .show();
        });
    }

    /**
     * Offers a file to other apps through the app's file provider.
     */
    public void shareFile(Context context, File file, String title, String type) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/" + type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Opens a node script of the project, e.g. folder "/Scripts/" and file "a.ns".
     */
    public void openNodeScriptEditor(String folder, String file, Context context) {
        Intent intent = new Intent(context, NSEditorV2.class);
        intent.putExtra("OPEN_SCRIPT_FOLDER", folder);
        intent.putExtra("OPEN_SCRIPT_NAME", file);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openMarketPlace(Activity activity) {
        activity.startActivity(new Intent(activity, MarketPlace.class));
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void destroy() {
        core2editor = null;
        core2controller = null;
        core2inspector = null;
        core2Renderer = null;
        core2ATL = null;
        core2AE = null;
    }
}
