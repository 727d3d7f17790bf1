/*
 * Covers importing OBJ models into meshes and vertex files. The first tests go straight through
 * ObjController, Mesh.loadOBJ and ObjImport: a cube bundled with the engine, a quad without
 * normals, and a missing file. One test drives EditorActivity: it writes an OBJ into a project's
 * Files folder, waits for the project files list to show it, runs "Extract and copy to world" from
 * its long-press menu, and follows the result into the loaded scene and onto disk. The last test
 * writes a vertex file tagged through a context with a different files directory, and expects
 * VertexController to refuse it.
 */
package com.valrerix.liteengine.Utils.Models.Obj;

import static com.valrerix.liteengine.Activities.Editor.EditorUi.answerDialog;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.chooseMenu;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.fragment;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.row;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.rows;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.liteengine.Activities.Editor.Activities.EditorActivity;
import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles.PFFragment;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Controllers.ObjController;
import com.valrerix.liteengine.Engines.Engine.Controllers.VertexController;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Mesh;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.FileGUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import de.javagl.obj.ObjReader;

@RunWith(RobolectricTestRunner.class)
public class ObjImportTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static RecyclerView list(EditorActivity activity) {
        // The project files list is the RecyclerView with id recycler inside the PFFragment's
        // view.
        return fragment(activity, PFFragment.class).getView().findViewById(R.id.recycler);
    }

    @Test
    public void theEngineCubeImportsAsTwentyFourVerticesAndTwelveTriangles() {
        ObjController controller = new ObjController();
        Mesh mesh = controller.importObj("Engine/Primitives/Models/cube.obj", true, context, false);

        assertTrue(mesh.loaded);
        Vertex vertex = mesh.toVertex();
        // Each of the 6 sides has its own normal, so its 4 corners are vertices of their own.
        assertEquals(24, vertex.VERTICES_COUNT);
        // 24 vertices give 72 position floats (x, y, z) and 48 texture floats (u, v).
        assertEquals(24 * 3, vertex.getVERTICES_ARRAY().length);
        assertEquals(24 * 2, vertex.getTEX_COORD_ARRAY().length);
        assertEquals(12, vertex.TRIANGLE_COUNT);
        // 12 triangles use 36 indices, three per triangle.
        assertEquals(36, vertex.getINDICES_ARRAY().length);
        // All 12 triangles sit in the first index part.
        assertEquals(12, vertex.getIndices().getParts().get(0).triangleCount);

        // A second import of the same file is served from the controller's cache.
        assertSame(mesh, controller.importObj("Engine/Primitives/Models/cube.obj", true, context, false));
    }

    @Test
    public void missingNormalsAreAveragedAndAMissingFileLeavesTheMeshUnloaded() throws Exception {
        // The quad lies in the y = 0 plane and has no "vn" lines, and its single face is split
        // into 2 triangles over the same 4 vertices.
        String quad = "v 0 0 0\nv 1 0 0\nv 1 0 -1\nv 0 0 -1\nf 1 2 3 4\n";
        Mesh mesh = new Mesh();
        mesh.loadOBJ(ObjReader.read(new ByteArrayInputStream(quad.getBytes(StandardCharsets.UTF_8))));

        assertTrue(mesh.loaded);
        assertEquals(4, mesh.toVertex().VERTICES_COUNT);
        assertEquals(2, mesh.toVertex().TRIANGLE_COUNT);
        float[] normals = mesh.toVertex().getNORMALS_ARRAY();
        // With no normals in the file, each one is computed. For the first triangle, (1,0,0) ×
        // (1,0,-1) = (0,1,0), so every normal is expected to be straight up.
        for (int i = 0; i < normals.length; i += 3) {
            assertEquals(0f, normals[i], 1e-5f);
            assertEquals(1f, normals[i + 1], 1e-5f);
            assertEquals(0f, normals[i + 2], 1e-5f);
        }

        // loadFromEngine returns null for a path that is not among the engine's models.
        assertNull(new ObjImport().loadFromEngine("Engine/Primitives/Models/none.obj", context));
        Mesh missing = new Mesh();
        // A null model leaves the mesh unloaded, and toVertex then returns null.
        missing.loadOBJ(null);
        assertFalse(missing.loaded);
        assertNull(missing.toVertex());
    }

    /**
     * The project files' "Extract and copy to world" on an OBJ: one vertex file per group and a
     * prefab beside them, whose object joins the world and draws those vertices.
     */
    @Test
    @Config(qualifiers = "land")
    public void anObjExtractedInTheProjectFilesJoinsTheWorldAsVertexFiles() throws Exception {
        // The nanoTime suffix gives each run a fresh project folder.
        String name = "Models" + System.nanoTime();
        File files = new File(Core.projectController.getProjectLocation(name, context), "Files");
        files.mkdirs();
        Core.classExporter.exportJsonToRoot(files.getPath(), "pfile.config", "{\"open\":true}", context);
        // The OBJ has two groups. "front" is one quad with a normal, which becomes 2 triangles.
        // "side" is one triangle without normals.
        Files.write(new File(files, "crate.obj").toPath(), ("v 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\nv 1 0 1\nvn 0 0 1\n"
                + "g front\nf 1//1 2//1 3//1 4//1\ng side\nf 2 5 3\n").getBytes(StandardCharsets.UTF_8));
        Core.projectController.LoadProject(context, name);
        // Clearing the scene lets the wait below tell when the editor has loaded its own scene.
        Core.worldController.loadedScene = null;

        ActivityController<EditorActivity> editor = Robolectric.buildActivity(EditorActivity.class).setup();
        try {
            EditorActivity activity = editor.get();
            // This waits up to 10000 ms until the scene is loaded, the project files fragment
            // exists, and its list shows "crate".
            assertTrue(runUntil(() -> Core.worldController.loadedScene != null && fragment(activity, PFFragment.class) != null
                    && rows(list(activity), R.id.name).contains("crate"), 10000));
            row(list(activity), R.id.name, "crate").findViewById(R.id.name).performLongClick();
            chooseMenu("Extract and copy to world");
            answerDialog(null);

            // The extraction completes asynchronously, so the test waits for the "crate" object to
            // appear in the scene.
            assertTrue(runUntil(() -> Core.worldController.loadedScene.findGameObjectWithName("crate") != null, 10000));
            // The prefab crate.go is written into a "crate" folder beside crate.obj.
            assertTrue(new File(files, "crate/crate.go").isFile());
            GameObject crate = Core.worldController.loadedScene.findGameObjectWithName("crate");
            // Each OBJ group becomes one child object named after it.
            assertEquals(2, crate.getChildren().size());
            ModelRenderer front = (ModelRenderer) crate.findChildObject("front").getObjectComponents().findComponent(Component.Type.ModelRenderer);
            ModelRenderer side = (ModelRenderer) crate.findChildObject("side").getObjectComponents().findComponent(Component.Type.ModelRenderer);
            // The renderers load their models asynchronously, so the triangle counts are read only
            // after both report a model.
            assertTrue(runUntil(() -> front.hasModel() && side.hasModel(), 5000));
            assertEquals(2, front.getVertex().TRIANGLE_COUNT);
            assertEquals(1, side.getVertex().TRIANGLE_COUNT);
            // The mesh is stored as a .vertex file under Files/crate/, beside the prefab.
            assertTrue(front.meshFile.startsWith("Files/crate/") && front.meshFile.endsWith(".vertex"));
        } finally {
            // The activity is paused, stopped and destroyed in finally, even when a wait or an
            // assertion fails.
            editor.pause().stop().destroy();
        }
    }

    /**
     * A vertex file whose tag was made on another device can't be read back here, and is
     * refused like one tagged for another project.
     */
    @Test
    public void aVertexFileTaggedOnAnotherDeviceIsRefused() throws Exception {
        String name = "Tagged" + System.nanoTime();
        Core.projectController.LoadProject(context, name);
        // getFilesDir is redirected to a folder under the cache, so getCryptore and createNew run
        // against a different files directory than context uses.
        Context otherDevice = new ContextWrapper(context) {
            @Override
            public File getFilesDir() {
                return new File(context.getCacheDir(), "other-device");
            }
        };
        Mesh mesh = new ObjController().importObj("Engine/Primitives/Models/cube.obj", true, context, false);
        Vertex vertex = mesh.toVertex();
        vertex.fg = FileGUID.createNew("", otherDevice, FileGUID.getCryptore(otherDevice));
        // The cube's vertex data, carrying that tag, is written as JSON to Files/cube.vertex in
        // the loaded project.
        Core.classExporter.exportJson("Files", "cube.vertex", Core.classExporter.getBuilder().toJson(vertex), context);

        // importVertex returns null for the file whose tag does not check out here.
        assertNull(new VertexController().importVertex("Files/cube.vertex", false, context, false));
    }
}
