/*
 * Opens EditorActivity under Robolectric on a project named "PanelsTest" and checks the panels it
 * builds: which fragments a landscape or portrait layout holds, the InspectorActivity that a
 * button starts in portrait, and what a module tab switch does to Core.editor.worldViewConfig. The
 * scene's object setup is set in a shared setup method, but each test opens the editor itself
 * through openEditor, with the orientation chosen by its own qualifiers. Later tests create
 * objects through CreateNewFragment or the new menu and wait until they appear in the loaded
 * scene. The checks read the static Core state that the panels change, so waits use runUntil and
 * teardown destroys the activity only when one was opened.
 */
package com.valrerix.liteengine.Activities.Editor.Panels;

import static com.valrerix.liteengine.Activities.Editor.EditorUi.answerDialog;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.chooseMenu;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.fragment;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bozapro.circularsliderrange.CircularSliderRange;
import com.google.android.material.tabs.TabLayout;
import com.valrerix.liteengine.Activities.Editor.Activities.EditorActivity;
import com.valrerix.liteengine.Activities.Editor.Activities.InspectorActivity;
import com.valrerix.liteengine.Activities.Editor.Interfaces.CreateNew.CreateNewFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Console.ConsoleFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.InspectorFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles.PFFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectScripts.ProjectScriptsFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.WorldObjects.WOFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.WorldViewSettings.WorldViewSettingsFragment;
import com.valrerix.liteengine.Activities.Editor.Utils.Utils;
import com.valrerix.liteengine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Terrain.Terrain;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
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

import java.io.File;

/**
 * The editor's panels as EditorActivity builds them on a loaded project: the scene editor's pages,
 * the inspector activity that replaces the right panel in portrait, the panel swap of a tab, and
 * the UI, HPOP, terrain and skeleton editors with their tools.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorPanelsTest {
    /**
     * Stays null until openEditor runs, which lets teardown skip destroying when no editor was
     * opened.
     */
    private ActivityController<EditorActivity> editor;

    @Before
    public void loadAProject() {
        Context context = RuntimeEnvironment.getApplication();
        String name = "PanelsTest";
        new File(Core.projectController.getProjectLocation(name, context)).mkdirs();
        Core.projectController.LoadProject(context, name);
        // Selection is static Core state, so it is cleared before each test opens the editor.
        Core.eventListeners.selectGameObject(null);
    }

    @After
    public void close() {
        if (editor != null) editor.pause().stop().destroy();
    }

    private EditorActivity openEditor() {
        editor = Robolectric.buildActivity(EditorActivity.class).setup();
        runUntil(() -> true, 500);
        return editor.get();
    }

    /**
     * A page counts as shown when EditorUi.fragment finds a fragment of that class in the
     * activity.
     */
    private static boolean shows(FragmentActivity activity, Class<? extends Fragment> page) {
        return fragment(activity, page) != null;
    }

    @Test
    @Config(qualifiers = "land")
    public void theSceneEditorOpensItsPagesInLandscape() {
        EditorActivity activity = openEditor();
        // All five pages must be present together in the landscape layout.
        for (Class<? extends Fragment> page : new Class[]{WOFragment.class, PFFragment.class, InspectorFragment.class, ConsoleFragment.class, WorldViewSettingsFragment.class})
            assertTrue(page.getSimpleName(), shows(activity, page));
    }

    @Test
    @Config(qualifiers = "port")
    public void inPortraitThePropertiesButtonOpensTheInspectorActivity() {
        EditorActivity activity = openEditor();
        // The portrait layout holds no inspector page of its own.
        assertFalse(shows(activity, InspectorFragment.class));
        // The selected object was never added to the scene; the inspector only needs it to be the
        // selection.
        Core.eventListeners.selectGameObject(new GameObject(new Transform("Crate")));
        runUntil(() -> true, 100);

        activity.findViewById(R.id.obj_properties).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InspectorActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<InspectorActivity> inspector = Robolectric.buildActivity(InspectorActivity.class, intent).setup();
        runUntil(() -> true, 100);
        InspectorFragment fragment = (InspectorFragment) inspector.get().getSupportFragmentManager().findFragmentById(R.id.inspector_container);
        assertNotNull(fragment);
        // The inspector's name field shows the object that was selected in the editor.
        assertEquals("Crate", Utils.getTiet(fragment.getView().findViewById(R.id.gameobject_name)).getText().toString());
        // Teardown only destroys the editor, so this second activity is closed here.
        inspector.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "land")
    public void aSmallTurnOfTheRotationSliderTurnsTheObjectALittle() {
        EditorActivity activity = openEditor();
        GameObject crate = new GameObject(new Transform("Crate"));
        // An x angle of -40 degrees sits at 320 on a 0 to 360 dial, which is where the slider's
        // thumb is expected to be.
        crate.transform.rotation.fromEuler(-40, 0, 0);
        Core.eventListeners.selectGameObject(crate);
        activity.findViewById(R.id.axis_rotation).performClick();
        CircularSliderRange slider = activity.findViewById(R.id.circular);
        assertTrue(runUntil(() -> slider.isShown() && slider.getWidth() > 0, 2000));

        // The end thumb stands at the object's angle, 320; it is dragged on to 322.
        float cx = slider.getWidth() / 2f, cy = slider.getHeight() / 2f;
        // The touch radius is half the smaller side less 8 dp, turned into pixels by the display
        // density; at density 1 that is 8 px in from the edge.
        float r = Math.min(cx, cy) - 8 * activity.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        for (Object[] step : new Object[][]{{MotionEvent.ACTION_DOWN, 320.0}, {MotionEvent.ACTION_MOVE, 322.0}, {MotionEvent.ACTION_UP, 322.0}}) {
            double a = Math.toRadians((double) step[1]);
            // Angles are measured clockwise from the top: x = cx + r sin a and y = cy - r cos a,
            // so 0 degrees is top centre and 90 degrees is the right edge.
            slider.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) step[0], cx + (float) (r * Math.sin(a)), cy - (float) (r * Math.cos(a)), 0));
        }
        // The Euler angles are computed again from the quaternion before they are read.
        crate.transform.rotation.generateEuler();
        // A turn of 2 degrees must leave x within 5 degrees of -40, so any large jump fails.
        assertEquals(-40, crate.transform.rotation.getEulerAngles().vector.x, 5);
    }

    @Test
    @Config(qualifiers = "land")
    public void aTabChangeSwapsThePanel() {
        EditorActivity activity = openEditor();
        // The Scripting tab waits for the world's save, which the next frame performs.
        assertTrue("no world loaded", runUntil(() -> Core.worldController.loadedScene != null, 10000));
        TabLayout tabs = activity.findViewById(R.id.modules_tab);

        // Tab 4 opens the scripts page, which replaces the tree in the same panel.
        tabs.getTabAt(4).select();
        assertTrue(runUntil(() -> shows(activity, ProjectScriptsFragment.class), 10000));
        assertFalse(shows(activity, WOFragment.class));

        tabs.getTabAt(0).select();
        assertTrue(runUntil(() -> shows(activity, WOFragment.class), 10000));
        assertFalse(shows(activity, ProjectScriptsFragment.class));
    }
    @Test
    @Config(qualifiers = "land")
    public void theUITabEditsAUIControllerWithItsTools() {
        EditorActivity activity = openEditor();
        assertTrue("no world loaded", runUntil(() -> Core.worldController.loadedScene != null, 10000));

        // The perspective from before the UI tab, which leaving must bring back.
        WorldViewConfig.Perspective before = Core.editor.worldViewConfig.perspective;
        ((TabLayout) activity.findViewById(R.id.modules_tab)).getTabAt(2).select();
        assertTrue(runUntil(() -> Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.UIEditor, 10000));
        // With none in the world, a UI controller is made to hold the interface.
        GameObject canvas = Core.editor.worldViewConfig.UICanvas;
        assertTrue(ObjectUtils.hasComponentFromType(canvas, Component.Type.UIController));
        assertTrue(runUntil(() -> Core.worldController.loadedScene.getChildren().contains(canvas), 5000));
        // The UI editor switches the view to 2D.
        assertEquals(WorldViewConfig.Perspective.D2, Core.editor.worldViewConfig.perspective);

        activity.findViewById(R.id.ui_anchor).performClick();
        assertEquals(WorldViewConfig.AxisType.UIAnchor, Core.editor.worldViewConfig.axis);
        // Leaving goes back to the view the editor had before.
        activity.findViewById(R.id.ui_leaveeditor).performClick();
        // A condition that never holds makes runUntil use its whole limit, as a plain wait.
        runUntil(() -> false, 100);
        assertEquals(before, Core.editor.worldViewConfig.perspective);
        // The mode must follow the perspective from before: Free3D for D3 and Free2D for any
        // other.
        assertEquals(before == WorldViewConfig.Perspective.D3 ? WorldViewConfig.Mode.Free3D : WorldViewConfig.Mode.Free2D, Core.editor.worldViewConfig.mode);
        assertEquals(WorldViewConfig.AxisType.Position, Core.editor.worldViewConfig.axis);
    }

    @Test
    @Config(qualifiers = "land")
    public void theHPOPTabBrushesTheWorldsHPOP() {
        EditorActivity activity = openEditor();
        assertTrue("no world loaded", runUntil(() -> Core.worldController.loadedScene != null, 10000));
        HPOP grass = new HPOP();
        GameObject field = CreateNewFragment.createObject("Grass", grass);
        assertTrue(runUntil(() -> Core.worldController.loadedScene.getChildren().contains(field), 5000));

        ((TabLayout) activity.findViewById(R.id.modules_tab)).getTabAt(3).select();
        assertTrue(runUntil(() -> Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.HPOPEditor, 10000));
        assertSame(grass, Core.editor.worldViewConfig.selectedHPOP);
        // The panel opens on the camera; its modes choose the brush.
        assertTrue(runUntil(() -> activity.findViewById(R.id.addMode) != null && activity.findViewById(R.id.addMode).isShown(), 5000));
        // The brush starts disabled until one of the two mode buttons is clicked.
        assertEquals(WorldViewConfig.AxisType.Disable, Core.editor.worldViewConfig.axis);
        activity.findViewById(R.id.addMode).performClick();
        assertEquals(WorldViewConfig.AxisType.HPOPAdd, Core.editor.worldViewConfig.axis);
        activity.findViewById(R.id.removeMode).performClick();
        assertEquals(WorldViewConfig.AxisType.HPOPRemove, Core.editor.worldViewConfig.axis);
    }

    @Test
    @Config(qualifiers = "land")
    public void theSkeletonModuleMakesAndEditsTheSkeletonOfTheSelectedModel() {
        EditorActivity activity = openEditor();
        assertTrue("no world loaded", runUntil(() -> Core.worldController.loadedScene != null, 10000));
        CreateNewFragment.createObject("Cube", "Engine/Primitives/Models/cube.obj", activity);
        assertTrue(runUntil(() -> Core.worldController.loadedScene.findGameObjectWithName("Cube") != null, 5000));
        GameObject cube = Core.worldController.loadedScene.findGameObjectWithName("Cube");
        ModelRenderer renderer = (ModelRenderer) cube.getObjectComponents().findComponent(Component.Type.ModelRenderer);
        assertTrue(runUntil(renderer::hasModel, 5000));
        Core.eventListeners.selectGameObject(cube);

        TabLayout tabs = activity.findViewById(R.id.modules_tab);
        TabLayout.Tab skeleton = null;
        // The Skeleton tab is found by its text rather than by its position.
        for (int i = 0; i < tabs.getTabCount(); i++)
            if ("Skeleton".equals(String.valueOf(tabs.getTabAt(i).getText()))) skeleton = tabs.getTabAt(i);
        skeleton.select();
        // The model has no skeleton yet: the module offers one, and the user enters again.
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        answerDialog(null);
        // After the answer the renderer has a skeleton and the tab bar is back on tab 0, so the
        // tab has to be chosen again to enter.
        assertTrue(runUntil(() -> renderer.skeleton != null && tabs.getSelectedTabPosition() == 0, 5000));

        skeleton.select();
        assertTrue(runUntil(() -> Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.SkeletonEditor, 10000));
        // The skeleton editor holds the selected cube itself, not a copy.
        assertSame(cube, Core.editor.worldViewConfig.Skeleton);
        assertNotNull(renderer.skeleton.rootJoint);

        tabs.getTabAt(0).select();
        // Going back to tab 0 leaves the skeleton editor, which clears the object it held.
        assertTrue(runUntil(() -> Core.editor.worldViewConfig.Skeleton == null, 10000));
    }

    @Test
    @Config(qualifiers = "land")
    public void aTerrainFromTheNewMenuTakesItsSizeFromTheInspector() {
        EditorActivity activity = openEditor();
        assertTrue("no world loaded", runUntil(() -> Core.worldController.loadedScene != null, 10000));
        activity.findViewById(R.id.cm_new).performClick();
        chooseMenu("Complex objects", "Terrain");
        // The new terrain becomes the selection, and this is how the test gets hold of it.
        GameObject object = Core.editor.inspectorConfig.selectedGameObject;
        Terrain terrain = (Terrain) object.getObjectComponents().findComponent(Component.Type.Terrain);
        // Its data file is made with it and loads in the frames; an edit of its size in the
        // inspector builds the surface: a grid of 64 x 64 vertices, 128 / 64 apart.
        assertTrue(runUntil(() -> terrain.getTerrainModel() != null, 10000));
        for (InsEntry entry : terrain.getInspectorEntries(activity))
            if ("Width".equals(entry.name)) entry.insEntryCallBack.set(new Variable("", 128));
        assertTrue(runUntil(() -> terrain.getTerrainModel().vertex != null, 10000));
        // Index 63 * 64 * 3 = 12096 is the first float of vertex 4032, the first vertex of the
        // 64th row of 64; it is 63 steps of 128 / 64 = 2, which gives 126.
        assertEquals(126, terrain.getTerrainModel().vertex.getVERTICES_ARRAY()[63 * 64 * 3], 1e-3f);
    }
}
