/*
 * Checks that a save requested through EventListeners is carried out on the next engine frame and
 * reported to a SaveListener. Before each test the static Core controllers are replaced with new
 * instances, a project named Saving is loaded and the surface-created call builds its world. The
 * success test draws one frame and then drains the main looper so posted callbacks run; the error
 * test clears the loaded scene first. Each answer is recorded as a word in heard.
 */
package com.valrerix.liteengine.Core.Components.EventListeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valrerix.liteengine.Core.Components.GameController.GameController;
import com.valrerix.liteengine.Core.Components.ProjectController.ProjectController;
import com.valrerix.liteengine.Core.Components.WorldController.WorldController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Scene;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestSaveTest {
    private Activity activity;
    private File project;
    /**
     * Keeps the listener's answers in order, so a double callback would show up as two entries.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void openProject() {
        // New controllers are assigned before onStart so the static Core fields do not carry a
        // scene or listeners over from an earlier test.
        Core.projectController = new ProjectController();
        Core.worldController = new WorldController();
        Core.gameController = new GameController();
        Core.eventListeners = new EventListeners();

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Core.onStart(activity);
        Core.projectController.LoadProject(activity, "Saving");
        project = new File(Core.projectController.getLoadedProjectLocation(activity));
        // mkdirs makes sure the project folder exists even if LoadProject did not create it, so
        // the files written later have a parent.
        project.mkdirs();
        // The renderer's first call: with no working copy yet, a world is made and loaded.
        Core.onSurfaceCreated(null, activity, 320, 480);
    }

    @Test
    public void theNextFrameWritesTheWorldAndTheEditorCopyThenCallsBack() throws Exception {
        File world = new File(project, "Files/Worlds/World.world");
        File copy = new File(project, "_EDITOR/currentScene.scn");
        // Deleting the world first means that, if it exists afterwards, this save wrote it and not
        // the setup.
        world.delete();

        Core.eventListeners.requestSave(activity, listener());
        // The request alone writes nothing; the work waits for a frame.
        assertFalse(copy.exists());
        Core.onDrawFrame(320, 480, activity);
        // Runs what the frame posted to the main thread, including the listener call.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("saved"), heard);
        Scene saved = Scene.deserialize(new String(Files.readAllBytes(world.toPath()), StandardCharsets.UTF_8));
        Scene working = Scene.deserialize(new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        // The working copy remembers the world it copies, and both hold each object once.
        assertEquals("World.world", working.fileName);
        // Counts are matched against the scene in memory; a duplicate entry in either file would
        // make them differ.
        assertEquals(Core.worldController.loadedScene.getChildren().size(), working.getChildren().size());
        assertEquals(Core.worldController.loadedScene.getChildren().size(), saved.getChildren().size());
        // After the frame the scene is no longer marked as waiting for a save.
        assertFalse(Core.worldController.loadedScene.pendingSave);
    }

    @Test
    public void withNoWorldLoadedTheSaveReportsAnError() {
        // With no scene there is nothing to write, so the save must answer through onError.
        Core.worldController.loadedScene = null;

        Core.eventListeners.requestSave(activity, listener());
        // No frame is drawn here; the error answer arrives once the looper is drained.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("error"), heard);
    }

    /**
     * Each call makes a new listener, and all of them write to the shared heard list.
     */
    private SaveListener listener() {
        return new SaveListener() {
            @Override
            public void onSucess(Activity a) {
                heard.add("saved");
            }

            @Override
            public void onError(Activity a) {
                heard.add("error");
            }
        };
    }
}
