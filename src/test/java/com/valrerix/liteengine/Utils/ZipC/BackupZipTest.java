/*
 * Checks ZipUtils under Robolectric, both round trips and failures. A file that is not a zip makes
 * unpackZip return false and makes unzipPackage throw IOException. A folder zipped by createZip
 * unpacks under the project with its own folder name kept. An entry whose name climbs out with ../
 * is refused with an IOException and never written. The write and read helpers move UTF-8 text to
 * and from disk for these fixtures.
 */
package com.valrerix.liteengine.Utils.ZipC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
 * Backups (.itsmbp) and store packages: what is zipped comes back where the home screen and the
 * store import expect it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupZipTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static void write(File file, String text) throws IOException {
        // Parent folders are made first so nested fixture paths such as Models/tree.obj can be
        // written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void aBrokenBackupFailsAndABrokenPackageThrows() throws IOException {
        File broken = temp.newFile("broken.itsmbp");
        write(broken, "not a zip");
        File target = temp.newFolder("target");

        // The same bad file is expected to yield false from unpackZip but an IOException from
        // unzipPackage.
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
        // Zipping Assets and unpacking into Project is expected to give
        // Project/Assets/Models/tree.obj, so the source folder's own name stays as the top level.
        assertEquals("v 0 0 0", read(new File(project, "Assets/Models/tree.obj")));

        File evil = new File(out, "evil.pkg");
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(evil))) {
            // If written, the name ../escaped.txt would resolve to the parent of Project, which is
            // the temporary root checked below.
            zip.putNextEntry(new java.util.zip.ZipEntry("../escaped.txt"));
            zip.write(1);
            zip.closeEntry();
        }
        try {
            ZipUtils.unzipPackage(evil, project, null, null);
            fail("an entry outside the project must be refused");
        } catch (IOException expected) {
        }
        // This is checked after the exception, so a refusal that had already written the file
        // still fails the test.
        assertFalse(new File(temp.getRoot(), "escaped.txt").exists());
    }
}
