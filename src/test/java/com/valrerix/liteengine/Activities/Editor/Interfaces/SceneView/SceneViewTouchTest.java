/*
 * Drives a landscape EditorActivity under Robolectric on a project named "Touching", with a static
 * box collider added at the origin, by dispatching built MotionEvents to the GL surface view and
 * clicking the editor's buttons. After each event the main looper is advanced by a few frames so
 * the engine's components can take the input. The results are read back from shared static state:
 * CameraControllers fields, the loaded scene's editor camera settings, the inspector selection,
 * the crate's transform and the left panel's layout width. Setup resets the Core singletons that
 * carry over between tests, then waits for the scene and camera before adding the crate.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.SceneView;

import static com.valrerix.liteengine.Activities.Editor.EditorUi.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ToggleButton;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import com.valrerix.liteengine.Activities.Editor.Activities.EditorActivity;
import com.valrerix.liteengine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.CameraControllers;
import com.valrerix.liteengine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.liteengine.Core.Components.GameController.GameController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.Laser;
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.LaserHit;
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.Ray;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Settings.EditorCameraSettings;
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

/**
 * Touches on the editor's render surface, as the scene view's engine components take them at the
 * next frames: one finger orbits, two fingers pinch to zoom, a long press picks the object under
 * it, and the axis buttons choose the gizmo that a drag works. The panel beside it takes a swipe
 * while its resize toggle is on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class SceneViewTouchTest {
    private ActivityController<EditorActivity> editor;
    private EditorActivity activity;
    private View surface;
    private GameObject crate;
    /**
     * Centre of the render surface in view pixels, read once after setup; the pinch, the pick and
     * the gizmo drags are placed relative to it.
     */
    private float cx, cy;

    @Before
    public void openAWorldWithACrate() {
        Context context = RuntimeEnvironment.getApplication();
        new File(Core.projectController.getProjectLocation("Touching", context)).mkdirs();
        Core.projectController.LoadProject(context, "Touching");
        // Core's state is static and survives from one test to the next, so a selection left by an
        // earlier test is cleared before the editor opens.
        Core.eventListeners.selectGameObject(null);
        // The scene view as a fresh start has it: free 3D view, move axis, game stopped.
        Core.editor.worldViewConfig = new WorldViewConfig();
        Core.gameController = new GameController();

        editor = Robolectric.buildActivity(EditorActivity.class).setup();
        activity = editor.get();
        // runUntil polls the condition up to the given limit and reports whether it came true; the
        // camera must exist before any screen point can be turned into a ray.
        assertTrue("no world", runUntil(() -> Core.worldController.loadedScene != null && Core.editor.worldViewConfig.camera != null, 10000));
        surface = activity.findViewById(R.id.myGLSurfaceView);
        // The sizes come from the view after setup() has laid the activity out; every touch below
        // is placed from these two values.
        cx = surface.getWidth() / 2f;
        cy = surface.getHeight() / 2f;

        // A box collider at the origin, where the editor camera looks.
        crate = new GameObject(new Transform("Crate"), new Collider(Collider.Type.BoxCollider));
        crate.getObjectPhysics().changePhysicsTo(new Staticbody());
        Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(crate, null));
        assertTrue(runUntil(() -> Core.worldController.loadedScene.getChildren().contains(crate), 5000));
        // Ten frames, 160 ms of looper time, before any touch is sent.
        frames(10);
    }

    @After
    public void close() {
        // Selection is static, so it is cleared here as well as in setup; the null check lets
        // teardown run when setup failed before the activity was built.
        Core.eventListeners.selectGameObject(null);
        if (editor != null) editor.pause().stop().destroy();
    }

    @Test
    public void oneFingerOrbits_twoFingersZoom_andALongPressPicksWhatIsUnderIt() {
        // This is the live settings object of the loaded scene, so its fields show changes made by
        // the touches that follow.
        EditorCameraSettings camera = Core.worldController.loadedScene.getEditorCameraSettings();
        float angle = CameraControllers.cameraAngle;
        float yaw = camera.cameraRotation.y;
        // The drag runs from (20, 20) to (100, 60): eight moves of 10 px right and 5 px down, and
        // each event is followed by two frames.
        touch(MotionEvent.ACTION_DOWN, new float[]{20, 20});
        for (int i = 1; i <= 8; i++) touch(MotionEvent.ACTION_MOVE, new float[]{20 + 10 * i, 20 + 5 * i});
        touch(MotionEvent.ACTION_UP, new float[]{100, 60});
        // assertNotEquals with a delta fails when the two values lie within that delta, so the
        // drag must change the angle by more than 1e-4.
        assertNotEquals(angle, CameraControllers.cameraAngle, 1e-4f);
        assertNotEquals(yaw, camera.cameraRotation.y, 1e-5f);

        // Spreading the fingers zooms in.
        float zoom = camera.cameraZoom;
        // The first finger goes down alone, then the second pointer's down event carries both
        // fingers 80 px apart.
        touch(MotionEvent.ACTION_DOWN, new float[]{cx - 40, cy});
        touch(pointer(MotionEvent.ACTION_POINTER_DOWN), new float[]{cx - 40, cy}, new float[]{cx + 40, cy});
        // Each step moves each finger 8 px outward, so after eight steps the fingers are at cx -
        // 104 and cx + 104, 208 px apart.
        for (int i = 1; i <= 8; i++) touch(MotionEvent.ACTION_MOVE, new float[]{cx - 40 - 8 * i, cy}, new float[]{cx + 40 + 8 * i, cy});
        touch(pointer(MotionEvent.ACTION_POINTER_UP), new float[]{cx - 104, cy}, new float[]{cx + 104, cy});
        touch(MotionEvent.ACTION_UP, new float[]{cx - 104, cy});
        assertTrue(camera.cameraZoom < zoom);

        // The long press lasts until the engine's clock counts it.
        touch(MotionEvent.ACTION_DOWN, new float[]{cx, cy});
        // The finger stays down with no up event while runUntil lets time pass, and the crate at
        // the screen's centre must become the selection.
        assertTrue(runUntil(() -> Core.editor.inspectorConfig.selectedGameObject == crate, 3000));
        touch(MotionEvent.ACTION_UP, new float[]{cx, cy});

        // Near the corner the press meets no collider, so the long press there must clear the
        // selection.
        touch(MotionEvent.ACTION_DOWN, new float[]{5, 5});
        assertTrue(runUntil(() -> Core.editor.inspectorConfig.selectedGameObject == null, 3000));
        touch(MotionEvent.ACTION_UP, new float[]{5, 5});
    }

    @Test
    public void theAxisButtonsChooseTheGizmo_andTheScreenAxisDragsTheSelection() {
        Core.eventListeners.selectGameObject(crate);
        // Gizmo handles are objects of the separate editor scene, named "AXIS", an axis letter and
        // a tool letter.
        GameObject moveX = Core.worldController.editorScene.findGameObjectWithName("AXIS X P");
        GameObject scaleX = Core.worldController.editorScene.findGameObjectWithName("AXIS X S");

        activity.findViewById(R.id.axis_position).performClick();
        // Three frames let the engine switch the gizmo before the enabled flags are read.
        frames(3);
        assertTrue(moveX.enabled);
        assertFalse(scaleX.enabled);

        activity.findViewById(R.id.axis_scale).performClick();
        frames(3);
        assertFalse(moveX.enabled);
        assertTrue(scaleX.enabled);

        // With the screen axis a one-finger drag moves the selection instead of orbiting.
        activity.findViewById(R.id.axis_sposition).performClick();
        float angle = CameraControllers.cameraAngle;
        touch(MotionEvent.ACTION_DOWN, new float[]{cx, cy});
        // A horizontal drag of 80 px to the right, starting from the centre where the crate lies.
        for (int i = 1; i <= 8; i++) touch(MotionEvent.ACTION_MOVE, new float[]{cx + 10 * i, cy});
        touch(MotionEvent.ACTION_UP, new float[]{cx + 80, cy});
        // The check passes only if x moved while y stayed at 0, the camera angle held to within
        // 1e-6, and the crate stayed selected.
        assertNotEquals(0f, crate.transform.position.x, 1e-4f);
        assertEquals(0f, crate.transform.position.y, 1e-4f);
        assertEquals(angle, CameraControllers.cameraAngle, 1e-6f);
        assertTrue(Core.editor.inspectorConfig.selectedGameObject == crate);
    }

    @Test
    public void aDragStartedOnAHandleWorksOnlyThatHandlesAxis() {
        // The view turns as the view widget turns it (an orbit by touch would follow the frame
        // clock) to one where no axis points at the eye.
        GameObject rig = Core.worldController.editorScene.findGameObjectWithName("cameraParent");
        Quaternion oblique = new Quaternion(0, 35, 0);
        rig.transform.rotation.slerpTo(oblique, 4);
        CameraControllers.slerpAngleTo = 25;
        CameraControllers.slerpSpeed = 2;
        CameraControllers.slerping = true;
        // The wait ends only once the slerp flag is down and the rig has reached the target, since
        // later checks compare against these exact values.
        assertTrue(runUntil(() -> !CameraControllers.slerping && rig.transform.rotation.equally(oblique.w, oblique.x, oblique.y, oblique.z), 5000));
        Core.eventListeners.selectGameObject(crate);

        int[] tools = {R.id.axis_position, R.id.axis_scale, R.id.axis_rotation};
        for (int tool = 0; tool < 3; tool++) {
            activity.findViewById(tools[tool]).performClick();
            frames(3);
            for (int axis = 0; axis < 3; axis++) {
                // The name is built from the loop indexes; for example tool 1 and axis 2 give
                // "AXIS Z S".
                String handle = "AXIS " + "XYZ".charAt(axis) + " " + "PSR".charAt(tool);
                float[] at = whereTheRayMeets(handle);
                Vector3 position = crate.transform.position.clone(), scale = crate.transform.scale.clone();
                // Outward from the gizmo's middle, in steps that differ as a finger's do.
                float dx = at[0] - cx, dy = at[1] - cy, length = (float) Math.hypot(dx, dy);
                touch(MotionEvent.ACTION_DOWN, at);
                // Step i lands (8 + i) * i px out along that direction: 9, 20, 33 and so on up to
                // 128 at i = 8, so each move is 2 px longer than the one before; the up event
                // repeats the 128 px point.
                for (int i = 1; i <= 8; i++) touch(MotionEvent.ACTION_MOVE, new float[]{at[0] + dx * (8 + i) * i / length, at[1] + dy * (8 + i) * i / length});
                touch(MotionEvent.ACTION_UP, new float[]{at[0] + dx * 128 / length, at[1] + dy * 128 / length});
                // The handle takes the drag, so the view doesn't turn.
                assertTrue(handle, CameraControllers.cameraAngle == 25 && rig.transform.rotation.equally(oblique.w, oblique.x, oblique.y, oblique.z));
                // A rotate handle's drag turns nothing in AxisScript, so for those the taking is all that is checked.
                if (tool == 2) continue;
                // Tool 0 is checked on position and tool 1 on scale.
                Vector3 was = tool == 0 ? position : scale, now = tool == 0 ? crate.transform.position : crate.transform.scale;
                float[] change = {now.x - was.x, now.y - was.y, now.z - was.z};
                for (int other = 0; other < 3; other++) {
                    // Only the dragged axis may change; the other two must stay exactly equal,
                    // with a delta of 0.
                    if (other == axis) assertNotEquals(handle, 0f, change[other], 1e-4f);
                    else assertEquals(handle, 0f, change[other], 0f);
                }
                // The crate is put back and two frames run, so each handle is tried from the same
                // starting state.
                crate.transform.position.set(position);
                crate.transform.scale.set(scale);
                frames(2);
            }
        }
    }

    @Test
    public void aLeftTabOpensItsPanel_whoseResizeToggleLetsASwipeWidenIt() {
        View panel = activity.findViewById(R.id.left_panel);
        SmartTabLayout tabs = activity.findViewById(R.id.left_tab);
        ToggleButton resize = activity.findViewById(R.id.resizeLeft);
        // The width before any tab is opened, used both as the baseline and as the target when the
        // panel closes.
        int closed = panel.getLayoutParams().width;

        tabs.getTabAt(0).performClick();
        assertTrue(runUntil(() -> panel.getLayoutParams().width > closed && resize.isShown(), 2000));
        int open = panel.getLayoutParams().width;
        // With the resize toggle on, a swipe over the surface widens the panel instead of reaching
        // the scene view.
        resize.performClick();
        touch(MotionEvent.ACTION_DOWN, new float[]{cx, cy});
        for (int i = 1; i <= 6; i++) touch(MotionEvent.ACTION_MOVE, new float[]{cx + 10 * i, cy});
        touch(MotionEvent.ACTION_UP, new float[]{cx + 60, cy});
        // Six steps of 10 px are expected to widen the panel by exactly the 60 px swiped.
        assertEquals(open + 60, panel.getLayoutParams().width);

        // A second click on the tab closes the panel and ends the resizing.
        tabs.getTabAt(0).performClick();
        assertTrue(runUntil(() -> panel.getLayoutParams().width == closed, 2000));
        // Closing the panel must also uncheck the toggle.
        assertFalse(resize.isChecked());
    }

    /**
     * The middle of the screen area where the editor's pick ray meets the named handle before
     * anything else.
     */
    private float[] whereTheRayMeets(String handle) {
        // Every fourth pixel in both directions is sampled, so a handle must cover at least one
        // point of that grid to be found.
        GameObject target = Core.worldController.editorScene.findGameObjectWithName(handle);
        float x = 0, y = 0, n = 0;
        for (int px = 0; px < surface.getWidth(); px += 4) {
            for (int py = 0; py < surface.getHeight(); py += 4) {
                // A ray is cast from the editor camera through the pixel against the editor's mesh
                // renderers, and only the first hit counts.
                LaserHit hit = new Laser().traceEditorMeshRenderers(new Ray(Core.editor.worldViewConfig.camera.screenPointToWorldRay(new Vector2(px, py))));
                if (hit != null && hit.gameObject == target) {
                    x += px;
                    y += py;
                    n++;
                }
            }
        }
        // The assertion fails when no sample hit the handle, before the averages are divided by n.
        assertTrue(handle + " is nowhere to be touched", n > 0);
        return new float[]{x / n, y / n};
    }

    private static int pointer(int action) {
        // Puts pointer index 1 into the action's index bits; for example ACTION_POINTER_DOWN (5)
        // with a shift of 8 gives 5 | 256 = 261, which names the second finger.
        return action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    /**
     * One event with a finger per point, then the two frames that take it in.
     */
    private void touch(int action, float[]... points) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the order of the points, so the same finger keeps its id from one
            // event to the next.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and the remaining fields are zero
        // or one.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, action, points.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // Two frames after every event let the engine take the touch before the next one arrives.
        frames(2);
    }

    private static void frames(int count) {
        // idleFor moves the paused main looper's clock forward and runs everything that falls due,
        // at 16 ms a frame; for example frames(10) covers 160 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16L * count));
    }
}
