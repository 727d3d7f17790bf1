/*
 * Checks the home screen's Backups tab under Robolectric in two tests: one shares and then deletes
 * a backup file, the other saves a project as a backup and restores it after the project folder is
 * removed. Before each test, freshStart resets Core and the static project and backup lists.
 * openHome then reaches the ProjectsFragment, pick chooses items in the cards' popup menus, and
 * idle advances the paused main looper so posted work runs. A backend process, started once for
 * the class, serves the requests the home screen makes. The restore runs off the main thread, so
 * the test waits for it with waitUntil rather than a fixed idle.
 */
package com.valrerix.liteengine.Activities.Home.Fragments.Projects;

import static com.valrerix.liteengine.Activities.Social.BackendStandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.valrerix.liteengine.Activities.Home.Fragments.Projects.Viewers.BackupsViewer;
import com.valrerix.liteengine.Activities.Home.Fragments.Projects.Viewers.ProjectsViewer;
import com.valrerix.liteengine.Activities.Home.HomeActivity;
import com.valrerix.liteengine.Activities.Social.BackendStandIn;
import com.valrerix.liteengine.Core.Components.Settings.SettingsController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The home screen's backups: a project saved as a backup comes back after it was deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    /**
     * Shared by both tests: it is started once before the class and stopped once after it, so
     * every test talks to the same process and data folder.
     */
    private static BackendStandIn backend;

    // The home screen's store tab asks the server for its list.
    @BeforeClass
    public static void startBackend() throws Exception {
        // The constructor launches the server process, reads its first output line as the address,
        // and sets the liteengine.server system property to it.
        backend = new BackendStandIn();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        // Clears the server property before destroying the process, then waits for the process to
        // exit.
        backend.stop();
    }

    @Before
    public void freshStart() {
        // Core and the static lists outlive one activity, so without this reset a test would see
        // the settings and lists that an earlier test left behind.
        Core.started = false;
        Core.settingsController = new SettingsController();
        ProjectsViewer.projects = null;
        BackupsViewer.backups = null;
    }

    /**
     * Robolectric's paused main looper runs nothing until told; idleFor advances its clock by the
     * given time and runs everything that falls due, delayed posts included.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Uses the popup menu shown most recently, so it must come right after the click that opened
     * it. It clicks each item whose title matches exactly; an unknown title does nothing, and the
     * test then fails only at a later assertion.
     */
    private static void pick(String title) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (item.getTitle().equals(title)) shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
        }
    }

    /**
     * Children are deleted before their folder because File.delete cannot remove a directory that
     * still has contents. listFiles returns null for a plain file, which ends the recursion.
     * Failed deletes are ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    /**
     * setup() takes the activity through create, start and resume. The method returns the first
     * attached ProjectsFragment, or null if there is none.
     */
    private static ProjectsFragment openHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof ProjectsFragment) return (ProjectsFragment) page;
        }
        return null;
    }

    /**
     * Selects the tab whose text is Backups. The 100 ms idle lets the work that the selection
     * posts run before the caller reads the grid.
     */
    private static void openBackupsTab(ProjectsFragment projects) {
        TabLayout tabs = projects.getView().findViewById(R.id.tablayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("Backups".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        idle(100);
    }

    @Test
    public void aBackupIsSharedThenDeletedFromTheBackupsTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The card is expected to show the part of this name before the time as its title and the
        // time part, without the extension, as its date.
        File backup = new File(Core.settingsController.editor.getBackupsDirectory(app), "Castle 10-00-00 01-02-2024.itsmbp");
        backup.getParentFile().mkdirs();
        // One byte is enough, because the test checks only that the file is listed, shared and
        // removed, never what it contains.
        Files.write(backup.toPath(), new byte[]{1});
        ProjectsFragment projects = openHome();
        openBackupsTab(projects);
        GridView grid = projects.simpleList;

        // getView with a null convert view builds a fresh card for position 0 without the grid
        // being laid out.
        View card = grid.getAdapter().getView(0, null, grid);
        // The card splits the time off the file name.
        assertEquals("Castle", ((TextView) card.findViewById(R.id.tittle)).getText().toString());
        assertEquals("10-00-00 01-02-2024", ((TextView) card.findViewById(R.id.datet)).getText().toString());
        card.findViewById(R.id.toucharea).performClick();
        pick("Export");
        // Gives the export's posted work time to start the share chooser.
        idle(500);
        Intent chooser;
        // Started activities are recorded in order, so any earlier ones are skipped until the
        // chooser appears. If no chooser was started, the loop ends in a NullPointerException.
        do chooser = shadowOf(app).getNextStartedActivity(); while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT; the shared file is its
        // EXTRA_STREAM Uri, whose last segment must be the backup's name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(backup.getName(), shared.getLastPathSegment());

        // The count is taken first so that the check after the delete is relative to whatever the
        // grid held.
        int count = grid.getAdapter().getCount();
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.toucharea).performClick();
        pick("Delete");
        // Delete asks for confirmation in a SweetAlertDialog; its confirm button performs the
        // deletion, and the 1000 ms idle lets the dialog's work and the grid update run.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle(1000);
        assertFalse(backup.exists());
        assertEquals(count - 1, grid.getAdapter().getCount());
    }

    @Test
    public void aBackupRestoresADeletedProject() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Builds a minimal project on disk with one world file of known JSON, which the restore
        // must bring back unchanged.
        File project = new File(Core.projectController.getProjectLocation("Castle", app));
        File world = new File(project, "Files/Worlds/World.world");
        world.getParentFile().mkdirs();
        Files.write(world.toPath(), "{\"fileName\":\"World.world\"}".getBytes(StandardCharsets.UTF_8));

        ProjectsFragment projects = openHome();
        GridView grid = projects.simpleList;

        View card = grid.getAdapter().getView(0, null, grid);
        // A long click opens the project card's popup, the one that holds Save backup; backup
        // cards below open theirs with a short click.
        card.findViewById(R.id.toucharea).performLongClick();
        pick("Save backup");
        idle(500);
        // Exactly one backup is expected, named after the project with a space, a time part and
        // the .itsmbp extension.
        File[] backups = new File(Core.settingsController.editor.getBackupsDirectory(app)).listFiles();
        assertEquals(1, backups.length);
        assertTrue(backups[0].getName().startsWith("Castle ") && backups[0].getName().endsWith(".itsmbp"));

        // With the project folder gone, the backup is the only remaining copy of the world file.
        delete(project);
        assertFalse(project.exists());

        // The same GridView now shows backups, so it is read again from position 0.
        openBackupsTab(projects);
        View backupCard = grid.getAdapter().getView(0, null, grid);
        backupCard.findViewById(R.id.toucharea).performClick();
        pick("Restore");
        // This is the confirmation dialog, and the same dialog later shows progress and success,
        // so the test keeps it and watches its alert type change.
        SweetAlertDialog restoring = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        restoring.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The backup unpacks off the main thread, which meanwhile shows that it works.
        assertEquals(SweetAlertDialog.PROGRESS_TYPE, restoring.getAlertType());
        // waitUntil idles the main looper in 50 ms steps with short sleeps for up to 20 seconds,
        // which lets the background unpacking finish and post its result.
        waitUntil("the restore", () -> restoring.getAlertType() != SweetAlertDialog.PROGRESS_TYPE);
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, restoring.getAlertType());

        assertEquals("{\"fileName\":\"World.world\"}", new String(Files.readAllBytes(world.toPath()), StandardCharsets.UTF_8));
    }
}
