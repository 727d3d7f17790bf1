/*
 * Exercises the editor's project files list, PFFragment, on a project named FilesList. Its Files
 * folder holds a.mat and b.mat plus a folder config. Setup writes everything to disk before the
 * editor opens, and openEditor builds EditorActivity and waits until the list's rows include a.
 * Tests press rows through the EditorUi helpers and long-press menus, answer the dialogs, and
 * check both the disk and the listed rows. The rows are polled because the list updates after the
 * action returns. order and list narrow what the tests read.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles;

import static com.valrerix.liteengine.Activities.Editor.EditorUi.answerDialog;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.chooseMenu;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.fragment;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.row;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.rows;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.runUntil;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valrerix.liteengine.Activities.Editor.Activities.EditorActivity;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.InspectorFragment;
import com.valrerix.liteengine.Core.Components.ProjectController.PFOptions;
import com.valrerix.liteengine.Core.Core;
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

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * The project files list of the editor: its order options, saved for the next time, and files
 * made or deleted from its long-press menu showing at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ProjectFilesTest {
    private Context context;
    /**
     * The project's Files folder; tests create and check files through it.
     */
    private File files;
    private ActivityController<EditorActivity> editor;

    @Before
    public void loadAProject() throws Exception {
        context = RuntimeEnvironment.getApplication();
        String name = "FilesList";
        files = new File(Core.projectController.getProjectLocation(name, context), "Files");
        files.mkdirs();
        Core.projectController.LoadProject(context, name);
        // The same open-true config is later written into Pack before its children are listed, and
        // a tap on Files later folds it so a disappears. With this config in place, a and b are
        // listed from the start, and openEditor relies on seeing a.
        Core.classExporter.exportJsonToRoot(files.getPath(), "pfile.config", "{\"open\":true}", context);
        // "b" is the older one, so name and date order differ.
        File b = new File(files, "b.mat");
        File a = new File(files, "a.mat");
        b.createNewFile();
        a.createNewFile();
        // b is set to 1e12 ms and a to 1.5e12 ms since the epoch, so date order puts b first, the
        // reverse of name order.
        b.setLastModified(1_000_000_000_000L);
        a.setLastModified(1_500_000_000_000L);
    }

    @After
    public void close() {
        if (editor != null) editor.pause().stop().destroy();
    }

    private EditorActivity openEditor() {
        editor = Robolectric.buildActivity(EditorActivity.class).setup();
        EditorActivity activity = editor.get();
        // fragment can be null until the editor attaches the files page, so it is checked before
        // the list is read.
        assertTrue(runUntil(() -> fragment(activity, PFFragment.class) != null && rows(list(activity), R.id.name).contains("a"), 10000));
        return activity;
    }

    @Test
    public void theFilesSortByNameAndByDateAndTheOrderIsSaved() {
        EditorActivity activity = openEditor();
        List<String> byName = Arrays.asList("a", "b");
        List<String> byDate = Arrays.asList("b", "a");
        // runUntil's result is ignored here; the assertEquals after it shows both lists when the
        // wait ran out.
        runUntil(() -> order(activity).equals(byName), 2000);
        assertEquals(byName, order(activity));

        // R.id.d and R.id.a switch the order. Pressing date, name, then date leaves CreationDate
        // as the last saved choice.
        fragment(activity, PFFragment.class).getView().findViewById(R.id.d).performClick();
        runUntil(() -> order(activity).equals(byDate), 5000);
        assertEquals(byDate, order(activity));
        fragment(activity, PFFragment.class).getView().findViewById(R.id.a).performClick();
        runUntil(() -> order(activity).equals(byName), 5000);
        assertEquals(byName, order(activity));
        fragment(activity, PFFragment.class).getView().findViewById(R.id.d).performClick();
        runUntil(() -> order(activity).equals(byDate), 5000);
        assertEquals(byDate, order(activity));

        PFSettings kept = new Gson().fromJson(Core.classExporter.loadSettingJson("pf", "pfsettings.config", context), PFSettings.class);
        assertEquals(PFOptions.Order.CreationDate, kept.order);
        // inverse stays false, so the press on d that ends the sequence does not reverse the
        // order: by date b, the older, comes first.
        assertFalse(kept.inverse);
    }

    /**
     * A files list that leaves its screen before its files are read shows them nowhere.
     */
    @Test
    public void aFilesListClosedBeforeItsFilesAreReadLetsTheEditorGoOn() {
        EditorActivity activity = openEditor();
        // A fresh PFFragment is added and removed at once, so its file read finishes only after it
        // has left.
        PFFragment closed = new PFFragment();
        activity.getSupportFragmentManager().beginTransaction().add(closed, "closed").commitNow();
        activity.getSupportFragmentManager().beginTransaction().remove(closed).commitNow();
        // The read ends on its own thread and answers through the main looper.
        runUntil(() -> false, 1000);
        // The editor's own list still shows a, so the late answer neither failed nor disturbed the
        // editor's list.
        assertTrue(rows(list(activity), R.id.name).contains("a"));
    }

    @Test
    public void aNewFolderAndADeletedFileShowAtOnce() {
        EditorActivity activity = openEditor();

        // The Files row's long-press menu leads through New to the folder entry, whose dialog
        // takes the name.
        row(list(activity), R.id.name, "Files").findViewById(R.id.name).performLongClick();
        chooseMenu("New", activity.getString(R.string.activity_editor_pfilelongclick_new_folder));
        answerDialog("Levels");
        // The folder is on disk right after the dialog, while its row is polled for.
        assertTrue(new File(files, "Levels").isDirectory());
        assertTrue(runUntil(() -> rows(list(activity), R.id.name).contains("Levels"), 5000));

        row(list(activity), R.id.name, "b").findViewById(R.id.name).performLongClick();
        chooseMenu(activity.getString(R.string.activity_editor_pfilelongclick_delete));
        // The delete asks for confirmation, answered with no text.
        answerDialog(null);
        assertTrue(runUntil(() -> !rows(list(activity), R.id.name).contains("b"), 5000));
        assertFalse(new File(files, "b.mat").exists());
    }

    /**
     * Long-presses the name view of the row so named, then walks the menu labels in order.
     */
    private static void longPress(EditorActivity activity, String row, String... menu) {
        row(list(activity), R.id.name, row).findViewById(R.id.name).performLongClick();
        chooseMenu(menu);
    }

    @Test
    public void theNewMenuMakesEachKindOfFile_andATapOpensAWorldATextureOrFoldsAFolder() throws Exception {
        new File(files, "Stone.png").createNewFile();
        EditorActivity activity = openEditor();
        // Each kind lists the menu label, the name typed and the extension the file must get on
        // disk. Rows show names without extension, as with a for a.mat.
        String[][] kinds = {
                {activity.getString(R.string.activity_editor_pfilelongclick_new_material), "Wood", ".mat"},
                {activity.getString(R.string.activity_editor_pfilelongclick_new_animation), "Walk", ".anim"},
                {"HPOP", "Rocks", ".hpop"},
                {"TerrainData", "Hills", ".tdata"},
                {activity.getString(R.string.activity_editor_pfilelongclick_new_world), "Level", ".world"}};
        for (String[] kind : kinds) {
            longPress(activity, "Files", "New", kind[0]);
            answerDialog(kind[1]);
            assertTrue(kind[1] + kind[2], new File(files, kind[1] + kind[2]).isFile());
            assertTrue(runUntil(() -> rows(list(activity), R.id.name).contains(kind[1]), 5000));
        }

        // The world open is saved first, then the tapped one replaces it.
        row(list(activity), R.id.name, "Level").findViewById(R.id.name).performClick();
        // fileName is compared with its extension, Level.world.
        assertTrue(runUntil(() -> "Level.world".equals(Core.worldController.loadedScene.fileName), 10000));

        // A texture opens in the inspector, where its sampling is chosen.
        row(list(activity), R.id.name, "Stone").findViewById(R.id.name).performClick();
        View inspector = fragment(activity, InspectorFragment.class).getView();
        // BiLinear is the sampling shown at first, and clicking it opens the menu of samplings.
        assertTrue(runUntil(() -> text(inspector, "BiLinear") != null, 2000));
        text(inspector, "BiLinear").performClick();
        chooseMenu("TriLinear");
        // The choice is written to a config beside the texture, named by appending .config to the
        // texture's path.
        assertTrue(Core.classExporter.loadJson("Files/Stone.png.config", context).contains("TriLinear"));

        row(list(activity), R.id.name, "Files").findViewById(R.id.name).performClick();
        assertEquals("/Files", ProjectConfig.selectedDirectoryFolder);
        // Tapping Files makes it the selected directory, "/Files", and folds it, so its child a
        // leaves the list.
        assertTrue(runUntil(() -> !rows(list(activity), R.id.name).contains("a"), 5000));
    }

    @Test
    public void aFileIsDuplicated_aFolderExportedWithWhatItNames_andADeviceFileImported() throws Exception {
        // Pack gets the same open config and holds box.mat, whose JSON names Files/a.mat.
        File pack = new File(files, "Pack");
        pack.mkdirs();
        Core.classExporter.exportJsonToRoot(pack.getPath(), "pfile.config", "{\"open\":true}", context);
        Files.write(new File(pack, "box.mat").toPath(), "{\"texture\":\"Files/a.mat\"}".getBytes());
        EditorActivity activity = openEditor();

        longPress(activity, "b", activity.getString(R.string.activity_editor_refactor_duplicate));
        // The duplicate takes the typed name and keeps b's extension, giving c.mat.
        answerDialog("c");
        assertTrue(new File(files, "c.mat").isFile());

        longPress(activity, "Pack", "Export package");
        answerDialog("crates");
        List<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(new File(Core.settingsController.editor.getExportedPackagesDirectory(context), "crates.zip"))) {
            zip.stream().forEach(e -> entries.add(e.getName()));
        }
        // The zip holds exactly the folder's file and the file it names, in that order, with paths
        // from the project root. Pack's pfile.config is not among them.
        assertEquals(Arrays.asList("Files/Pack/box.mat", "Files/a.mat"), entries);

        // The world is saved before the system's file picker opens.
        longPress(activity, "Files", "Import from Android");
        // The picker starts only after the save, so its intent is polled for.
        assertTrue(runUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 5000));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://downloads/document/notes.txt");
        // The shadowed content resolver serves "hello" for the picked Uri.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("hello".getBytes()));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        // The import lands in Files under the Uri's last segment, notes.txt, with the same bytes.
        assertEquals("hello", new String(Files.readAllBytes(new File(files, "notes.txt").toPath())));
    }

    /**
     * The two files in the order listed; the editor adds its own world files beside them.
     */
    private static List<String> order(EditorActivity activity) {
        List<String> rows = rows(list(activity), R.id.name);
        // retainAll keeps the list's order, so [x, b, y, a] gives [b, a].
        rows.retainAll(Arrays.asList("a", "b"));
        return rows;
    }

    private static RecyclerView list(EditorActivity activity) {
        // The fragment is looked up on each call, so a rebuilt files page is followed.
        return fragment(activity, PFFragment.class).getView().findViewById(R.id.recycler);
    }
}
