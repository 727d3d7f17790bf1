/*
 * Opens BuildProjectActivity with Robolectric on a project named Racer, which is loaded before
 * each test. The first test types every build field, sends done on two of them, and clicks li. It
 * then destroys the screen and builds a new one to check that each value comes back, which holds
 * only if the edits were written out rather than kept in the views. The second test registers a
 * plain-text content stream at a media URI, taps the icon view, returns that URI as the picked
 * file, and checks that no icon file is written.
 */
package com.valrerix.liteengine.Activities.Editor.ConfigActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;

/**
 * The build screen saves each edit of the project's build settings, and shows them again when
 * it is opened anew.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildSettingsTest {

    @Before
    public void loadAProject() {
        Context context = RuntimeEnvironment.getApplication();
        new File(Core.projectController.getProjectLocation("Racer", context)).mkdirs();
        Core.projectController.LoadProject(context, "Racer");
    }

    @Test
    public void theBuildSettingsSurviveARestartOfTheScreen() {
        ActivityController<BuildProjectActivity> first = Robolectric.buildActivity(BuildProjectActivity.class).setup();
        BuildProjectActivity screen = first.get();
        type(screen, R.id.domain, "com");
        type(screen, R.id.company, "acme");
        type(screen, R.id.appname, "racer");
        type(screen, R.id.launchername, "Racer");
        ((TextView) screen.findViewById(R.id.launchername)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        type(screen, R.id.vc, "3");
        type(screen, R.id.vn, "1.2");
        ((TextView) screen.findViewById(R.id.vn)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The later checks on lc and pc rest on this click: afterwards lc reads checked and pc
        // unchecked.
        screen.findViewById(R.id.li).performClick();
        // The first screen is destroyed before the second is built, so the second can show only
        // what was stored.
        first.pause().stop().destroy();

        BuildProjectActivity again = Robolectric.buildActivity(BuildProjectActivity.class).setup().get();
        assertEquals("com", text(again, R.id.domain));
        assertEquals("acme", text(again, R.id.company));
        assertEquals("racer", text(again, R.id.appname));
        assertEquals("Racer", text(again, R.id.launchername));
        assertEquals("3", text(again, R.id.vc));
        assertEquals("1.2", text(again, R.id.vn));
        assertTrue(((CheckBox) again.findViewById(R.id.lc)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.pc)).isChecked());
    }

    /**
     * Native graphics mode gives real bitmap decoding, so the text bytes fail to decode as an
     * image just as they would on a device.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedFileThatIsNoImageWritesNoIcon() {
        BuildProjectActivity screen = Robolectric.buildActivity(BuildProjectActivity.class).setup().get();
        // The parent folder is created, so a missing folder cannot be the reason the icon file is
        // absent.
        File icon = new File(Core.projectController.getLoadedProjectLocation(screen), "_EDITOR/APP/Settings/Icon/512x.png");
        icon.getParentFile().mkdirs();
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver serves these bytes whenever the activity opens this URI.
        shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("plain text".getBytes()));

        screen.findViewById(R.id.imageView6).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The result carries the URI as its data and is matched to the started pick by its intent.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        assertFalse(icon.exists());
    }

    private static void type(BuildProjectActivity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(BuildProjectActivity screen, int id) {
        // Returns the shown text as a String, so it can be compared with equals.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
