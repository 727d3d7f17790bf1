/*
 * Tests the engine's Java script pipeline from start to finish under Robolectric. Scripts are
 * written into a freshly named project, and the JAVARuntime classes are either copied in or bought
 * through the store and unpacked. Core.jCompiller then builds them on its own thread. Tests wait
 * with runUntil, which steps the main looper in 20 ms slices until a condition holds or a
 * real-time limit passes. startProject counts finished compiles through the jCompilerToActivity
 * callback, treating a null or empty log as a finished one. Each test checks the result through
 * the editor activity or the compiler's class lookup, and close tears down any host activity it
 * built.
 */
package com.valrerix.liteengine.Core.Components.JCompiller;

import static com.valrerix.liteengine.Activities.Editor.EditorUi.answerDialog;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.chooseMenu;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.fragment;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.row;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.amrdeveloper.codeview.CodeView;

import com.google.android.material.tabs.TabLayout;
import com.valrerix.liteengine.Activities.Editor.Activities.EditorActivity;
import com.valrerix.liteengine.Activities.Editor.Core.EditorCore;
import com.valrerix.liteengine.Activities.Editor.Editors.MagicScriptV3.MSEditorV3;
import com.valrerix.liteengine.Activities.Editor.Interfaces.CreateNew.CreateNewFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles.PFFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectScripts.ProjectScriptsFragment;
import com.valrerix.liteengine.Activities.Editor.Modules.Core.JavaModule;
import com.valrerix.liteengine.Activities.Editor.Modules.Core.Module;
import com.valrerix.liteengine.Activities.Social.BackendStandIn;
import com.valrerix.liteengine.Core.Components.Console.Log;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.JavaComponent.JavaComponent;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.host.ShadowDownloadManagerHost;

import org.json.JSONArray;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The project's Java scripts compiled with the Java libraries package, bought in the Scripting
 * tab: components listed, attached, inspected and run in frames; compile errors on the editor's
 * line counter; deleted scripts dropped; modules made editor tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class JavaScriptsTest {
    /**
     * A component whose repeat moves its object 2 units along x each frame and which lists itself
     * under the Movement/ menu; the exact text is also compared with what the editor shows and
     * what stays on disk.
     */
    private static final String MOVER = "import JAVARuntime.Component;\n"
            + "\n"
            + "public class Mover extends Component {\n"
            + "    public float speed = 2;\n"
            + "\n"
            + "    @Override\n"
            + "    public void repeat() {\n"
            + "        myObject.getTransform().move(speed, 0, 0);\n"
            + "    }\n"
            + "\n"
            + "    @Override\n"
            + "    public String getComponentMenu() {\n"
            + "        return \"Movement/\";\n"
            + "    }\n"
            + "}\n";

    /**
     * The application context is enough for project paths and exported config files; tests that
     * need a window build an activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Tests read this before a compile and wait for it to grow, so a report from an earlier
     * compile cannot satisfy the wait.
     */
    private final AtomicInteger compiles = new AtomicInteger();
    private String project;
    private ActivityController<? extends Activity> host;

    @Before
    public void loadAProject() {
        // The nanoTime suffix gives each test its own project folder, so one test never sees
        // another test's files.
        project = Core.projectController.getProjectLocation("Java" + System.nanoTime(), context);
        new File(project).mkdirs();
        Core.projectController.LoadProject(context, new File(project).getName());
        // Play state lives in a static field, so it is reset both before and after each test.
        Core.gameController.gameRunning = false;
    }

    @After
    public void close() {
        Core.gameController.gameRunning = false;
        // Only a test that built an activity has a host to tear down.
        if (host != null) host.pause().stop().destroy();
    }

    /**
     * What the Java libraries store package puts in a project: the JAVARuntime classes under
     * JAVARuntime/.
     */
    private void installJavaLibraries() throws IOException {
        // The doubled JAVARuntime folder puts each class at the path of its package,
        // JAVARuntime/JAVARuntime/Name.class, under the project's JAVARuntime root.
        File target = new File(project, "JAVARuntime/JAVARuntime");
        target.mkdirs();
        for (File file : runtimeClasses()) {
            // Files.copy without a replace option throws if the target exists, so this can run
            // only once per fresh project.
            Files.copy(file.toPath(), new File(target, file.getName()).toPath());
        }
    }

    private File[] runtimeClasses() {
        // Finds the folder of the compiled JAVARuntime classes on the test classpath through one
        // known class and returns every file beside it; this relies on that resource being a file
        // on disk, not an entry inside a jar.
        return new File(getClass().getClassLoader().getResource("JAVARuntime/Component.class").getPath()).getParentFile().listFiles();
    }

    /**
     * The same classes as the store's package file, a zip unpacked into the project.
     */
    private byte[] javaLibrariesPackage() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : runtimeClasses()) {
                // Entries use the same JAVARuntime/JAVARuntime/ prefix that installJavaLibraries
                // writes, so unpacking at the project root gives the same layout.
                zip.putNextEntry(new ZipEntry("JAVARuntime/JAVARuntime/" + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
            }
        }
        // Read only after try-with-resources has closed the zip, which writes its central
        // directory; before that the bytes are not a complete zip.
        return bytes.toByteArray();
    }

    private void write(String path, String code) throws IOException {
        File file = new File(project, path);
        // Creates missing folders such as Files/Scripts; an existing file is overwritten.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), code.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Waits for the compile through the editor's progress label, which is cleared at its end.
     */
    private void startProject(Activity activity) {
        // Replaces the compiler's report callback; only a report with no log text counts, so a
        // report that carries an error message leaves the counter unchanged.
        Core.jCompiller.jCompilerToActivity = log -> {
            if (log == null || log.isEmpty()) compiles.incrementAndGet();
        };
        int before = compiles.get();
        Core.jCompiller.onStartProject(activity);
        // The 60000 ms limit is real time, while each loop step moves the looper's clock only 20
        // ms.
        assertTrue("no compile", runUntil(() -> compiles.get() > before, 60000));
    }

    private Activity plainActivity() {
        // Stored in host so that close tears it down.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        return host.get();
    }

    // The compile runs on its own thread and posts to the main thread, whose looper runs in
    // bounded steps.
    private static boolean runUntil(BooleanSupplier condition, long millis) {
        // The deadline is measured on the real clock, because the compile thread runs in real time
        // while the looper's clock moves only when stepped.
        long end = System.currentTimeMillis() + millis;
        do {
            // Each pass moves the virtual clock 20 ms, so delayed messages also come due, not only
            // those already queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
        } while (System.currentTimeMillis() < end);
        // A last check catches a condition that the compile thread met after the loop's final
        // test.
        return condition.getAsBoolean();
    }

    @Test
    @Config(shadows = ShadowDownloadManagerHost.class, qualifiers = "land")
    public void theJavaLibrariesBoughtInTheScriptingTabCompileTheProjectsScripts() throws Exception {
        BackendStandIn backend = new BackendStandIn();
        try {
            // The store's Java libraries package, and the coins this user pays for it.
            JSONObject user = backend.register("ada", "pw-ada");
            // A store entry priced at 30 coins; the user is given exactly 30, so the purchase
            // should leave 0, as checked at the end.
            backend.write("packages", new JSONArray().put(new JSONObject().put("pack_id", 184).put("name", "Java libraries")
                    .put("price_magiccoins", 30).put("approved", true).put("sent_by_user_id", user.getString("userid"))));
            // The package bytes sit under the same id, 184, that the package list gives.
            File pack = new File(backend.data, "packages/184/package");
            pack.getParentFile().mkdirs();
            Files.write(pack.toPath(), javaLibrariesPackage());
            backend.setUser("ada", "coins", 30);
            // Starts the app signed in as the registered user, so the purchase is made by that
            // account.
            BackendStandIn.startSignedIn(user);
            write("Files/Scripts/Mover.java", MOVER);

            ActivityController<EditorActivity> editor = Robolectric.buildActivity(EditorActivity.class).setup();
            host = editor;
            EditorActivity activity = editor.get();
            assertTrue(runUntil(() -> Core.worldController.loadedScene != null, 10000));
            // Nothing is installed yet, so the editor cannot have compiled against the libraries
            // before the purchase.
            assertFalse(Core.jCompiller.librariesInstalled);
            ((TabLayout) activity.findViewById(R.id.modules_tab)).getTabAt(4).select();
            // Waits for the button that the fifth tab shows once its fragment is laid out.
            assertTrue(runUntil(() -> activity.findViewById(R.id.button4) != null, 10000));

            // Clicking this button makes the purchase; the install and compile that follow are
            // only observed, not driven, by the test.
            activity.findViewById(R.id.button4).performClick();
            // The editor's version label shows the compile's progress and comes back at its end.
            TextView progress = activity.findViewById(R.id.versionv);
            // The wait needs the class and the label together, so the checks below do not run in
            // the middle of the compile.
            BackendStandIn.waitUntil("the compile", () -> Core.jCompiller.trySearchClass("Mover") != null && progress.getText().toString().startsWith("v"));
            assertTrue(Core.jCompiller.findClass("Mover").compiled);
            assertTrue(Core.jCompiller.librariesInstalled);
            assertTrue(new File(project, "JAVARuntime/JAVARuntime/Component.class").isFile());
            // The purchase took all 30 coins.
            assertEquals(0, backend.read("users").getJSONObject(0).getInt("coins"));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void aCompileErrorTypedInTheEditorMarksItsLine() throws IOException {
        installJavaLibraries();
        // Starts as a valid empty class, so the first compile succeeds before the error is typed.
        write("Files/Scripts/Broken.java", "public class Broken {\n}\n");
        Activity activity = plainActivity();
        startProject(activity);

        LinearLayout content = new LinearLayout(activity);
        // An empty layout given to MSEditorV3 as its parent, which it builds its views into.
        activity.setContentView(content);
        MSEditorV3 editor = new MSEditorV3(activity, content, activity.getLayoutInflater());
        int before = compiles.get();
        // Opening a script saves and compiles it.
        editor.loadFile("Files/Scripts/Broken.java");
        assertTrue(runUntil(() -> compiles.get() > before, 60000));
        // A condition that never holds runs the looper 200 ms more, letting work posted after the
        // compile settle.
        runUntil(() -> false, 200);

        // Puts the type error on the script's second line, inside the class body, so only that
        // line should be marked.
        editor.mCodeView.setText("public class Broken {\n    int count = \"one\";\n}");
        // A typed newline saves and compiles the script again.
        editor.mCodeView.getText().append("\n");
        assertTrue(editor.linesView.getText().toString(),
                runUntil(() -> editor.linesView.getText().toString().contains("2~"), 60000));
        String lines = editor.linesView.getText().toString();
        // Neither neighbouring line is marked, so the mark belongs to the exact line and not to
        // the block around it.
        assertFalse(lines, lines.contains("1~") || lines.contains("3~"));

        // The class's first compiler output is the error that marked the line.
        CompilerOutput error = Core.jCompiller.findClass("Broken").compilerOutputs.get(0);
        assertTrue(error.isBlockCompile());
        assertTrue(error.toTipString(), error.toTipString().contains("cannot convert from java.lang.String to int"));
    }

    @Test
    public void aDeletedScriptIsDroppedOnRecompileAll() throws IOException {
        installJavaLibraries();
        write("Files/Scripts/Mover.java", MOVER);
        startProject(plainActivity());
        // Kept from before the delete to check that this same object is flagged, not only that the
        // lookups come back empty.
        JavaMetaInfo mover = Core.jCompiller.findClass("Mover");
        assertNotNull(Core.jCompiller.trySearchClass("Mover"));

        new File(project, "Files/Scripts/Mover.java").delete();
        int before = compiles.get();
        // Compiles every script again from disk; the counter wait shows when it has ended.
        Core.jCompiller.recompileAll();
        assertTrue(runUntil(() -> compiles.get() > before, 60000));

        assertTrue(mover.deleted);
        assertNull(Core.jCompiller.findClass("Mover"));
        assertNull(Core.jCompiller.trySearchClass("Mover"));
        // No component entry is left for the removed class.
        assertTrue(Core.jCompiller.getComponents().isEmpty());
    }

    /**
     * Files > New > Module: the template, which imports all of JAVARuntime, compiles as on a
     * device (where java.lang.Module doesn't exist) and its module becomes an editor tab.
     */
    @Test
    @Config(qualifiers = "land")
    public void aModuleMadeFromItsTemplateBecomesAnEditorTab() throws IOException {
        installJavaLibraries();
        new File(project, "Files").mkdirs();
        // Written before the editor is built, so the folder config is already on disk when the
        // editor first reads the project.
        Core.classExporter.exportJsonToRoot(project + "/Files", "pfile.config", "{\"open\":true}", context);

        // The editor starts the project's compile itself.
        ActivityController<EditorActivity> editor = Robolectric.buildActivity(EditorActivity.class).setup();
        host = editor;
        EditorActivity activity = editor.get();
        // Waits for the world, the installed libraries and a Files row together: the long click
        // needs the row, and compiling the module needs the libraries.
        assertTrue(runUntil(() -> Core.worldController.loadedScene != null && Core.jCompiller.librariesInstalled
                && rows(projectFiles(activity), R.id.name).contains("Files"), 60000));
        // A long click on the row's name opens its menu, where New and then the module entry ask
        // for a name.
        row(projectFiles(activity), R.id.name, "Files").findViewById(R.id.name).performLongClick();
        chooseMenu("New", activity.getString(R.string.activity_editor_pfilelongclick_new_module));
        // Names the module Notes, the class and tab name checked below.
        answerDialog("Notes");

        TabLayout tabs = activity.findViewById(R.id.modules_tab);
        // Checks every tab by its text, since the test does not fix the new tab's position.
        assertTrue(runUntil(() -> {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if ("Notes".equals(String.valueOf(tabs.getTabAt(i).getText()))) return true;
            }
            return false;
        }, 60000));
        assertFalse(Core.jCompiller.findClass("Notes").compileErrors);
        // Taken from index 0, so this test expects Notes to be the only custom module.
        Module notes = EditorCore.getCustomModules().get(0);
        // The runtime object is an instance of the compiled Notes class, and it points back to the
        // editor module that holds it.
        assertEquals("Notes", ((JavaModule) notes).runtimeModule.getClass().getName());
        assertSame(notes, ((JavaModule) notes).runtimeModule.javaModule);
    }

    /**
     * A Java script opened from the Scripting tab shows the user's own text, which the compile on
     * opening keeps; the tab left, the editor runs on.
     */
    @Test
    @Config(qualifiers = "land")
    public void aJavaScriptOpensInTheScriptingTabWithItsOwnText() throws IOException {
        installJavaLibraries();
        write("Files/Scripts/Mover.java", MOVER);
        Core.classExporter.exportJsonToRoot(project + "/Files", "pfile.config", "{\"open\":true}", context);
        // Each folder on the path gets its own config with open set to true.
        Core.classExporter.exportJsonToRoot(project + "/Files/Scripts", "pfile.config", "{\"open\":true}", context);

        ActivityController<EditorActivity> editor = Robolectric.buildActivity(EditorActivity.class).setup();
        host = editor;
        EditorActivity activity = editor.get();
        // Mover must be found before the Scripting tab is opened, so that its row can be listed.
        assertTrue(runUntil(() -> Core.worldController.loadedScene != null && Core.jCompiller.trySearchClass("Mover") != null, 60000));
        TabLayout tabs = activity.findViewById(R.id.modules_tab);
        tabs.getTabAt(4).select();
        assertTrue(runUntil(() -> fragment(activity, ProjectScriptsFragment.class) != null
                && rows(scripts(activity), R.id.name).contains("Mover"), 10000));

        // A click on the row's name opens the script in the code editor.
        row(scripts(activity), R.id.name, "Mover").findViewById(R.id.name).performClick();
        assertTrue(runUntil(() -> activity.findViewById(R.id.codeView) != null, 10000));
        // The text must match MOVER character for character, so the editor shows the file exactly
        // as written.
        assertEquals(MOVER, ((CodeView) activity.findViewById(R.id.codeView)).getText().toString());

        // Leaves the Scripting tab for the first tab.
        tabs.getTabAt(0).select();
        // The rows' colour loops posted every 2 s end with the tab.
        runUntil(() -> false, 5000);
        // The activity must still be running after the tab's posted work has ended.
        assertFalse(activity.isFinishing());
        // The compile on opening did not rewrite the file on disk.
        assertEquals(MOVER, new String(Files.readAllBytes(new File(project, "Files/Scripts/Mover.java").toPath()), StandardCharsets.UTF_8));
    }

    private static RecyclerView scripts(EditorActivity activity) {
        // Reads the list from the fragment's own view, so the fragment must already be attached.
        return fragment(activity, ProjectScriptsFragment.class).getView().findViewById(R.id.recycler);
    }

    private static RecyclerView projectFiles(EditorActivity activity) {
        return fragment(activity, PFFragment.class).getView().findViewById(R.id.recycler);
    }

    /**
     * A component attached in the editor runs when Play is pressed: start once, an invoke after
     * its delay, repeat every frame, and print to the console. Stop brings back the object and the
     * field values saved when play started.
     */
    @Test
    public void aComponentStartsInvokesRepeatsAndPrintsWhenTheEditorPlays() throws IOException {
        installJavaLibraries();
        write("Files/Scripts/Blinker.java", "import JAVARuntime.Component;\n"
                + "import JAVARuntime.InvokeListener;\n"
                + "\n"
                + "public class Blinker extends Component {\n"
                + "    public int blinks;\n"
                + "\n"
                + "    public void start() {\n"
                + "        print(\"started\");\n"
                + "        invoke(0.05f, new InvokeListener() {\n"
                + "            public void run() {\n"
                + "                blinks++;\n"
                + "            }\n"
                + "        });\n"
                + "    }\n"
                + "\n"
                + "    public void repeat() {\n"
                + "        myObject.getTransform().move(1, 0, 0);\n"
                + "    }\n"
                + "}\n");

        ActivityController<EditorActivity> editor = Robolectric.buildActivity(EditorActivity.class).setup();
        host = editor;
        assertTrue(runUntil(() -> Core.worldController.loadedScene != null && Core.jCompiller.trySearchClass("Blinker") != null, 60000));
        // A new object queued as the create menu does; the component menu then adds the listed one.
        GameObject lamp = CreateNewFragment.createObject("Lamp", new LinkedList<>());
        Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(lamp, null));
        // Any attach error fails the test with its message.
        Core.jCompiller.tryAttachClassHasNewComponent(lamp, "Blinker", error -> fail(error));
        JavaComponent blinker = (JavaComponent) lamp.getObjectComponents().findComponent(Component.Type.JavaComponent);
        // Sets blinks to 7 through its inspector entry before play starts, as an edit in the
        // inspector would.
        for (InsEntry entry : blinker.getInspectorEntries(context)) {
            if ("blinks".equals(entry.name)) entry.insEntryCallBack.set(new Variable("", 7));
        }
        // Lets 200 ms pass without play so the queued object is taken in; x must still be 0
        // because nothing has run repeat yet.
        runUntil(() -> false, 200);
        assertEquals(0f, lamp.transform.position.x, 0f);

        View play = editor.get().findViewById(R.id.gv_play);
        play.performClick();
        // 8 is the 7 set in the inspector plus the single invoke due 0.05 s after start.
        assertTrue(runUntil(() -> blinks(blinker) == 8, 10000));
        // repeat has moved the object at least once by 1 along x.
        assertTrue(lamp.transform.position.x > 0);
        int started = 0;
        // The console keeps repeated lines as one entry with a quantity, so quantities are summed;
        // each message starts with the object's name.
        for (Log log : Core.console.logs) if ("Lamp: started".equals(log.message)) started += log.quantity;
        assertEquals(1, started);

        // A second click on the same button stops play.
        play.performClick();
        assertTrue(runUntil(() -> !Core.gameController.gameRunning, 2000));
        // The object is looked up again by name rather than reusing lamp, since stop puts back the
        // object saved at play.
        GameObject back = Core.worldController.loadedScene.findGameObjectWithName("Lamp");
        assertEquals(0f, back.transform.position.x, 0f);
        // 7, not 8: the field value saved when play started comes back with the object.
        assertEquals(7, blinks((JavaComponent) back.getObjectComponents().findComponent(Component.Type.JavaComponent)));
    }

    private static int blinks(JavaComponent component) {
        try {
            // The script class is compiled at run time and has no type the test can name, so its
            // public blinks field is read by reflection from the instance behind the component.
            Object script = component.toJAVARuntime();
            return script.getClass().getField("blinks").getInt(script);
        } catch (ReflectiveOperationException e) {
            // Turns reflection failures into test failures instead of checked exceptions in each
            // caller.
            throw new AssertionError(e);
        }
    }
}
