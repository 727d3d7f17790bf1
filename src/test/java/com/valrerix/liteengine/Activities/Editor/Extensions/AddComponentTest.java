/*
 * Robolectric tests that open the editor in landscape on a project named "Components", add a root
 * object "Box" to the loaded scene, and attach components to it through the component menu. Each
 * test then checks the box's component list, its physics, its scripts or its inspector cards. Core
 * holds static state that outlives a test, so setup and teardown both clear the selection and the
 * copied component, and setup also installs a new GameController before the activity is built.
 * Menu choices go through componentMenu, which clicks the top menu's component entry and then
 * walks the popup path with chooseMenu.
 */
package com.valrerix.liteengine.Activities.Editor.Extensions;

import static com.valrerix.liteengine.Activities.Editor.EditorUi.chooseMenu;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.fragment;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.runUntil;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valrerix.liteengine.Activities.Editor.Activities.EditorActivity;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.InspectorFragment;
import com.valrerix.liteengine.Core.Components.GameController.GameController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Light.Light;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
import com.valrerix.liteengine.R;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Components added to the selected object through the component menu, from the inspector's "Add
 * component" button or the top menu's component entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class AddComponentTest {
    private Context context;
    private ActivityController<EditorActivity> editor;
    private EditorActivity activity;
    /**
     * The root object that most tests select and inspect; it is queued into the scene anew for
     * every test.
     */
    private GameObject box;

    @Before
    public void openAWorldWithABox() {
        context = RuntimeEnvironment.getApplication();
        // The project folder is created first, so LoadProject opens a directory that exists.
        new File(Core.projectController.getProjectLocation("Components", context)).mkdirs();
        Core.projectController.LoadProject(context, "Components");
        // Selection and copied component live in static Core state, so a value left by an earlier
        // test would otherwise leak into this one.
        Core.eventListeners.selectGameObject(null);
        Core.editor.inspectorConfig.copiedComponent = null;
        Core.gameController = new GameController();

        editor = Robolectric.buildActivity(EditorActivity.class).setup();
        activity = editor.get();
        // The world loads asynchronously after setup(); runUntil polls the condition until it
        // holds or the 10000 timeout runs out.
        assertTrue("no world", runUntil(() -> Core.worldController.loadedScene != null, 10000));
        box = new GameObject(new Transform("Box"));
        // Objects are not added directly: an InstantiateDic with a null parent is queued, and the
        // scene adopts it later as a root object, hence the wait on the next line.
        Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(box, null));
        assertTrue(runUntil(() -> Core.worldController.loadedScene.getChildren().contains(box), 5000));
    }

    @After
    public void close() {
        Core.eventListeners.selectGameObject(null);
        Core.editor.inspectorConfig.copiedComponent = null;
        // editor stays null if setup failed before building it; teardown then skips the lifecycle
        // calls.
        if (editor != null) editor.pause().stop().destroy();
    }

    /**
     * Clicks the top menu's component entry and follows the popup path, for example "Colliders"
     * then "Sphere Collider".
     */
    private void componentMenu(String... path) {
        activity.findViewById(R.id.cm_newcomponent).performClick();
        chooseMenu(path);
    }

    /**
     * Searches only the box's components, whatever object is currently selected.
     */
    private Component find(Component.Type type) {
        return box.getObjectComponents().findComponent(type);
    }

    @Test
    public void theInspectorsAddComponentButtonAddsACardForTheNewComponent() {
        Core.eventListeners.selectGameObject(box);
        View inspector = fragment(activity, InspectorFragment.class).getView();
        ((SmartTabLayout) inspector.findViewById(R.id.objecttabs)).getTabAt(1).performClick();
        // The condition is never true, so this simply lets the UI run for 200 before the button is
        // looked up.
        runUntil(() -> false, 200);

        // The inspector's button is found by its visible text, read from the string resource.
        text(inspector, activity.getString(R.string.activity_editor_inspector_add_component)).performClick();
        chooseMenu("Lights", "Point light");
        Light light = (Light) find(Component.Type.Light);
        assertEquals(Light.Type.Point, light.type);
        // The card appears only once the RecyclerView has bound children and one of them shows the
        // light's title.
        assertTrue(runUntil(() -> {
            RecyclerView cards = inspector.findViewById(R.id.listView);
            return cards.getChildCount() > 0 && text(cards, light.getTittle()) != null;
        }, 5000));
    }

    @Test
    public void collidersGiveTheRootAStaticbody_meshCollidersTakeTheRenderersMesh_andPasteAddsACopy() {
        // Nothing is added without a selection.
        componentMenu("Camera");
        // With no object selected, the menu only shows this toast and the box stays without
        // components.
        assertEquals("Please, select an object", ShadowToast.getTextOfLatestToast());
        assertTrue(box.getObjectComponents().getComponentsList().isEmpty());

        GameObject wheel = new GameObject(new Transform("Wheel"));
        // Wheel is queued with the box as its parent; the wait checks both the child list and
        // masterParent before selecting it.
        Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(wheel, box));
        assertTrue(runUntil(() -> box.getChildren().contains(wheel) && wheel.masterParent == box, 5000));
        Core.eventListeners.selectGameObject(wheel);
        componentMenu("Colliders", "Sphere Collider");
        assertNotNull(wheel.getObjectComponents().findComponent(Component.Type.Collider));
        // A collider added to the child gives the physics controller to the root (masterParent),
        // as a Staticbody, while the child itself keeps none.
        assertTrue(runUntil(() -> box.getObjectPhysics().getPhysicsController() instanceof Staticbody, 5000));
        assertNull(wheel.getObjectPhysics().getPhysicsController());

        Core.eventListeners.selectGameObject(box);
        componentMenu("Model Renderer");
        ((ModelRenderer) find(Component.Type.ModelRenderer)).meshFile = "Files/rock.obj";
        componentMenu("Colliders", "Convex Collider");
        Collider convex = (Collider) find(Component.Type.Collider);
        assertEquals(Collider.Type.ConvexModel, convex.shape);
        assertEquals("Files/rock.obj", convex.modelFile);

        // The physics entries stay empty.
        int count = box.getObjectComponents().getComponentsList().size();
        // Choosing Rigidbody adds nothing, so the component count taken just before must be
        // unchanged.
        componentMenu("Physics", "Rigidbody");
        assertEquals(count, box.getObjectComponents().getComponentsList().size());

        // A spot light is placed straight into the copy slot; pasting must add a separate instance
        // of the same light type.
        Core.editor.inspectorConfig.copiedComponent = new Light(Light.Type.Spot, 0.5f, 0f, 10f);
        componentMenu("Paste copied");
        Light pasted = (Light) find(Component.Type.Light);
        assertEquals(Light.Type.Spot, pasted.type);
        assertNotSame(Core.editor.inspectorConfig.copiedComponent, pasted);
    }

    @Test
    public void aScriptChosenFromTheProjectIsAttachedAtTheNextFrame() throws Exception {
        // The script lives under the loaded project's Files/Scripts folder; its content "{}" is
        // only enough for a file to exist.
        File script = new File(Core.projectController.getLoadedProjectLocation(context), "Files/Scripts/Spin.ns");
        script.getParentFile().mkdirs();
        Files.write(script.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        Core.eventListeners.selectGameObject(box);

        componentMenu("Add Script");
        // Add Script starts the file selector; the started intent is taken from the application's
        // shadow and used to build that selector, whose send button confirms the pick.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<SelectorDialog> selector = Robolectric.buildActivity(SelectorDialog.class, pick).setup();
        selector.get().findViewById(R.id.send).performClick();
        selector.pause().stop().destroy();

        // The script is attached at the next frame, not during the click, so the test polls for
        // it.
        assertTrue(runUntil(() -> box.getObjectScripts().scripts.size() == 1, 5000));
        NodeScript attached = box.getObjectScripts().scripts.get(0);
        assertEquals("Files/Scripts", attached.folder);
        assertEquals("Spin.ns", attached.fileName);
        assertEquals(NodeScript.Type.NodeScript, attached.type);
    }

    @Test
    public void aCompiledJavaComponentIsOfferedUnderItsMenuPath() throws Exception {
        // The Java libraries as their store package puts them in the project, and one component.
        String project = Core.projectController.getLoadedProjectLocation(context);
        File libraries = new File(project, "JAVARuntime/JAVARuntime");
        libraries.mkdirs();
        // The runtime class files are the ones sitting next to Component.class in the test
        // resources; each is copied into JAVARuntime/JAVARuntime in the project.
        File runtime = new File(getClass().getClassLoader().getResource("JAVARuntime/Component.class").getPath()).getParentFile();
        for (File file : runtime.listFiles()) Files.copy(file.toPath(), new File(libraries, file.getName()).toPath());
        File mover = new File(project, "Files/Scripts/Mover.java");
        mover.getParentFile().mkdirs();
        // Mover returns "Movement/" from getComponentMenu, which makes it appear under "Movement"
        // followed by its class name.
        Files.write(mover.toPath(), ("import JAVARuntime.Component;\n"
                + "public class Mover extends Component {\n"
                + "    public String getComponentMenu() { return \"Movement/\"; }\n"
                + "}\n").getBytes(StandardCharsets.UTF_8));
        // Compilation starts from the project and finishes asynchronously; this has the longest
        // wait in the file.
        Core.jCompiller.onStartProject(activity);
        assertTrue(runUntil(() -> !Core.jCompiller.getComponents().isEmpty(), 60000));

        Core.eventListeners.selectGameObject(box);
        componentMenu("Movement", "Mover");
        // The box had no components before, so the compiled component is the first entry in its
        // list.
        assertEquals("Mover", box.getObjectComponents().getComponentsList().get(0).getTittle());
    }
}
