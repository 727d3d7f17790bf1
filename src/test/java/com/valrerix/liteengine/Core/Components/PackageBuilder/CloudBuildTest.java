/*
 * Drives a cloud build from the editor, through the build screen, to BuilderService, against a
 * backend whose data the test reads as files under backend.data. Setup signs in a user with 25
 * coins and copies the EmptyProject example into a project named Rally. It then saves a Level
 * world with one object and adds a text file that nothing uses. openBuildScreen follows the menu,
 * the started intents and the world selector to return the build screen with world zero set;
 * pickIcon feeds a gallery image through the content resolver. The success test starts the service
 * by hand and inspects the uploaded zip, and two more tests cover a start with nothing pending and
 * a refusal for lack of coins.
 */
package com.valrerix.liteengine.Core.Components.PackageBuilder;

import static com.valrerix.liteengine.Activities.Editor.EditorUi.chooseMenu;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.runUntil;
import static com.valrerix.liteengine.Activities.Social.BackendStandIn.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.valrerix.liteengine.Activities.Editor.Activities.EditorActivity;
import com.valrerix.liteengine.Activities.Editor.ConfigActivities.BuildProjectActivity;
import com.valrerix.liteengine.Activities.Social.BackendStandIn;
import com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils.PendingCompilation;
import com.valrerix.liteengine.Core.Components.WorldController.WorldController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Scene;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.FileSelectorUtil.SelectorDialog;
import com.valrerix.liteengine.Utils.Project.FileUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build > Make APK from the editor: the build screen requests a cloud build of the chosen world
 * zero, and BuilderService packs the project, step by step, and uploads it to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class CloudBuildTest {
    /**
     * Icon path relative to the project; the uploaded zip holds it at the same path under
     * compiled/.
     */
    private static final String ICON = "_EDITOR/APP/Settings/Icon/512x.png";
    private BackendStandIn backend;
    private ActivityController<EditorActivity> editor;
    private File project;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedInWithAProject() throws Exception {
        backend = new BackendStandIn();
        JSONObject user = backend.register("bruno", "pw-bruno");
        backend.setUser("bruno", "coins", 25);
        BackendStandIn.startSignedIn(user);
        // Cleared so that a pending build from another test cannot show through; the refusal test
        // expects it to stay null.
        Core.packageBuilder.pendingCompilation = null;

        project = new File(Core.projectController.getProjectLocation("Rally", app));
        Core.projectController.LoadProject(app, "Rally");
        // The assert fails setup if copying the example project returns false.
        assertTrue(FileUtils.CopyExampleProject(null, null, app, "EmptyProject"));
        Scene level = new Scene();
        level.getChildren().add(new GameObject(new Transform("Car")));
        // Saved under Files/Worlds, the path the selector later gives as world zero.
        WorldController.saveWorldByPassTest(level, "Files/Worlds", "Level.world", app, false);
        // A file that no world or script refers to, which the build is expected to leave out.
        Files.write(new File(project, "Files/notes.txt").toPath(), "unused".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void close() throws Exception {
        // Only tests that opened the build screen have an editor to tear down, while the backend
        // is stopped in every case.
        if (editor != null) editor.pause().stop().destroy();
        backend.stop();
    }

    /**
     * Build > Make APK in the editor, and the world zero chosen in the build screen.
     */
    private BuildProjectActivity openBuildScreen() {
        editor = Robolectric.buildActivity(EditorActivity.class).setup();
        EditorActivity activity = editor.get();
        // Waits until the editor has loaded a world before using its build menu.
        assertTrue("no world loaded", runUntil(() -> Core.worldController.loadedScene != null, 10000));

        activity.findViewById(R.id.cm_build).performClick();
        chooseMenu("Make APK");
        // The menu starts the build screen by intent; the test takes that intent from the shadow
        // and builds the screen with it, so it gets the same extras.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuildProjectActivity.class.getName(), open.getComponent().getClassName());
        BuildProjectActivity screen = Robolectric.buildActivity(BuildProjectActivity.class, open).setup().get();

        screen.findViewById(R.id.worldtv).performClick();
        // Tapping the world field opens a SelectorDialog; send confirms it without a pick, and the
        // assert shows Level.world was chosen.
        Intent select = shadowOf(screen).getNextStartedActivity();
        SelectorDialog selector = Robolectric.buildActivity(SelectorDialog.class, select).setup().get();
        selector.send.performClick();
        assertEquals("Files/Worlds/Level.world", screen.buildConfigs.worldZero);
        return screen;
    }

    /**
     * A gallery image picked for the icon: saved at 512x512 over the icon file and shown.
     */
    private void pickIcon(BuildProjectActivity screen, int color) throws IOException {
        // A single-colour 40 by 30 image, so any pixel of the scaled 512 icon has that colour; the
        // centre pixel at 256,256 is the one checked.
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The colour in the uri gives each pick its own address, so a second pick does not reuse
        // the first registered stream.
        Uri uri = Uri.parse("content://media/external/images/media/" + color);
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        screen.findViewById(R.id.imageView6).performClick();
        // The image view starts a pick for a result; the test answers it with the registered uri
        // as if an image had been chosen.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        byte[] file = Files.readAllBytes(new File(project, ICON).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(file, 0, file.length);
        assertEquals(512, saved.getWidth());
        // A width of 512 with the centre pixel in the picked colour shows the image was scaled up
        // and written over the icon file.
        assertEquals(color, saved.getPixel(256, 256));
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageView6)).getDrawable()).getBitmap();
        assertEquals(color, shown.getPixel(256, 256));
    }

    /**
     * Native graphics mode makes bitmap compress, decode and getPixel work on real pixels, which
     * the icon checks need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRequestedBuildIsPackedAndUploaded() throws Exception {
        // The project's Java script and the Java library it compiles against.
        Files.write(new File(project, "Files/Mover.java").toPath(), "public class Mover {\n}\n".getBytes(StandardCharsets.UTF_8));
        // The class goes at JAVARuntime/JAVARuntime/Component.class, the path the zip is expected
        // to keep under compiled/.
        new File(project, "JAVARuntime/JAVARuntime").mkdirs();
        Files.write(new File(project, "JAVARuntime/JAVARuntime/Component.class").toPath(),
                getClass().getClassLoader().getResourceAsStream("JAVARuntime/Component.class").readAllBytes());
        BuildProjectActivity screen = openBuildScreen();
        assertTrue(new File(project, ICON).isFile());
        // Two picks in a row: the zip's icon is compared with the file as it stands after the
        // second.
        pickIcon(screen, Color.RED);
        pickIcon(screen, Color.GREEN);
        // The buy button inside normalLayout requests the build; the wait ends once the screen has
        // started a service.
        screen.findViewById(R.id.normalLayout).findViewById(R.id.buyButton).performClick();
        waitUntil("the build request", () -> shadowOf(app).peekNextStartedService() != null);
        JSONObject build = backend.read("builds").getJSONObject(0);
        // A new build record starts with status "0", and after the upload it reads "1".
        assertEquals("0", build.getString("status"));
        // 25 coins before and 5 after, so this build cost 20.
        assertEquals(5, backend.read("users").getJSONObject(0).getInt("coins"));

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(BuilderService.class.getName(), start.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the service is built and started
        // by hand from the intent the screen sent.
        Robolectric.buildService(BuilderService.class, start).create().startCommand(0, 1);
        // The test treats status 3 on the pending compilation as the end of the upload;
        // PendingCompilation.load reads the same status back from storage.
        waitUntil("the upload", () -> Core.packageBuilder.pendingCompilation.status == 3);

        assertEquals("1", backend.read("builds").getJSONObject(0).getString("status"));
        assertEquals(3, PendingCompilation.load(app).status);
        List<String> entries = new ArrayList<>();
        // The upload is stored as builds/<id>.zip in the backend's data folder.
        try (ZipFile zip = new ZipFile(new File(backend.data, "builds/" + build.getString("id") + ".zip"))) {
            for (ZipEntry entry : Collections.list(zip.entries())) entries.add(entry.getName());
        }
        // The world zero under its fixed name; a file that nothing uses is left out; the Java
        // script keeps its name beside the library, and the picked icon goes with them.
        assertTrue(entries.toString(), entries.contains("compiled/worldzero"));
        // No entry ends in .txt, so notes.txt was left out.
        for (String entry : entries) assertFalse(entry, entry.endsWith(".txt"));
        assertTrue(entries.toString(), entries.contains("compiled/Files/Mover.java"));
        assertTrue(entries.toString(), entries.contains("compiled/JAVARuntime/JAVARuntime/Component.class"));
        try (ZipFile zip = new ZipFile(new File(backend.data, "builds/" + build.getString("id") + ".zip"))) {
            // The zip is opened again to read the icon's bytes, which must equal the file left by
            // the second pick.
            byte[] sent = zip.getInputStream(zip.getEntry("compiled/" + ICON)).readAllBytes();
            assertArrayEquals(Files.readAllBytes(new File(project, ICON).toPath()), sent);
        }

        List<String> titles = new ArrayList<>();
        // Collects the title of every posted notification; one of them must be the sent message.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            titles.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertTrue(titles.toString(), titles.contains("Sent! we will notify you when the process is over."));
    }

    @Test
    public void aStartWithNoBuildRequestedStopsTheService() {
        // A start action while the pendingCompilation that setup cleared is still null.
        Intent start = new Intent(app, BuilderService.class).setAction(BuilderService.ACTION_START_FOREGROUND_SERVICE);
        BuilderService service = Robolectric.buildService(BuilderService.class, start).create().startCommand(0, 1).get();
        // With nothing to build, the service leaves the foreground.
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void withTooFewCoinsTheServerRefusesAndNothingIsBuilt() throws Exception {
        // 19 coins is one short of the 20 the build costs in the success test.
        backend.setUser("bruno", "coins", 19);
        BuildProjectActivity screen = openBuildScreen();
        screen.findViewById(R.id.normalLayout).findViewById(R.id.buyButton).performClick();
        String refused = "The server did not accept the build, please try again.";
        // waitUntil polls until the refusal toast is the latest one shown.
        waitUntil("the refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()));

        // No service was started, no build record was written and no pending compilation was set.
        assertNull(shadowOf(app).peekNextStartedService());
        assertEquals(0, backend.read("builds").length());
        assertNull(Core.packageBuilder.pendingCompilation);
    }
}
