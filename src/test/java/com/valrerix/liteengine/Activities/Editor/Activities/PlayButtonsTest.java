/*
 * Tests EditorActivity's play, pause and stop buttons against a fresh GameController placed in
 * Core before the editor starts. A click only changes flags, and the game state follows on later
 * frames, so each check waits with runUntil. stopped waits for both a stopped game and no
 * scheduled start. The checks also cover the view: running selects module tab 1 and turns off
 * world edit rendering, while stopping returns to tab 0 with the world as it was before play.
 */
package com.valrerix.liteengine.Activities.Editor.Activities;

import static com.valrerix.liteengine.Activities.Editor.EditorUi.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.material.tabs.TabLayout;
import com.valrerix.liteengine.Core.Components.GameController.GameController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The editor's play, pause and stop buttons, whose state changes the next frames apply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PlayButtonsTest {
    private ActivityController<EditorActivity> editor;
    private EditorActivity activity;
    private TabLayout tabs;

    @Before
    public void openTheEditor() {
        Context context = RuntimeEnvironment.getApplication();
        new File(Core.projectController.getProjectLocation("Playing", context)).mkdirs();
        Core.projectController.LoadProject(context, "Playing");
        // A new GameController for each test keeps game state from an earlier test out of this
        // one.
        Core.gameController = new GameController();

        editor = Robolectric.buildActivity(EditorActivity.class).setup();
        activity = editor.get();
        tabs = activity.findViewById(R.id.modules_tab);
        // Waits for a loaded world and no pending scheduled start, so each test begins from a
        // stopped game.
        assertTrue("no world", runUntil(() -> Core.worldController.loadedScene != null && !Core.gameController.scheduleGameRunning, 10000));
    }

    @After
    public void close() {
        // The controller is null when setup failed before the activity was built; the guard keeps
        // teardown from adding a NullPointerException.
        if (editor != null) editor.pause().stop().destroy();
    }

    private boolean stopped() {
        return runUntil(() -> Core.gameController.isStopped() && !Core.gameController.scheduleGameRunning, 5000);
    }

    @Test
    public void playPauseResumeAndStop_andStopBringsBackTheEditedWorld() {
        // Box is added to children while editing; it is the object that stop must bring back.
        Core.worldController.loadedScene.getChildren().add(new GameObject(new Transform("Box")));

        activity.findViewById(R.id.gv_play).performClick();
        assertTrue(runUntil(() -> Core.gameController.gameRunning, 5000));
        assertEquals(1, tabs.getSelectedTabPosition());
        assertFalse(Core.editor.worldViewConfig.renderingWorldEditMode);
        // What the game does to its world is dropped when it stops.
        Core.worldController.loadedScene.getChildren().clear();

        activity.findViewById(R.id.gv_pause).performClick();
        assertTrue(runUntil(() -> !Core.gameController.gameRunning, 5000));
        // Pause halts the game without counting it as stopped, unlike the stop button.
        assertFalse(Core.gameController.isStopped());

        activity.findViewById(R.id.gv_play).performClick();
        assertTrue(runUntil(() -> Core.gameController.gameRunning, 5000));

        activity.findViewById(R.id.gv_stop).performClick();
        assertTrue(stopped());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(Core.editor.worldViewConfig.renderingWorldEditMode);
        // Box was cleared during play, so finding it again shows that stop restored the edited
        // world.
        assertTrue(runUntil(() -> Core.worldController.loadedScene.findGameObjectWithName("Box") != null, 5000));
    }

    @Test
    public void stopStartsAStoppedGame_andPlayStopsARunningOne() {
        // With the game stopped, the stop button starts it, so gameRunning becomes true.
        activity.findViewById(R.id.gv_stop).performClick();
        assertTrue(runUntil(() -> Core.gameController.gameRunning, 5000));

        // With the game running, the play button stops it.
        activity.findViewById(R.id.gv_play).performClick();
        assertTrue(stopped());
        // The scene is still there after this stop.
        assertNotNull(Core.worldController.loadedScene);
    }
}
