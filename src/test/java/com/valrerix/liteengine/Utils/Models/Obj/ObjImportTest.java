package com.valrerix.liteengine.Utils.Models.Obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valrerix.liteengine.Engines.Engine.Controllers.ObjController;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Mesh;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import de.javagl.obj.ObjReader;

@RunWith(RobolectricTestRunner.class)
public class ObjImportTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theEngineCubeImportsAsTwentyFourVerticesAndTwelveTriangles() {
        ObjController controller = new ObjController();
        Mesh mesh = controller.importObj("Engine/Primitives/Models/cube.obj", true, context, false);

        assertTrue(mesh.loaded);
        Vertex vertex = mesh.toVertex();
        // Each of the 6 sides has its own normal, so its 4 corners are vertices of their own.
        assertEquals(24, vertex.VERTICES_COUNT);
        assertEquals(24 * 3, vertex.getVERTICES_ARRAY().length);
        assertEquals(24 * 2, vertex.getTEX_COORD_ARRAY().length);
        assertEquals(12, vertex.TRIANGLE_COUNT);
        assertEquals(36, vertex.getINDICES_ARRAY().length);
        assertEquals(12, vertex.getIndices().getParts().get(0).triangleCount);

        // A second import of the same file is served from the controller's cache.
        assertSame(mesh, controller.importObj("Engine/Primitives/Models/cube.obj", true, context, false));
    }

    @Test
    public void missingNormalsAreAveragedAndAMissingFileLeavesTheMeshUnloaded() throws Exception {
        String quad = "v 0 0 0\nv 1 0 0\nv 1 0 -1\nv 0 0 -1\nf 1 2 3 4\n";
        Mesh mesh = new Mesh();
        mesh.loadOBJ(ObjReader.read(new ByteArrayInputStream(quad.getBytes(StandardCharsets.UTF_8))));

        assertTrue(mesh.loaded);
        assertEquals(4, mesh.toVertex().VERTICES_COUNT);
        assertEquals(2, mesh.toVertex().TRIANGLE_COUNT);
        float[] normals = mesh.toVertex().getNORMALS_ARRAY();
        for (int i = 0; i < normals.length; i += 3) {
            assertEquals(0f, normals[i], 1e-5f);
            assertEquals(1f, normals[i + 1], 1e-5f);
            assertEquals(0f, normals[i + 2], 1e-5f);
        }

        assertNull(new ObjImport().loadFromEngine("Engine/Primitives/Models/none.obj", context));
        Mesh missing = new Mesh();
        missing.loadOBJ(null);
        assertFalse(missing.loaded);
        assertNull(missing.toVertex());
    }
}
