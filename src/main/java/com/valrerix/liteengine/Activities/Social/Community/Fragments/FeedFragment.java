/*
 * Shows the community feed as a scrolling list: first a Publish row and one row per pending
 * upload, then server posts fetched in pages of twenty. A page is requested when the list nears
 * its end, when the community screen becomes visible with an almost empty list, and after a pull
 * to refresh or an external call through CommunityCore. The downloading flag allows one request at
 * a time. The generation counter lets a refresh discard responses from requests started before it.
 * Parsed posts go to the adapter, whose callbacks open the publish, post and media screens.
 */
package com.valrerix.liteengine.Activities.Social.Community.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class FeedFragment extends Fragment {
    private android.app.Activity getLifecycleActivity() { return getActivity(); }
    /**
     * Kept from view creation so the open methods can start screens and set their transitions.
     */
    private Activity activity;
    private Context context;

    private List<FeedPost> posts;
    private LinearLayoutManager linearLayoutManager;


    /**
     * True while a feed request is outstanding; downloadMore returns at once while it is set, and
     * addPosts or a non-stale error clears it.
     */
    private boolean downloading;
    /**
     * Bumped by each refresh; every request records the value when it starts and ignores its own
     * response if the value no longer matches.
     */
    private int generation;
    // The Publish and Upload rows at the top, which are not server posts.
    private int topsQuantity;
    /**
     * Latch for the scroll listener, so one approach to the end of the list triggers only one
     * load; it resets once the list is scrolled away from the end.
     */
    private boolean requested;

    public RecyclerView listView;
    private FeedAdapter myAdapter;
    /**
     * Sent as the page limit; with topsQuantity it also decides the offset of later pages.
     */
    private int postDownloadQuantity = 20;

    public PopupDialog popupDialog;
    // Added with the view and removed with it.
    private OnVisibleListener visibleListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        root = inflater.inflate(R.layout.fragment_community_feed, container, false);
        createView(root);
        return root;
    }

    private void createView(View root) {
        // context is set to null again in onDestroyView, so downloads and screen launches rely on
        // the view existing.
        context = getContext();
        activity = getLifecycleActivity();
        listView = root.findViewById(R.id.recyclerview);

        createPopupDialog();

        createAdapter(context);

        SwipeRefreshLayout pullToRefresh = root.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                final Context context = getLifecycleActivity();
                Task task = new Task(new Listener() {
                    @Override
                    public void onProgressChange() {

                    }

                    @Override
                    public void onBackground(Listener mine) {
                        Glide.get(context).clearDiskCache();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
                // refresh bumps the generation, rebuilds the top rows and starts a non-silent
                // download, so the spinner is stopped right away and progress shows in the popup
                // dialog while the fragment is visible.
                refresh();

                pullToRefresh.setRefreshing(false);
            }
        });
        // When the community screen reports it became visible and the list holds at most one row,
        // such as only the Publish row, the first page is fetched with the progress dialog shown.
        CommunityCore.addVisibleListener(visibleListener = new OnVisibleListener() {
            @Override
            public void onVisible(boolean visible) {
                if (visible && getPosts().size() <= 1) {
                    downloadMore(context, false);
                }
            }
        });
        // Static hook that lets other screens ask for a full refresh; each new view replaces the
        // previous assignment.
        CommunityCore.refreshs = new Refreshs() {
            @Override
            public void refreshAll() {
                refresh();
            }
        };

    }

    private void createPopupDialog() {
        if (popupDialog != null) {//If it already exists, destroy it.
            popupDialog.destroy();
        }
        // Both buttons are no-ops; the dialog is used here only to show progress and errors.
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

    private void createAdapter(final Context context) {
        // Called from createView and lazily from getMyAdapter; the null check means the adapter,
        // top rows and scroll listener are built once per view, and nothing happens without a
        // context.
        if (context != null && myAdapter == null) {
            // The top rows go straight into the list before the adapter is built, so they are part
            // of its initial data.
            createTops(false);

            myAdapter = new FeedAdapter(FeedAdapter.Type.Feed, context, getPosts(), getChildFragmentManager(),
                    new AdapterToFragment() {
                        @Override
                        public void openPublish() {
                            if (!Core.settingsController.userController.isLogged()) {
                                Core.settingsController.userController.openLoginScreen(context);
                            } else {
                                openPublishAct();
                            }
                        }

                        @Override
                        public void openPost(FeedPost feedPost) {
                            openPostAct(feedPost);
                        }

                        @Override
                        public void openMedia(FeedMedia feedMedia) {
                            openMediaAct(feedMedia);
                        }
                    });
            // Attach the adapter to the recyclerview to populate items
            listView.setAdapter(myAdapter);
            // Set layout manager to position the items
            linearLayoutManager = new LinearLayoutManager(context);
            listView.setLayoutManager(linearLayoutManager);

            //Config to see if downlaod more is necessary
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    int itemCount = getPosts().size();
                    // Loads when the last visible row is within two of the end. Example: 21 rows
                    // have positions 0 to 20; with position 19 visible, 19 + 2 = 21 >= 21, so a
                    // silent load starts.
                    boolean needMore = (linearLayoutManager.findLastVisibleItemPosition() + 2) >= itemCount;

                    // itemCount > 0 keeps an empty list from loading on scroll; its first page
                    // comes from the visibility listener or a refresh.
                    if (itemCount > 0 && needMore) {
                        if (requested == false) {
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


    private void downloadMore(Context context, boolean silently) {
        // Only one request runs at a time. A refresh gets past this guard because its
        // createTops(true) goes through addPosts, which clears the flag.
        if (downloading) return;
        downloading = true;
        final int requestGeneration = generation;
        PostAsync task = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String message) {
                // A response that arrives after a refresh belongs to the cleared list and is
                // dropped; downloading needs no reset here because the refresh already cleared it.
                if (requestGeneration != generation) return;
                JSONArray array = Json.getArray(Json.stringToObject(message), "posts");
                addPosts(createList(array, context));
            }

            @Override
            public void processError(String message) {
                if (requestGeneration != generation) return;
                // Allow a later refresh or scroll to request the feed again
                downloading = false;
                // Unless checkError returns 1, the response's error_code picks the message: one
                // code gives the credentials message, any other a generic server error.
                int analise = PostUtils.checkError(message, getContext(), popupDialog);
                if (analise != 1) {
                    JSONObject object = Json.stringToObject(message);
                    String error = Json.getValueFromObject(object, "error_code");
                    if (popupDialog != null) {
                        if (error.equals("0x0005")) {
                            popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                        } else {
                            popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");
                        }
                    }
                }
            }
        }
        );
        HashMap<String, String> vars = new HashMap<String, String>() {{
            // The offset counts the server posts only. With only the Publish row, size 1 gives
            // offset 0. After one page of 20 it gives 21 - 1 = 20.
            put("offset", "" + (getPosts().size() - topsQuantity));
            put("limit", postDownloadQuantity + "");
        }};
        // Token fields are merged after offset and limit, so a token key with the same name would
        // replace them.
        vars.putAll(Core.settingsController.userController.getPostToken(context));
        task.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl
                ("backend/view/community/feed/", "get.php"),
                vars, context));

        // Silent loads from scrolling show no dialog. Other loads show progress only while the
        // fragment is visible, and createList dismisses it when a page arrives.
        if (isVisible() && !silently) {
            if (popupDialog == null) {
                createPopupDialog();
            }
            if (popupDialog != null)
                popupDialog.showProgress("Going on!", "Loading feed list");
        }
    }


    /**
     * Turns the posts array into FeedPost objects; a null array yields an empty list, and the
     * progress dialog is dismissed in both cases.
     */
    private List<FeedPost> createList(JSONArray array, Context context) {
        List<FeedPost> pList = new LinkedList<>();
        if (array != null) {
            for (int c = 0; c < array.length(); c++) {
                JSONObject object = Json.getObjectFromArray(array, c);

                // Entries whose error field is "zero" are skipped rather than shown.
                if (!Json.getValueFromObject(object, "error").equals("zero")) {
                    FeedComent comm = null;
                    // A post carries at most one comment, built only when a comment object with an
                    // id is present; otherwise comm stays null.
                    if (Json.getObjectFromOther(object, "comment") != null) {
                        JSONObject commentObject = Json.getObjectFromOther(object, "comment");
                        if (Json.getValueFromObject(commentObject, "id") != null) {
                            comm = new FeedComent(
                                    Json.getValueFromObject(commentObject, "id"),
                                    Json.getValueFromObject(commentObject, "user_id"),
                                    Json.getValueFromObject(commentObject, "text"),
                                    Json.getValueFromObject(commentObject, "likes"),
                                    Json.getValueFromObject(commentObject, "created_at"),
                                    Json.getValueFromObject(commentObject, "sent_by_username"),
                                    Json.getValueFromObject(commentObject, "partner_user"),
                                    Json.getValueFromObject(commentObject, "adm_user"), FeedPost.Category.Feed);
                        }
                    }
                    List<FeedMedia> medias = new LinkedList<>();
                    JSONArray mediaArray = Json.getArray(object, "media");
                    // Each media entry contributes its id and video_link; a missing or empty media
                    // array leaves the list empty.
                    if (mediaArray != null && mediaArray.length() > 0) {
                        for (int ct = 0; ct < mediaArray.length(); ct++) {
                            JSONObject mediaObject = Json.getObjectFromArray(mediaArray, ct);
                            medias.add(new FeedMedia
                                    (Json.getValueFromObject(mediaObject, "id"),
                                            Json.getValueFromObject(mediaObject, "video_link")
                                    ));
                        }
                    }

                    FeedPost uPost = new FeedPost(Json.getValueFromObject(object, "id"),
                            Json.getValueFromObject(object, "user_id"),
                            Json.getValueFromObject(object, "text"),
                            Json.getValueFromObject(object, "likes"),
                            Json.getValueFromObject(object, "comments"),
                            Json.getValueFromObject(object, "created_at"),
                            Json.getValueFromObject(object, "app_version"),
                            Json.getValueFromObject(object, "sent_by_username"),
                            Json.getValueFromObject(object, "partner_user"),
                            Json.getValueFromObject(object, "adm_user"),
                            comm,
                            medias,
                            FeedPost.Category.Feed
                    );
                    pList.add(uPost);
                }
            }
        }
        if (popupDialog != null)
            popupDialog.dimiss();
        return pList;
    }

    /**
     * Clearing downloading here ends the request cycle, whether the call brings a server page or
     * the top rows from a refresh. Without an adapter the rows are dropped, but the flag is still
     * cleared.
     */
    private void addPosts(List<FeedPost> allPosts) {
        final FeedAdapter adapter = getMyAdapter();
        if (adapter != null) {
            adapter.addPosts(allPosts);
        }
        downloading = false;
    }

    /**
     * Empties the adapter's rows; with no adapter, nothing is cleared.
     */
    private void clearAll() {
        final FeedAdapter adapter = getMyAdapter();
        if (adapter != null) {
            adapter.removeAll();
        }

    }

    private void refresh() {
        // Incrementing first makes any request still in flight stale before the list is emptied,
        // so its posts cannot land in the new list.
        generation++;
        clearAll();
        createTops(true);
        // The download starts after the top rows are re-added, so its offset subtracts the newly
        // counted topsQuantity.
        downloadMore(context, false);
    }

    /**
     * Builds one Publish row plus one Upload row per pending upload; with two uploads topsQuantity
     * becomes 3. Before the adapter exists the rows are appended to the list directly; on refresh
     * they go through the adapter.
     */
    private void createTops(boolean reverse) {
        List<FeedPost> tops = new LinkedList<>();
        tops.add(new FeedPost(FeedPost.Type.Publish));
        for (PostUpload post : CommunityCore.getPostUploads()) {
            tops.add(new FeedPost(FeedPost.Type.Upload));
        }
        topsQuantity = tops.size();
        if (!reverse) {
            getPosts().addAll(tops);//Add on the end
        } else {
            addPosts(tops);
        }
    }

    /**
     * Created on first use and never reassigned, so callers share one list for the fragment's
     * life.
     */
    public List<FeedPost> getPosts() {
        if (posts == null) {
            posts = new LinkedList<>();
        }
        return posts;
    }


    /**
     * Can still return null when there is no context, as after onDestroyView; callers check for
     * that.
     */
    public FeedAdapter getMyAdapter() {
        if (myAdapter == null) {
            createAdapter(context);
        }

        return myAdapter;
    }


    /**
     * The adapter's openPublish calls this only for logged-in users and sends others to the login
     * screen.
     */
    public void openPublishAct() {
        Intent intent = new Intent(context, CommunityPublishActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openPostAct(FeedPost feedPost) {
        // The chosen post is handed over through a static CommunityCore field rather than the
        // intent, so it must be set before the viewer starts.
        CommunityCore.selectedPost = feedPost;
        Intent intent = new Intent(context, CommunityPostViewerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openMediaAct(FeedMedia feedMedia) {
        // Same hand-over as openPostAct, through CommunityCore.selectedMedia.
        CommunityCore.selectedMedia = feedMedia;
        Intent intent = new Intent(context, CommunityImageViewerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration from createView, so the visibility listener cannot call into a
        // fragment without a view.
        CommunityCore.removeVisibleListener(visibleListener);
        // Errors from the drawing cache are ignored so the rest of the teardown still runs.
        try {
            listView.destroyDrawingCache();
        } catch (Exception ignore) {

        }
        listView = null;

        if (popupDialog != null) {
            popupDialog.destroy();
        }
        popupDialog = null;
        if (myAdapter != null) {
            myAdapter.destroy();
        }
        // With the adapter null, the next onCreateView builds a fresh adapter, top rows and scroll
        // listener in createAdapter.
        myAdapter = null;
        context = null;
    }


}
