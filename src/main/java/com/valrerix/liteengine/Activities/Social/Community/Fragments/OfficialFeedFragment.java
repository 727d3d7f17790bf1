/*
 * Displays the official community feed in a RecyclerView and pages posts in from the server ten at
 * a time. Each time the view is created, createView wires up the list, a popup dialog and a
 * FeedAdapter built over the fragment's posts list. For users whose admin roles include "Official"
 * or "Dev", a publish row and one row per pending upload sit above the fetched posts. Downloads
 * start when the fragment becomes visible, when the list is scrolled near its end, and on refresh;
 * downloadMore sends offset and limit, createList turns the JSON reply into FeedPost objects, and
 * addPosts appends them. A downloading flag blocks overlapping fetches, and a generation counter
 * drops replies that arrive after a refresh.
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
import com.valrerix.liteengine.Activities.Social.Community.Core.FeedMedia;
import com.valrerix.liteengine.Activities.Social.Community.Core.FeedPost;
import com.valrerix.liteengine.Activities.Social.Community.Core.OnVisibleListener;
import com.valrerix.liteengine.Activities.Social.Community.Core.PostUpload;
import com.valrerix.liteengine.Activities.Social.Community.Core.Refreshs;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;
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

public class OfficialFeedFragment extends Fragment {
    private android.app.Activity getLifecycleActivity() { return getActivity(); }

    private Context context;
    private Activity activity;
    private LinearLayoutManager linearLayoutManager;
    public RecyclerView listView;

    /**
     * Handed to the FeedAdapter when it is built; top rows are added to it before any fetched
     * post.
     */
    private List<FeedPost> posts;
    private FeedAdapter myAdapter;
    /**
     * downloading is set while a fetch is pending, so downloadMore returns early; requested
     * latches one scroll-triggered fetch until the list scrolls away from its end.
     */
    private boolean downloading, requested;
    public PopupDialog popupDialog;
    // Added with the view and removed with it.
    private OnVisibleListener visibleListener;
    

    /**
     * Page size, sent as the limit parameter.
     */
    private int postDownloadQuantity = 10;

    /**
     * Count of publish and upload rows at the head of posts; it is subtracted from the list size
     * to get the server offset, and compared with that size to tell whether any real post has
     * loaded.
     */
    private int NonFeedPostsQuantity = 0;

    /**
     * Bumped by refresh; each fetch captures it and ignores its reply if it has changed since.
     */
    private int generation;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_feed, container, false);
        createView(view);
        return view;
    }

    /**
     * Runs on every onCreateView, so the fields that onDestroyView clears are rebuilt each time
     * the view is recreated.
     */
    private void createView(View view) {
        context = getContext();
        activity = getLifecycleActivity();
        listView = view.findViewById(R.id.recyclerview);
        createPopupDialog();
        createAdapter(context);


        final SwipeRefreshLayout pullToRefresh = view.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Context context = getLifecycleActivity();
                // Glide's disk cache has to be cleared off the main thread, so the clear goes in
                // the Task's background callback; refresh below does not wait for it.
                new Task(new Listener(){
                    @Override
                    public void onProgressChange() {

                    }

                    @Override
                    public void onBackground(Listener listener) {
                        Glide.get(context).clearDiskCache();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
                refresh();
                // The spinner stops at once; while the view is visible, refresh shows the popup
                // progress dialog instead.
                pullToRefresh.setRefreshing(false);
            }
        });


        CommunityCore.addVisibleListener(visibleListener = new OnVisibleListener() {
            @Override
            public void onVisible(boolean isNow) {
                if(isNow) {
                    // A size at or below NonFeedPostsQuantity means only top rows are present: one
                    // publish row and no uploads gives 1 <= 1, so the first page is fetched with
                    // progress shown.
                    if(getPosts().size() <= NonFeedPostsQuantity)
                        downloadMore(context, false);
                }
            }
        });

        // Replaces whatever refreshs object CommunityCore held, so a later refreshAll call reloads
        // this fragment's feed.
        CommunityCore.refreshs = new Refreshs() {
            @Override
            public void refreshAll() {
                refresh();
            }
        };
    }

    private void createPopupDialog() {
        // Any earlier dialog is destroyed first, so only one instance is held; the ok and cancel
        // callbacks do nothing.
        if (popupDialog != null)
            popupDialog.destroy();
        popupDialog = new PopupDialog(getContext(), new com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.Listener() {
            @Override
            public void onOk() {
            }

            @Override
            public void onCancel() {
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void createAdapter(Context context) {
        // Without a context no adapter is built, and getMyAdapter then returns null, which
        // addPosts and clearAll both tolerate.
        if (context == null)
            return;
        if (myAdapter == null) {

            // Top rows go straight into posts before the adapter exists. Passing false avoids
            // addPosts, which would reach getMyAdapter while myAdapter is still null and call
            // createAdapter again, recursing without end.
            createTops(false);

            myAdapter = new FeedAdapter(FeedAdapter.Type.Official, context, getPosts(), getChildFragmentManager(), new AdapterToFragment() {
                @Override
                public void openPublish() {
                    // Logged-out users are sent to the login screen instead of the publish screen.
                    if(!Core.settingsController.userController.isLogged())
                        Core.settingsController.userController.openLoginScreen(context);
                    else
                        openPublishAct();
                }

                @Override
                public void openPost(FeedPost post) {
                    OfficialFeedFragment.this.openPostAct(post);
                }

                @Override
                public void openMedia(FeedMedia media) {
                    OfficialFeedFragment.this.openMediaAct(media);
                }
            });
            linearLayoutManager = new LinearLayoutManager(context);
            listView.setLayoutManager(linearLayoutManager);
            listView.setAdapter(myAdapter);


            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    int quantity = getPosts().size();
                    // A fetch fires when the last visible row is within two of the end: with 12
                    // rows and last visible index 10, 10 + 2 >= 12. An empty list never triggers
                    // one. requested stays true until a scroll leaves the end zone, so repeated
                    // scroll events near the bottom request only once.
                    boolean canLoadMore = linearLayoutManager.findLastVisibleItemPosition() + 2 >= quantity;
                    if (quantity > 0 && canLoadMore) {
                        if (!requested) {
                            requested = true;
                            downloadMore(context, true);
                        }
                    } else {
                        requested = false;
                    }
                }
            });
        }
    }

    //DOWNLOAD
    private void downloadMore(final Context context, boolean silent) {
        // downloading is cleared by addPosts on success, by processError, or by refresh.
        if (downloading) return;
        downloading = true;
        final int requestGeneration = generation;


        final PostAsync getFeedAsync = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String fromServer) {
                // A reply from before the last refresh is dropped without touching downloading,
                // because refresh already cleared it.
                if (requestGeneration != generation)
                    return;
                System.out.println(fromServer);

                JSONObject json = Json.stringToObject(fromServer);
                JSONArray postsArray = Json.getArray(json, "posts");

                // createList also dismisses the popup dialog, closing the progress shown for a
                // non-silent fetch.
                addPosts(createList(postsArray, context));

                

            }

            @Override
            public void processError(String error) {
                if (requestGeneration != generation)
                    return;
                downloading = false;
                System.out.println("ERROR: " + error);

                // A return value of 1 means checkError has already dealt with the error, so no
                // further dialog is shown here.
                if (PostUtils.checkError(error, getContext(), popupDialog) == 1)
                    return;

                JSONObject json = Json.stringToObject(error);
                // The error text is parsed as JSON for its error_code; any code other than the one
                // checked below gets the generic message.
                String errorCode = Json.getValueFromObject(json, "error_code");

                if (popupDialog != null) {
                    if (errorCode.equals("0x0005")) //Crendenciais inválidas
                        popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                    else
                        popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");

                }
            }
        });


        HashMap<String, String> values = new HashMap<String, String>() {{
            // Top rows are not server posts, so they are subtracted: with 3 top rows and 23
            // entries, the offset is 20 and the limit 10.
            put("offset", "" + (getPosts().size() - NonFeedPostsQuantity));
            put("limit", "" + postDownloadQuantity);
        }};
        // The user's post token entries are merged into the same parameter map.
        values.putAll((Core.settingsController.userController.getPostToken(context)));

        getFeedAsync.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/community/official/", "get.php"), values, context));

        // Progress is shown only for a non-silent fetch while the fragment is visible;
        // scroll-triggered fetches pass silent as true and load without it.
        if (isVisible()) {
            if (!silent) {
                if (popupDialog == null)
                    createPopupDialog();
                if (popupDialog != null)
                    popupDialog.showProgress("Going on!", "Loading feed list");
            }
        }
    }

    /**
     * Builds posts in server order, skipping entries whose error field is "zero"; a null array
     * yields an empty list.
     */
    private List<FeedPost> createList(JSONArray postsArray, Context context) {
        List<FeedPost> posts = new LinkedList<>();

        if(postsArray != null) {

            for (int i = 0; i < postsArray.length(); i++) {

                JSONObject object = Json.getObjectFromArray(postsArray, i);
                String error = Json.getValueFromObject(object, "error");

                if(error.equals("zero"))
                    continue;

                List<FeedMedia> media = new LinkedList<>();
                JSONArray mediaArray = Json.getArray(object, "media");
                // Each media entry keeps only its id and video_link; a missing or empty media
                // array leaves the list empty.
                if (mediaArray != null) {
                    if (mediaArray.length() > 0) {

                        for (int j = 0; j < mediaArray.length(); j++) {
                            JSONObject object1 = Json.getObjectFromArray(mediaArray, j);
                            media.add(new FeedMedia(Json.getValueFromObject(object1, "id"), Json.getValueFromObject(object1, "video_link")));
                        }
                    }
                }


                // text_gl and text_pt are both passed to MLString, and its string form becomes the
                // post text.
                String text = new MLString(Json.getValueFromObject(object, "text_gl"),
                        Json.getValueFromObject(object, "text_pt")).toString();
                FeedPost post = new FeedPost(
                        Json.getValueFromObject(object, "id"),
                        Json.getValueFromObject(object, "user_id"),
                        text,
                        Json.getValueFromObject(object, "likes"),
                        null,
                        Json.getValueFromObject(object, "created_at"),
                        Json.getValueFromObject(object, "app_version"),
                        Json.getValueFromObject(object, "sent_by_username"),
                        Json.getValueFromObject(object, "partner_user"),
                        Json.getValueFromObject(object, "adm_user"),
                        null,
                        media,
                        FeedPost.Category.Official
                );
                posts.add(post);

            }
        }
        // Runs for full and empty replies alike, closing the progress dialog opened by
        // downloadMore.
        if(popupDialog != null)
            popupDialog.dimiss();
        return posts;
    }


    private void addPosts(List<FeedPost> posts) {
        // Also marks the end of a successful fetch, clearing downloading even when there is no
        // adapter to take the posts.
        FeedAdapter adapter = getMyAdapter();
        if(adapter != null) {
            adapter.addPosts(posts);
        }

        downloading = false;
    }

    private void clearAll() {

        FeedAdapter adapter = getMyAdapter();
        if(adapter != null)
            adapter.removeAll();
    }

    private void refresh() {
        // Order matters: generation is bumped first so a pending reply is ignored, and downloading
        // is cleared so the new fetch is not blocked by the old one. The list is then emptied, top
        // rows are re-added through the adapter, and the first page is fetched with progress
        // shown.
        generation++;
        downloading = false;
        clearAll();
        createTops(true);
        downloadMore(context, false);
    }

    private void createTops(boolean refresh) {
        List<FeedPost> topPosts = new LinkedList<>();

        // Top rows appear only when getAdm() contains "Official" or "Dev"; for everyone else the
        // list stays empty and NonFeedPostsQuantity becomes 0.
        if (Core.settingsController.userController.getAdm().contains("Official")
                || Core.settingsController.userController.getAdm().contains("Dev")) {
            topPosts.add(new FeedPost(FeedPost.Type.Publish));
            for(PostUpload upload : CommunityCore.getPostUploads())
                topPosts.add(new FeedPost(FeedPost.Type.Upload));

            if(!refresh)
                getPosts().addAll(topPosts);
            else
                addPosts(topPosts);
        }
        NonFeedPostsQuantity = topPosts.size();

    }






    //GETTERS

    public List<FeedPost> getPosts() {
        // Created lazily, so createTops and the adapter share one list whichever touches it first.
        if(posts == null)
            posts = new LinkedList<>();
        return posts;
    }

    public FeedAdapter getMyAdapter() {
        // Builds the adapter on demand and returns null while context is null, as it is after
        // onDestroyView.
        if(myAdapter == null)
            createAdapter(context);
        return myAdapter;
    }

    public void openPublishAct() {
        Intent intent = new Intent(context, CommunityPublishActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openPostAct(FeedPost post) {
        // The post reaches the viewer through CommunityCore.selectedPost, not through intent
        // extras, so it is set before the activity starts; openMediaAct does the same with
        // selectedMedia.
        CommunityCore.selectedPost = post;
        Intent intent = new Intent(context, CommunityPostViewerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openMediaAct(FeedMedia media) {
        CommunityCore.selectedMedia = media;
        Intent intent = new Intent(context, CommunityImageViewerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the exact listener instance from createView, so CommunityCore stops calling
        // into the destroyed view.
        CommunityCore.removeVisibleListener(visibleListener);
        try {
            listView.destroyDrawingCache();
        } catch(Exception e) {}
        // The view, dialog, adapter and context are released here and rebuilt by the next
        // createView; posts, generation and CommunityCore.refreshs are left as they are.
        listView = null;

        if(popupDialog != null)
            popupDialog.destroy();
        popupDialog = null;

        if(myAdapter != null)
            myAdapter.destroy();
        myAdapter = null;
        context = null;
    }
}
