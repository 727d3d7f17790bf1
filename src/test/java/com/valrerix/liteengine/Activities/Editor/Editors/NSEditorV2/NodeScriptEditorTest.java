/*
 * Walks a node script through the editor's activities with Robolectric. The script is made from
 * the project-files popup and opened in NSEditorV2, either by a tap or by an intent naming
 * Files/Mover.ns. Its start function then opens in NSEJointsEditor through the edit button. Tests
 * build joints as a user does, with the fab menu, the click-to-add labels and their variable and
 * value menus. They then finish the editor and read Mover.ns back with savedScript, and where
 * joints should change a variable they run the start function. Reordering and swiping go through
 * the list's ItemTouchHelper callbacks, which are reached by reflection.
 */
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valrerix.liteengine.Activities.Editor.Activities.EditorActivity;
import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.JointEditor.NSEJointsEditor;
import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.NSEShared;
import com.valrerix.liteengine.Activities.Editor.Interfaces.NSEditorV2.NSEFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles.PFFragment;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Enum.Operator;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Joint;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Worker.Worker;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * A node script from its creation in the project files to a joint that runs: the new-file popup,
 * NSEditorV2 opened by a tap with its variables and functions, and NSEJointsEditor adding,
 * reordering and deleting joints that are saved with the script.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class NodeScriptEditorTest {
    private Context context;
    private File files;
    private ActivityController<EditorActivity> editor;
    /**
     * Set by openScript so teardown can destroy the NSEditorV2 it built.
     */
    private ActivityController<NSEditorV2> nodeEditor;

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
        if (nodeEditor != null) nodeEditor.pause().stop().destroy();
    }

    @Test
    public void aNodeScriptMadeInTheProjectFilesOpensInTheNodeScriptEditor() {
        editor = Robolectric.buildActivity(EditorActivity.class).setup();
        EditorActivity activity = editor.get();
        // Waits for both the project-files fragment and its Files row, because the row appears
        // only once the fragment's list is filled.
        assertTrue(runUntil(() -> fragment(activity, PFFragment.class) != null && rows(list(activity), R.id.name).contains("Files"), 10000));

        row(list(activity), R.id.name, "Files").findViewById(R.id.name).performLongClick();
        chooseMenu("New", activity.getString(R.string.activity_editor_pfilelongclick_new_nodescript));
        answerDialog("Mover");
        assertTrue(runUntil(() -> rows(list(activity), R.id.name).contains("Mover"), 5000));

        row(list(activity), R.id.name, "Mover").findViewById(R.id.name).performClick();
        // Robolectric records the started intent instead of launching it, and the test builds
        // NSEditorV2 from that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NSEditorV2.class.getName(), intent.getComponent().getClassName());

        NSEditorV2 nodeEditor = Robolectric.buildActivity(NSEditorV2.class, intent).setup().get();
        // This wait is not asserted; if the fragment never appears, the lookup on the next line
        // fails instead.
        runUntil(() -> fragment(nodeEditor, NSEFragment.class) != null, 2000);
        View page = fragment(nodeEditor, NSEFragment.class).getView();
        assertEquals("Mover.ns", ((TextView) page.findViewById(R.id.tittle)).getText().toString());
        // A new node script lists exactly the start and update functions, in that order.
        assertEquals(Arrays.asList(NodeScript.START, NodeScript.UPDATE), rows(page.findViewById(R.id.functionsLV), R.id.functionTV));
    }

    /**
     * Saves the script as Files/Mover.ns and opens it in NSEditorV2.
     */
    private NSEditorV2 openScript(NodeScript script) {
        // The script is written with the exporter's builder under Files, the folder that the
        // intent extras below point to.
        Core.classExporter.exportJson("Files", "Mover.ns", Core.classExporter.getBuilder().toJson(script), context);
        Intent open = new Intent(context, NSEditorV2.class);
        // The folder and name extras match the path just written.
        open.putExtra("OPEN_SCRIPT_FOLDER", "/Files/");
        open.putExtra("OPEN_SCRIPT_NAME", "Mover.ns");
        nodeEditor = Robolectric.buildActivity(NSEditorV2.class, open).setup();
        // The wait is unchecked here too; callers fail on the fragment lookup if the fragment
        // never appears.
        runUntil(() -> fragment(nodeEditor.get(), NSEFragment.class) != null, 2000);
        return nodeEditor.get();
    }

    /**
     * A new script with the given global variables, its start function open in NSEJointsEditor.
     */
    private NSEJointsEditor editStart(Variable... globals) {
        NodeScript script = new NodeScript("Mover.ns");
        // createDefaultNS adds the default functions, which gives the start row that is clicked
        // below.
        script.createDefaultNS();
        // Globals are added in argument order, which gives the indexes the tests later read values
        // from.
        script.global_variables.addAll(Arrays.asList(globals));
        NSEditorV2 nodeEditor = openScript(script);
        RecyclerView functions = fragment(nodeEditor, NSEFragment.class).getView().findViewById(R.id.functionsLV);
        // The edit button on the start row starts NSEJointsEditor; the intent is checked and the
        // editor is built from it.
        row(functions, R.id.functionTV, NodeScript.START).findViewById(R.id.editFunc).performClick();

        Intent edit = shadowOf(nodeEditor).getNextStartedActivity();
        assertEquals(NSEJointsEditor.class.getName(), edit.getComponent().getClassName());
        return Robolectric.buildActivity(NSEJointsEditor.class, edit).setup().get();
    }

    private static void addJoint(NSEJointsEditor jointsEditor, int title) {
        // The fab opens a popup, and its top-level item is chosen by its string resource.
        jointsEditor.findViewById(R.id.fab).performClick();
        chooseMenu(jointsEditor.getString(title));
    }

    /**
     * Sets "variable = value" in the first empty dual setter of the list, as the user picks them.
     */
    private void setDual(RecyclerView joints, String variable, String value) {
        String clickToAdd = context.getString(R.string.nse_click_to_add);
        // Waits for the joint's first row and its click-to-add label before clicking.
        assertTrue(runUntil(() -> joints.findViewHolderForAdapterPosition(0) != null && text(joints, clickToAdd) != null, 2000));
        // The first click-to-add takes the left side from the script's variables; once that is
        // filled, the next click-to-add found is the value side.
        text(joints, clickToAdd).performClick();
        chooseMenu(context.getString(R.string.nse_variables), variable);
        assertTrue(runUntil(() -> text(joints, variable) != null, 2000));
        text(joints, clickToAdd).performClick();
        // The submenu title for the value type is the enum name of Int.
        chooseMenu(context.getString(R.string.nse_values), Variable.Type.Int.name());
        assertTrue(runUntil(() -> find(joints, EditText.class, e -> true) != null, 2000));
        // The first EditText found in the list receives the value.
        find(joints, EditText.class, e -> true).setText(value);
    }

    private NodeScript savedScript() {
        NodeScript saved = new Gson().fromJson(Core.classExporter.loadJson("Files", "Mover.ns", context), NodeScript.class);
        // Gson fills only what the file holds, and these two calls prepare the loaded script
        // before its functions are run or read.
        saved.changeNulls();
        saved.getUpdateFunc();
        return saved;
    }

    @Test
    public void aSetterAddedInTheJointsEditorIsSavedAndRuns() {
        NSEJointsEditor jointsEditor = editStart(new Variable("speed", 0));
        addJoint(jointsEditor, R.string.nse_fab_menu_setter_dual);
        // speed = 7: the variable from the script's variables, the value typed in.
        setDual(jointsEditor.findViewById(R.id.nodesLV), "speed", "7");
        // Finishing the editor is expected to save the joint, since nothing else writes Mover.ns
        // after openScript.
        jointsEditor.finish();

        NodeScript saved = savedScript();
        // Runs start with an empty list and null for the other two arguments; the dual setter
        // should leave speed at 7.
        saved.startFunction.run(new LinkedList<>(), null, null);
        assertEquals(7, saved.global_variables.get(0).int_value);
    }

    /**
     * The editor's two touch helpers, as it attaches them: reorder first, then swipe to delete.
     */
    private static ItemTouchHelper.Callback touchHelper(RecyclerView list, int index) {
        List<ItemTouchHelper> helpers = new ArrayList<>();
        // ItemTouchHelper attaches itself as an item decoration, which is how the helpers are
        // found here.
        for (int i = 0; i < list.getItemDecorationCount(); i++)
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) helpers.add((ItemTouchHelper) list.getItemDecorationAt(i));
        // The callback sits in the helper's private mCallback field and is read by reflection.
        return ReflectionHelpers.getField(helpers.get(index), "mCallback");
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Scrolls first so the row gets a view holder, because positions off screen have none.
        list.scrollToPosition(position);
        assertTrue(runUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 2000));
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void jointsOfEachKindAreAddedReorderedAndDeleted() {
        NSEJointsEditor jointsEditor = editStart();
        // Five joints are added in this order: simple setter at 0, dual at 1, operator at 2,
        // condition at 3 and for at 4.
        for (int kind : new int[]{R.string.nse_fab_menu_simple_setter, R.string.nse_fab_menu_setter_dual, R.string.nse_fab_menu_setter_operator,
                R.string.nse_fab_menu_method_condition, R.string.nse_fab_menu_method_for})
            addJoint(jointsEditor, kind);
        RecyclerView joints = jointsEditor.findViewById(R.id.nodesLV);

        // The for dragged above the condition, then the simple setter swiped away.
        RecyclerView.ViewHolder condition = holder(joints, 3);
        // Moving the for at 4 onto the condition at 3 gives simple, dual, operator, for,
        // condition.
        touchHelper(joints, 0).onMove(joints, holder(joints, 4), condition);
        // Row 0, the simple setter, is long-pressed and then swiped left through the second
        // helper.
        holder(joints, 0).itemView.findViewById(R.id.content).performLongClick();
        touchHelper(joints, 1).onSwiped(holder(joints, 0), ItemTouchHelper.LEFT);
        jointsEditor.finish();

        List<Joint> saved = savedScript().startFunction.joins;
        // Deleting one of five leaves four, in the order dual, operator, for, condition.
        assertEquals(4, saved.size());
        assertEquals(Worker.Type.Dual, saved.get(0).worker.type);
        assertEquals(Worker.Type.Operator, saved.get(1).worker.type);
        // The operator setter is saved with Add when no operator was chosen.
        assertEquals(Operator.Add, saved.get(1).worker.operator);
        assertNotNull(saved.get(2).method.jointFor);
        assertNotNull(saved.get(3).method.condition);
    }

    @Test
    public void aConditionRunsTheJointsOfItsTrueList() {
        Variable alive = new Variable("alive", Variable.Type.Boolean);
        // alive starts true, so the condition should take its true list when start runs.
        alive.booolean_value = true;
        NSEJointsEditor jointsEditor = editStart(alive, new Variable("score", 0));
        addJoint(jointsEditor, R.string.nse_fab_menu_method_condition);
        RecyclerView joints = jointsEditor.findViewById(R.id.nodesLV);
        String clickToAdd = context.getString(R.string.nse_click_to_add);
        assertTrue(runUntil(() -> joints.findViewHolderForAdapterPosition(0) != null && text(joints, clickToAdd) != null, 2000));
        text(joints, clickToAdd).performClick();
        chooseMenu(context.getString(R.string.nse_variables), "alive");
        assertTrue(runUntil(() -> text(joints, "alive") != null, 2000));

        // "On true" opens the condition's list in a joints editor of its own.
        joints.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.onTrue).performClick();
        Intent nested = shadowOf(jointsEditor).getNextStartedActivity();
        assertEquals(NSEJointsEditor.class.getName(), nested.getComponent().getClassName());
        // The nested editor is built from its recorded intent, the same way as the outer one.
        NSEJointsEditor onTrue = Robolectric.buildActivity(NSEJointsEditor.class, nested).setup().get();
        assertEquals("ON TRUE", ((TextView) onTrue.findViewById(R.id.tittleTV)).getText().toString());
        addJoint(onTrue, R.string.nse_fab_menu_setter_dual);
        setDual(onTrue.findViewById(R.id.nodesLV), "score", "5");
        // The nested editor finishes before the outer one, in the order a user backs out.
        onTrue.finish();
        jointsEditor.finish();

        NodeScript saved = savedScript();
        saved.startFunction.run(new LinkedList<>(), null, null);
        // score is the second global, at index 1; the true list run by the condition on alive
        // should have set it to 5.
        assertEquals(5, saved.global_variables.get(1).int_value);
    }

    @Test
    public void variablesAndFunctionsAddedInTheEditorAreSaved() {
        NodeScript script = new NodeScript("Mover.ns");
        script.createDefaultNS();
        NSEditorV2 nodeEditor = openScript(script);
        View page = fragment(nodeEditor, NSEFragment.class).getView();

        page.findViewById(R.id.addVariable).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The type spinner is set by the enum ordinal, so its entries are taken to follow the enum
        // order.
        find(dialog, Spinner.class, s -> true).setSelection(Variable.Type.Int.ordinal());
        List<EditText> fields = new ArrayList<>();
        // The predicate returns false after adding each EditText, so find never stops early and
        // collects every field in tree order: the name, then the value.
        find(dialog, EditText.class, e -> !fields.add(e));
        fields.get(0).setText("lives");
        fields.get(1).setText("3");
        // Null types nothing, since the fields are already filled, and the call only confirms.
        answerDialog(null);

        page.findViewById(R.id.addFunction).performClick();
        // The function dialog takes the typed name.
        answerDialog("jump");
        assertEquals(Arrays.asList("lives"), rows(page.findViewById(R.id.variablesLV), R.id.varName));
        assertEquals(Arrays.asList(NodeScript.START, NodeScript.UPDATE, "jump"), rows(page.findViewById(R.id.functionsLV), R.id.functionTV));

        NodeScript saved = savedScript();
        // The value typed as text is saved as the int 3.
        assertEquals(3, saved.global_variables.get(0).int_value);
        // The new function comes after start and update, at index 2.
        assertEquals("jump", saved.functions.get(2).name);
    }

    @Test
    public void anEntryAddedAfterAReorderGoesToTheFunctionItsRowShows() {
        NodeScript script = new NodeScript("Mover.ns");
        script.createDefaultNS();
        RecyclerView functions = fragment(openScript(script), NSEFragment.class).getView().findViewById(R.id.functionsLV);
        // Update dragged above Start, then its entries edited.
        touchHelper(functions, 0).onMove(functions, holder(functions, 1), holder(functions, 0));
        // The row is found by its text rather than its position, so the edit goes to update
        // wherever it sits.
        row(functions, R.id.functionTV, NodeScript.UPDATE).findViewById(R.id.editEntries).performClick();
        // Adds an entry named delta.
        answerDialog("delta");

        NodeScript saved = savedScript();
        // The saved order matches the list, with update first.
        assertEquals(NodeScript.UPDATE, saved.functions.get(0).name);
        assertEquals(1, saved.functions.get(0).getEntries().size());
        assertEquals("delta", saved.functions.get(0).getEntries().get(0).name);
    }

    private static RecyclerView list(EditorActivity activity) {
        return fragment(activity, PFFragment.class).getView().findViewById(R.id.recycler);
    }
}
