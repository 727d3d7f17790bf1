/*
 * Drives the editor's world objects tree (WOFragment) under Robolectric in landscape on a project
 * named "TreeTest": each test opens EditorActivity, waits for the example objects, and adds a root
 * named "Box" through the scene's instantiate queue. The helpers find rows by the text of their
 * name views among the RecyclerView's laid-out children. Actions go through row widgets,
 * long-press menus and dialogs, and the checks read GameObject fields, the dialogs' lists, toasts
 * and exported files. Because the tree is refreshed after a change rather than at once, every
 * check on the rows waits with runUntil.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.WorldObjects;

import static com.valrerix.liteengine.Activities.Editor.EditorUi.chooseMenu;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.fragment;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.liteengine.Activities.Editor.Activities.EditorActivity;
import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles.ProjectConfig;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The world objects tree of the editor: rows follow the scene, and the arrow, name, box, eye and
 * long-press menu act on the object of their row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class WorldObjectsTest {
    private Context context;
    private ActivityController<EditorActivity> editor;
    private EditorActivity activity;
    /**
     * The root added in setup; every test acts on it and its children.
     */
    private GameObject box;

    @Before
    public void openAWorldWithABox() {
        context = RuntimeEnvironment.getApplication();
        String name = "TreeTest";
        new File(Core.projectController.getProjectLocation(name, context)).mkdirs();
        Core.projectController.LoadProject(context, name);
        Core.eventListeners.selectGameObject(null);
        // The chosen project folder is static and carries over between tests, so it is cleared to
        // let the export test start with none.
        ProjectConfig.selectedDirectoryFolder = null;

        editor = Robolectric.buildActivity(EditorActivity.class).setup();
        activity = editor.get();
        // Waits until the world is loaded and the tree fragment exists, for at most 10000.
        assertTrue("no world", runUntil(() -> Core.worldController.loadedScene != null && fragment(activity, WOFragment.class) != null, 10000));
        // The new project's world lists its example objects.
        assertTrue(runUntil(() -> shown().contains("Camera"), 5000));

        box = new GameObject(new Transform("Box"));
        Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(box, null));
        assertTrue(runUntil(() -> shown().contains("Box"), 5000));
    }

    @After
    public void close() {
        Core.eventListeners.selectGameObject(null);
        if (editor != null) editor.pause().stop().destroy();
    }

    /**
     * The fragment is looked up again on every call rather than kept in a field.
     */
    private RecyclerView tree() {
        return fragment(activity, WOFragment.class).getView().findViewById(R.id.recycler);
    }

    /**
     * The names on the rows laid out, top to bottom.
     */
    private List<String> shown() {
        // Only the child views currently laid out are read, so rows hidden under a closed parent
        // are not listed.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tree().getChildCount(); i++)
            names.add(((TextView) tree().getChildAt(i).findViewById(R.id.name)).getText().toString());
        return names;
    }

    /**
     * Returns the first row whose name matches; a missing row fails the test with that name.
     */
    private View row(String name) {
        for (int i = 0; i < tree().getChildCount(); i++)
            if (name.equals(((TextView) tree().getChildAt(i).findViewById(R.id.name)).getText().toString()))
                return tree().getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    private RecyclerView eyes() {
        return fragment(activity, WOFragment.class).getView().findViewById(R.id.rightrecycler);
    }

    private void longPress(String object, String... menu) {
        row(object).findViewById(R.id.name).performLongClick();
        // chooseMenu takes the menu titles in order, so "Utils" and then "Detach children" go
        // through a submenu.
        chooseMenu(menu);
    }

    private GameObject newChildOfBox() {
        longPress("Box", context.getString(R.string.activity_editor_sceneobjects_newchild));
        assertTrue(runUntil(() -> box.getChildren().size() == 1, 5000));
        return box.getChildren().get(0);
    }

    @Test
    public void theTreeExpandsSelectsEnablesAndHidesObjects() {
        GameObject child = newChildOfBox();
        // A closed parent gets no row for its new child until its arrow opens it.
        assertFalse(shown().contains("New Child"));
        row("Box").findViewById(R.id.open).performClick();
        assertTrue(runUntil(() -> shown().contains("New Child"), 2000));
        // The arrow stores its open state on the object's editor data, not only in the view.
        assertTrue(box.getEditor().open);

        row("New Child").findViewById(R.id.name).performClick();
        assertSame(child, Core.editor.inspectorConfig.selectedGameObject);
        int selected = context.getResources().getColor(R.color.colorPrimary);
        // The row's colour changes once the tree is rebound, so the check waits for it.
        assertTrue("the selected row is highlighted", runUntil(() ->
                ((TextView) row("New Child").findViewById(R.id.name)).getCurrentTextColor() == selected, 2000));

        ((CheckBox) row("Box").findViewById(R.id.enable)).performClick();
        assertFalse(box.enabled);

        // The eye is taken from the row of the right-hand list that sits at Box's position in the
        // tree.
        eyes().getChildAt(shown().indexOf("Box")).findViewById(R.id.vision).performClick();
        assertFalse(box.getEditor().visible);
        // Hiding Box also marks its child as hidden.
        assertFalse("hiding a parent hides its children", child.getEditor().visible);

        // A second click on the arrow closes Box, and the child's row goes away.
        row("Box").findViewById(R.id.open).performClick();
        assertTrue(runUntil(() -> !shown().contains("New Child"), 2000));
    }

    @Test
    public void openingAParentListsEachChildAfterTheRowsOfTheChildBefore() {
        GameObject first = new GameObject(new Transform("First")), inner = new GameObject(new Transform("Inner")), second = new GameObject(new Transform("Second"));
        // Each link is made on both sides: the child goes into the parent's list and its parent
        // field is set.
        ObjectUtils.addToChild(box, first);
        first.parent = box;
        ObjectUtils.addToChild(first, inner);
        inner.parent = first;
        ObjectUtils.addToChild(box, second);
        second.parent = box;
        // First is already open, so Inner gets a row as soon as Box is opened.
        first.getEditor().open = true;

        row("Box").findViewById(R.id.open).performClick();
        assertTrue(runUntil(() -> shown().contains("Second"), 2000));
        List<String> rows = shown();
        // The rows from Box to the end of the list must read depth first: Box, First and its child
        // Inner, then Second. This also means no row follows Box's last descendant.
        assertEquals(Arrays.asList("Box", "First", "Inner", "Second"), rows.subList(rows.indexOf("Box"), rows.size()));
    }

    @Test
    public void setParentMovesTheObject_andUtilsDetachOrDeleteItsChildren() {
        GameObject child = newChildOfBox();
        row("Box").findViewById(R.id.open).performClick();
        runUntil(() -> shown().contains("New Child"), 2000);

        // A child is offered "Remove parent", "Move up" and its siblings.
        longPress("New Child", context.getString(R.string.activity_editor_sceneobjects_setparnt));
        // The dialog is the setter's list of choices; at this point the child still has Box as its
        // parent.
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 1000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        assertEquals(context.getString(R.string.activity_editor_sceneobjects_removeparent), choices.getAdapter().getItem(0));
        choices.performItemClick(null, 0, 0);
        // Selecting the first item and confirming must turn the child into a root of the scene.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(runUntil(() -> child.parent == null && Core.worldController.loadedScene.children.contains(child), 5000));
        assertTrue(box.getChildren().isEmpty());

        // A root is offered the roots of the scene.
        longPress("New Child", context.getString(R.string.activity_editor_sceneobjects_setparnt));
        // The wait is for a dialog other than the first, since the earlier one is still the
        // latest.
        runUntil(() -> ShadowDialog.getLatestDialog() != dialog, 1000);
        AlertDialog roots = (AlertDialog) ShadowDialog.getLatestDialog();
        // The root's dialog lists the scene's children in order, so Box's index in the scene is
        // also its item position.
        int boxIndex = Core.worldController.loadedScene.children.indexOf(box);
        assertEquals("Box", roots.getListView().getAdapter().getItem(boxIndex));
        roots.getListView().performItemClick(null, boxIndex, boxIndex);
        roots.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(runUntil(() -> child.parent == box, 5000));

        longPress("Box", "Utils", "Detach children");
        // Detaching must empty Box and leave the child as a root with no parent.
        assertTrue(runUntil(() -> child.parent == null && box.getChildren().isEmpty(), 5000));

        GameObject second = newChildOfBox();
        longPress("Box", "Utils", "Delete all children");
        // Deleting marks the new child as garbage, while the child detached earlier, now a root,
        // is left as it was.
        assertTrue(runUntil(() -> box.getChildren().isEmpty() && second.isGarbage(), 5000));
        assertFalse(child.isGarbage());
    }

    @Test
    public void exportWritesTheObjectIntoTheChosenFolder() {
        longPress("Box", context.getString(R.string.aactivity_editor_sceneobjects_export));
        // With no folder chosen, the export shows the error toast instead.
        assertEquals("no folder chosen: the user is told", context.getString(R.string.activity_editor_sceneobjects_setparent_error1), ShadowToast.getTextOfLatestToast());
        // Java string concatenation writes a null folder as "null", so this path is where an
        // export using the unset folder would land.
        assertFalse(new File(Core.projectController.getLoadedProjectLocation(context) + "/null", "Box.go").exists());

        // The folder is given relative to the project root, beginning with a slash.
        ProjectConfig.selectedDirectoryFolder = "/Files";
        longPress("Box", context.getString(R.string.aactivity_editor_sceneobjects_export));
        File exported = new File(Core.projectController.getLoadedProjectLocation(context) + "/Files", "Box.go");
        assertTrue(exported.exists());
        // The file is named after the object with ".go" added, and reading it back through
        // loadJson and deserialize gives an object of the same name.
        assertEquals("Box", GameObject.deserialize(Core.classExporter.loadJson("Files/Box.go", context)).transform.name);
    }
}
