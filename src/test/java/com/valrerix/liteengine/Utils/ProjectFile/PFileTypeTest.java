/*
 * Checks three behaviours of PFile under Robolectric: the type it picks from a path's extension,
 * the open state and depth it reads back from a folder's pfile.config, and the removal of
 * duplicate children. Each test builds its PFile objects through the file helper. The folder cases
 * use TemporaryFolder, so those directories really exist on disk.
 */
package com.valrerix.liteengine.Utils.ProjectFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.valrerix.liteengine.Activities.Editor.Utils.Editor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The project file lists open each file by the type its extension gives it, and keep each
 * folder's open state in its pfile.config.
 */
@RunWith(RobolectricTestRunner.class)
public class PFileTypeTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The name is the text after the last '/'. With no slash, lastIndexOf gives -1, so the whole
     * path becomes the name, as for "Files".
     */
    private static PFile file(String path) {
        return new PFile(path, path.substring(path.lastIndexOf('/') + 1));
    }

    @Test
    public void filesAreTypedByTheirExtension() throws IOException {
        // The upper-case .JPG is expected to give Texture, so this assertion requires the
        // extension match to ignore case.
        assertEquals(PFile.Type.Texture, file("Files/Textures/Grass.JPG").getType());
        assertEquals(PFile.Type.MagicScript, file("Files/Scripts/player.ms").getType());
        assertEquals(PFile.Type.NodeScript, file("Files/Scripts/door.ns").getType());
        assertEquals(PFile.Type.Object, file("Files/Prefabs/tree.go").getType());
        assertEquals(PFile.Type.World, file("Files/Worlds/World.world").getType());
        assertEquals(PFile.Type.Material, file("Files/Materials/wood.mat").getType());
        assertEquals(PFile.Type.Obj, file("Files/Models/cube.obj").getType());
        assertEquals(PFile.Type.Sound, file("Files/Sounds/jump.ogg").getType());
        assertEquals(PFile.Type.Java, file("Files/Scripts/Move.java").getType());
        assertEquals(PFile.Type.JavaClass, file("JAVARuntime/Move.class").getType());
        // An extension that is not listed must give Unknown rather than throw.
        assertEquals(PFile.Type.Unknown, file("Files/notes.xyz").getType());

        // A folder is a Directory, dotted name or not.
        File folder = temp.newFolder("Models.obj");
        // Unlike cube.obj above, which is not on disk, this path is a real folder, and the
        // expected Directory shows that an existing folder wins over its .obj extension.
        assertEquals(PFile.Type.Directory, file(folder.getAbsolutePath()).getType());
    }

    @Test
    public void aFolderReadsItsOpenStateFromPfileConfig() throws IOException {
        File folder = temp.newFolder("Scripts");
        // A fresh folder with no pfile.config must report closed.
        assertFalse(file(folder.getAbsolutePath()).getSettings().open);

        // As the project files panel saves it.
        Editor saved = new Editor(true);
        // Editor(true) is what the reload below expects as open; depth 2 lets it prove the depth
        // is read from the file.
        saved.depth = 2;
        Files.write(new File(folder, "pfile.config").toPath(), new Gson().toJson(saved).getBytes(StandardCharsets.UTF_8));

        // A new PFile is built, so the settings must come from the JSON just written and not from
        // an object that already holds them.
        PFile reloaded = file(folder.getAbsolutePath());
        assertTrue(reloaded.getSettings().open);
        assertEquals(2, reloaded.getSettings().depth);
    }

    @Test
    public void duplicatedChildrenAreDroppedAtEveryLevel() {
        PFile root = file("Files");
        PFile a = file("Files/a.png");
        PFile nested = file("Files/Sub");
        nested.getFiles().add(file("Files/Sub/b.ms"));
        nested.getFiles().add(file("Files/Sub/b.ms"));
        root.getFiles().add(a);
        root.getFiles().add(nested);
        root.getFiles().add(file("Files/a.png"));

        // One call on root must also reach Sub. Root drops its second a.png and keeps a and Sub (2
        // entries), and Sub drops one b.ms (1 entry).
        root.removeDupliquedChildren();

        assertEquals(2, root.getFiles().size());
        // The first occurrence is the one kept, so a stays at index 0.
        assertEquals(a, root.getFiles().get(0));
        assertEquals(1, nested.getFiles().size());
    }
}
