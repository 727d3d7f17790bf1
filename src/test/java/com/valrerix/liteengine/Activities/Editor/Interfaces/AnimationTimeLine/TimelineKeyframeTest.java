/*
 * Robolectric tests of the editor's Animation timeline tab on a project named "Timeline". Setup
 * loads the project and writes a newly built Animation to Files/walk.anim, so every test starts
 * from the same file. openTimeline adds an object "Arm" whose AnimationPlayer lists that file,
 * selects tab 5, and waits for the timeline fragment, the AnimationEditor mode and at least 100
 * frame cells. selectFrame scrolls to a cell and clicks it, and drag moves the object and reports
 * the move to core2ATL, which records it as a keyframe on the selected frame. Each test builds its
 * own activity, and teardown destroys it.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.AnimationTimeLine;

import static com.valrerix.liteengine.Activities.Editor.EditorUi.fragment;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.valrerix.liteengine.Activities.Editor.Activities.EditorActivity;
import com.valrerix.liteengine.Activities.Editor.Interfaces.CreateNew.CreateNewFragment;
import com.valrerix.liteengine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.liteengine.Engines.Engine.VOS.Animation.FrameEntry;
import com.valrerix.liteengine.Engines.Engine.VOS.Animation.Keyframe;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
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

/**
 * The Animation tab on an object with an AnimationPlayer: a frame chosen in the timeline records
 * the object's move as a keyframe, saved into the animation's file when the tab is left; play,
 * reverse and stop run the animation on the object in the editor's frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class TimelineKeyframeTest {
    private Context context;
    private ActivityController<EditorActivity> editor;

    @Before
    public void loadAProject() {
        context = RuntimeEnvironment.getApplication();
        String name = "Timeline";
        Core.projectController.LoadProject(context, name);
        // The animation is serialized with classExporter's own builder, the same exporter that
        // later reads the saved file.
        Core.classExporter.exportJson("Files", "walk.anim", Core.classExporter.getBuilder().toJson(new Animation()), context);
    }

    @After
    public void close() {
        if (editor != null) editor.pause().stop().destroy();
    }

    /**
     * Opens the Animation tab on a new object "Arm" whose AnimationPlayer lists walk.anim.
     */
    private GameObject openTimeline(EditorActivity activity) {
        assertTrue("no world loaded", runUntil(() -> Core.worldController.loadedScene != null, 10000));
        AnimationPlayer player = new AnimationPlayer();
        player.animationFiles.add("Files/walk.anim");
        GameObject arm = CreateNewFragment.createObject("Arm", player);
        assertTrue(runUntil(() -> Core.worldController.loadedScene.findGameObjectWithName("Arm") != null, 5000));

        ((TabLayout) activity.findViewById(R.id.modules_tab)).getTabAt(5).select();
        // Tab 5 opens the timeline; the fragment and the editor's mode change arrive
        // asynchronously.
        assertTrue(runUntil(() -> fragment(activity, ATLFragment.class) != null && Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.AnimationEditor, 10000));
        RecyclerView cells = cells(activity);
        // At least 100 cells are needed so that frames 10 and 30 exist in the list.
        assertTrue(runUntil(() -> cells.getAdapter() != null && cells.getAdapter().getItemCount() >= 100, 5000));
        return arm;
    }

    private static RecyclerView cells(EditorActivity activity) {
        return fragment(activity, ATLFragment.class).getView().findViewById(R.id.recycler);
    }

    private static void selectFrame(EditorActivity activity, int frame) {
        RecyclerView cells = cells(activity);
        // RecyclerView binds only rows near the visible area, so the cell is scrolled into place
        // and its view holder awaited before clicking.
        cells.scrollToPosition(frame);
        assertTrue(runUntil(() -> cells.findViewHolderForAdapterPosition(frame) != null, 2000));
        cells.findViewHolderForAdapterPosition(frame).itemView.performClick();
    }

    /**
     * What the position gizmo does when it drags the object.
     */
    private static void drag(GameObject object, float x, float y, float z) {
        // The position is set first and the listener notified after, so the keyframe captures the
        // new values.
        object.transform.position.set(x, y, z);
        Core.eventListeners.core2ATL.onObjectMove(object);
    }

    @Test
    public void aKeyframeRecordedInTheTimelineIsSavedWithTheAnimation() {
        editor = Robolectric.buildActivity(EditorActivity.class).setup();
        EditorActivity activity = editor.get();
        GameObject arm = openTimeline(activity);
        selectFrame(activity, 10);
        drag(arm, 1, 2, 3);

        ((TabLayout) activity.findViewById(R.id.modules_tab)).getTabAt(0).select();
        assertTrue(runUntil(() -> Core.editor.worldViewConfig.mode != WorldViewConfig.Mode.AnimationEditor, 10000));

        // The file is read back with plain Gson, and the keyframe at frameTime 10 is looked up by
        // the arm's duplicable GUID; y must be 2, from drag(1, 2, 3).
        Animation saved = new Gson().fromJson(Core.classExporter.loadJson("Files", "walk.anim", context), Animation.class);
        Keyframe recorded = null;
        for (Keyframe keyframe : saved.frames) if (keyframe.frameTime == 10) recorded = keyframe;
        assertNotNull(recorded);
        FrameEntry entry = recorded.getFrameEntryByGUID(arm.getGuid().getDUPLICABLE_GUID());
        assertEquals(2f, entry.transform.position.y, 0f);
    }

    @Test
    public void playReverseAndStopRunTheAnimationOnTheObject() {
        editor = Robolectric.buildActivity(EditorActivity.class).setup();
        EditorActivity activity = editor.get();
        GameObject arm = openTimeline(activity);
        View timeline = fragment(activity, ATLFragment.class).getView();
        // Two keyframes are recorded: x 0 at frame 0 and x 30 at frame 30.
        selectFrame(activity, 0);
        drag(arm, 0, 0, 0);
        selectFrame(activity, 30);
        drag(arm, 30, 0, 0);
        // The animation the editor has open, whose playing flag the play and stop buttons switch.
        Animation walk = Core.editor.worldViewConfig.Animation;

        // Forward from the selected frame: the frames pose the object on the way to frame 30.
        selectFrame(activity, 0);
        timeline.findViewById(R.id.atl_play).performClick();
        assertTrue(walk.playing);
        // An x strictly between 5 and 25 shows a pose between the two keyframes, not just the end
        // points.
        assertTrue(runUntil(() -> arm.transform.position.x > 5 && arm.transform.position.x < 25, 5000));

        timeline.findViewById(R.id.atl_stop).performClick();
        assertFalse(walk.playing);
        float stoppedAt = arm.transform.position.x;
        // After stop the object must not move: 300 passes idle and x stays exactly where it
        // stopped.
        runUntil(() -> false, 300);
        assertEquals(stoppedAt, arm.transform.position.x, 0f);

        // Backward from frame 0 wraps to the end and runs down towards the start.
        timeline.findViewById(R.id.atl_reverse).performClick();
        // Running backward from frame 0 first jumps near frame 30 (x above 25), then moves down
        // towards the start (x below 20).
        assertTrue(runUntil(() -> arm.transform.position.x > 25, 5000));
        assertTrue(runUntil(() -> arm.transform.position.x < 20, 5000));
        // Playback is stopped so it does not keep running into teardown.
        timeline.findViewById(R.id.atl_stop).performClick();
    }
}
