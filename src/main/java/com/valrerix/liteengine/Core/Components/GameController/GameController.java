package com.valrerix.liteengine.Core.Components.GameController;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valrerix.liteengine.Activities.Editor.Interfaces.GameView.GVCStatic;
import com.valrerix.liteengine.Core.Components.Application.Application;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;

import java.util.ArrayList;
import java.util.List;

/**
 * Play, pause and stop. Each only schedules the state: Core.onDrawFrame copies shoudlBe into
 * gameRunning at the start of the next frame, so a frame never changes state halfway.
 */
public class GameController {
    public static CD[] dictionary;

    public boolean gameRunning = false;
    public boolean scheduleGameRunning = false;
    public boolean shoudlBe = false;
    public boolean paused = false;
    /**
     * Whether the game view was maximized for this play.
     */
    public boolean maximized = false;
    public EditorCallbacks callbacks;

    /**
     * The world is saved in the same frame that starts the game, before any game update, so stop
     * can bring back the world as it was.
     */
    public void startGame(Activity activity) {
        paused = false;
        schedule(true);
        Core.eventListeners.requestSave(activity, null);

        if (GVCStatic.gameViewConfig != null) {
            if (GVCStatic.gameViewConfig.isMaximizeOnPlay()) {
                maximized = true;
                Application.playMaximized();
            }
            // A "maximize once" choice holds for this play only.
            GVCStatic.gameViewConfig.setMaximizeOnce(false);
        }

        if (callbacks != null) callbacks.onStart();
    }

    /**
     * Stops a running or paused game and reloads the editor's working copy saved when it started.
     */
    public void stopGame(Context context) {
        paused = false;
        schedule(false);
        if (context != null) Core.worldController.loadWorld("_EDITOR", "currentScene.scn", false, context);

        if (maximized) {
            maximized = false;
            Application.stopMaximized();
        }

        if (callbacks != null) callbacks.onStop();
    }

    public void pauseGame(Context context) {
        paused = true;
        schedule(false);
        if (callbacks != null) callbacks.onPause();
    }

    public void unPauseGame(Context context) {
        paused = false;
        schedule(true);
        if (callbacks != null) callbacks.unPause();
    }

    /**
     * Called by a game's own scripts to end itself. Scripts run on the render thread, while stop
     * updates the screen, so it is posted to the main thread.
     */
    public void quit() {
        final Context context = Core.eventListeners.core2Renderer != null ? Core.eventListeners.core2Renderer.getContext() : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isStopped() && !(scheduleGameRunning && !shoudlBe && !paused)) stopGame(context);
        });
    }

    public boolean isRunning() {
        return gameRunning;
    }

    public boolean isStopped() {
        return !gameRunning && !paused;
    }

    private void schedule(boolean running) {
        shoudlBe = running;
        scheduleGameRunning = true;
    }

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();

        list.add(new CD(new Caller("quit()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                Core.gameController.quit();
                return new Variable("_NV", true);
            }
        }, 0, Variable.Type.Boolean)));

        dictionary = list.toArray(new CD[list.size()]);
    }
}
