/*
 * Builds a crate object with a disabled child, colliders, a Rigidbody and flags, and checks each
 * field after Scene.serialize and Scene.deserialize, after clone, and after GameObject serialize
 * and deserialize. Other cases feed hand-built JSON: a component whose serialize throws, and an
 * older layout that nests children under a "childrens" key. The last two load whole projects
 * through Core.projectController and change shared Core state (loadedScene and worldController);
 * their project names include System.nanoTime so each run gets a new folder.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.World;

import static com.valrerix.liteengine.Activities.Editor.EditorUi.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrerix.liteengine.Activities.Editor.Activities.EditorActivity;
import com.valrerix.liteengine.Core.Components.ProjectController.Utils.ProjectVersion;
import com.valrerix.liteengine.Core.Components.WorldController.WorldController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Utils.FileGUID;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * A scene's objects survive Scene.serialize then Scene.deserialize: hierarchy, names,
 * transforms, components, physics and ids. A world whose licence tag fails loads no objects.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneSaveLoadTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static GameObject parentWithChild() {
        // Yaw 90 and scale 2, so rotation and scale both differ from their defaults after a load.
        GameObject parent = new GameObject(new Transform("Crate", new Vector3(1, 2, 3), new Quaternion(0, 90, 0), new Vector3(2, 2, 2)));
        parent.getObjectComponents().appendComponent(new Collider(Collider.Type.BoxCollider));
        parent.getObjectPhysics().setPhysicsController(new Rigidbody(7));
        // A non-default flag, checked after the load.
        parent.dontDestroyOnLoad = true;

        GameObject child = new GameObject(new Transform("Lid", new Vector3(0, 0.5f, 0)));
        Collider sphere = new Collider(Collider.Type.SphereCollider);
        // False on both the component and the object, so a load that only fills defaults would
        // fail the checks.
        sphere.enabled = false;
        child.getObjectComponents().appendComponent(sphere);
        child.enabled = false;
        parent.getChildren().add(child);
        return parent;
    }

    @Test
    public void parentAndChildSurviveSaveAndLoad() {
        Scene scene = new Scene();
        GameObject parent = parentWithChild();
        scene.getChildren().add(parent);
        // The unique id is kept over a scene save and load; the next test shows clones and
        // deserialized copies get a new one.
        String singleGuid = parent.getGuid().getSINGLE_GUID();

        Scene loaded = Scene.deserialize(scene.serialize(context).toString());

        assertEquals(1, loaded.getChildren().size());
        GameObject p = loaded.getChildren().get(0);
        assertEquals("Crate", p.transform.name);
        assertTrue(p.transform.position.equally(1, 2, 3));
        // Only w and y are compared; a pure yaw leaves x and z at 0.
        assertEquals(parent.transform.rotation.w, p.transform.rotation.w, 1e-6f);
        assertEquals(parent.transform.rotation.y, p.transform.rotation.y, 1e-6f);
        assertTrue(p.transform.scale.equally(2, 2, 2));
        assertTrue(p.dontDestroyOnLoad);
        assertEquals(singleGuid, p.getGuid().getSINGLE_GUID());

        Collider box = (Collider) p.getObjectComponents().findComponent(Component.Type.Collider);
        assertEquals(Collider.Type.BoxCollider, box.shape);
        assertEquals(PhysicsController.Type.Rigidbody, p.getObjectPhysics().getType());
        // Rigidbody(7) gave a mass of 7, which must come back exactly.
        assertEquals(7, ((Rigidbody) p.getObjectPhysics().getPhysicsController()).mass, 0);

        assertEquals(1, p.getChildren().size());
        GameObject c = p.getChildren().get(0);
        assertSame(p, c.parent);
        assertEquals("Lid", c.transform.name);
        assertTrue(c.transform.position.equally(0, 0.5f, 0));
        assertFalse(c.enabled);
        Collider sphere = (Collider) c.getObjectComponents().findComponent(Component.Type.Collider);
        assertEquals(Collider.Type.SphereCollider, sphere.shape);
        assertFalse(sphere.enabled);
    }

    @Test
    public void copiesGetANewUniqueIdAndKeepTheMetaId() {
        GameObject original = parentWithChild();
        // The meta id shared by copies, unlike the unique id.
        original.getGuid().setDUPLICABLE_GUID("crate-meta");

        GameObject copy = original.clone(null, null);
        // A prefab here is the object written out and read back on its own, outside any scene.
        GameObject prefab = GameObject.deserialize(original.serialize(context).toString());

        assertNotNull(copy);
        assertEquals("crate-meta", copy.getGuid().getDUPLICABLE_GUID());
        assertEquals("crate-meta", prefab.getGuid().getDUPLICABLE_GUID());
        // Root and child both get new unique ids, while the meta id carries over unchanged.
        assertNotEquals(original.getGuid().getSINGLE_GUID(), copy.getGuid().getSINGLE_GUID());
        assertNotEquals(original.getGuid().getSINGLE_GUID(), prefab.getGuid().getSINGLE_GUID());
        assertNotEquals(original.getChildren().get(0).getGuid().getSINGLE_GUID(), copy.getChildren().get(0).getGuid().getSINGLE_GUID());
    }

    @Test
    public void anObjectThatFailsToSaveLeavesTheOthersInTheSave() {
        Scene scene = new Scene();
        scene.getChildren().add(parentWithChild());
        GameObject broken = new GameObject(new Transform("Broken"));
        // Its serialize throws, standing for any object whose save fails.
        broken.getObjectComponents().appendComponent(new Component("Broken") {
            @Override
            public JsonElement serialize(Context context) {
                throw new IllegalStateException("cannot save");
            }
        });
        scene.getChildren().add(broken);

        Scene loaded = Scene.deserialize(scene.serialize(context).toString());

        // The crate and its child Lid are still in the saved scene despite the broken object.
        assertNotNull(loaded.findGameObjectWithName("Crate"));
        assertNotNull(loaded.findGameObjectWithName("Lid"));
    }

    @Test
    public void anOldFormatWorldKeepsItsGrandchildren() {
        Gson gson = Core.classExporter.getBuilder();
        // Each object is turned into JSON by classExporter's Gson, and children are put under
        // "childrens" by hand at each level: Crate, Lid, Knob.
        JsonObject knob = gson.toJsonTree(new GameObject(new Transform("Knob"))).getAsJsonObject();
        JsonObject lid = gson.toJsonTree(new GameObject(new Transform("Lid"))).getAsJsonObject();
        JsonArray lidChildren = new JsonArray();
        lidChildren.add(knob);
        lid.add("childrens", lidChildren);
        JsonObject crate = gson.toJsonTree(new GameObject(new Transform("Crate"))).getAsJsonObject();
        JsonArray crateChildren = new JsonArray();
        crateChildren.add(lid);
        crate.add("childrens", crateChildren);
        // Starts from an empty scene's own JSON so every other world field is valid, then swaps in
        // the roots.
        JsonObject world = new Scene().serialize(context).getAsJsonObject();
        JsonArray roots = new JsonArray();
        roots.add(crate);
        world.add("childrens", roots);

        Scene loaded = Scene.deserialize(world.toString());

        GameObject knobLoaded = loaded.findGameObjectWithName("Knob");
        assertNotNull(knobLoaded);
        // Knob keeps Lid as its parent, so nesting two levels deep is read.
        assertEquals("Lid", knobLoaded.parent.transform.name);
    }

    /**
     * The editor reads its working copy of the world when its renderer starts: a copy tagged for
     * another project keeps none of its objects, and the user is told.
     */
    @Test
    @Config(qualifiers = "land")
    public void theEditorRefusesAWorldTaggedForAnotherProject() throws Exception {
        // Cleared so the wait below sees only the scene the editor loads.
        Core.worldController.loadedScene = null;
        String name = "Licensed" + System.nanoTime();
        ProjectVersion version = new ProjectVersion(1, "1");
        // The project is tagged project-a in its pv.config.
        version.guid = "project-a";
        String root = Core.projectController.getProjectLocation(name, context);
        Core.classExporter.exportJsonToRoot(root + "/_EDITOR", "pv.config", new Gson().toJson(version), context);
        Scene tagged = new Scene();
        tagged.getChildren().add(parentWithChild());
        // The world is tagged for project-b, which does not match the project.
        tagged.fg = FileGUID.createNew("project-b", context, FileGUID.getCryptore(context));
        // Written as currentScene.scn in _EDITOR, the copy the editor reads on start.
        Core.classExporter.exportJsonToRoot(root + "/_EDITOR", "currentScene.scn", tagged.serialize(context).toString(), context);
        Core.projectController.LoadProject(context, name);

        // Loading happens once the renderer starts, so the test polls with runUntil for up to 10
        // seconds.
        ActivityController<EditorActivity> editor = Robolectric.buildActivity(EditorActivity.class).setup();
        try {
            assertTrue(runUntil(() -> Core.worldController.loadedScene != null, 10000));
            // A scene is loaded, but without the tagged world's objects.
            assertNull(Core.worldController.loadedScene.findGameObjectWithName("Crate"));
            assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                    && ShadowDialog.getLatestDialog().isShowing(), 2000));
            // The alert shown to the user has text beginning with "World".
            assertTrue(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText().startsWith("World"));
        } finally {
            // The activity is torn down even when an assertion fails, so it does not outlive the
            // test.
            editor.pause().stop().destroy();
        }
    }

    /**
     * A project opened with no world gets one with the example objects, whose materials go to the
     * meta folder of that world.
     */
    @Test
    public void theFirstWorldOfAProjectKeepsItsExampleMaterialsInItsMetaFolder() {
        // A new WorldController, so no scene from an earlier test counts as loaded.
        Core.worldController = new WorldController();
        String name = "First" + System.nanoTime();
        // An empty project folder, so the project has no world yet.
        new File(Core.projectController.getProjectLocation(name, context)).mkdirs();
        Core.projectController.LoadProject(context, name);

        // Surface creation loads or creates the world; here it creates the first one with example
        // objects.
        Core.onSurfaceCreated(null, context, 320, 480);

        GameObject ground = Core.worldController.loadedScene.findGameObjectWithName("Ground");
        String material = ((ModelRenderer) ground.getObjectComponents().findComponent(Component.Type.ModelRenderer)).materialFile;
        // The material path is relative to the project folder, which the next check prepends to
        // find the file on disk.
        assertTrue(material, material.startsWith("/Files/Worlds//World.meta/"));
        assertTrue(new File(Core.projectController.getLoadedProjectLocation(context) + material).isFile());
    }
}
