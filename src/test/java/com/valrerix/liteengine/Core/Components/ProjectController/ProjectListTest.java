/*
 * Robolectric tests of the projects screen: a project loaded through the shared static
 * Core.projectController must appear as a card in HomeActivity's grid, its file listing must
 * follow the PFOptions it is given, a card tap must lead through EditorSplashScreen to
 * EditorActivity, and deleting must wait for a confirm dialog before the folder and card go. Each
 * test starts from the same setup, the project "Demo" with a Files/Worlds folder. Tests that open
 * the home screen unload the project first, then idle the main looper so the grid is filled before
 * its adapter is read.
 */
package com.valrerix.liteengine.Core.Components.ProjectController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valrerix.liteengine.Activities.Editor.Activities.EditorActivity;
import com.valrerix.liteengine.Activities.Editor.Activities.EditorSplashScreen;
import com.valrerix.liteengine.Activities.Home.Fragments.Projects.Viewers.ProjectAdapter;
import com.valrerix.liteengine.Activities.Home.Fragments.Projects.Viewers.ProjectsViewer;
import com.valrerix.liteengine.Activities.Home.HomeActivity;
import com.valrerix.liteengine.Activities.Home.ProjectFolder;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ProjectFile.PFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProjectListTest {
    /**
     * Plain activity used only as the Context for project paths and loading.
     */
    private Activity activity;

    @Before
    public void createProject() {
        Core.projectController = new ProjectController();
        // Clears the static project list so nothing left there by an earlier test carries into
        // this one.
        ProjectsViewer.projects = null;

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Core.projectController.LoadProject(activity, "Demo");
        // The nested Files/Worlds folder is what the file-listing test later finds as "Files"
        // holding "Worlds".
        new File(Core.projectController.getLoadedProjectLocation(activity), "Files/Worlds").mkdirs();
    }

    @Test
    public void theHomeListShowsAnOpenedProjectWithTheAppVersion() throws Exception {
        // Opening the project in the editor records the app's version in its _EDITOR/pv.config.
        Core.projectController.loadProjectOnVersionController(activity, () -> fail("the project was refused"));
        // The project is unloaded before the home screen is built, as in every test that opens it.
        Core.projectController.unloadProject();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets posted main-thread work, such as filling the grid, run for up to one simulated
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ProjectAdapter adapter = (ProjectAdapter) findProjectsGrid(home.getWindow().getDecorView()).getAdapter();
        int position = positionOf(adapter, "Demo");
        ProjectFolder demo = (ProjectFolder) adapter.getItem(position);

        // The card reads size and version on a worker thread.
        adapter.getView(position, null, null);
        // Polls at most 100 times at 50 ms, so it waits up to 5 s for the worker thread to set
        // projectVersion. The idle() after it then runs anything the worker posted back to the
        // main thread.
        for (int i = 0; i < 100 && demo.projectVersion == null; i++) Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();

        // A second card is built after the fields are set, so its text reflects them.
        View card = adapter.getView(position, null, null);
        String desc = ((TextView) card.findViewById(R.id.desc)).getText().toString();
        // The description must end with "V" followed by the app version; desc is the failure
        // message.
        assertTrue(desc, desc.endsWith("V" + Core.settingsController.getAppVersion(activity)));
        assertFalse(((TextView) card.findViewById(R.id.datet)).getText().toString().isEmpty());
    }

    @Test
    public void theProjectFilesHideTheEditorFolderAndListFoldersFirst() throws Exception {
        File location = new File(Core.projectController.getLoadedProjectLocation(activity));
        new File(location, "_EDITOR").mkdirs();
        new File(location, "a.java").createNewFile();

        // Only what the two option sets produce is checked. The first lists two entries: _EDITOR
        // is left out, the folder "Files" comes first with "Worlds" inside it, and "a.java" shows
        // as "a".
        List<PFile> files = Core.projectController.getProjectFiles(activity, new PFOptions(PFOptions.Order.Alphabetical, false, false, false, true));
        assertEquals(2, files.size());
        assertEquals("Files", files.get(0).name);
        assertEquals("Worlds", files.get(0).getFiles().get(0).name);
        assertEquals("a", files.get(1).name);

        // With the second option set _EDITOR is listed, and the file keeps its ".java" extension.
        files = Core.projectController.getProjectFiles(activity, new PFOptions(PFOptions.Order.Alphabetical, false, true, true, false));
        assertEquals("_EDITOR", files.get(0).name);
        assertEquals("a.java", files.get(1).name);
    }

    @Test
    public void aCardTapOpensTheProjectInTheEditor() {
        // Creates a second, unloaded project folder, so the grid has two cards to order.
        new File(Core.projectController.getProjectLocation("alpha", activity)).mkdirs();
        Core.projectController.unloadProject();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ProjectAdapter adapter = (ProjectAdapter) findProjectsGrid(home.getWindow().getDecorView()).getAdapter();
        // Listed by name, case aside.
        int demo = positionOf(adapter, "Demo");
        // Checks that case is ignored: 'D' (68) sorts before 'a' (97) by character code, so a
        // case-sensitive order would put Demo first.
        assertTrue(positionOf(adapter, "alpha") < demo);

        while (shadowOf(home).getNextStartedActivity() != null) ;
        // The loop above drains intents started while home was set up, so the next intent read is
        // the one the tap starts.
        adapter.getView(demo, null, null).findViewById(R.id.toucharea).performClick();
        Intent splash = shadowOf(home).getNextStartedActivity();
        assertEquals(EditorSplashScreen.class.getName(), splash.getComponent().getClassName());

        // Building the splash screen from the tap's intent loads the project named in it, checked
        // on the next line.
        EditorSplashScreen screen = Robolectric.buildActivity(EditorSplashScreen.class, splash).setup().get();
        assertEquals("Demo", Core.projectController.getLoadedProjectName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one simulated second the splash screen must have started the editor.
        assertEquals(EditorActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletingAProjectAsksFirstThenRemovesItsFolderAndCard() {
        // The path is taken while Demo is still loaded.
        File folder = new File(Core.projectController.getLoadedProjectLocation(activity));
        Core.projectController.unloadProject();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ProjectAdapter adapter = (ProjectAdapter) findProjectsGrid(home.getWindow().getDecorView()).getAdapter();
        int count = adapter.getCount();

        // The menu button opens a PopupMenu, which the shadow hands back as the latest one.
        adapter.getView(positionOf(adapter, "Demo"), null, null).findViewById(R.id.menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Finds the item titled "Delete" and calls the menu's listener directly, as a tap on it
        // would.
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (item.getTitle().equals("Delete")) shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
        }
        // Nothing is removed yet; deletion waits for the confirm dialog.
        assertTrue(folder.exists());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Lets the deletion and the grid update that follows the confirm run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(folder.exists());
        // Exactly one card fewer than before.
        assertEquals(count - 1, adapter.getCount());
    }

    /**
     * Returns the index of the first card whose tittle matches name exactly, case included,
     * scanning from position 0.
     */
    private static int positionOf(ProjectAdapter adapter, String name) {
        int position = 0;
        while (!((ProjectFolder) adapter.getItem(position)).tittle.equals(name)) position++;
        return position;
    }

    /**
     * Depth-first search of the view tree for a GridView backed by a ProjectAdapter. It returns
     * the first one found in child order, or null if there is none.
     */
    private static GridView findProjectsGrid(View view) {
        if (view instanceof GridView && ((GridView) view).getAdapter() instanceof ProjectAdapter) return (GridView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = findProjectsGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
