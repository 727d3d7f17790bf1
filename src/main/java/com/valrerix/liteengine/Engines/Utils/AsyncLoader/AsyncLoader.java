/*
 * Loads objects on background threads and hands them to the engine. Each loadObject call starts a
 * thread that deserializes the file and adds the result to a shared list, guarded by the list's
 * own lock. runSchedules takes a copy of that list under the lock, then queues each object on the
 * loaded scene. reset and destroy empty the list and raise the generation, so loads still running
 * throw their results away. initInterpreteList gives scripts a loadObject() call.
 */
package com.valrerix.liteengine.Engines.Utils.AsyncLoader;

import android.content.Context;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Instantiates.InstantiateDic;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads saved objects off the engine thread. A load reads and deserializes the file on its own
 * thread; the next frame's runSchedules hands the object to the loaded scene, which adds it in
 * the same frame's instantiate pass.
 */
public class AsyncLoader {
    /**
     * Also serves as the lock for generation.
     */
    private static final List<GameObject> loaded = new ArrayList<>();
    // Loads started before a reset belong to the old world and are dropped when they finish.
    private static int generation;

    public static void loadObject(final String path, final Context context) {
        final int startedIn;
        synchronized (loaded) {
            // Read under the lock so that the latest reset is seen.
            startedIn = generation;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                GameObject gameObject = null;
                try {
                    // A thrown exception leaves gameObject null, so it ends in the same logged
                    // error as a null result.
                    gameObject = GameObject.deserialize(Core.classExporter.loadJson(path, context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (gameObject == null) {
                    Core.console.LogError("AsyncLoader: could not load object " + path);
                    return;
                }
                synchronized (loaded) {
                    // A reset during the load raises the generation, so the object is dropped: a
                    // load started in generation 3 is not added once a reset has made it 4.
                    if (startedIn == generation) loaded.add(gameObject);
                }
            }
        }).start();
    }

    public static void runSchedules(Engine engine, Context context) {
        List<GameObject> ready;
        synchronized (loaded) {
            if (loaded.isEmpty()) return;
            // The list is copied and cleared under the lock, so loader threads can keep adding
            // while these objects are queued outside it.
            ready = new ArrayList<>(loaded);
            loaded.clear();
        }
        // With no loaded scene, the objects already taken from the list are discarded rather than
        // put back.
        if (Core.worldController == null || Core.worldController.loadedScene == null) return;
        for (GameObject gameObject : ready) {
            // Cleared so the object is instantiated as a root.
            gameObject.parent = null;
            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(gameObject, null));
        }
    }

    public static void reset() {
        synchronized (loaded) {
            loaded.clear();
            generation++;
        }
    }

    /**
     * Does the same as reset.
     */
    public static void destroy() {
        reset();
    }

    //Interpreter Dictionary
    static public CD[] dictionary;
    static public List<CD> constructors;

    public static void initInterpreteList() {
        List<CD> dics = new ArrayList<>();

        // Takes an object file; answers true once the load has started.
        dics.add(new CD(new Caller("loadObject()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // The first argument is the file; it must be a File variable with a path.
                Variable file = pl.getVariables().get(0);
                if (file == null || file.type != Variable.Type.File || file.str_value == null) {
                    Core.console.LogError("NS Error: loadObject() needs a File variable");
                    return new Variable("", false);
                }
                // Loads with the renderer's context.
                loadObject(file.str_value, Core.eventListeners.core2Renderer.getContext());
                // True only means the thread started; a failed load is just logged.
                return new Variable("", true);
            }
        }, 1, Variable.Type.Boolean)));

        dictionary = dics.toArray(new CD[dics.size()]);
        constructors = new ArrayList<>();
    }
}
