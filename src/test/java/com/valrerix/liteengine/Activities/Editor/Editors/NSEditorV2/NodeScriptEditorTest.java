package com.valrerix.liteengine.Activities.Editor.Editors.NSEditorV2;

import static com.valrerix.liteengine.Activities.Editor.EditorUi.answerDialog;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.chooseMenu;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.find;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.fragment;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.row;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.rows;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.runUntil;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valrerix.liteengine.Activities.Editor.Activities.EditorActivity;
import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.JointEditor.NSEJointsEditor;
import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.NSEShared;
import com.valrerix.liteengine.Activities.Editor.Interfaces.NSEditorV2.NSEFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles.PFFragment;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.NodeScript;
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
import java.util.LinkedList;

/**
 * A node script from its creation in the project files to a joint that runs: the new-file popup,
 * NSEditorV2 opened by a tap, and NSEJointsEditor adding a setter that is saved with the script.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class NodeScriptEditorTest {
    private Context context;
    private File files;
    private ActivityController<EditorActivity> editor;

    @Before
    public void loadAProject() {
        context = RuntimeEnvironment.getApplication();
        String name = "NodeScripts";
        files = new File(Core.projectController.getProjectLocation(name, context), "Files");
        files.mkdirs();
        Core.projectController.LoadProject(context, name);
        // The folder shows open, so what is made in it is listed.
        Core.classExporter.exportJsonToRoot(files.getPath(), "pfile.config", "{\"open\":true}", context);
        NSEShared.workingEdits.clear();
        NSEShared.selectedScript = null;
    }

    @After
    public void close() {
        if (editor != null) editor.pause().stop().destroy();
    }

    @Test
    public void aNodeScriptMadeInTheProjectFilesOpensInTheNodeScriptEditor() {
        editor = Robolectric.buildActivity(EditorActivity.class).setup();
        EditorActivity activity = editor.get();
        assertTrue(runUntil(() -> fragment(activity, PFFragment.class) != null && rows(list(activity), R.id.name).contains("Files"), 10000));

        row(list(activity), R.id.name, "Files").findViewById(R.id.name).performLongClick();
        chooseMenu("New", activity.getString(R.string.activity_editor_pfilelongclick_new_nodescript));
        answerDialog("Mover");
        assertTrue(runUntil(() -> rows(list(activity), R.id.name).contains("Mover"), 5000));

        row(list(activity), R.id.name, "Mover").findViewById(R.id.name).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NSEditorV2.class.getName(), intent.getComponent().getClassName());

        NSEditorV2 nodeEditor = Robolectric.buildActivity(NSEditorV2.class, intent).setup().get();
        runUntil(() -> fragment(nodeEditor, NSEFragment.class) != null, 2000);
        View page = fragment(nodeEditor, NSEFragment.class).getView();
        assertEquals("Mover.ns", ((TextView) page.findViewById(R.id.tittle)).getText().toString());
        assertEquals(Arrays.asList(NodeScript.START, NodeScript.UPDATE), rows(page.findViewById(R.id.functionsLV), R.id.functionTV));
    }

    @Test
    public void aSetterAddedInTheJointsEditorIsSavedAndRuns() {
        NodeScript script = new NodeScript("Mover.ns");
        script.createDefaultNS();
        script.global_variables.add(new Variable("speed", 0));
        Core.classExporter.exportJson("Files", "Mover.ns", Core.classExporter.getBuilder().toJson(script), context);

        Intent open = new Intent(context, NSEditorV2.class);
        open.putExtra("OPEN_SCRIPT_FOLDER", "/Files/");
        open.putExtra("OPEN_SCRIPT_NAME", "Mover.ns");
        NSEditorV2 nodeEditor = Robolectric.buildActivity(NSEditorV2.class, open).setup().get();
        runUntil(() -> fragment(nodeEditor, NSEFragment.class) != null, 2000);
        RecyclerView functions = fragment(nodeEditor, NSEFragment.class).getView().findViewById(R.id.functionsLV);
        row(functions, R.id.functionTV, NodeScript.START).findViewById(R.id.editFunc).performClick();

        Intent edit = shadowOf(nodeEditor).getNextStartedActivity();
        assertEquals(NSEJointsEditor.class.getName(), edit.getComponent().getClassName());
        NSEJointsEditor jointsEditor = Robolectric.buildActivity(NSEJointsEditor.class, edit).setup().get();
        jointsEditor.findViewById(R.id.fab).performClick();
        chooseMenu(jointsEditor.getString(R.string.nse_fab_menu_setter_dual));

        // speed = 7: the variable from the script's variables, the value typed in.
        RecyclerView joints = jointsEditor.findViewById(R.id.nodesLV);
        String clickToAdd = context.getString(R.string.nse_click_to_add);
        assertTrue(runUntil(() -> joints.findViewHolderForAdapterPosition(0) != null && text(joints, clickToAdd) != null, 2000));
        text(joints, clickToAdd).performClick();
        chooseMenu(context.getString(R.string.nse_variables), "speed");
        assertTrue(runUntil(() -> text(joints, "speed") != null, 2000));
        text(joints, clickToAdd).performClick();
        chooseMenu(context.getString(R.string.nse_values), Variable.Type.Int.name());
        assertTrue(runUntil(() -> find(joints, EditText.class, e -> true) != null, 2000));
        find(joints, EditText.class, e -> true).setText("7");
        jointsEditor.finish();

        NodeScript saved = new Gson().fromJson(Core.classExporter.loadJson("Files", "Mover.ns", context), NodeScript.class);
        saved.changeNulls();
        saved.getUpdateFunc();
        saved.startFunction.run(new LinkedList<>(), null, null);
        assertEquals(7, saved.global_variables.get(0).int_value);
    }

    private static RecyclerView list(EditorActivity activity) {
        return fragment(activity, PFFragment.class).getView().findViewById(R.id.recycler);
    }
}
