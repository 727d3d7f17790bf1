/*
 * Follows a MagicScript through EditorActivity. It is created from the long-press menu on the
 * Files folder in the project list, found in the Scripting tab, opened in a CodeView and given a
 * global variable, and its compiled Mover.msc is checked once the tab is left. Setup loads the
 * project and writes pfile.config with open set to true into Files, so the folder's children are
 * listed. Each step waits with runUntil because lists and fragments fill in on later looper steps.
 * The helpers look up each fragment's recycler anew, because a fragment has a view only once its
 * tab is shown.
 */
package com.valrerix.liteengine.Activities.Editor.Editors.MagicScriptV3;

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

import com.amrdeveloper.codeview.CodeView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.valrerix.liteengine.Activities.Editor.Activities.EditorActivity;
import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles.PFFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectScripts.ProjectScriptsFragment;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.MagicScript.MSCompiled;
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
 * A MagicScript made in the project files is listed in the Scripting tab, opens from there, and
 * is compiled to node scripts, with its edit, when the tab is left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class MagicScriptTabTest {
    private Context context;
    private File files;
    private ActivityController<EditorActivity> editor;

    @Before
    public void loadAProject() {
        context = RuntimeEnvironment.getApplication();
        String name = "Scripting";
        // The Files folder lives under the project location and is created before loading.
        files = new File(Core.projectController.getProjectLocation(name, context), "Files");
        files.mkdirs();
        Core.projectController.LoadProject(context, name);
        Core.classExporter.exportJsonToRoot(files.getPath(), "pfile.config", "{\"open\":true}", context);
    }

    @After
    public void close() {
        // The editor is null when a test fails before building it.
        if (editor != null) editor.pause().stop().destroy();
    }

    @Test
    public void aMagicScriptOpenedInTheScriptingTabCompilesOnSave() {
        editor = Robolectric.buildActivity(EditorActivity.class).setup();
        EditorActivity activity = editor.get();
        assertTrue("no world loaded", runUntil(() -> Core.worldController.loadedScene != null, 10000));
        // rows binds every adapter item off screen, so Files is found whether or not its row is
        // visible.
        assertTrue(runUntil(() -> rows(projectFiles(activity), R.id.name).contains("Files"), 5000));

        // The long press on the name view opens the popup that chooseMenu walks: New, then the
        // MagicScript item by its string resource.
        row(projectFiles(activity), R.id.name, "Files").findViewById(R.id.name).performLongClick();
        chooseMenu("New", activity.getString(R.string.activity_editor_pfilelongclick_new_magicscript));
        // Types Mover as the script's name and confirms.
        answerDialog("Mover");
        assertTrue(runUntil(() -> rows(projectFiles(activity), R.id.name).contains("Mover"), 5000));

        TabLayout tabs = activity.findViewById(R.id.modules_tab);
        // Tab index 4 brings up ProjectScriptsFragment, as the wait below checks.
        tabs.getTabAt(4).select();
        assertTrue(runUntil(() -> fragment(activity, ProjectScriptsFragment.class) != null, 10000));
        assertTrue(runUntil(() -> rows(scripts(activity), R.id.name).contains("Mover"), 10000));

        row(scripts(activity), R.id.name, "Mover").findViewById(R.id.name).performClick();
        assertTrue(runUntil(() -> activity.findViewById(R.id.codeView) != null, 10000));
        CodeView code = activity.findViewById(R.id.codeView);
        // The opened text contains Mover, which shows it is the new script's file.
        assertTrue(code.getText().toString().contains("Mover"));
        // The edit: a global variable in the new script's class.
        code.setText(code.getText().toString().replaceFirst("\\{", "{\n    def speed = 3;"));

        File compiled = new File(files, "Mover.msc");
        // Nothing is compiled yet, so the file that appears after leaving the tab comes from
        // leaving it.
        assertFalse(compiled.exists());
        tabs.getTabAt(0).select();
        assertTrue(runUntil(compiled::exists, 10000));
        // The compiled file is read back through the class exporter and parsed with Gson into
        // MSCompiled.
        MSCompiled result = new Gson().fromJson(Core.classExporter.loadJson("Files", "Mover.msc", context), MSCompiled.class);
        assertEquals("speed", result.scripts.get(0).global_variables.get(0).name);
        // The typed 3 is kept as the global's int value.
        assertEquals(3, result.scripts.get(0).global_variables.get(0).int_value);
    }

    private static RecyclerView scripts(EditorActivity activity) {
        return fragment(activity, ProjectScriptsFragment.class).getView().findViewById(R.id.recycler);
    }

    private static RecyclerView projectFiles(EditorActivity activity) {
        return fragment(activity, PFFragment.class).getView().findViewById(R.id.recycler);
    }
}
