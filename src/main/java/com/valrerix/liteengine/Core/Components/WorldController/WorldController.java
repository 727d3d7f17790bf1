package com.valrerix.liteengine.Core.Components.WorldController;

import android.content.Context;

import com.valrerix.liteengine.Core.Components.Application.Application;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Scene;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The world the engine runs (loadedScene) and the editor's helper scene drawn over it. Worlds are
 * files of the project; the editor keeps its working copy in "_EDITOR/currentScene.scn", which
 * remembers the folder and name of the world it copies.
 */
public class WorldController {
    public static CD[] dictionary;

    public Scene loadedScene;
    public Scene editorScene;
    /**
     * A world read while another was loaded. Core.onDrawFrame swaps it in at the start of a frame,
     * after an engine reset.
     */
    public volatile Scene worldToLoad;
    public List<PublicCallbacks> callbacksList = new CopyOnWriteArrayList<>();

    private boolean worldToLoadIsProjectWorld;

    /**
     * Reads a world of the project. With no world loaded it becomes the loaded world at once;
     * otherwise it replaces the loaded one at the start of the next frame. projectWorld marks a
     * world file of the project, which takes the folder and name it was read from; the editor's
     * working copy keeps those of the world it copies. Returns false if the file can't be read.
     */
    public boolean loadWorld(String folder, String file, boolean projectWorld, Context context) {
        Scene scene = loadWorldStatic(folder + "/" + file, false, context, false);
        if (scene == null) return false;

        if (projectWorld || scene.fileName == null) {
            scene.folder = folder;
            scene.fileName = file;
        }

        if (loadedScene == null) {
            setLoadedScene(scene, projectWorld, context);
        } else {
            worldToLoadIsProjectWorld = projectWorld;
            worldToLoad = scene;
        }
        return true;
    }

    /**
     * Runs on the render thread: the old world is disposed and the scheduled one takes its place.
     */
    public void loadScheduledWorld(Engine engine, Context context) {
        Scene scene = worldToLoad;
        worldToLoad = null;
        if (scene == null) return;

        if (loadedScene != null) loadedScene.TurnGarbage(engine, context);
        setLoadedScene(scene, worldToLoadIsProjectWorld, context);
    }

    /**
     * A world saved with createExampleWhenOpen builds its example objects now, once, and is saved
     * with them at the next frame. The objects tree and the world's listeners then hear of it, the
     * first world as well as a replacing one.
     */
    private void setLoadedScene(Scene scene, boolean projectWorld, Context context) {
        loadedScene = scene;
        if (scene.createExampleWhenOpen) {
            scene.createExampleWhenOpen = false;
            scene.CreateSimpleScene(context);
            scene.pendingSave = true;
        } else {
            scene.onSceneLoad(context, projectWorld);
        }

        if (Application.sceneViewIntarfaceApp != null && !Core.gameController.maximized)
            Application.sceneViewIntarfaceApp.setScene(scene);
        for (PublicCallbacks callbacks : callbacksList) {
            callbacks.onWorldChange();
        }
    }

    public void destroy(Engine engine, Context context) {
        if (engine != null) {
            if (loadedScene != null) loadedScene.TurnGarbage(engine, context);
            if (editorScene != null) editorScene.TurnGarbage(engine, context);
        }
        loadedScene = null;
        editorScene = null;
        worldToLoad = null;
        callbacksList.clear();
    }

    /**
     * Reads a world file without loading it. The path is relative to the project unless fromRoot;
     * the licence of the file is checked unless ignoreLicense. Returns null if it can't be read.
     */
    public static Scene loadWorldStatic(String path, boolean ignoreLicense, Context context, boolean fromRoot) {
        String json = fromRoot ? Core.classExporter.loadJsonFromRoot(path, context) : Core.classExporter.loadJson(path, context);
        if (json == null) return null;
        try {
            return Scene.deserialize(json, ignoreLicense);
        } catch (Exception e) {
            Core.console.LogError("World " + path + " can't be read: " + e);
            return null;
        }
    }

    /**
     * Saves a world unless the game is running, whose state is not the world being edited.
     */
    public static boolean saveWorldStatic(Scene scene, String folder, String file, Context context, boolean fromRoot) {
        if (Core.gameController.isRunning()) return false;
        return saveWorldByPassTest(scene, folder, file, context, fromRoot);
    }

    /**
     * Saves a world whatever the game state; the path is relative to the project unless fromRoot.
     */
    public static boolean saveWorldByPassTest(Scene scene, String folder, String file, Context context, boolean fromRoot) {
        String json = scene.serialize(context).toString();
        if (fromRoot) return Core.classExporter.exportJsonToRoot(folder, file, json, context);
        return Core.classExporter.exportJson(folder, file, json, context);
    }

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();

        // loadWorld("Files/Worlds/Level2.world") replaces the world at the next frame.
        list.add(new CD(new Caller("loadWorld()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                Variable path = pl.getVariables().get(0);
                if (path != null && path.type == Variable.Type.String) {
                    String folder = path.str_value.substring(0, path.str_value.lastIndexOf("/") + 1);
                    String file = path.str_value.substring(path.str_value.lastIndexOf("/") + 1);
                    return new Variable("_NV", Core.worldController.loadWorld(folder, file, true, Core.eventListeners.core2Renderer.getContext()));
                } else {
                    Core.console.LogError("NS Error: loadWorld() needs a string variable");
                    return null;
                }
            }
        }, 1, Variable.Type.Boolean)));

        dictionary = list.toArray(new CD[list.size()]);
    }
}
