/*
 * Shows one community post picked elsewhere and handed over through CommunityCore.selectedPost,
 * fills its header, text and counters, and lays out a row of media thumbnails that open a full
 * viewer. For posts outside the Official category it loads comments from the server in pages into
 * a RecyclerView, fetching the next page as the list nears its end. It also sends likes and new
 * comments. Every server call is a PostAsync request to a category-specific URL with the user's
 * post token merged into the form data. The downloading and requested flags keep comment fetches
 * from overlapping, and one shared popupDialog shows load progress and errors.
 */
package com.valrerix.liteengine.Activities.Social.Community.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputEditText;
import com.valrerix.liteengine.Activities.Social.Community.Core.Adapters.CommentsAdapter;
import com.valrerix.liteengine.Activities.Social.Community.Core.CommunityCore;
import com.valrerix.liteengine.Activities.Social.Community.Core.FeedComent;
import com.valrerix.liteengine.Activities.Social.Community.Core.FeedMedia;
import com.valrerix.liteengine.Activities.Social.Community.Core.FeedPost;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.Listener;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.liteengine.Activities.UtilsClasses.SocialActivity;
import com.valrerix.liteengine.Core.Components.Ads.Admob.Objects.OnLoadListener;
import com.valrerix.liteengine.Core.Components.Ads.Admob.Objects.RequestListener;
import com.valrerix.liteengine.Core.Components.Settings.Server.UserSystem.UserController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.BadWordFilter;
import com.valrerix.liteengine.Utils.ImageUtils;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;
import com.valrerix.liteengine.Utils.Post.PostAsync;
import com.valrerix.liteengine.Utils.Post.PostUtils;
import com.valrerix.liteengine.Utils.Post.objects.Json;
import com.valrerix.liteengine.Utils.Post.objects.PostInterface;
import com.valrerix.liteengine.Utils.Post.objects.PostParameters;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityPostViewerActivity extends SocialActivity {
    /**
     * Passes the layout resource to SocialActivity and turns off two inherited behaviours:
     * restarting on orientation change and the exit popup.
     */
    public CommunityPostViewerActivity() {
        super(R.layout.activity_community_postviewer);
        restartWhenChangeOrientation = false;
        allowExitPopup = false;
    }

    /**
     * Read once from CommunityCore.selectedPost in createView; every later method assumes it is
     * non-null.
     */
    private FeedPost post;

    private TextView username, datetime, text, thumbText, likes, comments;
    private ImageView avatar, likesIcon;
    private LinearLayoutManager linearLayoutManager;
    /**
     * downloading is true while a comment page request is in flight, and blocks a second
     * downloadMore. requested stops a burst of scroll events inside the load zone from asking for
     * the same page again.
     */
    private boolean downloading, requested;
    private Context context;
    private Activity activity;
    private View openUser1, openUser2, menu, openPost1, openLikes, openComments, mediaContent, sendComment, commentLayout;
    private LinearLayout mediaListContent;
    private RecyclerView commentsRecycler;

    /**
     * Created lazily by getCommentsList. Its size is the offset for the next comment page.
     */
    private List<FeedComent> commentsList;
    private CommentsAdapter myAdapter;
    /**
     * Kept so onDestroy can unregister it if the interstitial has not loaded by then.
     */
    private OnLoadListener adLoadListener;

    //Views
    private ViewPager mediaPager;
    private NestedScrollView scrollView;
    private SmartTabLayout mediaTabs;

    //EditText
    private TextInputEditText commentEdit;

    @Override
    public void createView(View view, Bundle savedInstanceState) {
        super.createView(view, savedInstanceState);

        super.setTittle(new MLString("Publication", "Publicação").toString());

        // The post is passed through static state, not Intent extras, so it can be null if this
        // activity is opened without a selection.
        post = CommunityCore.selectedPost;

        // The return matters because workViews and the code after it dereference post.
        if (post == null) {
            Toast.makeText(this, "Invalid post", Toast.LENGTH_SHORT).show();
            exit();
            return;
        }

        this.context = this;
        this.activity = this;

        //Componentes
        username = view.findViewById(R.id.username);
        datetime = view.findViewById(R.id.datetime);
        text = view.findViewById(R.id.text);
        likes = view.findViewById(R.id.likes);
        comments = view.findViewById(R.id.comments);
        avatar = view.findViewById(R.id.thumb);
        thumbText = view.findViewById(R.id.thumbText);
        likesIcon = view.findViewById(R.id.likesIcon);
        openUser1 = view.findViewById(R.id.openuser);
        openUser2 = view.findViewById(R.id.openuser1);
        menu = view.findViewById(R.id.menu);
        openPost1 = view.findViewById(R.id.openpost);
        mediaContent = view.findViewById(R.id.openpost2);
        openLikes = view.findViewById(R.id.openlikes);
        openComments = view.findViewById(R.id.opencomments);
        mediaPager = view.findViewById(R.id.imagesPager);
        mediaTabs = view.findViewById(R.id.imagestab);
        mediaListContent = view.findViewById(R.id.mediaContent);
        commentsRecycler = view.findViewById(R.id.commentsrecycler);
        sendComment = view.findViewById(R.id.sendComment);
        commentEdit = view.findViewById(R.id.commentEdit);
        scrollView = view.findViewById(R.id.scrollview);
        commentLayout = view.findViewById(R.id.commentLayout);

        // Must run after all findViewById calls, because workPost binds and configures every one
        // of those fields.
        workViews();

        // For these users an interstitial is shown right away if it is already loaded. Otherwise a
        // one-shot listener shows it as soon as loading finishes.
        if (UserController.isTehc) {
            if (Core.admobAds.tehcInteresticial != null) {
                if (Core.admobAds.tehcInteresticial.isLoaded()) {
                    Core.admobAds.tehcInteresticial.show(activity, new RequestListener() {
                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onSucess() {

                        }
                    });
                } else {//Se ainda não estiver carregado
                    // Clears itself from the ad object and from this activity after showing once,
                    // so a later load does not show the ad again.
                    adLoadListener = new OnLoadListener() {
                        @Override
                        public void onLoaded() {
                            Core.admobAds.tehcInteresticial.show(activity);
                            Core.admobAds.tehcInteresticial.onLoadListener = null;
                            adLoadListener = null;
                        }
                    };
                    Core.admobAds.tehcInteresticial.onLoadListener = adLoadListener;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the pending listener so a load that finishes after this screen closes no
        // longer calls back into it.
        if (Core.admobAds.tehcInteresticial != null) Core.admobAds.tehcInteresticial.removeLoadListener(adLoadListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The first back press on a scrolled page only scrolls back to the top. A back press at
        // the top leaves the screen.
        if (scrollView.getScrollY() == 0) {
            super.onBackPressed();
        } else {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    private void workViews() {
        workPost();
    }

    private void createPopupDialog() {
        // Destroys the old dialog before replacing it, so only one popup instance is tied to this
        // activity.
        if (popupDialog != null) {
            popupDialog.destroy();
        }

        popupDialog = new PopupDialog(context, new Listener() {
            @Override
            public void onOk() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void workPost() {
        username.setText(post.getSentByUsername());
        datetime.setText(post.getCreatedAt());
        text.setText(post.getText());
        likes.setText(post.getLikesQuantity());
        comments.setText(post.getComentsQuantity());

        //User Image
        CommunityCore.setAvatar(thumbText, avatar, post.getSentByUsername(), context);

        View.OnClickListener onOpenUser = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };

        View.OnClickListener onLike = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Se estiver logado
                if (Core.settingsController.userController.requestLogin(context)) {
                    like(post, likes);
                }
            }
        };

        View.OnClickListener onMenu = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };

        //Comment Button
        sendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Core.settingsController.userController.requestLogin(context)) {
                    if (verifyComment()) {
                        sendComment();
                    }
                }
            }
        });

        openUser1.setOnClickListener(onOpenUser);
        openUser2.setOnClickListener(onOpenUser);
        openLikes.setOnClickListener(onLike);

        // The owner menu appears only when a user is logged in and their ID matches the post's
        // user ID. In every other case it is hidden and its click listener removed.
        if (Core.settingsController.userController.isLogged()) {
            if (post.getUserid().equals(Core.settingsController.userController.getUserID())) {
                menu.setVisibility(View.VISIBLE);
                menu.setOnClickListener(onMenu);
            } else {
                menu.setVisibility(View.GONE);
                menu.setOnClickListener(null);
            }
        } else {
            menu.setVisibility(View.GONE);
            menu.setOnClickListener(null);
        }

        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) mediaContent.getLayoutParams();
        // The media container's layout height becomes the thumbnail height. Mathf.matchAspectRatio
        // derives the thumbnail width from 16, 9 and that value.
        int width = contentParams.height;

        // A post with no media hides the whole media area instead of leaving an empty strip.
        if (post.getMediaList().size() == 0) {
            mediaContent.setVisibility(View.GONE);
        } else {
            mediaContent.setVisibility(View.VISIBLE);
            createImageList(mediaListContent, post, (int) Mathf.matchAspectRatio(16, 9, width), width);
        }

        // Official posts get no comment UI, so the adapter is never created and no comment request
        // is ever made for them.
        if (post.getCategory() == FeedPost.Category.Official) {
            openComments.setVisibility(View.GONE);
            commentsRecycler.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
        } else {
            // The adapter must exist before the first download so the results have a place to go.
            // Passing false shows the loading popup for this first page.
            createAdapter(context);
            downloadMore(context, false);
        }
    }

    //Acão de curtir post
    private void like(final FeedPost feedPost, final TextView likesViewer) {
        PostAsync postAsync = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String output) {
                System.out.println(output);

                //Pega os dados do post
                JSONObject jsonObject = Json.stringToObject(output);

                //Obtem status do serviço
                String action = Json.getValueFromObject(jsonObject, "action");

                // The server's "action" value decides the local count. "liked" increments it,
                // "unliked" decrements it, and any other value leaves it as it is before the label
                // is redrawn.
                if ("liked".equals(action)) {
                    feedPost.like();
                } else if ("unliked".equals(action)) {
                    feedPost.unLike();
                }

                likesViewer.setText(feedPost.getLikesQuantity());
            }

            @Override
            public void processError(String output) {
                System.out.println("ERROR: " + output);
                // Passes no dialog, so error feedback for likes comes only from the toast below.
                int errorCode = PostUtils.checkError(output, context, null);

                if (errorCode != 1) {
                    Json.getValueFromObject(Json.stringToObject(output), "error_code");
                }

                Toast.makeText(context, "Error while processing request.", Toast.LENGTH_SHORT).show();
            }
        });

        // The only form field is the post ID. The server toggles the like and reports which way it
        // went.
        HashMap<String, String> data = new HashMap<String, String>() {{
            put("postid", feedPost.getId());
        }};

        // Adds the logged-in user's token fields to the request. The click handler calls
        // requestLogin first, so a user is signed in by this point.
        data.putAll(Core.settingsController.userController.getPostToken(context));

        postAsync.execute(new PostParameters(Core.settingsController.serverPreferences.
                getUrl(CommunityCore.getServerPackageFromCategory(post.getCategory()),
                        "like.php"),
                data, context));
    }

    //Imagens
    private void createImageList(final LinearLayout layout, final FeedPost post, int width, int imageMinimunWidth) {
        // One RequestOptions is shared by every thumbnail: center crop, with a fallback image if
        // loading fails.
        RequestOptions option = new RequestOptions().centerCrop().error(R.drawable.package_failedload);
        // Removing the old children first means a repeated call rebuilds the row instead of
        // appending duplicates.
        layout.removeAllViews();

        for (int i = 0; i < post.getMediaList().size(); i++) {
            final FeedMedia media = post.getMediaList().get(i);
            String path = Core.settingsController.serverPreferences.getImage(CommunityCore.getServerPackageFromCategory(post.getCategory()), post.getMediaList().get(i).getId(), false);
            // An 8dp spacer goes before each image, including the first, and takes the image's
            // height. Three media items give spacer, image, spacer, image, spacer, image.
            addSpace(layout, Mathf.dpToPx(8, context), imageMinimunWidth);

            ImageView img = new ImageView(context);
            ImageUtils.setFromFile(img, path, context, option, DiskCacheStrategy.ALL);
            layout.addView(img);

            // media is a final per-iteration copy, so each thumbnail opens its own item and not
            // the last one in the loop.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMediaAct(media);
                }
            });

            // LinearLayout assigns default LinearLayout.LayoutParams during addView. That is why
            // the params are read after adding, and why the cast holds.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
            params.width = width;
            params.height = imageMinimunWidth;
            img.setLayoutParams(params);
        }
    }

    private void addSpace(LinearLayout layout, int width, int height) {
        Space space = new Space(context);
        layout.addView(space);
        // As with the images, the params exist only after addView, so they are adjusted
        // afterwards.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) space.getLayoutParams();
        params.width = width;
        params.height = height;
        space.setLayoutParams(params);
    }

    //Creates the comments adapter
    private void createAdapter(Context context) {
        // Runs its body once. Repeated calls from workPost and getMyAdapter leave the first
        // adapter and scroll listener in place, and nothing happens while context is still null.
        if (context != null && myAdapter == null) {
            myAdapter = new CommentsAdapter(context, getCommentsList());
            linearLayoutManager = new LinearLayoutManager(context);
            commentsRecycler.setLayoutManager(linearLayoutManager);
            commentsRecycler.setAdapter(myAdapter);

            //Quando a lista mexer
            commentsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    int totalItemCount = getCommentsList().size();
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition(); //The last visible item
                    // A page load is triggered once the last visible index is within five of the
                    // total. With 20 comments, index 15 triggers it (15+5=20) and index 14 does
                    // not (19<20).
                    boolean loadMore = lastVisibleItem + 5 >= totalItemCount; //Load when this is 4 positions away from bottom

                    // An empty list never triggers a load from scrolling; the first page comes
                    // from workPost.
                    if (totalItemCount > 0 && loadMore) {
                        // requested goes back to false only after a scroll event outside the load
                        // zone. Staying near the bottom therefore triggers one request, not one
                        // per scroll event.
                        if (!requested) {
                            requested = true;
                            //Download
                            downloadMore(context, true);
                        }
                    } else requested = false;
                }
            });
        }
    }

    //Quantidade de comentários baixados de cada vez
    private int postDownloadQuantity = 20;

    private void downloadMore(final Context context, boolean omitPopup) {
        // Ignores calls while a page is loading, so two requests cannot ask for the same offset.
        // The flag is cleared in addPosts on success and in processError on failure.
        if (downloading) return;
        downloading = true;

        //Inicializando listener
        PostAsync postAsync = new PostAsync(
                new PostInterface() {
                    // Parses the "comments" array. createList dismisses the progress popup, and
                    // addPosts appends the results and clears the downloading flag.
                    @Override
                    public void processFinish(String output) {
                        //Pega os dados do post
                        JSONObject jsonObject = Json.stringToObject(output);

                        //Obtem a lista de comentários
                        JSONArray arrayPosts = Json.getArray(jsonObject, "comments");

                        //Creates a list of comments to add
                        List<FeedComent> newList = createList(arrayPosts, context);
                        //Aciona o addPosts
                        addPosts(newList);
                    }

                    @Override
                    public void processError(String output) {
                        // Cleared first so a later scroll or refresh can retry after a failed
                        // page.
                        downloading = false;
                        int errorCode = PostUtils.checkError(output, context, popupDialog);

                        if (errorCode != 1) {
                            String error_code = Json.getValueFromObject(Json.stringToObject(output), "error_code");

                            // Error code "0x0005" shows the credentials message. Any other code
                            // shows a generic server error, and only when a dialog exists.
                            if (popupDialog != null) {
                                //Se for invalid credentials
                                if (error_code.equals("0x0005")) {
                                    popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                                } else {
                                    popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");
                                }
                            }
                        }
                    }
                }
        );

        HashMap<String, String> data = new HashMap<String, String>() {
            {
                // The offset is the number of comments already held and the limit is
                // postDownloadQuantity (20). With 40 comments loaded, the next request asks for
                // entries 40 to 59.
                put("offset", "" + getCommentsList().size());
                put("limit", "" + postDownloadQuantity);
                put("postid", "" + post.getId());
            }
        };

        data.putAll(Core.settingsController.userController.getPostToken(context));

        postAsync.execute(new PostParameters(Core.settingsController.serverPreferences.
                getUrl(CommunityCore.getServerPackageFromCategory(post.getCategory()),
                        "getComments.php"),
                data, context));

        // Scroll-triggered loads pass true so paging stays silent. Only the first load and
        // refreshes show the progress popup, creating the dialog if needed.
        if (!omitPopup) {
            if (popupDialog == null) {
                createPopupDialog();
            }

            if (popupDialog != null) {
                popupDialog.showProgress("Going on!", "Loading comment list");
            }
        }
    }

    //Creates a list to add
    private List<FeedComent> createList(JSONArray arrayPosts, Context context) {
        // A null array gives an empty list. The popup is still dismissed below, so the loading
        // dialog always closes after a successful response.
        List<FeedComent> newList = new LinkedList<>();
        if (arrayPosts != null) {
            for (int i = 0; i < arrayPosts.length(); i++) {
                JSONObject item = Json.getObjectFromArray(arrayPosts, i);

                String error = Json.getValueFromObject(item, "error");

                // Entries whose "error" field equals "zero" are skipped. Every other entry becomes
                // a FeedComent tagged with this post's category.
                if (!error.equals("zero")) {
                    FeedComent feedComent = new FeedComent(
                            Json.getValueFromObject(item, "id"),
                            Json.getValueFromObject(item, "user_id"),
                            Json.getValueFromObject(item, "text"),
                            Json.getValueFromObject(item, "likes"),
                            Json.getValueFromObject(item, "created_at"),
                            Json.getValueFromObject(item, "sent_by_username"),
                            Json.getValueFromObject(item, "partner_user"),
                            Json.getValueFromObject(item, "adm_user"),
                            post.getCategory());
                    newList.add(feedComent);
                }
            }
        }

        if (popupDialog != null) {
            popupDialog.dimiss();
        }

        return newList;
    }

    //Add a list of comments to the adapter
    private void addPosts(List<FeedComent> list) {
        // Goes through getMyAdapter, so the adapter is created here if it does not exist yet.
        CommentsAdapter adapter = getMyAdapter();
        if (adapter != null) {
            adapter.addComents(list);
        }
        // Cleared only after the new comments are handed to the adapter, so a scroll during the
        // append cannot start another page.
        downloading = false;
    }

    private void clearAll() {
        CommentsAdapter adapter = getMyAdapter();
        if (adapter != null) {
            adapter.removeAll();
        }
    }

    /**
     * Clears the shown comments and requests from the start again with the progress popup. The
     * next offset comes from getCommentsList().size().
     */
    private void refresh() {//Refresh the comments
        clearAll();
        downloadMore(context, false);
    }

    //Verifica se o comentário pode ser enviado
    private boolean verifyComment() {
        // Checks the censored text returned by getCommentText; an empty result blocks the send
        // with a toast.
        if (getCommentText().isEmpty()) {
            Toast.makeText(context, "Please write something", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    //Retorna o texto do comentário, com BadWordFilter
    private String getCommentText() {
        // Returns "" for a missing or empty field, so callers can test isEmpty without null
        // checks. Any other text is passed through BadWordFilter.getCensoredText before use.
        if (commentEdit.getText() == null) return "";

        String currentText = commentEdit.getText().toString();

        //Verifica se o texto é válido
        if (currentText == null || currentText.isEmpty()) return "";

        //Aplica o filtro de texto
        currentText = BadWordFilter.getCensoredText(currentText);

        return currentText;
    }

    //Sends the comment
    private void sendComment() {
        //Inicializando listener
        PostAsync postAsync = new PostAsync(
                new PostInterface() {
                    @Override
                    public void processFinish(String output) {
                        // The response body is parsed but not used. Any successful reply reloads
                        // the whole comment list so the new comment appears.
                        Json.stringToObject(output);

                        refresh();
                    }

                    @Override
                    public void processError(String output) {
                        // Error handling matches downloadMore: PostUtils gets the first chance at
                        // the error, then the popup shows either the credentials message or a
                        // generic one.
                        int errorCode = PostUtils.checkError(output, context, popupDialog);

                        if (errorCode != 1) {
                            String error_code = Json.getValueFromObject(Json.stringToObject(output), "error_code");

                            if (popupDialog != null) {
                                //Se for invalid credentials
                                if (error_code.equals("0x0005")) {
                                    popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                                } else {
                                    popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");
                                }
                            }
                        }
                    }
                }
        );

        HashMap<String, String> data = new HashMap<String, String>() {
            {
                // getCommentText runs here while the map is built, before the field is cleared
                // below. Clearing it first would send an empty comment.
                put("text", getCommentText());
                put("postid", "" + post.getId());
            }
        };

        data.putAll(Core.settingsController.userController.getPostToken(context));

        postAsync.execute(new PostParameters(Core.settingsController.serverPreferences.
                getUrl(CommunityCore.getServerPackageFromCategory(post.getCategory()),
                        "postComment.php"),
                data, context));

        // The field is cleared as soon as the request is queued, without waiting for the server
        // reply.
        commentEdit.setText("");
    }

    //Abre uma media
    public void openMediaAct(FeedMedia selectedMedia) {
        // Must be set before startActivity, because the viewer reads the chosen media from this
        // static field.
        CommunityCore.selectedMedia = selectedMedia;
        Intent intent = new Intent(context, CommunityImageViewerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    //Retorna a lista de comentários
    public List<FeedComent> getCommentsList() {
        // Assigns and returns in one step, so the first caller creates the list and later callers
        // share it.
        if (commentsList == null) return commentsList = new LinkedList<>();
        return commentsList;
    }

    public CommentsAdapter getMyAdapter() {
        // Creates the adapter on demand. It can still return null if context has not been set yet,
        // which is why callers check for null.
        if (myAdapter == null) createAdapter(context);
        return myAdapter;
    }
}
