package com.valrerix.liteengine.Activities.CompiledPlayer;

import static com.valrerix.liteengine.Activities.Editor.EditorUi.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;

import com.valrerix.liteengine.Activities.MainActivity;
import com.valrerix.liteengine.Core.Components.EventListeners.EventListeners;
import com.valrerix.liteengine.Core.Components.GameController.GameController;
import com.valrerix.liteengine.Core.Components.ProjectController.ProjectController;
import com.valrerix.liteengine.Core.Components.WorldController.WorldController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Controllers.ObjController;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.JavaComponent.JavaComponent;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Sound.SoundListener;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIText;
import com.valrerix.liteengine.Engines.Engine.VOS.Material.Material;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Scene;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.FileGUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A compiled game as the app carries it: its files in the assets folder "compiled", the first
 * world named "worldzero". The shipped assets hold none, so each test adds an asset package to
 * the app's assets, as the build would have put them in the APK.
 */
@RunWith(RobolectricTestRunner.class)
public class CompiledPlayerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<CompiledPlayer> player;

    @Before
    public void resetCore() {
        Core.projectController = new ProjectController();
        Core.worldController = new WorldController();
        Core.gameController = new GameController();
        Core.eventListeners = new EventListeners();
        Core.engine = null;
        Core.frameCount = 0;
        Core.scheduleFinish = false;
    }

    @After
    public void close() {
        if (player != null) player.pause().stop().destroy();
        Core.onFinish(context);
        Core.scheduleFinish = false;
        Core.uiEngineConnection = null;
        Core.projectController.unloadProject();
        Core.gameController = new GameController();
    }

    /**
     * The world zero, then other files of the game under the short names the build gives them.
     */
    private void carryCompiledGame(Scene worldZero, String... files) throws IOException {
        File apk = new File(context.getCacheDir(), "compiled-game.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/compiled/worldzero"));
            zip.write(worldZero.serialize(context).toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            for (int i = 0; i < files.length; i += 2) {
                zip.putNextEntry(new ZipEntry("assets/compiled/" + files[i]));
                zip.write(files[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        context.getAssets().addAssetPath(apk.getAbsolutePath());
    }

    /**
     * Starts the player as OpenIURL and the launcher do, and lets its renderer run the frames.
     */
    private CompiledPlayer play(Intent intent) {
        player = Robolectric.buildActivity(CompiledPlayer.class, intent).setup();
        assertTrue("no world played", runUntil(() -> Core.worldController.loadedScene != null && Core.frameCount > 60, 10000));
        return player.get();
    }

    private static GameObject box(String name, Vector3 position, Vector3 scale) {
        GameObject box = new GameObject(new Transform(name, position, new Quaternion(), scale));
        box.getObjectComponents().appendComponent(new Collider(Collider.Type.BoxCollider));
        box.getObjectPhysics().setPhysicsController(new Staticbody());
        return box;
    }

    private static GameObject ball(Vector3 position) {
        GameObject ball = new GameObject(new Transform("Ball", position));
        ball.getObjectComponents().appendComponent(new Collider(Collider.Type.SphereCollider));
        ball.getObjectPhysics().setPhysicsController(new Rigidbody(1));
        return ball;
    }

    @Test
    public void theLauncherPlaysTheCarriedGameUntilTheGameQuits() throws IOException {
        Scene world = new Scene();
        GameObject ball = ball(new Vector3(0, 3, 0));
        ball.getObjectComponents().appendComponent(new ModelRenderer("0.vertex", "1.mat"));
        world.getChildren().add(ball);
        Vertex sphere = new ObjController().importObj("Engine/Primitives/Models/sphere.obj", true, context, false).toVertex();
        carryCompiledGame(world, "0.vertex", new Gson().toJson(sphere), "1.mat", new Gson().toJson(new Material()));

        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CompiledPlayer.class.getName(), next.getComponent().getClassName());
        CompiledPlayer game = play(next);

        assertTrue(Core.gameController.gameRunning);
        GameObject played = Core.worldController.loadedScene.findGameObjectWithName("Ball");
        assertNotNull(played);
        // The game's time is the host's: the ball falls as the frames come.
        assertTrue(runUntil(() -> played.transform.position.y < 2, 5000));
        ModelRenderer renderer = (ModelRenderer) played.getObjectComponents().findComponent(Component.Type.ModelRenderer);
        assertTrue(renderer.hasModel());
        assertEquals(sphere.TRIANGLE_COUNT, renderer.getVertex().TRIANGLE_COUNT);
        assertNotNull(renderer.material);

        // What a script's GameController.quit() does.
        Core.gameController.quit();
        assertTrue(runUntil(game::isFinishing, 2000));
    }

    @Test
    public void theFramesMoveBodiesAndShowTextPanSoundAndTakeTouches() throws IOException {
        Scene world = new Scene();
        world.getChildren().add(box("Ground", new Vector3(0, 0, 0), new Vector3(10, 1, 10)));
        world.getChildren().add(ball(new Vector3(0, 3, 0)));
        GameObject label = new GameObject(new Transform("Score", new Vector3(-40, -20, 0)));
        UIText text = new UIText();
        text.setText("Score 0");
        label.getObjectComponents().appendComponent(text);
        world.getChildren().add(label);
        GameObject ears = new GameObject(new Transform("Ears"));
        ears.getObjectComponents().appendComponent(new SoundListener());
        world.getChildren().add(ears);
        GameObject speaker = new GameObject(new Transform("Speaker", new Vector3(3, 0, 0)));
        speaker.getObjectComponents().appendComponent(new SoundPlayer());
        world.getChildren().add(speaker);
        carryCompiledGame(world);

        CompiledPlayer game = play(new Intent(context, CompiledPlayer.class));
        Scene played = Core.worldController.loadedScene;
        GameObject ball = played.findGameObjectWithName("Ball");
        GameObject ground = played.findGameObjectWithName("Ground");
        Rigidbody body = (Rigidbody) ball.getObjectPhysics().getPhysicsController();
        assertTrue(runUntil(() -> {
            for (Collision c : body.getCollisions()) if (c.other == ground) return true;
            return false;
        }, 5000));
        // Box top at 0.5, sphere radius 0.5: the ball comes to rest at about 1.
        assertTrue(runUntil(() -> Math.abs(ball.transform.position.y - 1) < 0.05f, 5000));

        ConstraintLayout ui = game.findViewById(R.id.uilayout);
        assertTrue(runUntil(() -> ui.getChildCount() == 1, 2000));
        TextView shown = (TextView) ui.getChildAt(0);
        UIText loaded = (UIText) played.findGameObjectWithName("Score").getObjectComponents().findComponent(Component.Type.UIText);
        assertSame(shown, loaded.getTextView());
        assertEquals("Score 0", shown.getText().toString());
        assertEquals(View.VISIBLE, shown.getVisibility());

        // The speaker is on the listener's left.
        SoundPlayer sound = (SoundPlayer) played.findGameObjectWithName("Speaker").getObjectComponents().findComponent(Component.Type.SoundPlayer);
        assertTrue(sound.leftVolume > 0.3f);
        assertEquals(0f, sound.rightVolume, 1e-4f);

        View screen = game.findViewById(R.id.myGLSurfaceView);
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        assertTrue(runUntil(() -> Core.engine.input.touchs.get(0).pressed, 1000));
        assertEquals(100f, Core.engine.input.touchs.get(0).position.x, 1f);
    }

    /**
     * A project's Java script as the build puts it in the game: its class in the app itself.
     */
    public static class Lift extends JAVARuntime.Component {
        public int starts;

        @Override
        public void start() {
            starts++;
        }

        @Override
        public void repeat() {
            myObject.getTransform().move(0, 1, 0);
        }
    }

    @Test
    public void aJavaComponentRunsFromTheClassInTheApp() throws IOException {
        Scene world = new Scene();
        GameObject lift = new GameObject(new Transform("Lift"));
        lift.getObjectComponents().appendComponent(new JavaComponent(new Lift()));
        world.getChildren().add(lift);
        carryCompiledGame(world);

        play(new Intent(context, CompiledPlayer.class));
        GameObject played = Core.worldController.loadedScene.findGameObjectWithName("Lift");
        JavaComponent script = (JavaComponent) played.getObjectComponents().findComponent(Component.Type.JavaComponent);
        assertEquals(1, ((Lift) script.toJAVARuntime()).starts);
        assertTrue(played.transform.position.y > 1);
    }

    /**
     * A script with a boxed Float, a boolean array and an array it never set.
     */
    public static class Signal extends JAVARuntime.Component {
        public Float delay = 1f;
        public boolean[] lamps = {false, false};
        public int[] unset;
    }

    @Test
    public void aJavaComponentsSavedFieldsComeBackInTheGame() throws IOException {
        Signal signal = new Signal();
        signal.delay = 2.5f;
        signal.lamps[1] = true;
        Scene world = new Scene();
        GameObject post = new GameObject(new Transform("Signal"));
        post.getObjectComponents().appendComponent(new JavaComponent(signal));
        world.getChildren().add(post);
        carryCompiledGame(world);

        play(new Intent(context, CompiledPlayer.class));
        GameObject played = Core.worldController.loadedScene.findGameObjectWithName("Signal");
        Signal loaded = (Signal) played.getObjectComponents().findComponent(Component.Type.JavaComponent).toJAVARuntime();
        assertEquals(2.5f, loaded.delay, 0f);
        assertTrue(loaded.lamps[1]);
    }

    /**
     * The build strips the tag of each world it checked; a tagged world in a game was never
     * checked for this device, so the player refuses it like the editor does.
     */
    @Test
    public void aTaggedWorldZeroIsRefused() throws Exception {
        Scene world = new Scene();
        world.getChildren().add(ball(new Vector3(0, 3, 0)));
        world.fg = FileGUID.createNew("another-project", context, FileGUID.getCryptore(context));
        carryCompiledGame(world);

        play(new Intent(context, CompiledPlayer.class));

        assertNull(Core.worldController.loadedScene.findGameObjectWithName("Ball"));
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 2000));
        assertTrue(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText().startsWith("World"));
    }
}
