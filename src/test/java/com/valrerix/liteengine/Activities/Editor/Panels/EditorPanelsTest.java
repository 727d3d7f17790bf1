package com.valrerix.liteengine.Activities.Editor.Panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.valrerix.liteengine.Activities.Editor.Activities.EditorActivity;
import com.valrerix.liteengine.Activities.Editor.Activities.InspectorActivity;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Console.ConsoleFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.InspectorFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles.PFFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectScripts.ProjectScriptsFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.WorldObjects.WOFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.WorldViewSettings.WorldViewSettingsFragment;
import com.valrerix.liteengine.Activities.Editor.Utils.Utils;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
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

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The editor's panels as EditorActivity builds them on a loaded project: the scene editor's pages,
 * the inspector activity that replaces the right panel in portrait, and the panel swap of a tab.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorPanelsTest {
    private ActivityController<EditorActivity> editor;

    @Before
    public void loadAProject() {
        Context context = RuntimeEnvironment.getApplication();
        String name = "PanelsTest";
        new File(Core.projectController.getProjectLocation(name, context)).mkdirs();
        Core.projectController.LoadProject(context, name);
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

    // Frames and refreshes re-post themselves, so the looper runs in bounded steps until the
    // condition holds or the time is up.
    private static boolean runUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
        } while (System.currentTimeMillis() < end);
        return condition.getAsBoolean();
    }

    private static boolean shows(FragmentActivity activity, Class<? extends Fragment> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (page.isInstance(f) && f.getView() != null) return true;
        return false;
    }

    @Test
    @Config(qualifiers = "land")
    public void theSceneEditorOpensItsPagesInLandscape() {
        EditorActivity activity = openEditor();
        for (Class<? extends Fragment> page : new Class[]{WOFragment.class, PFFragment.class, InspectorFragment.class, ConsoleFragment.class, WorldViewSettingsFragment.class})
            assertTrue(page.getSimpleName(), shows(activity, page));
    }

    @Test
    @Config(qualifiers = "port")
    public void inPortraitThePropertiesButtonOpensTheInspectorActivity() {
        EditorActivity activity = openEditor();
        assertFalse(shows(activity, InspectorFragment.class));
        Core.eventListeners.selectGameObject(new GameObject(new Transform("Crate")));
        runUntil(() -> true, 100);

        activity.findViewById(R.id.obj_properties).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InspectorActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<InspectorActivity> inspector = Robolectric.buildActivity(InspectorActivity.class, intent).setup();
        runUntil(() -> true, 100);
        InspectorFragment fragment = (InspectorFragment) inspector.get().getSupportFragmentManager().findFragmentById(R.id.inspector_container);
        assertNotNull(fragment);
        assertEquals("Crate", Utils.getTiet(fragment.getView().findViewById(R.id.gameobject_name)).getText().toString());
        inspector.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "land")
    public void aTabChangeSwapsThePanel() {
        EditorActivity activity = openEditor();
        // The Scripting tab waits for the world's save, which the next frame performs.
        assertTrue("no world loaded", runUntil(() -> Core.worldController.loadedScene != null, 10000));
        TabLayout tabs = activity.findViewById(R.id.modules_tab);

        tabs.getTabAt(4).select();
        assertTrue(runUntil(() -> shows(activity, ProjectScriptsFragment.class), 10000));
        assertFalse(shows(activity, WOFragment.class));

        tabs.getTabAt(0).select();
        assertTrue(runUntil(() -> shows(activity, WOFragment.class), 10000));
        assertFalse(shows(activity, ProjectScriptsFragment.class));
    }
}
