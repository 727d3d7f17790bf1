/*
 * Shows a paged list of bug-report posts in a RecyclerView, with a Publish entry and one entry per
 * pending upload kept at the top. createView builds the popup and the adapter, and createAdapter
 * seeds the post list through createTops before the first page arrives. Scrolling near the end,
 * becoming visible with no posts, pull-to-refresh and the shared CommunityCore.refreshs hook all
 * lead to downloadMore. downloadMore posts to the server, and createList turns the JSON reply into
 * FeedPost objects that addPosts hands to the adapter. The downloading flag and the generation
 * counter keep one page in flight at a time and drop replies that arrive after a refresh.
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

public class BugReportFragment extends Fragment {
    private android.app.Activity getLifecycleActivity() { return getActivity(); }

    public RecyclerView listView;
    private Context context;
    private Activity activity;
    public PopupDialog popupDialog;
    // Added with the view and removed with it.
    private OnVisibleListener visibleListener;
    private FeedAdapter myAdapter;
    /**
     * Page size sent as "limit" with each request.
     */
    private int postDownloadQuantity = 20;
    /**
     * Created lazily by getPosts and passed to the adapter, so scroll checks and the offset are
     * computed from this list.
     */
    private List<FeedPost> posts;
    /**
     * Set once the scroll reaches the end and cleared when it moves away, so staying at the bottom
     * asks for only one page.
     */
    private boolean requested;
    /**
     * True while a page request is pending; downloadMore returns early while it is set, and
     * addPosts or processError clear it.
     */
    private boolean downloading;
    /**
     * Bumped by refresh; each request captures the value it started with and ignores its reply if
     * the value has changed since.
     */
    private int generation;
    // The Publish and Upload entries at the top, which are not server posts.
    private int topsQuantity;
    private LinearLayoutManager linearLayoutManager;

    public BugReportFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_feed, container, false);
        createView(view);

        return view;
    }

    /**
     * Must run before anything calls getMyAdapter, because createAdapter needs the context and
     * listView assigned here.
     */
    private void createView(View view) {
        context = getContext();
        activity = getLifecycleActivity();
        listView = (RecyclerView) view.findViewById(R.id.recyclerview);
        createPopupDialog();
        createAdapter(context);

        final SwipeRefreshLayout pullToRefresh = view.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Context context = getLifecycleActivity();
                // Clears Glide's disk cache in the task's background callback so reloaded media is
                // fetched again; refresh is called right after without waiting for the task.
                new Task(new Listener() {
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
                pullToRefresh.setRefreshing(false);
            }
        });

        // The reference is kept in a field so onDestroyView can remove this exact listener.
        CommunityCore.addVisibleListener(visibleListener = new OnVisibleListener() {
            @Override
            public void onVisible(boolean isVisible) {
                if (isVisible) {
                    // A size of 1 means the list holds only the Publish entry from createTops,
                    // with no uploads and no posts yet, so a visible feed loads its first page
                    // with the progress popup.
                    if (getPosts().size() <= 1) {
                        downloadMore(context, false);
                    }
                }
            }
        });

        // Replaces whatever hook was set before, so the fragment that created its view most
        // recently receives refreshAll calls.
        CommunityCore.refreshs = new Refreshs() {
            @Override
            public void refreshAll() {
                refresh();
            }
        };
    }

    /**
     * Any earlier dialog is destroyed before the new one replaces it; both button callbacks do
     * nothing.
     */
    private void createPopupDialog() {
        if (popupDialog != null)
            popupDialog.destroy();
        popupDialog = new PopupDialog(getContext(), new com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.Listener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Does nothing without a context or when an adapter already exists. The header entries are
     * added straight to the list before the adapter is built, so they are in place from the first
     * layout.
     */
    private void createAdapter(final Context context) {
        if (context != null && myAdapter == null) {
            createTops(false);
            myAdapter = new FeedAdapter(FeedAdapter.Type.BugReport, context, getPosts(), getChildFragmentManager(), new AdapterToFragment() {
                @Override
                public void openPublish() {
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
                    int itemCount = getPosts().size();
                    // True when the last visible position is within two of the end. For example,
                    // with 21 items and position 19 visible, 19 + 2 = 21 >= 21, so the next page
                    // is requested.
                    boolean lastItem = (linearLayoutManager.findLastVisibleItemPosition() + 2 >= itemCount);

                    if (itemCount > 0 && lastItem) {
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

    /**
     * Only a logged-in user fetches posts; otherwise the call returns silently. The silent flag
     * controls only the progress popup, so scroll-triggered loads show none.
     */
    private void downloadMore(final Context context, final boolean silent) {
        if (Core.settingsController.userController.isLogged()) {
            if (downloading)
                return;
            downloading = true;
            final int requestGeneration = generation;
            PostAsync infosFetcher = new PostAsync(new PostInterface() {
                @Override
                public void processFinish(String s) {
                    // A reply from before a refresh is dropped so its posts are not appended to
                    // the cleared list.
                    if (requestGeneration != generation)
                        return;
                    JSONObject j = Json.stringToObject(s);
                    JSONArray postsA = Json.getArray(j, "posts");
                    List<FeedPost> feedPosts = createList(postsA, context);
                    addPosts(feedPosts);
                }

                @Override
                public void processError(String s) {
                    if (requestGeneration != generation)
                        return;
                    downloading = false;
                    // When checkError returns 1 nothing more is shown here; any other category
                    // reads error_code from the reply to choose the message.
                    int category = PostUtils.checkError(s, getContext(), popupDialog);

                    if (category == 1) {
                    } else {
                        JSONObject j = Json.stringToObject(s);
                        final String error = Json.getValueFromObject(j, "error_code");

                        if (popupDialog != null) {
                            if (error.equals("0x0005")) {
                                //invalid credentials
                                popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                            } else {
                                //error
                                popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");
                            }
                        }
                    }
                }
            });
            HashMap<String, String> postRequests = new HashMap<String, String>() {{
                // getPosts() starts with the entries from createTops, which are subtracted to get
                // the offset. For example, the header plus 20 posts gives size 21 and offset 20.
                put("offset", "" + (getPosts().size() - topsQuantity));
                put("limit", "" + postDownloadQuantity);
            }};
            // The user's token entries are merged into the same request map, next to offset and
            // limit.
            postRequests.putAll(Core.settingsController.userController.getPostToken(context));
            infosFetcher.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/community/bugreport/", "get.php"), postRequests, context));

            // The progress popup appears only for a visible fragment and a non-silent load;
            // createList dismisses it once the reply is parsed.
            if (isVisible() && !silent) {
                if (popupDialog == null)
                    createPopupDialog();
                if (popupDialog != null) {
                    popupDialog.showProgress("Going on!", "Loading feed list");
                }
            }
        }
    }

    /**
     * Returns an empty list when the reply has no "posts" array. Each element whose "error" value
     * is "zero" is skipped, and every other element becomes one FeedPost tagged as a bug report.
     */
    private List<FeedPost> createList(JSONArray postsA, Context context) {
        List<FeedPost> posts = new LinkedList<>();
        if (postsA != null) {

            for (int i = 0; i < postsA.length(); i++) {

                JSONObject postO = Json.getObjectFromArray(postsA, i);
                String erroVec = Json.getValueFromObject(postO, "error");
                if (erroVec.equals("zero")) {
                } else {

                    FeedComent feedComentPreview = null;
                    {
                        // The comment preview stays null unless a "comment" object with an "id" is
                        // present.
                        JSONObject consulPost = Json.getObjectFromOther(postO, "comment");
                        if (consulPost != null) {
                            String id_ = Json.getValueFromObject(consulPost, "id");
                            if (id_ != null) {
                                String user_id_ = Json.getValueFromObject(consulPost, "user_id");
                                String text_ = Json.getValueFromObject(consulPost, "text");
                                String likes_ = Json.getValueFromObject(consulPost, "likes");
                                String created_at_ = Json.getValueFromObject(consulPost, "created_at");
                                String sentByUserName_ = Json.getValueFromObject(consulPost, "sent_by_username");
                                String partnerUser_ = Json.getValueFromObject(consulPost, "partner_user");
                                String admUser_ = Json.getValueFromObject(consulPost, "adm_user");
                                feedComentPreview = new FeedComent(id_, user_id_, text_, likes_, created_at_, sentByUserName_, partnerUser_, admUser_, FeedPost.Category.BugReport);

                            }
                        }

                    }
                    // Each element of "media" gives one FeedMedia from its id and video link; a
                    // missing or empty array leaves the list empty.
                    List<FeedMedia> feedMediaPreview = new LinkedList<>();
                    {

                        JSONArray mediaJ = Json.getArray(postO, "media");
                        if (mediaJ != null) {
                            if (mediaJ.length() > 0) {
                                for (int i2 = 0; i2 < mediaJ.length(); i2++) {
                                    JSONObject postMediaI = Json.getObjectFromArray(mediaJ, i2);
                                    String id_ = Json.getValueFromObject(postMediaI, "id");
                                    String video_link = Json.getValueFromObject(postMediaI, "video_link");
                                    feedMediaPreview.add(new FeedMedia(id_, video_link));
                                }
                            }
                        }
                    }

                    FeedPost post = new FeedPost(Json.getValueFromObject(postO, "id"), Json.getValueFromObject(postO, "user_id"), Json.getValueFromObject(postO, "text"), Json.getValueFromObject(postO, "likes"), Json.getValueFromObject(postO, "comments"), Json.getValueFromObject(postO, "created_at"), Json.getValueFromObject(postO, "app_version"), Json.getValueFromObject(postO, "sent_by_username"), Json.getValueFromObject(postO, "partner_user"), Json.getValueFromObject(postO, "adm_user"), feedComentPreview, feedMediaPreview, FeedPost.Category.BugReport);
                    posts.add(post);
                }
            }
        }

        // Runs after every parse, including an empty reply, so the progress popup from
        // downloadMore closes.
        if (popupDialog != null) {
            popupDialog.dimiss();
        }
        return posts;
    }

    public void openPublishAct() {
        Intent intent = new Intent(context, CommunityPublishActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    /**
     * The selected post is handed over through a static CommunityCore field rather than the
     * intent, so it must be set before the activity starts.
     */
    public void openPostAct(FeedPost post) {
        CommunityCore.selectedPost = post;
        Intent intent = new Intent(context, CommunityPostViewerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    /**
     * Same hand-off as openPostAct, using the selectedMedia field.
     */
    public void openMediaAct(FeedMedia mediaS) {
        CommunityCore.selectedMedia = mediaS;
        Intent intent = new Intent(context, CommunityImageViewerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    /**
     * Clears downloading even when no adapter exists, such as after onDestroyView has cleared the
     * context, so a later request is never blocked forever.
     */
    private void addPosts(List<FeedPost> posts) {
        FeedAdapter adpator = getMyAdapter();
        if (adpator != null) {
            adpator.addPosts(posts);
        }
        downloading = false;
    }

    private void clearAll() {
        FeedAdapter adpator = getMyAdapter();
        if (adpator != null) {
            adpator.removeAll();
        }
    }

    /**
     * The order matters: bumping generation first invalidates any reply still in flight, the
     * adapter is emptied, and the header entries are added again. Because createTops(true) goes
     * through addPosts, it also clears downloading, which lets downloadMore start a fresh request
     * even if an old one was pending.
     */
    private void refresh() {
        generation++;
        clearAll();
        createTops(true);
        downloadMore(context, false);
    }

    /**
     * Builds one Publish entry plus one Upload entry per pending upload in CommunityCore, and
     * records that count in topsQuantity for the request offset. With two uploads, topsQuantity is
     * 3.
     */
    private void createTops(boolean refreshList) {
        List<FeedPost> tops = new LinkedList<>();

        FeedPost postType = new FeedPost(FeedPost.Type.Publish);
        tops.add(postType);
        {
            List<PostUpload> postUploadsToShow = com.valrerix.liteengine.Activities.Social.Community.Core.CommunityCore.getPostUploads();
            for (PostUpload item : postUploadsToShow) {
                FeedPost upload = new FeedPost(FeedPost.Type.Upload);
                tops.add(upload);
            }
        }
        topsQuantity = tops.size();
        // Before the adapter exists the entries go straight into the list; on refresh they are
        // passed through addPosts so the adapter receives them.
        if (!refreshList)
            getPosts().addAll(tops);
        else
            addPosts(tops);
    }

    public List<FeedPost> getPosts() {
        if (posts == null) {
            posts = new LinkedList<>();
        }

        return posts;
    }

    /**
     * Builds the adapter on first use, but returns null when context is null, as it is after
     * onDestroyView.
     */
    public com.valrerix.liteengine.Activities.Social.Community.Core.Adapters.FeedAdapter getMyAdapter() {
        if (myAdapter == null)
            createAdapter(context);
        return myAdapter;
    }

    /**
     * Undoes what createView set up: the visible listener is removed, and the dialog and adapter
     * are destroyed and set to null so the next createView builds new ones. The posts list is
     * kept.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CommunityCore.removeVisibleListener(visibleListener);
        try {
            // Any exception thrown here is swallowed so teardown continues.
            listView.destroyDrawingCache();
        } catch (Exception e) {

        }
        listView = null;
        if (popupDialog != null) {
            popupDialog.destroy();
            popupDialog = null;
        }
        if (myAdapter != null) {
            myAdapter.destroy();
            myAdapter = null;
        }
        context = null;
    }
}
