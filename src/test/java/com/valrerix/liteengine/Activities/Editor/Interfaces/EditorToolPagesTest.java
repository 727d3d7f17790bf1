/*
 * Drives the editor's console, profiler, world-settings and view-settings pages in a landscape
 * Robolectric run against a freshly loaded project. Each test starts from openAWorld. That method
 * loads the project, clears the selection and sets 3D perspective, then builds EditorActivity and
 * waits until Core.worldController reports a loaded scene. Tests reach widgets through the
 * EditorUi helpers and the local card and entry lookups. They then check that each edit landed in
 * the shared Core state, the Scene object or a saved config. close tears the activity down, so the
 * next test's setup builds a fresh one.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces;

import static com.valrerix.liteengine.Activities.Editor.EditorUi.find;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.fragment;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.rows;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.runUntil;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.liteengine.Activities.Editor.Activities.EditorActivity;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Console.ConsoleFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.GameView.GVCStatic;
import com.valrerix.liteengine.Activities.Editor.Interfaces.GameView.GameViewConfig;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Profiler.ProfilerFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.SceneSettings.SceneSettingsFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.WorldViewSettings.WorldViewSettingsFragment;
import com.valrerix.liteengine.Activities.Editor.Utils.Utils;
import com.valrerix.liteengine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Scene;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ColorPicker.ColorPickerDialog;
import com.valrerix.liteengine.Utils.FileSelectorUtil.SelectorDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * The scene editor's tool pages on an open world: the console, the profiler, the world's light
 * and physics settings and the editor view settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class EditorToolPagesTest {
    private Context context;
    private ActivityController<EditorActivity> editor;
    private EditorActivity activity;
    /**
     * The scene that Core.worldController reports once loading finishes; world-settings edits are
     * checked against this object.
     */
    private Scene world;

    @Before
    public void openAWorld() {
        context = RuntimeEnvironment.getApplication();
        String name = "ToolPages";
        // getProjectLocation gives the directory for the name, and that directory is created
        // before LoadProject opens the project of the same name.
        new File(Core.projectController.getProjectLocation(name, context)).mkdirs();
        Core.projectController.LoadProject(context, name);
        // Selection and perspective live in Core and outlive a test. The view-settings test
        // switches perspective to D2, so each setup restores D3 and the later 2D click is a real
        // change.
        Core.eventListeners.selectGameObject(null);
        Core.editor.worldViewConfig.perspective = WorldViewConfig.Perspective.D3;

        editor = Robolectric.buildActivity(EditorActivity.class).setup();
        activity = editor.get();
        // The scene appears after setup returns, so the test polls loadedScene with a bound of
        // 10000 instead of reading it at once.
        assertTrue("no world", runUntil(() -> Core.worldController.loadedScene != null, 10000));
        world = Core.worldController.loadedScene;
    }

    @After
    public void close() {
        // editor stays null if building the activity failed in openAWorld, so the guard keeps a
        // second error from hiding the first.
        if (editor != null) editor.pause().stop().destroy();
    }

    /**
     * The card of the list titled so, as laid out.
     */
    private static View card(RecyclerView list, String tittle) {
        // Only the list's laid-out children are walked, so a card scrolled out of layout is not
        // found. Each card's R.id.tittle text must equal the title exactly.
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (tittle.equals(((TextView) card.findViewById(R.id.tittle)).getText().toString())) return card;
        }
        // The AssertionError names the missing title in the test report.
        throw new AssertionError("no card " + tittle);
    }

    /**
     * The row of an entry inside a card, found by its label.
     */
    private static View entry(View card, String name) {
        // The label's parent is taken as the row, so the row's input, colour or path view is
        // looked up beside the label.
        return (View) text(card, name).getParent();
    }

    /**
     * 1600 ms of looper time is one refresh period plus a margin, so at least one scheduled
     * refresh runs without waiting in real time.
     */
    private static void refresh() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    @Test
    public void theConsoleListsTheNewestLogFirst() {
        Core.console.Log("first");
        Core.console.Log("second");
        ConsoleFragment console = fragment(activity, ConsoleFragment.class);
        RecyclerView list = console.getView().findViewById(R.id.recyclerView);
        // Both pages refresh every 1.5 s of the looper's clock.
        refresh();
        List<String> shown = rows(list, R.id.name);
        assertTrue(shown.toString(), shown.contains("editor: first"));
        // Rows read "editor: " plus the message, with the newer log directly above the older. For
        // example, second at index 4 requires first at index 5.
        assertEquals(shown.indexOf("editor: first") - 1, shown.indexOf("editor: second"));
        // The count view holds the total as plain digits, compared with the number of rows read
        // from the list.
        assertEquals("" + shown.size(), ((TextView) console.getView().findViewById(R.id.count)).getText().toString());
    }

    @Test
    public void theConsoleListsTheLogsAgainWhenItsViewIsMadeAnew() {
        Core.console.Log("first");
        ConsoleFragment console = fragment(activity, ConsoleFragment.class);
        // Detaching and attaching again discards and rebuilds the fragment's view while keeping
        // the fragment. The new view must therefore fill its list again from the log, which is why
        // getView is called afresh below.
        console.getParentFragmentManager().beginTransaction().detach(console).commitNow();
        console.getParentFragmentManager().beginTransaction().attach(console).commitNow();
        refresh();
        List<String> shown = rows(console.getView().findViewById(R.id.recyclerView), R.id.name);
        assertTrue(shown.toString(), shown.contains("editor: first"));
    }

    @Test
    public void theProfilerShowsTheWorldAndTheFrames() {
        // Only the labels are checked, since the counted values depend on the world and on frame
        // timing.
        View profiler = fragment(activity, ProfilerFragment.class).getView();
        refresh();
        TextView stat = profiler.findViewById(R.id.stat);
        assertTrue(stat.getText().toString().contains("Active Objects"));
        assertTrue(((TextView) profiler.findViewById(R.id.perf)).getText().toString().contains("FPS"));
    }

    @Test
    public void theWorldSettingsEditTheLightAndPhysicsOfTheWorld() throws Exception {
        RecyclerView list = fragment(activity, SceneSettingsFragment.class).getView().findViewById(R.id.listView);
        String light = context.getString(R.string.activity_editor_worldsettings_lightsettings);
        String physics = context.getString(R.string.activity_editor_worldsettings_physicssettings);
        // The cards are built before the world is read, and again once it is.
        assertTrue(runUntil(() -> list.getChildCount() == 2 && text(card(list, physics), "Min FPS") != null, 5000));

        // Utils.getTiet takes the text field out of the row's input view. Setting the text and
        // sending IME_ACTION_DONE commits it, and the world is read right after, so the write
        // happens within onEditorAction.
        TextView minFps = Utils.getTiet(entry(card(list, physics), "Min FPS").findViewById(R.id.input));
        minFps.setText("20");
        minFps.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(20f, world.getPhysicsSettings().getMinFPS(), 1e-4f);
        // card and entry are resolved afresh for each field, so no view reference is held across
        // an edit.
        TextView iterations = Utils.getTiet(entry(card(list, physics), "Solver iterations").findViewById(R.id.input));
        iterations.setText("12");
        iterations.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(12, world.getPhysicsSettings().getInterations());

        // The starting fog state is read first, so the test holds whatever the world starts with:
        // one click must flip it.
        boolean fog = world.getLigthSettings().fogEnabled;
        // find with an always-true filter takes the first CheckBox inside the Fog row.
        find(entry(card(list, light), "Fog"), CheckBox.class, c -> true).performClick();
        assertEquals(!fog, world.getLigthSettings().fogEnabled);

        // A colour is chosen in the colour picker.
        entry(card(list, light), "Background").findViewById(R.id.color).performClick();
        // Clicking the colour view starts ColorPickerDialog as an activity. Robolectric records
        // the intent, and the dialog is built from that intent.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ColorPickerDialog picker = Robolectric.buildActivity(ColorPickerDialog.class, pick).setup().get();
        TextView hex = picker.findViewById(R.id.hex);
        // The hex text is committed with DONE before confirm is pressed. After that, the world's
        // clear colour must equal 0xFF102030 as an int.
        hex.setText("#FF102030");
        hex.onEditorAction(EditorInfo.IME_ACTION_DONE);
        picker.findViewById(R.id.confirm).performClick();
        assertEquals(0xFF102030, world.getLigthSettings().getClearColor().intColor);
        // Confirmed again unchanged, the colour stays.
        entry(card(list, light), "Background").findViewById(R.id.color).performClick();
        pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // No hex is typed this time, and the colour must still be 0xFF102030 afterwards. So
        // whatever the picker starts with for this pick is the world's current colour.
        Robolectric.buildActivity(ColorPickerDialog.class, pick).setup().get().findViewById(R.id.confirm).performClick();
        assertEquals(0xFF102030, world.getLigthSettings().getClearColor().intColor);

        // A texture is chosen among the project's files.
        new File(Core.projectController.getLoadedProjectLocation(context) + "/Files", "Sky.png").createNewFile();
        entry(card(list, light), "Skybox").findViewById(R.id.path).performClick();
        Intent select = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SelectorDialog selector = Robolectric.buildActivity(SelectorDialog.class, select).setup().get();
        // send is pressed without choosing, and the assertion reads selector.selected, so
        // whichever file the dialog holds as selected is what skyboxTexture receives.
        selector.send.performClick();
        assertEquals(selector.selected.getPath(), world.getLigthSettings().skyboxTexture);
    }

    @Test
    public void theViewSettingsSetTheProjectionThePlayViewAndSaveTheWorld() {
        RecyclerView list = fragment(activity, WorldViewSettingsFragment.class).getView().findViewById(R.id.listView);
        // The view settings lay out three cards, Space, View and World, each of which is used
        // below. Their titles are matched as literal strings.
        assertTrue(runUntil(() -> list.getChildCount() == 3, 5000));

        text(entry(card(list, "Space"), "Projection"), "2D").performClick();
        assertEquals(WorldViewConfig.Perspective.D2, Core.editor.worldViewConfig.perspective);

        // The current flag is read first, so the click always picks the opposite option whatever
        // the starting state.
        boolean maximize = GVCStatic.gameViewConfig.isMaximizeOnPlay();
        text(entry(card(list, "View"), "On play"), maximize ? "KEEP SIZE" : "MAXIMIZE").performClick();
        // The flag is read back from the GVC.config JSON under _EDITOR. This shows the click
        // persists it at once, not only in GVCStatic.
        GameViewConfig kept = Core.classExporter.getBuilder().fromJson(Core.classExporter.loadJson("_EDITOR", "GVC.config", context), GameViewConfig.class);
        assertEquals(!maximize, kept.isMaximizeOnPlay());

        text(card(list, "World"), "Save project").performClick();
        // Saving reports a toast with text Success, so the latest toast is polled.
        assertTrue("saved at the next frame", runUntil(() -> "Success".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
