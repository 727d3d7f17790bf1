package com.valrerix.liteengine.Activities.Social.Community;

import static com.valrerix.liteengine.Activities.Social.BackendStandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valrerix.liteengine.Activities.Home.HomeActivity;
import com.valrerix.liteengine.Activities.Social.BackendStandIn;
import com.valrerix.liteengine.Activities.Social.Community.Activities.CommunityPostViewerActivity;
import com.valrerix.liteengine.Activities.Social.Community.Fragments.FeedFragment;
import com.valrerix.liteengine.Core.Components.Settings.SettingsController;
import com.valrerix.liteengine.Core.Components.Settings.Server.UserSystem.UserController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The community tab of the home screen against the backend stand-in's feed.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityFeedTest {
    private static BackendStandIn backend;
    private static JSONObject user;

    private HomeActivity home;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendStandIn();
        user = backend.register("carla", "pw-carla");
        JSONArray posts = new JSONArray();
        for (int i = 1; i <= 25; i++) {
            posts.put(new JSONObject().put("id", i).put("category", "feed").put("user_id", user.getString("userid"))
                    .put("text", "post " + i).put("created_at", "2024-01-01 10:00:00").put("media", new JSONArray()));
        }
        backend.write("posts", posts);
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.stop();
    }

    @Before
    public void signedIn() {
        Core.started = false;
        Core.settingsController = new SettingsController();
        UserController userController = Core.settingsController.userController;
        userController.setToken(user.optString("token"));
        userController.setUsername(user.optString("username"));
        userController.setUserID(user.optString("userid"));
        userController.setLogged(true, RuntimeEnvironment.getApplication());
    }

    private FeedFragment openFeed() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SmartTabLayout tabs = home.findViewById(R.id.stab);
        tabs.getTabAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        FeedFragment feed = null;
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (!(page instanceof CommunityFragment)) continue;
            for (Fragment child : page.getChildFragmentManager().getFragments()) {
                if (child instanceof FeedFragment) feed = (FeedFragment) child;
            }
        }
        RecyclerView list = feed.listView;
        // The publish row, then the first page of 20.
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 21);
        return feed;
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theFeedListsTheServersPostsInPagesOfTwenty() throws Exception {
        RecyclerView list = openFeed().listView;
        assertEquals("post 25", ((TextView) row(list, 1).findViewById(R.id.text)).getText().toString());
        assertEquals("post 6", ((TextView) row(list, 20).findViewById(R.id.text)).getText().toString());

        // Reaching the end of the list loads the next page, which holds the last 5 posts.
        list.scrollToPosition(20);
        row(list, 20);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 26);
        assertEquals("post 1", ((TextView) row(list, 25).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void aLikeTogglesOnTheServer() throws Exception {
        RecyclerView list = openFeed().listView;
        TextView likes = row(list, 1).findViewById(R.id.likes);
        assertEquals("0", likes.getText().toString());

        row(list, 1).findViewById(R.id.openlikes).performClick();
        waitUntil("the like", () -> likes.getText().toString().equals("1"));
        assertEquals(1, backend.read("likes").length());

        row(list, 1).findViewById(R.id.openlikes).performClick();
        waitUntil("the unlike", () -> likes.getText().toString().equals("0"));
        assertEquals(0, backend.read("likes").length());
    }

    @Test
    public void aCommentWithABadWordArrivesFiltered() throws Exception {
        RecyclerView list = openFeed().listView;
        row(list, 1).findViewById(R.id.openpost).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        CommunityPostViewerActivity viewer = Robolectric.buildActivity(CommunityPostViewerActivity.class, intent).setup().get();

        ((TextView) viewer.findViewById(R.id.commentEdit)).setText("nice porn game");
        viewer.findViewById(R.id.sendComment).performClick();
        waitUntil("the comment", () -> backend.read("comments").length() == 1);

        String sent = backend.read("comments").optJSONObject(0).optString("text");
        assertFalse(sent, sent.toLowerCase().contains("porn"));
        assertTrue(sent, sent.startsWith("nice ") && sent.endsWith(" game"));
        assertEquals("25", backend.read("comments").optJSONObject(0).optString("post_id"));
    }
}
