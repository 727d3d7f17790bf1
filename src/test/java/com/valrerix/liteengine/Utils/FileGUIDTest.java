/*
 * Checks that a FileGUID tag accepts a file only when its guid matches the loaded project's.
 * Before each test, a project is written whose _EDITOR/pv.config holds the guid "project-a", and
 * that project is loaded. Each tag is created with the app's cryptore and then sent through Gson,
 * as it would be stored in a file, before compare checks it against the loaded project.
 */
package com.valrerix.liteengine.Utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.valrerix.liteengine.Core.Components.ProjectController.Utils.ProjectVersion;
import com.valrerix.liteengine.Core.Core;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class FileGUIDTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Loads a project whose _EDITOR/pv.config holds the guid "project-a". */
    @Before
    public void loadProject() throws Exception {
        // getProjectLocation only gives the folder path; mkdirs creates the _EDITOR folder under
        // it.
        String root = Core.projectController.getProjectLocation("GuidProject", context);
        File editor = new File(root, "_EDITOR");
        editor.mkdirs();
        ProjectVersion pv = new ProjectVersion(1, "1");
        pv.guid = "project-a";
        try (FileWriter w = new FileWriter(new File(editor, "pv.config"))) {
            w.write(new Gson().toJson(pv));
        }
        // Loading comes after pv.config is written, so the project picks up the guid "project-a".
        Core.projectController.LoadProject(context, "GuidProject");
    }

    /** A file keeps its tag as JSON, as scenes and materials store it. */
    private FileGUID stored(String guid) throws Exception {
        FileGUID tag = FileGUID.createNew(guid, context, FileGUID.getCryptore(context));
        // The JSON round trip makes compare run on a tag rebuilt from stored form, not on the
        // object createNew returned.
        return new Gson().fromJson(new Gson().toJson(tag), FileGUID.class);
    }

    @Test
    public void aTagOfTheLoadedProjectPassesAndOneOfAnotherProjectIsRefused() throws Exception {
        assertTrue(stored("project-a").compare(context));
        assertFalse(stored("project-b").compare(context));
    }
}
