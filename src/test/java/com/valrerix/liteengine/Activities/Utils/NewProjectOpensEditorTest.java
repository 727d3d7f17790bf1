/*
 * Walks a new project through the real screens. NewProjectActivity's dialog takes a name and
 * copies the chosen template, then starts EditorSplashScreen, which starts EditorActivity, whose
 * render host runs engine frames. Core's controllers are replaced before each test, so no project,
 * scene or engine is carried over. The main looper is advanced by whole seconds so delayed steps
 * run. Started intents are read from the application and filtered to the app's own package. A
 * second test checks the name rules: the 64-character cut, the removal of some characters, and the
 * refusal of a reserved or taken name.
 */
package com.valrerix.liteengine.Activities.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.liteengine.Activities.Editor.Activities.EditorActivity;
import com.valrerix.liteengine.Activities.Editor.Activities.EditorSplashScreen;
import com.valrerix.liteengine.Activities.Home.Fragments.Projects.ProjectAdapterUtils;
import com.valrerix.liteengine.Activities.Home.HomeActivity;
import com.valrerix.liteengine.Core.Components.EventListeners.EventListeners;
import com.valrerix.liteengine.Core.Components.GameController.GameController;
import com.valrerix.liteengine.Core.Components.ProjectController.ProjectController;
import com.valrerix.liteengine.Core.Components.WorldController.WorldController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Scene;
import com.valrerix.liteengine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/**
 * Through the screens: the new project screen copies the template and starts the splash screen,
 * which starts the editor, whose render host then runs the engine's frames.
 */
@RunWith(RobolectricTestRunner.class)
public class NewProjectOpensEditorTest {

    @Before
    public void resetCore() {
        Core.projectController = new ProjectController();
        Core.worldController = new WorldController();
        Core.gameController = new GameController();
        Core.eventListeners = new EventListeners();
        // With no engine and a zero frame count, a frame counted later must come from this test's
        // editor.
        Core.engine = null;
        Core.frameCount = 0;
        Core.scheduleFinish = false;
    }

    @Test
    public void theIslandTemplateOpensWithTheExampleWorldDrawn() {
        openInEditor(R.id.islandc, "Island");

        Scene world = Core.worldController.loadedScene;
        assertNotNull(world.findGameObjectWithName("Ground"));
        assertNotNull(world.findGameObjectWithName("Sun light"));
        // More than one frame shows the engine kept drawing, not just that it ran a single frame
        // on start.
        assertTrue(Core.frameCount > 1);
    }

    @Test
    public void theNameIsCutAndStrippedAndAReservedOrTakenNameIsRefused() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(1);
        while (nextStartedActivity() != null) ;
        home.findViewById(R.id.newproject).performClick();
        NewProjectActivity newProject = Robolectric.buildActivity(NewProjectActivity.class, nextStartedActivity()).setup().get();
        File projects = new File(Core.settingsController.editor.getProjectsDirectory(newProject));
        // A "Castle" folder already exists, so a name that becomes Castle once it is cleaned must
        // be refused as taken.
        new File(projects, "Castle").mkdirs();
        newProject.findViewById(R.id.emptyc).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        EditText name = find(dialog.getWindow().getDecorView(), EditText.class);

        // Seventy 'a's go in, and the field keeps only 64.
        name.setText(new String(new char[70]).replace('\0', 'a'));
        assertEquals(64, name.getText().length());

        name.setText("Files");
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // A refused name leaves the dialog open with the reason in its title and creates no
        // folder.
        assertEquals("Files is a reserved name, please try another", dialog.getTitleText());
        assertFalse(new File(projects, "Files").exists());

        name.setText("Cas tle!");
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertEquals(newProject.getString(R.string.activity_projectbrowser_nameexists), dialog.getTitleText());

        // The spaces and the '!' are removed, so "My Game!" becomes the project "MyGame".
        name.setText("My Game!");
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        idle(1);
        assertEquals("MyGame", Core.projectController.getLoadedProjectName());
        assertTrue(new File(projects, "MyGame").isDirectory());
    }

    private void openInEditor(int template, String name) {
        NewProjectActivity newProject = Robolectric.buildActivity(NewProjectActivity.class).setup().get();
        newProject.findViewById(template).performClick();

        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        // The confirm button is clicked directly on the dialog, since the dialog's confirm step
        // reads the name from its EditText.
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // The template is copied half a second later, then the splash screen starts.
        idle(1);

        Intent splash = nextStartedActivity();
        assertEquals(EditorSplashScreen.class.getName(), splash.getComponent().getClassName());
        assertEquals(name, Core.projectController.getLoadedProjectName());
        // The template's default icon, which the project's card shows.
        assertTrue(new File(ProjectAdapterUtils.getAppIconLocation(name, newProject)).isFile());
        // Building the splash screen with setup runs it up to resume; the idle after that lets it
        // start the editor.
        Robolectric.buildActivity(EditorSplashScreen.class, splash).setup();
        idle(1);

        Intent editor = nextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        Robolectric.buildActivity(EditorActivity.class, editor).setup();
        // Two seconds on the main looper let the editor's render host create the engine, load the
        // scene and run frames.
        idle(2);

        assertNotNull(Core.engine);
        assertNotNull(Core.worldController.loadedScene);
    }

    /**
     * Skips the screens of libraries, such as a permission prompt.
     */
    private static Intent nextStartedActivity() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().startsWith("com.valrerix.liteengine."));
        return intent;
    }

    private static void idle(int seconds) {
        // Advances the paused main looper by that many seconds, so tasks posted with delays within
        // that time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Depth-first search that returns the first view of the given type in child order, or null if
     * there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
