package com.valrerix.liteengine.Core.Components.GameController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valrerix.liteengine.Core.Components.EventListeners.EventListeners;
import com.valrerix.liteengine.Core.Components.ProjectController.ProjectController;
import com.valrerix.liteengine.Core.Components.WorldController.WorldController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayPauseStopTest {
    private Activity activity;
    private final GameController game = new GameController();
    private final List<String> heard = new ArrayList<>();

    @Before
    public void openProject() {
        Core.projectController = new ProjectController();
        Core.worldController = new WorldController();
        Core.gameController = game;
        Core.eventListeners = new EventListeners();

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Core.onStart(activity);
        Core.projectController.LoadProject(activity, "Playing");
        new File(Core.projectController.getLoadedProjectLocation(activity)).mkdirs();
        Core.onSurfaceCreated(null, activity, 320, 480);
        frame();

        game.callbacks = new EditorCallbacks() {
            @Override
            public void onStart() {
                heard.add("start");
            }

            @Override
            public void onPause() {
                heard.add("pause");
            }

            @Override
            public void unPause() {
                heard.add("unpause");
            }

            @Override
            public void onStop() {
                heard.add("stop");
            }
        };
    }

    @Test
    public void eachChangeTakesEffectAtTheNextFrameAndStopBringsBackTheWorld() {
        Core.worldController.loadedScene.getChildren().add(new GameObject(new Transform("Box")));
        int objects = Core.worldController.loadedScene.getChildren().size();

        game.startGame(activity);
        assertFalse(game.gameRunning);
        frame();
        assertTrue(game.gameRunning);

        // What the game does to its world is dropped when it stops.
        Core.worldController.loadedScene.getChildren().clear();

        game.pauseGame(activity);
        assertTrue(game.gameRunning);
        frame();
        assertFalse(game.gameRunning);
        assertFalse(game.isStopped());

        game.unPauseGame(activity);
        frame();
        assertTrue(game.gameRunning);

        game.stopGame(activity);
        assertTrue(game.gameRunning);
        frame();
        assertFalse(game.gameRunning);
        assertTrue(game.isStopped());
        assertEquals(objects, Core.worldController.loadedScene.getChildren().size());
        assertNotNull(Core.worldController.loadedScene.findGameObjectWithName("Box"));

        assertEquals(Arrays.asList("start", "pause", "unpause", "stop"), heard);
    }

    private void frame() {
        Core.onDrawFrame(320, 480, activity);
    }
}
