/*
 * Checks that editing an object in the scene editor's inspector writes straight into the
 * GameObject, and that a Java component's inspector entries write into its fields. The first test
 * loads a project and waits for the scene. It finds the object named Sphere among the scene's
 * top-level children, selects it through Core.eventListeners, then drives the name, enable,
 * transform and meta-ID fields, asserting on the object after each. The second test needs no
 * activity: it wraps a Gauge in a JavaComponent and calls the level entry's callback directly.
 * close clears the selection that Core keeps across tests, then destroys the activity.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector;

import static com.valrerix.liteengine.Activities.Editor.EditorUi.fragment;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.runUntil;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valrerix.liteengine.Activities.Editor.Activities.EditorActivity;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Activities.Editor.Interfaces.WorldObjects.WOFragment;
import com.valrerix.liteengine.Activities.Editor.Utils.Utils;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.JavaComponent.JavaComponent;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The inspector of the scene editor on an object of the world: its name, enabled box, position and
 * meta ID write into the object, and the objects tree shows the new name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class InspectorEditsObjectTest {
    /**
     * Kept as a field so close can tear down whatever activity the test built.
     */
    private ActivityController<EditorActivity> editor;

    @After
    public void close() {
        // The selection lives in Core, so it is cleared even when the test stopped midway.
        Core.eventListeners.selectGameObject(null);
        if (editor != null) editor.pause().stop().destroy();
    }

    @Test
    public void theNameEnableBoxPositionAndMetaIdEditTheSelectedObject() {
        Context context = RuntimeEnvironment.getApplication();
        new File(Core.projectController.getProjectLocation("InspectorEdits", context)).mkdirs();
        Core.projectController.LoadProject(context, "InspectorEdits");
        Core.eventListeners.selectGameObject(null);
        editor = Robolectric.buildActivity(EditorActivity.class).setup();
        EditorActivity activity = editor.get();
        assertTrue(runUntil(() -> Core.worldController.loadedScene != null, 10000));
        // Only top-level children are searched. If several are named Sphere the last one wins; if
        // none is, sphere stays null.
        GameObject sphere = null;
        for (GameObject o : Core.worldController.loadedScene.children)
            if ("Sphere".equals(o.transform.name)) sphere = o;

        Core.eventListeners.selectGameObject(sphere);
        // The condition is never true, so runUntil serves as a plain bounded wait of 200, letting
        // the inspector react to the selection.
        runUntil(() -> false, 200);
        View inspector = fragment(activity, InspectorFragment.class).getView();
        TextView name = Utils.getTiet(inspector.findViewById(R.id.gameobject_name));
        assertEquals("Sphere", name.getText().toString());
        name.setText("Ball");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Ball", sphere.transform.name);
        View tree = fragment(activity, WOFragment.class).getView();
        // The objects tree updates on its own, so the new name is polled for up to 2000.
        assertTrue("the tree shows the new name", runUntil(() -> text(tree, "Ball") != null, 2000));

        ((CheckBox) inspector.findViewById(R.id.enable)).performClick();
        // One click toggles the box, and enabled must then be false, so the object started
        // enabled.
        assertFalse(sphere.enabled);

        // The first X of the transform tab is the position's.
        TextView x = Utils.getTiet(((View) text(inspector.findViewById(R.id.midContent), "X").getParent()).findViewById(R.id.input));
        x.setText("2.5");
        x.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(2.5f, sphere.transform.position.x, 1e-4f);

        ((SmartTabLayout) inspector.findViewById(R.id.objecttabs)).getTabAt(3).performClick();
        TextView metaId = Utils.getTiet(((View) text(inspector.findViewById(R.id.midContent), "Meta ID").getParent()).findViewById(R.id.input));
        metaId.setText("ball-1");
        metaId.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The typed ID is stored as the GUID's duplicable part.
        assertEquals("ball-1", sphere.getGuid().getDUPLICABLE_GUID());
    }

    /**
     * A user's Java component with an array it never set and a boxed Float.
     */
    public static class Gauge extends JAVARuntime.Component {
        /**
         * Left null, so building the inspector entries covers an array field with no value.
         */
        public float[] marks;
        /**
         * Boxed, and starting at 1, so the assertion below sees the entry's write of 2.5 replace
         * it.
         */
        public Float level = 1f;
    }

    @Test
    public void aJavaComponentWithAnUnsetArrayShowsAndEditsItsFields() {
        Gauge gauge = new Gauge();
        // Entries are matched by field name, and only level is set. The Variable carries 2.5f with
        // an empty name.
        for (InsEntry entry : new JavaComponent(gauge).getInspectorEntries(RuntimeEnvironment.getApplication())) {
            if ("level".equals(entry.name)) entry.insEntryCallBack.set(new Variable("", 2.5f));
        }
        // A delta of 0 demands the exact value; 2.5f is exactly representable, so any difference
        // means the value was changed on the way.
        assertEquals(2.5f, gauge.level, 0f);
    }
}
