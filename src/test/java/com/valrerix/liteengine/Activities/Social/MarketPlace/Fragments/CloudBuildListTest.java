/*
 * Checks that the cloud build tab on the home screen lists the signed-in user's builds from the
 * backend, and that tapping a row opens a BuildViewer page with the right title, status text and
 * download link. One backend is started for the whole class, with one registered user and three
 * builds. The test signs that user in and switches the SmartTabLayout to tab index 2. It then
 * finds the CloudBuildFragment among the fragment manager's fragments and waits for its grid
 * adapter to hold all three rows before opening any of them.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.Fragments;

import static com.valrerix.liteengine.Activities.Social.BackendStandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valrerix.liteengine.Activities.Home.HomeActivity;
import com.valrerix.liteengine.Activities.Social.BackendStandIn;
import com.valrerix.liteengine.Activities.Social.MarketPlace.Activities.BuildViewer;
import com.valrerix.liteengine.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The cloud build tab of the home screen and the build page, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBuildListTest {
    private static BackendStandIn backend;
    private static JSONObject user;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendStandIn();
        user = backend.register("gil", "pw-gil");
        // Seeds three builds: id 1 with status "3", and ids 2 and 3 with status "1", which the
        // queue assertion below treats as two queued builds.
        backend.write("builds", new JSONArray().put(build(1, "Forest run", "3")).put(build(2, "Cave dash", "1")).put(build(3, "Sky hop", "1")));
    }

    /**
     * Only a status "3" build gets a compilled_at time; any other status gets an empty string. The
     * apk token is "apk" followed by the id, so id 1 gets "apk1".
     */
    private static JSONObject build(int id, String app, String status) throws Exception {
        return new JSONObject().put("id", id).put("user_id", user.getString("userid")).put("appname", app).put("status", status)
                .put("apktoken", "apk" + id).put("compilled_at", status.equals("3") ? "2024-02-01 12:00" : "");
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.stop();
    }

    /**
     * Opens the row at the position of the list (newest first) and returns its build page.
     */
    private static BuildViewer open(HomeActivity home, GridView list, int position) {
        // Builds the row's view straight from the adapter, with no recycled view, and clicks its
        // touch area; the page it starts is then read from the home activity's started intents.
        list.getAdapter().getView(position, null, list).findViewById(R.id.toucharea).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(BuildViewer.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BuildViewer.class, intent).setup().get();
    }

    @Test
    public void theTabListsTheUsersBuildsAndEachPageShowsItsStatus() throws Exception {
        BackendStandIn.startSignedIn(user);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((SmartTabLayout) home.findViewById(R.id.stab)).getTabAt(2).performClick();
        CloudBuildFragment tab = null;
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof CloudBuildFragment) tab = (CloudBuildFragment) page;
        }
        GridView list = tab.simpleList;
        // The adapter is filled from a backend request, so the grid is polled until it is set and
        // counts all three builds.
        waitUntil("the builds", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // Newest first, position 2 is id 1, "Forest run", the only build with a time, so its page
        // shows that time and its download opens getBuild with token apk1.
        BuildViewer built = open(home, list, 2);
        assertEquals("Forest run", ((TextView) built.findViewById(R.id.tittle)).getText().toString());
        assertEquals("Builded at 2024-02-01 12:00", ((TextView) built.findViewById(R.id.statustext)).getText().toString());
        built.findViewById(R.id.downloadButton).performClick();
        Intent download = shadowOf(built).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(backend.address + "getBuild/index.php?at=apk1", download.getDataString());
        built.onBackPressed();

        // The later of two queued builds has one ahead of it.
        BuildViewer queued = open(home, list, 0);
        assertEquals("Waiting in queue: 1 builds ahead of yours", ((TextView) queued.findViewById(R.id.statustext)).getText().toString());
    }
}
