/*
 * Keeps static state shared by the community screens and runs the publishing queue. Posts go out
 * one at a time: the queue head's text is posted first, the id from the server's answer is stored
 * on it, and then its images are uploaded one after another under that id. When a post ends, by
 * success or by a failed text post, it leaves the queue, the feed is refreshed and the next head
 * starts. runningUploads is what stops a second chain from starting while one is already running.
 */
package com.valrerix.liteengine.Activities.Social.Community.Core;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrerix.liteengine.Core.Components.Settings.Server.ServerPreferences;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Utils.Post.PostAsync;
import com.valrerix.liteengine.Utils.Post.PostUtils;
import com.valrerix.liteengine.Utils.Post.UploadUriAsync;
import com.valrerix.liteengine.Utils.Post.objects.FUUriParameters;
import com.valrerix.liteengine.Utils.Post.objects.Json;
import com.valrerix.liteengine.Utils.Post.objects.PostInterface;
import com.valrerix.liteengine.Utils.Post.objects.PostParameters;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Shared state of the community screens: the post or media handed to the viewers, the feed to
 * refresh, visibility listeners, and the queue of posts being published.
 */
public class CommunityCore {

    public static FeedPost selectedPost;
    public static FeedMedia selectedMedia;
    public static Refreshs refreshs;

    /**
     * Retry limit per image, compared with the image's own try counter in uploadMedias.
     */
    public static int MAX_UPLOAD_TRIES = 3;

    /**
     * Screens that want to hear when the community view is shown or hidden; called through
     * callVisbleListeners.
     */
    private static List<OnVisibleListener> visibleListeners = new LinkedList<>();
    private static List<PostUpload> postUploads = new LinkedList<>();
    /**
     * True while a chain of executeUploads calls is working through the queue; addPostUpload
     * starts a chain only when this is false.
     */
    private static boolean runningUploads = false;

    public static void addVisibleListener(OnVisibleListener listener) {
        visibleListeners.add(listener);
    }

    public static void removeVisibleListener(OnVisibleListener listener) {
        visibleListeners.remove(listener);
    }

    public static void callVisbleListeners(boolean visible) {
        // Iterates over a copy so a listener can remove itself from inside onVisible without
        // breaking the loop.
        for (OnVisibleListener listener : new LinkedList<>(visibleListeners)) {
            listener.onVisible(visible);
        }
    }

    /**
     * Posts still being published; each feed shows an "uploading" row per entry.
     */
    public static List<PostUpload> getPostUploads() {
        return postUploads;
    }

    /**
     * Maps a post category to its server folder; any category not listed falls back to the general
     * feed.
     */
    public static String getServerPackageFromCategory(FeedPost.Category category) {
        switch (category) {
            case Official:
                return ServerPreferences.COMMUNITY_OFFICIAL;
            case AskHelp:
                return ServerPreferences.COMMUNITY_ASKHELP;
            case BugReport:
                return ServerPreferences.COMMUNITY_BUGREPORT;
            default:
                return ServerPreferences.COMMUNITY_FEED;
        }
    }

    /**
     * Same mapping as getServerPackageFromCategory, but keyed by the upload type chosen on the
     * publish screen.
     */
    private static String getServerPackageFromType(PostUpload.Type type) {
        switch (type) {
            case Official:
                return ServerPreferences.COMMUNITY_OFFICIAL;
            case Akshelp:
                return ServerPreferences.COMMUNITY_ASKHELP;
            case Bugreport:
                return ServerPreferences.COMMUNITY_BUGREPORT;
            default:
                return ServerPreferences.COMMUNITY_FEED;
        }
    }

    /**
     * The avatar is the name's first letter on a colour picked from the name, so a user keeps the
     * same colour everywhere.
     */
    public static void setAvatar(TextView thumbText, ImageView avatar, String username, Context context) {
        // A null or blank name shows "?", and hashes the empty string for its colour.
        String name = username == null ? "" : username.trim();
        thumbText.setText(name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase());
        // The hue is the absolute remainder, so it stays in 0–359; for example, a hash of -725
        // gives -725 % 360 = -5, which becomes hue 5.
        avatar.setColorFilter(Color.HSVToColor(new float[]{Math.abs(name.hashCode() % 360), 0.6f, 0.7f}));
    }

    /**
     * Queues a post; posts go up one at a time, first the text, then each image under the id the
     * server gave the post.
     */
    public static void addPostUpload(PostUpload postUpload, Context context) {
        postUploads.add(postUpload);
        // Passing the application context lets the upload chain outlive the activity that queued
        // the post.
        if (!runningUploads) executeUploads(context.getApplicationContext());
    }

    private static void executeUploads(Context context) {
        // Reached again after each finished post; an empty queue ends the chain and lets the next
        // addPostUpload start a new one.
        if (postUploads.isEmpty()) {
            runningUploads = false;
            return;
        }
        runningUploads = true;
        // The head stays in the queue until finishUpload, so the feeds keep showing it as
        // uploading.
        PostUpload current = postUploads.get(0);

        PostAsync postAsync = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String response) {
                // The server's "id" is kept on the post; uploadMedias sends it as postid so the
                // images attach to this post.
                current.setUploadedToID(Json.getValueFromObject(Json.stringToObject(response), "id"));
                uploadMedias(current, context);
            }

            @Override
            public void processError(String response) {
                PostUtils.checkError(response, context, null);
                Toast.makeText(context, "Could not publish your post", Toast.LENGTH_SHORT).show();
                // A failed text post is dropped together with its images, and the queue moves on
                // to the next post.
                finishUpload(current, context);
            }
        });

        Map<String, String> data = new HashMap<>();
        // Official posts carry an English and a Portuguese text; the others one text, filtered.
        if (current.getType() == PostUpload.Type.Official) {
            data.put("text_gl", current.getText_gl());
            data.put("text_pt", current.getText_pt());
        } else {
            data.put("text", current.getTextFiltered());
        }
        // The image count is sent with the text, for example "2" for two picks, before any image
        // has gone up.
        data.put("imgQuantity", "" + current.getMediaUploadList().size());
        data.putAll(Core.settingsController.userController.getPostToken(context));

        postAsync.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl(getServerPackageFromType(current.getType()), "post.php"), data, context));
    }

    /**
     * Sends the images head first; a failed one is tried again up to MAX_UPLOAD_TRIES times, then
     * dropped so the rest still go up.
     */
    private static void uploadMedias(PostUpload postUpload, Context context) {
        if (postUpload.getMediaUploadList().isEmpty()) {
            finishUpload(postUpload, context);
            return;
        }
        // Always the head image; the callbacks remove it or raise its try count, then call back
        // here.
        PendingMediaUpload media = postUpload.getMediaUploadList().get(0);

        UploadUriAsync uploadUriAsync = new UploadUriAsync(new PostInterface() {
            @Override
            public void processFinish(String response) {
                postUpload.getMediaUploadList().remove(media);
                uploadMedias(postUpload, context);
            }

            @Override
            public void processError(String response) {
                // Once the count has reached the limit the image is dropped; otherwise the count
                // goes up and the same image is sent again.
                if (media.getUploadTries() >= MAX_UPLOAD_TRIES) {
                    postUpload.getMediaUploadList().remove(media);
                } else {
                    media.addUploadTries();
                }
                uploadMedias(postUpload, context);
            }
        });
        // Picked images have no video link, so an empty value is sent in that case.
        String videoLink = media.getVideoLink() == null ? "" : media.getVideoLink();
        uploadUriAsync.execute(new FUUriParameters(media.getUri(), Core.settingsController.serverPreferences.getUrl(getServerPackageFromType(postUpload.getType()), "uploadImage.php"), new String[]{"postid=" + postUpload.getUploadedToID(), "videolink=" + videoLink}, null, context));
    }

    private static void finishUpload(PostUpload postUpload, Context context) {
        postUploads.remove(postUpload);
        // Refreshing after the removal takes the post's uploading row off the feed before the next
        // post starts.
        if (refreshs != null) refreshs.refreshAll();
        executeUploads(context);
    }
}
