package com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles;

import static com.valrerix.liteengine.Activities.Editor.EditorUi.answerDialog;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.chooseMenu;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.fragment;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.row;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.rows;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valrerix.liteengine.Activities.Editor.Activities.EditorActivity;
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

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The project files list of the editor: its order options, saved for the next time, and files
 * made or deleted from its long-press menu showing at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ProjectFilesTest {
    private Context context;
    private File files;
    private ActivityController<EditorActivity> editor;

    @Before
    public void loadAProject() throws Exception {
        context = RuntimeEnvironment.getApplication();
        String name = "FilesList";
        files = new File(Core.projectController.getProjectLocation(name, context), "Files");
        files.mkdirs();
        Core.projectController.LoadProject(context, name);
        Core.classExporter.exportJsonToRoot(files.getPath(), "pfile.config", "{\"open\":true}", context);
        // "b" is the older one, so name and date order differ.
        File b = new File(files, "b.mat");
        File a = new File(files, "a.mat");
        b.createNewFile();
        a.createNewFile();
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
        assertTrue(runUntil(() -> fragment(activity, PFFragment.class) != null && rows(list(activity), R.id.name).contains("a"), 10000));
        return activity;
    }

    @Test
    public void theFilesSortByNameAndByDateAndTheOrderIsSaved() {
        EditorActivity activity = openEditor();
        List<String> byName = Arrays.asList("a", "b");
        List<String> byDate = Arrays.asList("b", "a");
        runUntil(() -> order(activity).equals(byName), 2000);
        assertEquals(byName, order(activity));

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
        assertFalse(kept.inverse);
    }

    @Test
    public void aNewFolderAndADeletedFileShowAtOnce() {
        EditorActivity activity = openEditor();

        row(list(activity), R.id.name, "Files").findViewById(R.id.name).performLongClick();
        chooseMenu("New", activity.getString(R.string.activity_editor_pfilelongclick_new_folder));
        answerDialog("Levels");
        assertTrue(new File(files, "Levels").isDirectory());
        assertTrue(runUntil(() -> rows(list(activity), R.id.name).contains("Levels"), 5000));

        row(list(activity), R.id.name, "b").findViewById(R.id.name).performLongClick();
        chooseMenu(activity.getString(R.string.activity_editor_pfilelongclick_delete));
        answerDialog(null);
        assertTrue(runUntil(() -> !rows(list(activity), R.id.name).contains("b"), 5000));
        assertFalse(new File(files, "b.mat").exists());
    }

    /**
     * The two files in the order listed; the editor adds its own world files beside them.
     */
    private static List<String> order(EditorActivity activity) {
        List<String> rows = rows(list(activity), R.id.name);
        rows.retainAll(Arrays.asList("a", "b"));
        return rows;
    }

    private static RecyclerView list(EditorActivity activity) {
        return fragment(activity, PFFragment.class).getView().findViewById(R.id.recycler);
    }
}
