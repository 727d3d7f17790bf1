/*
 * Drives the home screen's community tab against a backend process holding 25 fixed posts: paging,
 * likes, a filtered comment, a refresh during a page load, and publishing a post with an image.
 * Before each test, signedIn rewrites the server's posts, likes and comments, signs in as the user
 * registered once for the class, and empties CommunityCore's static listener list. openFeed then
 * opens the feed and waits for its first page. Rows are read after row forces a measure and
 * layout. Most tests let requests run on their own threads and wait with waitUntil; two route
 * AsyncTask work into a PausedExecutorService so that settle runs it in the order it was queued.
 */
package com.valrerix.liteengine.Activities.Social.Community;

import static com.valrerix.liteengine.Activities.Social.BackendStandIn.settle;
import static com.valrerix.liteengine.Activities.Social.BackendStandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jsibbold.zoomage.ZoomageView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valrerix.liteengine.Activities.Home.HomeActivity;
import com.valrerix.liteengine.Activities.Social.BackendStandIn;
import com.valrerix.liteengine.Activities.Social.Community.Activities.CommunityImageViewerActivity;
import com.valrerix.liteengine.Activities.Social.Community.Activities.CommunityPostViewerActivity;
import com.valrerix.liteengine.Activities.Social.Community.Activities.CommunityPublishActivity;
import com.valrerix.liteengine.Activities.Social.Community.Core.CommunityCore;
import com.valrerix.liteengine.Activities.Social.Community.Core.OnVisibleListener;
import com.valrerix.liteengine.Activities.Social.Community.Fragments.FeedFragment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.LinkedList;
import java.util.List;

/**
 * The community tab of the home screen against the backend stand-in's feed.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityFeedTest {
    /**
     * Started once for the class; user holds the login answer (token, userid, username) of the one
     * registered account, which authors every post.
     */
    private static BackendStandIn backend;
    private static JSONObject user;

    /**
     * Kept so a test can take the home screen through pause, stop and destroy; home is used to
     * read the intents the screen starts.
     */
    private ActivityController<HomeActivity> homeScreen;
    private HomeActivity home;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendStandIn();
        user = backend.register("carla", "pw-carla");
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.stop();
    }

    /**
     * The same 25 posts for every test, with no likes or comments yet.
     */
    @Before
    public void signedIn() throws Exception {
        // Ids run from 1 to 25; the feed lists the highest id first, so row 1 shows post 25 and
        // row 20 shows post 6.
        JSONArray posts = new JSONArray();
        for (int i = 1; i <= 25; i++) {
            posts.put(new JSONObject().put("id", i).put("category", "feed").put("user_id", user.getString("userid"))
                    .put("text", "post " + i).put("created_at", "2024-01-01 10:00:00").put("media", new JSONArray()));
        }
        // write moves a finished temporary file over each list, so the running server never reads
        // half of one.
        backend.write("posts", posts);
        backend.write("likes", new JSONArray());
        backend.write("comments", new JSONArray());
        // Resets Core and saves this user's session, so the new home screen starts signed in.
        BackendStandIn.startSignedIn(user);
        // The feeds of home screens that earlier tests opened would load too when this one shows.
        ReflectionHelpers.setStaticField(CommunityCore.class, "visibleListeners", new LinkedList<OnVisibleListener>());
    }

    private FeedFragment openFeed() throws Exception {
        homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeScreen.get();
        SmartTabLayout tabs = home.findViewById(R.id.stab);
        // Tab 4 is the community tab; the 100 ms idle lets its page and nested fragments attach.
        tabs.getTabAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        FeedFragment feed = null;
        // The feed is a child fragment of CommunityFragment, so the children of each
        // CommunityFragment are searched. If no FeedFragment is found, feed stays null and the
        // line after the loop fails.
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

    /**
     * A RecyclerView that has not been laid out binds no rows. Measuring and laying it out at 480
     * by 4000 pixels binds the rows that fit, so a holder exists for the position. A position
     * outside that area gives null here. Laying out can also reach the end of the list and trigger
     * the next page.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theFeedListsTheServersPostsInPagesOfTwenty() throws Exception {
        RecyclerView list = openFeed().listView;
        // Row 0 is the publish row, so row 1 holds post 25 and row 20 holds post 6.
        assertEquals("post 25", ((TextView) row(list, 1).findViewById(R.id.text)).getText().toString());
        assertEquals("post 6", ((TextView) row(list, 20).findViewById(R.id.text)).getText().toString());

        // Reaching the end of the list loads the next page, which holds the last 5 posts.
        list.scrollToPosition(20);
        // Binding row 20, the last row, asks for the next page: 21 items plus 5 posts gives 26.
        row(list, 20);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 26);
        assertEquals("post 1", ((TextView) row(list, 25).findViewById(R.id.text)).getText().toString());
    }

    /**
     * A closed home screen leaves no feed of it to load when a community tab shows.
     */
    @Test
    public void theFeedsOfAClosedHomeScreenNoLongerWaitForTheirTab() throws Exception {
        openFeed();
        // Destroying the activity must remove its feeds from CommunityCore's static list; signedIn
        // emptied that list, so any entry left here came from this home screen.
        homeScreen.pause().stop().destroy();
        List<OnVisibleListener> listeners = ReflectionHelpers.getStaticField(CommunityCore.class, "visibleListeners");
        assertTrue(listeners.toString(), listeners.isEmpty());
    }

    @Test
    public void aLikeTogglesOnTheServer() throws Exception {
        RecyclerView list = openFeed().listView;
        // The TextView is captured once and then polled. The openlikes button toggles the like, so
        // the server's likes file holds one entry after the first click and none after the second.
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
    public void aCommentWithABadWordArrivesFilteredAndItsLikeToggles() throws Exception {
        RecyclerView list = openFeed().listView;
        row(list, 1).findViewById(R.id.openpost).performClick();
        // Robolectric only records started activities, so the post viewer is built here from the
        // recorded intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        CommunityPostViewerActivity viewer = Robolectric.buildActivity(CommunityPostViewerActivity.class, intent).setup().get();

        ((TextView) viewer.findViewById(R.id.commentEdit)).setText("nice porn game");
        viewer.findViewById(R.id.sendComment).performClick();
        waitUntil("the comment", () -> backend.read("comments").length() == 1);

        // The server stores whatever text arrives, so the word must already be replaced on the
        // device, with the words around it and their spaces kept. post_id 25 is the post shown in
        // row 1.
        String sent = backend.read("comments").optJSONObject(0).optString("text");
        assertFalse(sent, sent.toLowerCase().contains("porn"));
        assertTrue(sent, sent.startsWith("nice ") && sent.endsWith(" game"));
        assertEquals("25", backend.read("comments").optJSONObject(0).optString("post_id"));

        // The post's comments reload with the new one, whose like goes to the server.
        RecyclerView comments = viewer.findViewById(R.id.commentsrecycler);
        waitUntil("the comment in the list", () -> comments.getAdapter().getItemCount() == 1);
        TextView likes = row(comments, 0).findViewById(R.id.likes);
        // The comment row has its own openlikes button, and its like is stored in the same likes
        // file as post likes.
        row(comments, 0).findViewById(R.id.openlikes).performClick();
        waitUntil("the comment's like", () -> likes.getText().toString().equals("1"));
        assertEquals(1, backend.read("likes").length());
    }

    /**
     * A pull to refresh while the next page is on its way lists the first page alone.
     */
    @Test
    public void aRefreshWhileTheNextPageLoadsListsTheFirstPageOnce() throws Exception {
        FeedFragment feed = openFeed();
        RecyclerView list = feed.listView;
        PausedExecutorService requests = new PausedExecutorService();
        // From here on, AsyncTask work waits in requests until settle runs it. Both the next-page
        // request started by binding row 20 and the refresh's request are then pending together.
        ShadowPausedAsyncTask.overrideExecutor(requests);
        list.scrollToPosition(20);
        row(list, 20);
        SwipeRefreshLayout pull = feed.getView().findViewById(R.id.pullToRefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        // settle runs the queued requests and the main looper until nothing is left. The list must
        // end up as the publish row plus the first 20 posts, with no second page appended.
        settle(requests);
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals("post 25", ((TextView) row(list, 1).findViewById(R.id.text)).getText().toString());
    }

    /**
     * Publishing goes through the upload queue. A refresh while the post uploads lists the newest
     * posts below the upload row; once up, the post shows with its image, which opens in the
     * viewer. Requests run only when the test lets them, in the order they were made.
     */
    @Test
    public void aPublishedPostShowsInTheFeedAndItsImageOpensInTheViewer() throws Exception {
        FeedFragment feed = openFeed();
        RecyclerView list = feed.listView;
        // Row 0's openPublish button starts CommunityPublishActivity; its intent is read only
        // after the wait below.
        row(list, 0).findViewById(R.id.openPublish).performClick();
        // Laid out whole, the list reaches its end, which loads the rest of the posts.
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 26);
        // The executor is paused only after the second page has loaded, so the upload and every
        // request after it wait for settle.
        PausedExecutorService requests = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(requests);
        CommunityPublishActivity publish = Robolectric.buildActivity(CommunityPublishActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Chooses the feed as the post's category.
        publish.findViewById(R.id.community_publish_feed).performClick();
        ((TextView) publish.findViewById(R.id.community_publish_text)).setText("my first level");
        publish.findViewById(R.id.community_publish_addimage).performClick();
        // The add-image button starts a picker; the test answers it with a resource Uri that the
        // app reads as the picture.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(BackendStandIn.picture()));
        publish.findViewById(R.id.community_publish_send).performClick();
        // Sending puts the post in the upload queue and closes the publish screen before any
        // request has run.
        assertTrue(publish.isFinishing());

        SwipeRefreshLayout pull = feed.getView().findViewById(R.id.pullToRefresh);
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(pull, "mListener");
        refresh.onRefresh();
        settle(requests);
        // Index 25 is the 26th post, the new one, which must carry one media entry after the
        // upload.
        assertEquals(1, backend.read("posts").optJSONObject(25).optJSONArray("media").length());
        // Row 1 is the upload row, so the newest post sits at row 2.
        assertEquals("my first level", ((TextView) row(list, 2).findViewById(R.id.text)).getText().toString());

        // The next page that reaching the end asked for comes first.
        settle(requests);
        // A second refresh, with the queue now empty, lists the published post first at row 1.
        refresh.onRefresh();
        settle(requests);
        ViewGroup images = row(list, 1).findViewById(R.id.mediaContent);
        // The post's images sit in mediaContent; clicking its child at index 1 starts the image
        // viewer, which is built from the recorded intent.
        images.getChildAt(1).performClick();
        CommunityImageViewerActivity viewer = Robolectric.buildActivity(CommunityImageViewerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ZoomageView image = viewer.findViewById(R.id.myZoomageView);
        // isZoomable turning true is taken as the sign that the image has loaded; the viewer must
        // still be open afterwards.
        waitUntil("the image", image::isZoomable);
        assertFalse(viewer.isFinishing());
    }
}
