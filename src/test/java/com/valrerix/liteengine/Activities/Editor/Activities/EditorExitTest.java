/*
 * Drives a Robolectric EditorActivity for a project named ExitTest through its back-button dialog
 * and its gallery picker. Setup loads the project and starts the editor. It waits until a world is
 * loaded and written to World.world with no save pending, then instantiates a Crate that exists
 * only in memory, so the saved file shows whether an exit saved. Each test reaches the dialog
 * through pressBack and reads the file through savedWorld. Project, world and game state live in
 * the static Core controllers, which the tests read directly.
 */
package com.valrerix.liteengine.Activities.Editor.Activities;

import static com.valrerix.liteengine.Activities.Editor.EditorUi.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.liteengine.Activities.Editor.Extensions.EditorAndroidExtras;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Instantiates.InstantiateDic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * Leaving the editor with back: save and exit, exit without saving, or stay; and the picker
 * results the editor hands to whoever waits for them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class EditorExitTest {
    private Context context;
    private ActivityController<EditorActivity> editor;
    private EditorActivity activity;
    private File worldFile;

    @Before
    public void openAWorldWithACrate() {
        context = RuntimeEnvironment.getApplication();
        // The project's folder is created first so LoadProject finds it on disk; mkdirs leaves an
        // existing folder as it is.
        new File(Core.projectController.getProjectLocation("ExitTest", context)).mkdirs();
        Core.projectController.LoadProject(context, "ExitTest");
        editor = Robolectric.buildActivity(EditorActivity.class).setup();
        activity = editor.get();
        // Loading runs on posted looper work, so runUntil steps the main looper for up to ten
        // seconds until the world controller holds a scene.
        assertTrue("no world", runUntil(() -> Core.worldController.loadedScene != null, 10000));
        worldFile = new File(Core.projectController.getLoadedProjectLocation(context) + "/Files/Worlds", "World.world");
        // Waits for the first save to finish, so the file on disk is the world before the crate;
        // the later check that Crate is absent rests on this.
        assertTrue(runUntil(() -> worldFile.exists() && !Core.worldController.loadedScene.pendingSave, 5000));

        GameObject crate = new GameObject(new Transform("Crate"));
        // The crate is queued on toInstantiate rather than put in children, and the wait below
        // confirms it has reached the scene's children.
        Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(crate, null));
        assertTrue(runUntil(() -> Core.worldController.loadedScene.children.contains(crate), 5000));
    }

    @After
    public void close() {
        // Runs the activity through the rest of its lifecycle so each test ends with the editor
        // destroyed.
        editor.pause().stop().destroy();
    }

    private SweetAlertDialog pressBack() {
        activity.onBackPressed();
        // The cast holds only if the back press showed a SweetAlertDialog; if no dialog was shown,
        // this returns null and the caller fails on getButton.
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private String savedWorld() throws Exception {
        // Reads the whole file as text in the platform charset, which is enough for a contains
        // check on an object name.
        return new String(Files.readAllBytes(worldFile.toPath()));
    }

    @Test
    public void saveAndExitSavesTheWorldThenClosesTheProject() throws Exception {
        // The confirm button saves and exits; finishing is awaited with runUntil here, unlike the
        // neutral button below, which is checked at once.
        pressBack().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertTrue(runUntil(activity::isFinishing, 5000));
        assertTrue(savedWorld().contains("Crate"));
        // The engine lets the world go at its next frame.
        assertTrue(runUntil(() -> Core.worldController.loadedScene == null, 2000));
        assertEquals("", Core.projectController.getLoadedProjectName());
    }

    @Test
    public void exitWithoutSavingClosesAndKeepsTheWorldFile_andCancelStays() throws Exception {
        SweetAlertDialog dialog = pressBack();
        dialog.getButton(SweetAlertDialog.BUTTON_CANCEL).performClick();
        // Steps the looper for about 200 ms with a condition that never holds, so any delayed
        // finish would happen before the check that the activity stays open.
        runUntil(() -> false, 200);
        assertFalse(activity.isFinishing());

        // The neutral button, exit without saving, is looked up by the DialogInterface constant
        // rather than a SweetAlertDialog one.
        pressBack().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Checked without waiting, since this path is expected to finish within the click itself.
        assertTrue(activity.isFinishing());
        // The file still holds the world saved during setup, before the crate existed.
        assertFalse(savedWorld().contains("Crate"));
        assertEquals("", Core.projectController.getLoadedProjectName());
        assertTrue(runUntil(() -> Core.worldController.loadedScene == null, 2000));
    }

    @Test
    public void aPickedImageReachesItsWaitingCallbackOnce() {
        Intent[] got = new Intent[1];
        // A one-slot array lets the lambda store the Intent it receives.
        EditorAndroidExtras.openGalleryPicking(activity, (requestCode, resultCode, data, a) -> got[0] = data);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        Intent image = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        // Delivers the result the way the system would, matched to the pick by its intent.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, image);
        assertSame(image, got[0]);
        // The static callback is cleared after one delivery, so a second result would reach no
        // one.
        assertNull(EditorAndroidExtras.onGalleryReturn);
    }
}
