/*
 * Runs the game world one frame at a time by coordinating the input, graphics, physics, sound and
 * UI subsystems. onSurfaceCreated builds them, and onDrawFrame is then called once per frame. Each
 * frame, input is prepared first, pending instantiates are applied, and updateWorld computes
 * transform matrices and then updates components and scripts. The physics thread then runs
 * alongside graphics and sound rendering, and both threads are joined before the frame's counters
 * are copied onto the scene. The temp counters are shared across these threads. They are zeroed at
 * the start of each world frame and published at its end.
 */
package com.valrerix.liteengine.Engines.Engine;

import android.content.Context;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Controllers.ObjController;
import com.valrerix.liteengine.Engines.Engine.Controllers.VertexController;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.SaveGame.SaveGame;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.MatrixPack;
import com.valrerix.liteengine.Engines.Engine.VOS.Profiller.Profiller;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Scene;
import com.valrerix.liteengine.Engines.Graphics.GraphicsEngine;
import com.valrerix.liteengine.Engines.Input.Input;
import com.valrerix.liteengine.Engines.Physics.PhysicsEngine;
import com.valrerix.liteengine.Engines.Sound.SoundEngine;
import com.valrerix.liteengine.Engines.UI.UIEngine;
import com.valrerix.liteengine.Engines.Utils.AsyncLoader.AsyncLoader;

public class Engine {

    /**
     * Frame number from the latest onDrawFrame call, compared against the start thresholds below.
     */
    public int frameCount;

    public Input input;
    public GraphicsEngine graphicsEngine;
    public PhysicsEngine physicsEngine;
    public ObjController objController = new ObjController();
    public VertexController vertexController = new VertexController();
    public SoundEngine soundEngine;
    public UIEngine uiEngine;

    //world status data tools
    private int tempObjCount = 0;
    private int tempTransformCount = 0;
    /**
     * Per-frame statistics, public so that other subsystems can add to them during the frame;
     * onDrawFrame copies them onto the Scene after the physics thread joins.
     */
    public int tempPooledObjectCount = 0;
    public int tempRenderedPooledObjectCount = 0;
    public int tempPhysicsObjs = 0;
    public int tempPhysicsColliders = 0;
    public int tempPhysicsTerrainChunks = 0;

    /**
     * Clears subsystem state but keeps the instances; null subsystems are skipped, and soundEngine
     * is not reset here.
     */
    public void reset() {
        if (graphicsEngine != null) {
            graphicsEngine.reset();
        }
        if (physicsEngine != null) {
            physicsEngine.reset();
        }

        if (objController != null) {
            objController.reset();
        }

        if (vertexController != null) {
            vertexController.reset();
        }

        if (uiEngine != null) {
            uiEngine.reset();
        }

        if (input != null) {
            input.reset();
        }

        AsyncLoader.reset();
    }

    /**
     * Calls destroy without null checks, so the subsystems must exist, as after onSurfaceCreated
     * or a frame with a world; the references are then nulled, and the next onDrawFrame recreates
     * them lazily.
     */
    public void destroy() {
        graphicsEngine.destroy();
        physicsEngine.destroy();
        objController.destroy();
        soundEngine.destroy();
        input.destroy();

        SaveGame.destroy();

        AsyncLoader.destroy();

        graphicsEngine = null;
        physicsEngine = null;
        objController = null;
        soundEngine = null;
        uiEngine = null;
        input = null;
    }

    /**
     * Builds a fresh set of subsystems on every call, replacing any previous instances, then
     * initialises those that need the context.
     */
    public void onSurfaceCreated(Context context) {
        physicsEngine = new PhysicsEngine();
        graphicsEngine = new GraphicsEngine(context);
        soundEngine = new SoundEngine(context);
        uiEngine = new UIEngine();
        input = new Input();

        graphicsEngine.onSurfaceCreated();
        uiEngine.onSurfaceCreated(context);
        input.init(context);
    }

    public void onSurfaceChanged(int width, int height) {
        if (graphicsEngine != null) {
            graphicsEngine.onSurfaceChanged(width, height);
        }
    }

    /**
     * Starts input only once it exists; before onSurfaceCreated or after destroy this does
     * nothing.
     */
    public void onUIRender(Context context) {
        if (input != null) {
            input.startEngine(context);
        }
    }

    /**
     * Physics, physics schedules and scripts wait for the first frames: with value 3, frames 0, 1
     * and 2 skip them, and frame 3 onward runs them.
     */
    private static final int START_PHYSICS_AFTER_FRAMES = 3;

    private static final int START_MULTITHREAD_AFTER_FRAMES = 5;

    /**
     * One frame: with a null world only the input pre and post steps run; otherwise instantiate,
     * update, run physics in parallel with rendering and sound, then publish the counters.
     */
    public void onDrawFrame(Scene world, Scene editorScene, final Context context, int frameCount) {
        this.frameCount = frameCount;
        Core.console.update(context);

        // Recreated lazily, because destroy nulls input and preFrame below needs it.
        if (input == null) {
            input = new Input();
            input.init(context);
        }

        input.preFrame();

        if (world != null) {

            // Counters restart at zero so that each frame's published values cover only that
            // frame.
            tempObjCount = 0;
            tempTransformCount = 0;
            tempPooledObjectCount = 0;
            tempRenderedPooledObjectCount = 0;
            tempPhysicsObjs = 0;
            tempPhysicsColliders = 0;
            tempPhysicsTerrainChunks = 0;

            // Subsystems are created lazily here if destroy ran or onSurfaceCreated was skipped;
            // these do not get the onSurfaceCreated initialisation calls.
            if (graphicsEngine == null) {
                graphicsEngine = new GraphicsEngine(context);
            }

            if (uiEngine == null) {
                uiEngine = new UIEngine();
            }

            if (soundEngine == null) {
                soundEngine = new SoundEngine(context);
            }

            if (physicsEngine == null) {
                physicsEngine = new PhysicsEngine();
            }

            Profiller.frameTimes.INSTANTIATES.start();

            // Async schedules run before instantiation, so objects they queue can be instantiated
            // in this same frame.
            AsyncLoader.runSchedules(this, context);

            world.makeInstantiates(true, this, context);

            Profiller.frameTimes.INSTANTIATES.finish();
            updateWorld(world, frameCount, context);

            // The editor scene is instantiated and updated only in world edit render mode;
            // otherwise the editor camera is taken out of graphics so it is not drawn with the
            // game view.
            if (editorScene != null) {
                if (Core.editor.worldViewConfig != null) {
                    if (Core.editor.worldViewConfig.renderingWorldEditMode) {
                        editorScene.makeInstantiates(false, this, context);

                        updateEditorWorld(editorScene, frameCount, context);
                    } else {
                        if (Core.editor.worldViewConfig.camera != null) {
                            Core.editor.worldViewConfig.camera.removeFromGraphics(this);
                        }
                    }
                }
            } else {
                if (Core.editor.worldViewConfig != null && Core.editor.worldViewConfig.camera != null) {
                    Core.editor.worldViewConfig.camera.removeFromGraphics(this);
                }
            }

            // Final copies so that the anonymous physics thread can capture them.
            final Engine engine = this;
            final Scene finalWorld = world;

            // Physics runs on its own thread while rendering and sound continue on this one;
            // per-object physics runs once past the threshold even when the game is paused, but
            // the physics engine step only runs while the game runs.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    Profiller.frameTimes.PHYSICS_ENGINE.start();

                    //physics engine start
                    if (frameCount >= START_PHYSICS_AFTER_FRAMES) {
                        executePhysicsWorld(finalWorld, context);
                        if (Core.gameController.gameRunning) {
                            physicsEngine.update(engine, context, finalWorld);
                        }
                    }
                    Profiller.frameTimes.PHYSICS_ENGINE.finish();
                }
            };
            thread.start();

            Profiller.frameTimes.GRAPHICS_ENGINE.start();
            graphicsEngine.renderScene(world, this);
            graphicsEngine.drawQuadWithRender();
            graphicsEngine.renderGUI();

            graphicsEngine.freeMemory();
            uiEngine.renderScene(this);
            Profiller.frameTimes.GRAPHICS_ENGINE.finish();

            Profiller.frameTimes.SOUND_ENGINE.start();
            soundEngine.calculateFrame(this);
            soundEngine.freeMemory();
            Profiller.frameTimes.SOUND_ENGINE.finish();

            // The join must come before publishing, so that values added on the physics thread are
            // included; an interrupt is ignored and the counters are still published.
            try {
                thread.join();
            } catch (InterruptedException e) {
            }

            world.ObjCount = tempObjCount;
            world.MatrixCount = tempTransformCount;
            world.pooledObjectCount = tempPooledObjectCount;
            world.visiblePooledObjectCount = tempRenderedPooledObjectCount;
            world.physicsObjsCount = tempPhysicsObjs;
            world.physicsCollidersCount = tempPhysicsColliders;
            world.physicsTerrainChunks = tempPhysicsTerrainChunks;
        }

        // Runs even with a null world, pairing with preFrame above.
        input.posFrame();
    }

    /**
     * Matrices are computed before components so that component updates see this frame's
     * transforms; count is true, so editor objects are not added to the world counters.
     */
    private void updateEditorWorld(final Scene editorScene, final int frameCount, final Context context) {
        Profiller.frameTimes.EDITOR_PRE_UPDATE.start();

        for (GameObject o : editorScene.getChildren()) {
            calculateEditorMatrixes(o, null, true);
        }

        Profiller.frameTimes.EDITOR_PRE_UPDATE.finish();
        Profiller.frameTimes.EDITOR_UPDATE.start();

        for (GameObject o : editorScene.getChildren()) {
            updateEditorComponents(o, frameCount, context, 0, null);
        }

        Profiller.frameTimes.EDITOR_UPDATE.finish();
    }

    /**
     * Matrices are computed first on the calling thread; component updates then run on a helper
     * thread concurrently with scripts here, and the join makes both finish before physics starts
     * in onDrawFrame.
     */
    public void updateWorld(final Scene world, final int frameCount, final Context context) {
        Profiller.frameTimes.WORLD_PRE_UPDATE.start();

        //world matrix start
        for (GameObject o : world.getChildren()) {
            calculateMatrixes(o, null, false);
        }

        Profiller.frameTimes.WORLD_PRE_UPDATE.finish();

        Thread thread = new Thread() {
            @Override
            public void run() {

                Profiller.frameTimes.WORLD_UPDATE.start();

                //world updates start
                for (GameObject o : world.getChildren()) {
                    updateComponents(o, frameCount, context, 0, null, true);
                }
                Profiller.frameTimes.WORLD_UPDATE.finish();
            }
        };
        thread.start();

        Profiller.frameTimes.SCRIPTS_UPDATE.start();

        //scripts update
        if (frameCount >= START_PHYSICS_AFTER_FRAMES) {
            for (GameObject o : world.getChildren()) {
                updateScripts(o, false, context, true);
            }
        }

        Profiller.frameTimes.SCRIPTS_UPDATE.finish();

        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the scene's direct children are visited, because executePhysicsObject does not recurse.
     */
    public void executePhysicsWorld(Scene world, Context context) {
        for (GameObject o : world.getChildren()) {
            executePhysicsObject(o, context);
        }
    }

    /**
     * Skips disabled or garbage objects together with their whole subtree; the counters grow only
     * when count is false.
     */
    private void calculateEditorMatrixes(GameObject o, MatrixPack parentPack, boolean count) {
        // Counts every visited object, including garbage or disabled ones, before the checks.
        if (!count) tempObjCount++;

        if (ObjectUtils.notGarbage(o) && o.enabled) {
            if (!count) {
                if (o.transform.willCalculateMatrix()) {
                    tempTransformCount++;
                }
            }

            // The returned pack becomes the parent pack for each child, so a child's matrices
            // build on its parent's.
            MatrixPack pack = o.transform.calculateMatrixes(parentPack);

            for (GameObject or : o.getChildren()) {
                calculateEditorMatrixes(or, pack, count);
            }
        }
    }

    //calculate transforms
    private void calculateMatrixes(GameObject o, MatrixPack parentPack, boolean count) {
        if (!count) tempObjCount++;

        if (ObjectUtils.notGarbage(o)) {
            if (!count) {
                if (o.transform.willCalculateMatrix()) {
                    tempTransformCount++;
                }
            }

            MatrixPack pack = o.transform.calculateMatrixes(parentPack);

            for (GameObject or : o.getChildren()) {
                calculateMatrixes(or, pack, count);
            }
        }
    }

    //editor objects update, for transform cache and basic/vital things
    private void updateEditorComponents(GameObject gameObject, int frameCount, Context context, int depth, GameObject master) {
        if (ObjectUtils.notGarbage(gameObject)) {
            if (gameObject.enabled) {
                if (master == null) {
                    master = gameObject;
                }

                gameObject.masterParent = master;

                gameObject.transform.update(gameObject);

                // Cleared every frame before components update, so a value set by a component does
                // not carry over unless it is set again.
                gameObject.transform.ignoreParentMatrix = false;
                gameObject.getObjectComponents().update(gameObject, this, context, true);

                if (frameCount >= START_PHYSICS_AFTER_FRAMES) {
                    gameObject.getObjectPhysics().runSchedules(gameObject, this, context);
                }

                for (GameObject o : gameObject.getChildren()) {
                    updateEditorComponents(o, frameCount, context, depth + 1, master);
                }
            }
        }
    }

    //objects update start, for transform cache and basic/vital things
    private void updateComponents(GameObject gameObject, int frameCount, Context context, int depth, GameObject master, boolean exec) {
        if (ObjectUtils.notGarbage(gameObject)) {
            if (exec) {
                exec = gameObject.enabled;
            }

            gameObject.getEditor().depth = depth;

            if (master == null) {
                master = gameObject;
            }

            gameObject.masterParent = master;

            gameObject.transform.update(gameObject);

            if (exec) {
                gameObject.transform.ignoreParentMatrix = false;
                gameObject.getObjectComponents().update(gameObject, this, context, false);

                if (frameCount >= START_PHYSICS_AFTER_FRAMES) {
                    gameObject.getObjectPhysics().runSchedules(gameObject, this, context);
                }
            } else {
                gameObject.getObjectComponents().disabledUpdate(gameObject, this, context, false);

                if (frameCount >= START_PHYSICS_AFTER_FRAMES) {
                    gameObject.getObjectPhysics().runSchedules(gameObject, this, context);
                }
            }

            // The upgrade runs after this frame's update, and only when deprecated components are
            // present and non-empty.
            if (gameObject.getDeprecatedComponents() != null && gameObject.getDeprecatedComponents().size() > 0) {
                ObjectUtils.upgradeObject(gameObject);
            }

            for (GameObject o : gameObject.getChildren()) {
                updateComponents(o, frameCount, context, depth + 1, master, exec);
            }
        }
    }

    //scripts update, disabled objects propagate to their children
    private void updateScripts(GameObject gameObject, boolean c, Context context, boolean exec2) {
        if (ObjectUtils.notGarbage(gameObject)) {
            if (exec2) {
                exec2 = gameObject.enabled;
            }

            if (Core.gameController.gameRunning) {

                if (exec2) {
                    gameObject.getObjectScripts().update(gameObject, this, context);
                } else {
                    gameObject.getObjectScripts().disabledUpdate(gameObject, this, context);
                }
            } else {
                gameObject.getObjectScripts().editorUpdate(gameObject, this, context);
            }

            for (GameObject o : gameObject.getChildren()) {
                updateScripts(o, c, context, exec2);
            }
        }
    }

    /**
     * Enabled objects get the full physics update, disabled ones disabledUpdate; garbage objects
     * get neither.
     */
    private void executePhysicsObject(GameObject gameObject, Context context) {
        if (ObjectUtils.notGarbage(gameObject) ) {
            if (gameObject.enabled) {
                gameObject.getObjectPhysics().update(gameObject, this, context);
            } else {
                gameObject.getObjectPhysics().disabledUpdate(gameObject, this, context);
            }
        }
    }
}
