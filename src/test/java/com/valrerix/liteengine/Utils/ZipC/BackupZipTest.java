package com.valrerix.liteengine.Utils.ZipC;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valrerix.liteengine.Utils.DateTime.TimeDate;
import com.valrerix.liteengine.Utils.FormatDictionaries;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Backups (.itsmbp) and store packages: what is zipped comes back where the home screen and the
 * store import expect it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupZipTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void backupRestoresTheProjectUnderItsNameAndReportsEachEntry() throws IOException {
        File projects = temp.newFolder("Projects");
        File project = new File(projects, "MyGame");
        write(new File(project, "Files/Worlds/World.world"), "{\"fileName\":\"World.world\"}");
        write(new File(project, "_EDITOR/pv.config"), "{\"appVersionCode\":130}");
        File backups = new File(temp.getRoot(), "Backups");

        // The name the project menu gives a backup.
        String name = "MyGame " + TimeDate.getCurrentTimeNonSpecialC() + FormatDictionaries.BACKUP;
        ZipUtils.createZip(project.getAbsolutePath(), backups.getAbsolutePath(), name);
        File backup = new File(backups, name);
        assertTrue(backup.isFile());

        // Restore over the deleted project, into the projects folder.
        new File(project, "Files/Worlds/World.world").delete();
        new File(project, "_EDITOR/pv.config").delete();
        final List<int[]> progress = new ArrayList<>();
        boolean ok = ZipUtils.unpackZip(backup.getAbsolutePath(), projects.getAbsolutePath(), new Listener() {
            @Override
            public void onProgressChange(int done, int total) {
                progress.add(new int[]{done, total});
            }
        });

        assertTrue(ok);
        assertEquals("{\"fileName\":\"World.world\"}", read(new File(project, "Files/Worlds/World.world")));
        assertEquals("{\"appVersionCode\":130}", read(new File(project, "_EDITOR/pv.config")));
        int total = progress.get(0)[1];
        assertEquals(total, progress.size());
        for (int i = 0; i < progress.size(); i++) {
            assertArrayEquals(new int[]{i + 1, total}, progress.get(i));
        }
    }

    @Test
    public void aBrokenBackupFailsAndABrokenPackageThrows() throws IOException {
        File broken = temp.newFile("broken.itsmbp");
        write(broken, "not a zip");
        File target = temp.newFolder("target");

        assertFalse(ZipUtils.unpackZip(broken.getAbsolutePath(), target.getAbsolutePath(), null));
        try {
            ZipUtils.unzipPackage(broken, target, null, null);
            fail("a broken package must throw IOException");
        } catch (IOException expected) {
        }
    }

    @Test
    public void aPackageUnpacksIntoTheProjectAndNothingEscapesIt() throws IOException {
        File source = temp.newFolder("Assets");
        write(new File(source, "Models/tree.obj"), "v 0 0 0");
        File out = temp.newFolder("out");
        ZipUtils.createZip(source.getAbsolutePath(), out.getAbsolutePath(), "tree.pkg");

        File project = temp.newFolder("Project");
        assertTrue(ZipUtils.unzipPackage(new File(out, "tree.pkg"), project, null, null));
        assertEquals("v 0 0 0", read(new File(project, "Assets/Models/tree.obj")));

        File evil = new File(out, "evil.pkg");
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(evil))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("../escaped.txt"));
            zip.write(1);
            zip.closeEntry();
        }
        try {
            ZipUtils.unzipPackage(evil, project, null, null);
            fail("an entry outside the project must be refused");
        } catch (IOException expected) {
        }
        assertFalse(new File(temp.getRoot(), "escaped.txt").exists());
    }
}
