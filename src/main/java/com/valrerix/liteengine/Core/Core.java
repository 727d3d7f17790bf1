/*
 * Static hub holding the application's controller instances and driving engine lifecycle from
 * renderer callbacks. onStart runs one-time setup. onSurfaceCreated builds a new Engine and loads
 * either a bundled world in play mode or the editor's working scene. onDrawFrame applies scheduled
 * run-state and world changes, performs pending saves, resizes the surface on the first two
 * frames, then renders and counts frames. onFinish tears everything down and can be deferred to
 * the end of a frame through scheduleFinish.
 */
package com.valrerix.liteengine.Core;

import android.app.Activity;
import android.content.Context;

import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.liteengine.Core.Components.Ads.Admob.AdmobAds;
import com.valrerix.liteengine.Core.Components.Application.Application;
import com.valrerix.liteengine.Core.Components.ClassExporter;
import com.valrerix.liteengine.Core.Components.Console.Console;
import com.valrerix.liteengine.Core.Components.Editor.Editor;
import com.valrerix.liteengine.Core.Components.EventListeners.EventListeners;
import com.valrerix.liteengine.Core.Components.GameController.GameController;
import com.valrerix.liteengine.Core.Components.JCompiller.JCompiller;
import com.valrerix.liteengine.Core.Components.ModuleControler.ModuleController;
import com.valrerix.liteengine.Core.Components.Notifications.Notifications;
import com.valrerix.liteengine.Core.Components.PackageBuilder.PackageBuilder;
import com.valrerix.liteengine.Core.Components.ProjectController.ProjectController;
import com.valrerix.liteengine.Core.Components.Refactor.Refactor;
import com.valrerix.liteengine.Core.Components.Settings.SettingsController;
import com.valrerix.liteengine.Core.Components.WorldController.WorldController;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.CDDic;
import com.valrerix.liteengine.Engines.Engine.Renders.OGLRenderer;
import com.valrerix.liteengine.Engines.Engine.VOS.Profiller.Profiller;
import com.valrerix.liteengine.Engines.Engine.VOS.Screen;
import com.valrerix.liteengine.Engines.Engine.VOS.Time;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Scene;
import com.valrerix.liteengine.Engines.UI.UIEngineConnection;
import com.valrerix.liteengine.Utils.Project.FileUtils;

public class Core {
    public static ProjectController projectController = new ProjectController();
    public static GameController gameController = new GameController();
    public static ClassExporter classExporter = new ClassExporter();
    public static SettingsController settingsController = new SettingsController();
    public static PackageBuilder packageBuilder = new PackageBuilder();
    public static Console console = new Console();
    public static EventListeners eventListeners = new EventListeners();
    public static Editor editor = new Editor();
    public static Notifications notifications = new Notifications();
    public static Refactor refactor = new Refactor();
    public static ModuleController moduleController = new ModuleController();
    public static JCompiller jCompiller = new JCompiller();
    public static AdmobAds admobAds = new AdmobAds();
    public static Time time = new Time();
    public static WorldController worldController = new WorldController();

    public static UIEngineConnection uiEngineConnection;
    public static Engine engine;

    /**
     * Checked at the end of onDrawFrame, so teardown happens only after that frame's drawing.
     */
    public static boolean scheduleFinish = false;

    /**
     * The setup in onStart runs only on the first call.
     */
    public static boolean started = false;

    /**
     * Reset to zero whenever the engine, run state or world is reloaded; frames 0 and 1 trigger
     * surface resizes.
     */
    public static int frameCount = 0;

    public static void onStart(Context context) {
        if (!started) {
            settingsController.onStart(context);
            StoreCore.onCoreStart(context);
            admobAds.onCoreStart(context);
            packageBuilder.onStart(context);
            moduleController.onStart(context);
            jCompiller.onStart(context);
            CDDic.init();
            started = true;
        }

    }

    public static void onStartEngine(Activity activity, UIEngineConnection uiEngineConnection) {
        // With a null activity nothing happens and the previous connection stays.
        if (activity != null) {
            moduleController.onStartEngine(activity);
            Core.uiEngineConnection = uiEngineConnection;
        }
    }

    public static void onFinish(Context context) {
        frameCount = 0;
        // The world controller receives the engine before it is destroyed and nulled; the null
        // engine makes onDrawFrame skip drawing until a surface is created again.
        worldController.destroy(engine, context);
        editor.destroy();
        Application.destroy();
        eventListeners.destroy();

        if (engine != null) {
            engine.destroy();
        }

        engine = null;
        System.gc();
    }

    public static void onSurfaceCreated(OGLRenderer renderer, Context context, int w, int h) {
        frameCount = 0;

        Core.engine = new Engine();
        engine.onSurfaceCreated(context);


        // A location carrying the asset marker loads the world "worldzero" and starts it in play
        // mode; otherwise the editor scene is loaded and edit mode is enabled.
        if (projectController.getLoadedProjectLocation(context).contains("@@ASSET@@")) {
            worldController.loadWorld("", "worldzero", false, context);
            Core.gameController.gameRunning = true;
            editor.worldViewConfig.renderingWorldEditMode = false;
        } else {
            // When the working scene is missing, a default "World" scene is created and loaded
            // instead.
            if (!worldController.loadWorld("_EDITOR", "currentScene.scn", false, context)) {
                System.out.println("WORLD NOT FOUND MAKING ONE");
                FileUtils.makeScene("/Files/Worlds/", "World", context);
                worldController.loadWorld("/Files/Worlds/", "World.world", true, context);
            }
            // Built fresh for each surface and passed to the engine only in edit mode.
            worldController.editorScene = new Scene();
            worldController.editorScene.simpleEditorScene(context);
            editor.worldViewConfig.renderingWorldEditMode = true;
        }
    }

    public static void onDrawFrame(int w, int h, Context context) {
        if (engine != null) {


            // Run-state changes are applied at the start of a frame, so the switch never happens
            // mid-draw.
            if (gameController.scheduleGameRunning) {
                gameController.gameRunning = gameController.shoudlBe;
                gameController.scheduleGameRunning = false;
                frameCount = 0;
            }

            // A scheduled world replaces the current one after an engine reset. If nothing is
            // loaded, the working scene is retried; when that fails the whole frame is skipped,
            // including the scheduleFinish check.
            if (worldController.worldToLoad != null) {
                frameCount = 0;
                engine.reset();
                worldController.loadScheduledWorld(engine, context);
            }  else if (worldController.loadedScene == null) {
                if (!worldController.loadWorld("_EDITOR", "currentScene.scn", false, context)) {
                    return;
                }
            }

            if (worldController.loadedScene != null && worldController.loadedScene.pendingSave) {
                // The scene is written to its own file first and to the editor working copy only
                // if that succeeds. The listener reports success only when both writes succeed.
                // pendingSave is cleared either way, so a failed save is not retried.
                boolean saved = WorldController.saveWorldByPassTest(worldController.loadedScene, worldController.loadedScene.folder, worldController.loadedScene.fileName, context, false);

                if (saved) {
                    System.out.println("Saved success in ogl context");
                    saved = WorldController.saveWorldByPassTest(worldController.loadedScene, "_EDITOR", "currentScene.scn", context, false);
                }

                if (worldController.loadedScene.saveListener != null) {
                    if (saved) {
                        System.out.println("Saved success the temp file in ogl context");
                        worldController.loadedScene.saveListener.onSucess();
                    } else {
                        worldController.loadedScene.saveListener.onError();
                    }
                }

                worldController.loadedScene.pendingSave = false;
            }

            // The engine sees two different sizes in a row, for example 1079x1919 and then
            // 1080x1920 for a 1080x1920 surface.
            if (frameCount == 0) {
                Core.onSurfaceChanged(w - 1, h - 1);
            }
            if (frameCount == 1) {
                onSurfaceChanged(w, h);
            }

            Screen.width = w;
            Screen.height = h;

            Profiller.PreUpdate(context);

            if (worldController.loadedScene != null) {
                // Without a view config the loaded scene is drawn with no editor scene.
                if (editor.worldViewConfig != null) {
                    if (editor.worldViewConfig.renderingWorldEditMode) {
                        engine.onDrawFrame(worldController.loadedScene, worldController.editorScene, context, frameCount);
                    } else {
                        engine.onDrawFrame(worldController.loadedScene, null, context, frameCount);
                    }
                }else{
                    engine.onDrawFrame(worldController.loadedScene, null, context, frameCount);
                }
            }

            Profiller.Update(context);

            time.addFrame();

            // The cap stops the counter from overflowing and keeps it above 1 once the resize
            // frames have passed.
            if (frameCount < 9999) {
                frameCount++;
            }
        }

        if (scheduleFinish) {
            onFinish(context);
            scheduleFinish = false;
        }
    }

    public static void onSurfaceChanged(int w, int h) {
        // Ignored when no engine exists.
        if (engine != null) engine.onSurfaceChanged(w, h);
    }
}
