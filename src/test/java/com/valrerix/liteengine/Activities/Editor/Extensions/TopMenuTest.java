/*
 * Robolectric tests of the editor's top menu bar, run in landscape on a project named "Menus".
 * Setup loads the project, clears the selection, installs a new WorldViewConfig and
 * GameController, builds the activity, waits for a loaded scene with no scheduled game run, and
 * then opens the menu bar. menu clicks an entry by id and walks its popup path with chooseMenu;
 * created waits for a named object in the scene and asserts that the editor selected it. The tests
 * cover object creation and saving, the run, build, tools and view entries, and a layout
 * orientation lock that restarts the editor through its splash screen.
 */
package com.valrerix.liteengine.Activities.Editor.Extensions;

import static com.valrerix.liteengine.Activities.Editor.EditorUi.chooseMenu;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.valrerix.liteengine.Activities.Editor.Activities.EditorActivity;
import com.valrerix.liteengine.Activities.Editor.Activities.EditorSplashScreen;
import com.valrerix.liteengine.Activities.Editor.ConfigActivities.BuildProjectActivity;
import com.valrerix.liteengine.Activities.Editor.LayoutSettings.LayoutSettings;
import com.valrerix.liteengine.Activities.Social.MarketPlace.MarketPlace;
import com.valrerix.liteengine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.liteengine.Core.Components.GameController.GameController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Light.Light;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Scene;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The editor's top menu bar, each entry as its popup offers it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class TopMenuTest {
    private Context context;
    private ActivityController<EditorActivity> editor;
    private EditorActivity activity;

    @Before
    public void openTheEditor() {
        context = RuntimeEnvironment.getApplication();
        new File(Core.projectController.getProjectLocation("Menus", context)).mkdirs();
        Core.projectController.LoadProject(context, "Menus");
        Core.eventListeners.selectGameObject(null);
        Core.editor.worldViewConfig = new WorldViewConfig();
        Core.gameController = new GameController();

        editor = Robolectric.buildActivity(EditorActivity.class).setup();
        activity = editor.get();
        // Waiting for scheduleGameRunning to be false lets the Play tests start from a stopped
        // game.
        assertTrue("no world", runUntil(() -> Core.worldController.loadedScene != null && !Core.gameController.scheduleGameRunning, 10000));
        // Opens the bar whose entry ids menu clicks.
        activity.findViewById(R.id.opencontextmenu).performClick();
    }

    @After
    public void close() {
        Core.eventListeners.selectGameObject(null);
        if (editor != null) editor.pause().stop().destroy();
    }

    private void menu(int entry, String... path) {
        activity.findViewById(entry).performClick();
        chooseMenu(path);
    }

    /**
     * The object is looked up again after the wait, and it must be the one in the inspector's
     * selection, since new objects are made selected.
     */
    private GameObject created(String name) {
        assertTrue(name, runUntil(() -> Core.worldController.loadedScene.findGameObjectWithName(name) != null, 5000));
        GameObject object = Core.worldController.loadedScene.findGameObjectWithName(name);
        assertSame(object, Core.editor.inspectorConfig.selectedGameObject);
        return object;
    }

    @Test
    public void newObjectsAreMadeSelectedAndSavedWithTheWorld() {
        menu(R.id.cm_new, "3D objects", "Cube");
        assertNotNull(created("Cube").getObjectComponents().findComponent(Component.Type.ModelRenderer));
        menu(R.id.cm_new, "Complex objects", "Terrain");
        assertNotNull(created("Terrain").getObjectComponents().findComponent(Component.Type.Terrain));
        menu(R.id.cm_new, "Lights", "Spot");
        // A spot light is named "Spot light" in the scene, not by the menu label.
        assertEquals(Light.Type.Spot, ((Light) created("Spot light").getObjectComponents().findComponent(Component.Type.Light)).type);

        menu(R.id.cm_new, "Empty");
        GameObject empty = created("Empty");
        // "Empty as child" places the new object under the selection, which is Empty because
        // created asserted it is selected.
        menu(R.id.cm_new, "Empty as child");
        assertTrue(runUntil(() -> empty.getChildren().size() == 1, 5000));

        // UI items need the UI editor's canvas.
        menu(R.id.cm_new, "UI", "Image");
        assertEquals("Please enter UI Editor mode", ShadowToast.getTextOfLatestToast());

        // Saving reports "Success" by toast; the scene file in _EDITOR is then read back and must
        // hold every object made above.
        menu(R.id.cm_file, "Save world");
        assertTrue(runUntil(() -> "Success".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Scene saved = Scene.deserialize(Core.classExporter.loadJson("_EDITOR", "currentScene.scn", context));
        for (String name : new String[]{"Cube", "Terrain", "Spot light", "Empty"})
            assertNotNull(name, saved.findGameObjectWithName(name));
    }

    @Test
    public void runBuildToolsAndViewEntries() {
        menu(R.id.cm_run, "Maximize");
        // Maximize is stored at once in the editor's GVC.config as maximizeOnPlay set to true.
        assertTrue(Core.classExporter.loadJson("_EDITOR", "GVC.config", context).contains("\"maximizeOnPlay\":true"));

        // Play keeps the panels this time, whatever the default; Play Maximized hides them.
        menu(R.id.cm_run, "Play");
        assertTrue(runUntil(() -> Core.gameController.gameRunning, 5000));
        assertFalse(Core.gameController.maximized);
        menu(R.id.cm_run, "Stop");
        assertTrue(runUntil(() -> Core.gameController.isStopped() && !Core.gameController.scheduleGameRunning, 5000));

        View left = activity.findViewById(R.id.left_panel);
        menu(R.id.cm_run, "Play Maximized");
        // Play Maximized hides the left panel by giving it a width of 0, and stopping the game
        // brings back a positive width.
        assertTrue(runUntil(() -> Core.gameController.gameRunning && left.getLayoutParams().width == 0, 5000));
        menu(R.id.cm_run, "Stop");
        assertTrue(runUntil(() -> Core.gameController.isStopped() && left.getLayoutParams().width > 0, 5000));

        File backups = new File(Core.settingsController.editor.getBackupsDirectory(context));
        menu(R.id.cm_build, "Save backup");
        // One backup appears in the backups directory, its name beginning with the project name
        // followed by a space.
        assertTrue(runUntil(() -> backups.list() != null && backups.list().length == 1 && backups.list()[0].startsWith("Menus "), 5000));

        menu(R.id.cm_build, "Make APK");
        // Make APK starts BuildProjectActivity during the click, so the intent can be read right
        // away.
        assertEquals(BuildProjectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu(R.id.cm_tools, "Marketplace");
        // The Marketplace start comes later; peek polls without taking the intent, and
        // getNextStartedActivity then takes it.
        assertTrue(runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
        assertEquals(MarketPlace.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        menu(R.id.cm_3dview, "2D");
        assertEquals(WorldViewConfig.Perspective.D2, Core.editor.worldViewConfig.perspective);

        menu(R.id.cm_file, "Exit editor");
        // Exit editor shows a dialog instead of leaving at once; it is dismissed so it does not
        // outlive the test.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void aLayoutLockIsSavedAndTheEditorOpensAgainLocked() {
        // The portrait lock is chosen by its string resource; the editor finishes and starts
        // EditorSplashScreen.
        menu(R.id.cm_layout, activity.getString(R.string.menu_layout_orientation_lock_por));
        assertTrue(runUntil(activity::isFinishing, 5000));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorSplashScreen.class.getName(), restart.getComponent().getClassName());

        ActivityController<EditorSplashScreen> splash = Robolectric.buildActivity(EditorSplashScreen.class, restart).setup();
        // The splash screen reads the saved lock and requests portrait orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, splash.get().getRequestedOrientation());
        // The splash starts the next activity only after a delay, and that intent must carry the
        // portrait lock as EXTRA_LOCK_ORIENTATION.
        assertTrue(runUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null, 2000));
        Intent reopen = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(LayoutSettings.LockOrientation.Portrait, reopen.getSerializableExtra(EditorSplashScreen.EXTRA_LOCK_ORIENTATION));
        splash.pause().stop().destroy();
    }
}
