package com.valrerix.liteengine.IntentFilters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valrerix.liteengine.Activities.CompiledPlayer.CompiledPlayer;
import com.valrerix.liteengine.Activities.Editor.Activities.EditorSplashScreen;
import com.valrerix.liteengine.Core.Components.ClassExporter;
import com.valrerix.liteengine.Core.Core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A link to "project/<name>" opens that project in the editor, or the compiled game the app carries.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenIURLTest {

    private static OpenIURL open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setup() drives the activity through create, start and resume, so OpenIURL has already
        // handled the link when this returns.
        return Robolectric.buildActivity(OpenIURL.class, intent).setup().get();
    }

    @Test
    public void aProjectLinkOpensTheProjectInTheEditor() {
        OpenIURL link = open("liteengine://project/My%20Game");
        assertTrue(link.isFinishing());

        // getNextStartedActivity returns the intent OpenIURL passed to startActivity, or null if
        // it started none.
        Intent splash = shadowOf(link).getNextStartedActivity();
        assertEquals(EditorSplashScreen.class.getName(), splash.getComponent().getClassName());
        // "%20" is dropped, as project names hold no spaces.
        assertEquals("MyGame", splash.getStringExtra("ProjectName"));
    }

    @Test
    public void anAppCarryingACompiledGamePlaysItInstead() throws IOException {
        // The compiled game's assets, as the build puts them in the APK.
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(context.getCacheDir(), "compiled-game.apk");
        // An APK-like zip holding the single asset path "assets/compiled/worldzero" is enough for
        // the app to count as carrying a compiled game.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/compiled/worldzero"));
            zip.closeEntry();
        }
        // Adding the zip as an asset path makes its entry visible through context.getAssets().
        context.getAssets().addAssetPath(apk.getAbsolutePath());

        try {
            OpenIURL link = open("liteengine://project/MyGame");
            assertEquals(CompiledPlayer.class.getName(), shadowOf(link).getNextStartedActivity().getComponent().getClassName());
            // The loaded project's location starts with ClassExporter.ASSET_MARK, so it is read
            // from the assets rather than from a project folder.
            assertTrue(Core.projectController.getLoadedProjectLocation(context).startsWith(ClassExporter.ASSET_MARK));
        } finally {
            // The project is unloaded in finally, so Core's static project state does not reach
            // later tests even when an assertion fails.
            Core.projectController.unloadProject();
        }
    }

    @Test
    public void aLinkWithoutAProjectOpensNothing() {
        // The path starts with "store", not "project", so no activity is started.
        OpenIURL link = open("liteengine://store/42");
        assertTrue(link.isFinishing());
        assertNull(shadowOf(link).getNextStartedActivity());
    }
}
