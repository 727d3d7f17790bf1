/*
 * Shows the Ask Help community feed in a RecyclerView and loads posts from the server in pages of
 * 20. The list starts with local top items, one Publish entry plus one Upload entry per pending
 * upload. Server posts follow, appended as each response is parsed by createList and handed to the
 * adapter through addPosts. A load starts from a visibility callback, from scrolling near the
 * bottom, or from refresh, which the pull gesture or the static CommunityCore.refreshs hook calls.
 * A downloading flag keeps one request at a time, a generation counter drops responses that arrive
 * after a refresh, and taps open the publish, post or media screens through CommunityCore fields.
 */
package com.valrerix.liteengine.Activities.Social.Community.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.valrerix.liteengine.Activities.Social.Community.Activities.CommunityImageViewerActivity;
import com.valrerix.liteengine.Activities.Social.Community.Activities.CommunityPostViewerActivity;
import com.valrerix.liteengine.Activities.Social.Community.Activities.CommunityPublishActivity;
import com.valrerix.liteengine.Activities.Social.Community.Core.Adapters.AdapterToFragment;
import com.valrerix.liteengine.Activities.Social.Community.Core.Adapters.FeedAdapter;
import com.valrerix.liteengine.Activities.Social.Community.Core.CommunityCore;
import com.valrerix.liteengine.Activities.Social.Community.Core.FeedComent;
import com.valrerix.liteengine.Activities.Social.Community.Core.FeedMedia;
import com.valrerix.liteengine.Activities.Social.Community.Core.FeedPost;
import com.valrerix.liteengine.Activities.Social.Community.Core.OnVisibleListener;
import com.valrerix.liteengine.Activities.Social.Community.Core.PostUpload;
import com.valrerix.liteengine.Activities.Social.Community.Core.Refreshs;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.Post.PostAsync;
import com.valrerix.liteengine.Utils.Post.PostUtils;
import com.valrerix.liteengine.Utils.Post.objects.Json;
import com.valrerix.liteengine.Utils.Post.objects.PostInterface;
import com.valrerix.liteengine.Utils.Post.objects.PostParameters;
import com.valrerix.liteengine.Utils.Task.Listener;
import com.valrerix.liteengine.Utils.Task.Task;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskHelpFragment extends Fragment {
    /**
     * Wraps getActivity, so it returns null once the fragment is detached.
     */
    private android.app.Activity getLifecycleActivity() { return getActivity(); }

    /**
     * The same instance that getPosts returns is passed to FeedAdapter, so createTops(false) can
     * fill it before the adapter exists and both see the same items.
     */
    private List<FeedPost> posts;

    public RecyclerView listView;
    private FeedAdapter myAdapter;

    //variables
    private boolean downloading;
    /**
     * Raised by each refresh; a response whose captured value no longer matches is ignored, so
     * posts from a feed that was cleared are never appended to the new one.
     */
    private int generation;
    // The Publish and Upload items at the top, which are not server posts.
    private int topsQuantity;
    /**
     * Set when scrolling reaches the bottom and cleared once it leaves, so one arrival at the
     * bottom asks for at most one page.
     */
    private boolean requested;
    /**
     * Sent as the limit parameter of every page request.
     */
    private int postDownloadQuantity = 20;
    private Context context;
    private Activity activity;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Rebuilt by createPopupDialog and set to null in onDestroyView; every use checks it for null
     * first.
     */
    public PopupDialog popupDialog;
    // Added with the view and removed with it.
    private OnVisibleListener visibleListener;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_feed, container, false);
        // Wires the list, adapter, pull-to-refresh and CommunityCore hooks before the view is
        // returned.
        createView(view);
        return view;
    }

    private void createView(View view) {
        context = getContext();
        // Cached so openPublishAct, openPostAct and openMediaAct can start activities; these calls
        // need the fragment to still be attached.
        activity = getLifecycleActivity();

        listView = (RecyclerView) view.findViewById(R.id.recyclerview);
        createPopupDialog();
        createAdapter(context);

        SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                Context context = getLifecycleActivity();
                // Builds a Task whose background step clears Glide's disk cache, since Glide does
                // not allow that call on the main thread.
                new Task(new Listener() {
                    @Override
                    public void onProgressChange() {

                    }

                    @Override
                    public void onBackground(com.valrerix.liteengine.Utils.Task.Listener task) {
                        Glide.get(context).clearDiskCache();
                    }

                    @Override
                    public void onFinish() {

                    }
                });

                // The swipe spinner is turned off at once; downloadMore shows the progress dialog
                // instead, because this load is not quiet.
                refresh();
                pullToRefresh.setRefreshing(false);
            }
        });

        //loads the feed when the fragment becomes visible and has only the top items
        CommunityCore.addVisibleListener(visibleListener = new OnVisibleListener() {
            public void onVisible(boolean visible) {
                if (visible) {
                    // At most one item means the list holds only the Publish entry or nothing at
                    // all, so no page has been loaded yet.
                    if (getPosts().size() <= 1) {
                        downloadMore(context, false);
                    }
                }
            }
        });

        // A static hook that replaces any earlier one, so other screens can ask this fragment to
        // reload its feed.
        CommunityCore.refreshs= new Refreshs() {
            @Override
            public void refreshAll() {
                refresh();
            }
        };
    }

    private void createPopupDialog() {
        // Destroys the old dialog first so only one instance is alive.
        if (popupDialog != null) popupDialog.destroy();
        popupDialog = new PopupDialog(getContext(), new com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.Listener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {

            }
        });
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void createAdapter(final Context context) {
        // With a null context nothing is built and getMyAdapter returns null, so addPosts and
        // clearAll then do nothing.
        if (context != null) {
            if (myAdapter == null) {

                // The top items go straight into the backing list, which the adapter will read
                // when it is created.
                createTops(false);

                myAdapter = new FeedAdapter(FeedAdapter.Type.AskHelp, context, getPosts(), getChildFragmentManager(), new AdapterToFragment() {
                    @Override
                    public void openPublish() {
                        // Logged-out users get the login screen instead of the publish screen.
                        if (!Core.settingsController.userController.isLogged()) {
                            Core.settingsController.userController.openLoginScreen(context);
                        } else {
                            openPublishAct();
                        }
                    }

                    @Override
                    public void openPost(FeedPost post) {
                        openPostAct(post);
                    }

                    @Override
                    public void openMedia(FeedMedia media) {
                        openMediaAct(media);
                    }
                });

                linearLayoutManager = new LinearLayoutManager(context);

                listView.setLayoutManager(linearLayoutManager);
                listView.setAdapter(myAdapter);
                listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        int size = getPosts().size();
                        // Triggers when the last visible index is within two of the end; with 21
                        // items and index 19 visible, 19 + 2 = 21 >= 21, so it counts as the
                        // bottom.
                        boolean isBottom = linearLayoutManager.findLastVisibleItemPosition() + 2 >= size;
                        if (size > 0 && isBottom) {
                            if (!requested) {
                                requested = true;
                                downloadMore(context, true);
                            }
                        } else {
                            // Leaving the bottom re-arms the trigger for the next arrival.
                            requested = false;
                        }
                    }
                });
            }
        }
    }

    private void downloadMore(final Context context, boolean quiet) {
        // Only one request runs at a time; processError resets the flag, and addPosts resets it
        // after a successful page.
        if (downloading) return;
        downloading = true;
        // The generation is captured now, so the callbacks can tell whether a refresh happened
        // while the request was running.
        final int requestGeneration = generation;
        PostAsync asyncTask = new PostAsync(new PostInterface() {

            @Override
            public void processFinish(String out) {
                // A stale response is dropped without touching the list.
                if (requestGeneration != generation) return;
                JSONObject array = Json.stringToObject(out);

                JSONArray nArray = Json.getArray(array, "posts");

                addPosts(createList(nArray, context));
            }

            @Override
            public void processError(String string) {
                if (requestGeneration != generation) return;
                downloading = false;

                // A result of 1 ends here, without the dialogs below.
                int result = PostUtils.checkError(string, getContext(), popupDialog);

                if (result == 1) return;

                String code = Json.getValueFromObject(Json.stringToObject(string), "error_code");

                if (popupDialog != null) {
                    // Error code 0x0005 gets the credentials message; any other code gets the
                    // generic server error.
                    if (code.equals("0x0005")) {
                        popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                    } else {
                        popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");
                    }
                }
            }
        });
        HashMap<String, String> par = new HashMap<String, String>() {{
            // The offset counts the server posts only. With the Publish item and 20 posts
            // loaded, the size is 21 and the offset sent is 20.
            put("offset", (getPosts().size() - topsQuantity) + "");
            put("limit", postDownloadQuantity + "");
        }};
        // The user's post token entries are added to offset and limit in the same request body.
        par.putAll(Core.settingsController.userController.getPostToken(context));

        asyncTask.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/community/askhelp/", "get.php"), par,context));

        // Scroll loads pass quiet as true and get no dialog; visibility and refresh loads show
        // progress, which createList dismisses.
        if (isVisible() && !quiet) {
            if (popupDialog == null) {
                createPopupDialog();
            }
            if (popupDialog != null) {
                popupDialog.showProgress("Going on!", "Loading feed list");
            }
        }
    }

    /**
     * Builds FeedPost objects from the posts array; a null array gives an empty list, and the
     * progress dialog is dismissed in every case.
     */
    private List<FeedPost> createList(JSONArray nArray, Context context) {
        List<FeedPost> list = new LinkedList<>();
        if (nArray != null) {
            for (int i = 0; i < nArray.length(); i++) {

                JSONObject feedPostObject = Json.getObjectFromArray(nArray, i);

                // Entries whose error field equals zero are skipped and add no post.
                if (Json.getValueFromObject(feedPostObject, "error").equals("zero")) {

                } else {
                    FeedComent comment = null;

                    if (Json.getObjectFromOther(feedPostObject, "comment") != null) {
                        JSONObject feedCommentObject = Json.getObjectFromOther(feedPostObject, "comment");
                        // A comment is attached only if the object exists and has an id; otherwise
                        // the post carries a null comment.
                        if (Json.getValueFromObject(feedCommentObject, "id") != null)
                            comment = new FeedComent(
                                    Json.getValueFromObject(feedCommentObject, "id"),
                                    Json.getValueFromObject(feedCommentObject, "user_id"),
                                    Json.getValueFromObject(feedCommentObject, "text"),
                                    Json.getValueFromObject(feedCommentObject, "likes"),
                                    Json.getValueFromObject(feedCommentObject, "created_at"),
                                    Json.getValueFromObject(feedCommentObject, "sent_by_username"),
                                    Json.getValueFromObject(feedCommentObject, "partner_user"),
                                    Json.getValueFromObject(feedCommentObject, "adm_user"),
                                    FeedPost.Category.AskHelp
                                    );
                    }

                    List<FeedMedia> feedMediaList = new LinkedList<>();
                    JSONArray mediaArray = Json.getArray(feedPostObject, "media");
                    // Each media entry keeps just its id and video_link; a missing or empty array
                    // gives an empty list.
                    if (mediaArray != null && mediaArray.length() > 0) {
                        for (int imedia = 0; imedia < mediaArray.length(); imedia++) {
                            JSONObject currentMediaObject = Json.getObjectFromArray(mediaArray, imedia);
                            feedMediaList.add(
                                    new FeedMedia(
                                            Json.getValueFromObject(currentMediaObject, "id"),
                                            Json.getValueFromObject(currentMediaObject, "video_link")
                                    )
                            );
                        }
                    }
                    list.add(
                            new FeedPost(
                                    Json.getValueFromObject(feedPostObject, "id"),
                                    Json.getValueFromObject(feedPostObject, "user_id"),
                                    Json.getValueFromObject(feedPostObject, "text"),
                                    Json.getValueFromObject(feedPostObject, "likes"),
                                    Json.getValueFromObject(feedPostObject, "comments"),
                                    Json.getValueFromObject(feedPostObject, "created_at"),
                                    Json.getValueFromObject(feedPostObject, "app_version"),
                                    Json.getValueFromObject(feedPostObject, "sent_by_username"),
                                    Json.getValueFromObject(feedPostObject, "partner_user"),
                                    Json.getValueFromObject(feedPostObject, "adm_user"),
                                    comment,
                                    feedMediaList,
                                    FeedPost.Category.AskHelp
                            )
                    );
                }
            }
        }

        //dimissing
        if (popupDialog != null) popupDialog.dimiss();

        return list;
    }

    private void addPosts(List<FeedPost> newList) {
        // getMyAdapter may build the adapter here if it does not exist yet.
        FeedAdapter adapter = getMyAdapter();

        if (adapter != null) {
            adapter.addPosts(newList);
        }

        // Clearing the flag here also lets refresh go on, since createTops(true) passes through
        // this method just before downloadMore.
        downloading = false;
    }

    private void clearAll() {
        FeedAdapter adapter = getMyAdapter();

        if (adapter != null) {
            adapter.removeAll();
        }
    }

    private void refresh() {
        // Bumping first makes any response already in flight stale before the list is cleared.
        generation++;
        clearAll();
        // The top items are rebuilt after the clear, so the server offset starts again at zero.
        createTops(true);
        downloadMore(context, false);
    }

    private void createTops(boolean needAtToEnd) {
        List<FeedPost> adds = new LinkedList<>();

        FeedPost p = new FeedPost(FeedPost.Type.Publish);
        adds.add(p);

        for (PostUpload postUpload : CommunityCore.getPostUploads()) {
            FeedPost fp = new FeedPost(FeedPost.Type.Upload);
            adds.add(fp);
        }
        // With two pending uploads this is 1 + 2 = 3, and the offset sent leaves out those three
        // items.
        topsQuantity = adds.size();

        // Before the adapter exists the items go into the list directly; afterwards they must go
        // through the adapter.
        if(!needAtToEnd) getPosts().addAll(adds);
        else addPosts(adds);
    }

    public List<FeedPost> getPosts() {
        if (posts == null) posts = new LinkedList<>();
        return posts;
    }

    public FeedAdapter getMyAdapter() {
        // Builds the adapter on first use; this only works while context is set.
        if (myAdapter == null) {
            createAdapter(context);
        }
        return myAdapter;
    }

    public void openPublishAct() {
        Intent publishIntent = new Intent(context, CommunityPublishActivity.class);
        activity.startActivity(publishIntent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openPostAct(FeedPost selectedPost) {
        // The selected post goes through a static CommunityCore field, not through intent extras.
        CommunityCore.selectedPost = selectedPost;
        Intent nIntent = new Intent(context, CommunityPostViewerActivity.class);
        activity.startActivity(nIntent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openMediaAct(FeedMedia media) {
        CommunityCore.selectedMedia = media;
        Intent nIntent = new Intent(context, CommunityImageViewerActivity.class);
        activity.startActivity(nIntent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener removed here is the one added in createView, so visibility events stop
        // reaching this view.
        CommunityCore.removeVisibleListener(visibleListener);
        // Any exception from clearing the drawing cache is swallowed so the rest of the teardown
        // still runs.
        try {
            listView.destroyDrawingCache();
        } catch (Exception e) {
        }
        listView = null;

        if (popupDialog != null) popupDialog.destroy();
        popupDialog = null;

        if (myAdapter != null) myAdapter.destroy();
        myAdapter = null;

        // With context null, a later getMyAdapter returns null until a new view is created.
        context = null;
    }
}
