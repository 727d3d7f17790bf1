/*
 * Wraps an external editor app as a module of the engine. Launching first creates two brush
 * materials and a fresh pipeline and builds the project tree, then hands off to the base class.
 * When that app returns, the game state decides the outcome: the game is stopped, or the returned
 * pipeline is applied and the editor scene is reloaded.
 */
package com.valrerix.liteengine.Core.Components.ModuleControler.HPOPEditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valrerix.liteengine.Core.Components.ModuleControler.Module;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Engines.Engine.VOS.World.WorldUtils;

/**
 * Module for the external app with package com.valrerix.hpopeditor.
 */
public class HPOPEditor extends Module {

    private String packageName = "com.valrerix.hpopeditor";
    private String moduleName;

    private boolean installed;

    public HPOPEditor(Context context, int RESULT_CODE) {
        super("com.valrerix.hpopeditor", RESULT_CODE, "HPOP Editor");
        moduleName = "HPOP Editor";
    }

    @Override
    public boolean checkExistence(Context context) {
        // The result is also kept in installed, so the field reflects the most recent check.
        installed = super.checkExistence(context);
        return installed;
    }

    @Override
    public void returnResult(int requestCode, int resultCode, Intent data, Context context) {
        super.returnResult(requestCode, resultCode, data, context);
        // A paused game is only stopped; the returned pipeline is not applied in this case.
        if (Core.gameController.paused) {
            Core.gameController.stopGame(context);
        } else {
            // A running game with no scheduled run is stopped as well. Any other state, such as a
            // stopped game or one that is scheduled to run, falls through to applying the
            // pipeline.
            if (Core.gameController.gameRunning && !Core.gameController.scheduleGameRunning) {
                Core.gameController.stopGame(context);
            } else {
                // The pipeline is loaded back and applied first. The selection is then cleared,
                // and only after that is the editor scene reloaded from currentScene.scn.
                super.doPipelineGenerics(super.loadPipeline(context), context);
                Core.eventListeners.selectGameObject(null);
                Core.worldController.loadWorld("_EDITOR", "currentScene.scn", false, context);
            }
        }
    }

    @Override
    public void launch(Activity context) {
        // The materials and the pipeline are written before the base launch, so they already exist
        // when the external app starts.
        makeNecessary(context);
        this.generateProjectTree(context, Core.projectController.getLoadedProjectName());
        super.launch(context);
    }

    private void makeNecessary(Context context){
        // Both brush materials are built the same way and differ only in their colour values.
        WorldUtils.createTransparentAxisMaterial("brushAdd", new ColorINT(100,0,0,255), context);
        WorldUtils.createTransparentAxisMaterial("brushRemove", new ColorINT(100,255,0,0), context);
        // A new pipeline is created and saved on every launch.
        super.savePipeline(context, super.createPipeline(context));
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }
}
