/*
 * Shows a list of FeedPost items in a RecyclerView as three kinds of cell: regular posts, a
 * "publish something" prompt and a "sending publication" notice. getItemViewType maps each post's
 * type to a view type number, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder sends the holder to workPost, workPublish or workUpload. Post cells pass clicks
 * to the AdapterToFragment listener and send like requests to the server, then update the post and
 * its counter from the reply. The posts list is held by reference and changed in place by
 * addPosts, removeAll and destroy, each followed by the matching change notification where the
 * list stays usable.
 */
package com.valrerix.liteengine.Activities.Social.Community.Core.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valrerix.liteengine.Activities.Social.Community.Core.CommunityCore;
import com.valrerix.liteengine.Activities.Social.Community.Core.FeedMedia;
import com.valrerix.liteengine.Activities.Social.Community.Core.FeedPost;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ImageUtils;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;
import com.valrerix.liteengine.Utils.Post.PostAsync;
import com.valrerix.liteengine.Utils.Post.PostUtils;
import com.valrerix.liteengine.Utils.Post.objects.Json;
import com.valrerix.liteengine.Utils.Post.objects.PostInterface;
import com.valrerix.liteengine.Utils.Post.objects.PostParameters;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.HashMap;
import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * The caller's list itself, not a copy, so items added or cleared here are seen by whoever
     * passed it in.
     */
    private List<FeedPost> posts;
    private AdapterToFragment listener;
    private FragmentManager fragmentManager;
    /**
     * Only Official changes behaviour in this adapter: it hides the comment count text and the
     * comments button in post cells.
     */
    private Type type;
    private Context context;

    public FeedAdapter(Type type, Context context, List<FeedPost> itemsdata, FragmentManager fragmentManager, AdapterToFragment listener) {
        this.type = type;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.posts = itemsdata;
        this.listener = listener;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public int getItemViewType(int position) {
        // The numbers returned here (0 post, 1 publish, 2 upload) must match the cases in
        // onCreateViewHolder and onBindViewHolder; any other post type falls through and is drawn
        // as a regular post.
        FeedPost post = posts.get(position);

        if (post.getType() == FeedPost.Type.Post) {
            return 0;
        }
        if (post.getType() == FeedPost.Type.Publish) {
            return 1;
        }
        if (post.getType() == FeedPost.Type.Upload) {
            return 2;
        }
        return 0;
    }

    // Inflates the cell layout from xml when needed
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new PostHolder(LayoutInflater.from(context).inflate(R.layout.community_feed_post, parent, false));
            case 1:
                return new PublishHolder(LayoutInflater.from(context).inflate(R.layout.community_publish, parent, false));
            case 2:
                return new UploadHolder(LayoutInflater.from(context).inflate(R.layout.community_upload, parent, false));
        }

        return null;
    }

    // Binds each cell
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerView.ViewHolder finalHolder = holder;
        int positionFinal = position;

        // The holder's own view type is used, so each cast below matches the holder class that
        // onCreateViewHolder built for that same number.
        switch (holder.getItemViewType()) {
            case 0:
                workPost((PostHolder) finalHolder, positionFinal);
                break;
            case 1:
                workPublish((PublishHolder) finalHolder, positionFinal);
                break;
            case 2:
                workUpload((UploadHolder) finalHolder, positionFinal);
                break;

        }
    }

    /**
     * Listeners are built again on every bind and capture the current post, so a recycled holder
     * never keeps acting on the post it showed before.
     */
    private void workPost(PostHolder holder, int position) {
        FeedPost post = posts.get(position);
        holder.username.setText(post.getSentByUsername());
        holder.datetime.setText(post.getCreatedAt());
        holder.text.setText(post.getText());
        CommunityCore.setAvatar(holder.thumbText, holder.avatar, post.getSentByUsername(), context);
        holder.likes.setText(post.getLikesQuantity());
        if (type != Type.Official){
            holder.comments.setText(post.getComentsQuantity());
        }

        View.OnClickListener clickListenerContent = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.openPost(post);
                }

            }
        };

        View.OnClickListener clickListenerLike = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A like is sent only when requestLogin returns true; this holder's likes TextView
                // is passed so the server reply can refresh the count it shows.
                if (Core.settingsController.userController.requestLogin(context)) {
                    like(post, holder.likes);
                }
            }
        };

        View.OnClickListener clickListenerComments = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.openPost(post);
                }
            }
        };

        View.OnClickListener clickListenerMenu = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Coming soon possible.", Toast.LENGTH_SHORT).show();
            }
        };

        View.OnClickListener clickListenerUserName = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        };

        holder.openUser1.setOnClickListener(clickListenerUserName);
        holder.openUser2.setOnClickListener(clickListenerUserName);
        holder.openPost1.setOnClickListener(clickListenerContent);
        holder.mediaContent.setOnClickListener(clickListenerContent);
        holder.openLikes.setOnClickListener(clickListenerLike);
        holder.openComments.setOnClickListener(clickListenerComments);

        if(type == Type.Official){
            holder.openComments.setVisibility(View.GONE);
        }

        // The menu is shown only to the post's author, meaning a logged-in user whose id equals
        // the post's user id; in every other case it is hidden and its listener cleared so a
        // recycled cell drops the old one.
        if (Core.settingsController.userController.isLogged()) {
            if (post.getUserid().equals(Core.settingsController.userController.getUserID())) {
                holder.menu.setVisibility(View.VISIBLE);
                holder.menu.setOnClickListener(clickListenerMenu);
            } else {
                holder.menu.setVisibility(View.GONE);
                holder.menu.setOnClickListener(null);
            }
        } else {
            holder.menu.setVisibility(View.GONE);
            holder.menu.setOnClickListener(null);
        }

        //add images
        LinearLayout.LayoutParams lpc = (LinearLayout.LayoutParams) holder.mediaContent.getLayoutParams();
        // With no media the image area is hidden; otherwise each image gets the container's layout
        // height and a width from Mathf.matchAspectRatio with a 16:9 ratio, so the layout must
        // give that container a fixed pixel height.
        if (post.getMediaList().size() == 0) {
            holder.mediaContent.setVisibility(View.GONE);
        } else {
            holder.mediaContent.setVisibility(View.VISIBLE);
            int h = lpc.height;
            int w = (int) Mathf.matchAspectRatio(16, 9, h);

            createImageList(holder.mediaListContent, post, w, h);
        }
    }

    /**
     * Posts the post id plus the user's post token to like.php on the server package for the
     * post's category; the reply's "action" value decides whether the post counts as liked or
     * unliked, and the count is redisplayed either way.
     */
    private void like(FeedPost feedPost, TextView likesViewer) {
        // Toggle the like on the server
        PostAsync postAsync = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String output) {
                String action = Json.getValueFromObject(Json.stringToObject(output), "action");

                if ("liked".equals(action)) {
                    feedPost.like();
                } else if ("unliked".equals(action)) {
                    feedPost.unLike();
                }

                likesViewer.setText(feedPost.getLikesQuantity());
            }

            @Override
            public void processError(String cause) {
                // Whatever PostUtils.checkError returns, the short error toast is shown for every
                // failed request.
                if (PostUtils.checkError(cause, context, null) != 1) {
                    Json.getValueFromObject(Json.stringToObject(cause), "error_code");
                }
                Toast.makeText(context, "Error while processing request.", Toast.LENGTH_SHORT).show();
            }
        });

        // Setup parameters
        HashMap<String, String> values = new HashMap<String, String>() {{
            put("postid", feedPost.getId());
        }};

        // Token entries are added after postid, so a token key of the same name would replace it.
        values.putAll(Core.settingsController.userController.getPostToken(context));

        // Execute Post
        postAsync.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl(CommunityCore.getServerPackageFromCategory(feedPost.getCategory()), "like.php"), values, context));
    }

    /**
     * Clears the row first because holders are recycled and old images would otherwise pile up.
     * Each media item gets an 8 dp spacer before it, then an ImageView of the given size; three
     * media items give six children: space, image, space, image, space, image.
     */
    private void createImageList(LinearLayout imageList, FeedPost post, int width, int height) {
        RequestOptions requestOptions = new RequestOptions().centerCrop().error(R.drawable.package_failedload);
        imageList.removeAllViews();
        for (int i = 0; i < post.getMediaList().size(); i++) {
            FeedMedia m = (FeedMedia) post.getMediaList().get(i);
            // The image URL comes from the server package for the post's category and the media
            // id.
            String url = Core.settingsController.serverPreferences.getImage(CommunityCore.getServerPackageFromCategory(post.getCategory()), ((FeedMedia) post.getMediaList().get(i)).getId(), false);
            addSpace(imageList, Mathf.dpToPx(8, context), height);
            ImageView nImage = new ImageView(context);
            ImageUtils.setFromFile(nImage, url, context, requestOptions, DiskCacheStrategy.ALL);
            // The listener captures this iteration's media item m, so each image opens its own
            // media.
            nImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.openMedia(m);
                    }
                }
            });
            imageList.addView(nImage);

            //ajust objects
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) nImage.getLayoutParams();
            lp.width = width;
            lp.height = height;
            nImage.setLayoutParams(lp);
        }
    }

    /**
     * Adds a fixed-width spacer as high as the images, sized after addView for the same reason as
     * the images.
     */
    private void addSpace(LinearLayout imageList, int space, int h) {
        Space spaceTop = new Space(context);
        imageList.addView(spaceTop);
        LinearLayout.LayoutParams lpSpaceTop = (LinearLayout.LayoutParams) spaceTop.getLayoutParams();
        lpSpaceTop.width = space;
        lpSpaceTop.height = h;
        spaceTop.setLayoutParams(lpSpaceTop);
    }

    /**
     * The whole touch area opens the publish screen through the listener; MLString picks between
     * the English and Portuguese text.
     */
    private void workPublish(PublishHolder holder, int position) {
        View.OnClickListener openPublish = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.openPublish();
                }
            }
        };

        holder.toucharea.setOnClickListener(openPublish);
        holder.text.setText(new MLString("Publish something...", "Publique algo...").toString());
    }

    private void workUpload(UploadHolder holder, int position) {
        // The upload cell only shows its status text; tapping it does nothing.
        View.OnClickListener openUploadHelp = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        };

        holder.toucharea.setOnClickListener(openUploadHelp);
        holder.text.setText(new MLString("Sending publication", "Enviando publicação").toString());
    }

    /**
     * Notifies only the appended range, which starts at the old size: with 10 posts and 5 new
     * ones, positions 10 to 14 are reported as inserted.
     */
    public void addPosts(List<FeedPost> newPosts) {
        int previusCount = posts.size();
        int newCount = newPosts.size();
        posts.addAll(newPosts);
        notifyItemRangeInserted(previusCount, newCount);
    }

    /**
     * Empties the shared list and asks the RecyclerView to redraw everything.
     */
    public void removeAll() {
        posts.clear();
        notifyDataSetChanged();
    }

    // Total number of cells
    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * Looks up each child view once per holder. mediaContent (R.id.openpost2) is both a click
     * target that opens the post and the container whose height sizes the images; mediaListContent
     * is the row the images are added to.
     */
    public class PostHolder extends RecyclerView.ViewHolder {
        TextView username;
        TextView datetime;
        TextView text;
        TextView thumbText;
        TextView likes;
        TextView comments;
        ImageView avatar;
        ImageView likesIcon;
        View openUser1;
        View openUser2;
        View menu;
        View openPost1;
        View mediaContent;
        View openLikes;
        View openComments;
        ViewPager mediaPager;
        SmartTabLayout mediaTabs;
        LinearLayout mediaListContent;

        PostHolder(View itemView) {
            super(itemView);

            username = itemView.findViewById(R.id.username);
            datetime = itemView.findViewById(R.id.datetime);
            text = itemView.findViewById(R.id.text);
            thumbText = itemView.findViewById(R.id.thumbText);
            likes = itemView.findViewById(R.id.likes);
            comments = itemView.findViewById(R.id.comments);
            avatar = itemView.findViewById(R.id.thumb);
            likesIcon = itemView.findViewById(R.id.likesIcon);

            openUser1 = itemView.findViewById(R.id.openuser);
            openUser2 = itemView.findViewById(R.id.openuser1);
            menu = itemView.findViewById(R.id.menu);
            openPost1 = itemView.findViewById(R.id.openpost);

            mediaContent = itemView.findViewById(R.id.openpost2);
            openLikes = itemView.findViewById(R.id.openlikes);
            openComments = itemView.findViewById(R.id.opencomments);
            mediaPager = itemView.findViewById(R.id.imagesPager);
            mediaTabs = itemView.findViewById(R.id.imagestab);
            mediaListContent = itemView.findViewById(R.id.mediaContent);
        }

    }

    /**
     * Both this holder and UploadHolder use R.id.openPublish as their touch area, so both layouts
     * must declare that id.
     */
    public class PublishHolder extends RecyclerView.ViewHolder {
        View toucharea;
        TextView text;
        ImageView avatar;

        PublishHolder(View itemView) {
            super(itemView);
            toucharea = itemView.findViewById(R.id.openPublish);
            text = itemView.findViewById(R.id.text);
            avatar = itemView.findViewById(R.id.thumb);
        }
    }

    public class UploadHolder extends RecyclerView.ViewHolder {
        View toucharea;
        TextView text;
        ImageView avatar;

        UploadHolder(View itemView) {
            super(itemView);
            toucharea = itemView.findViewById(R.id.openPublish);
            text = itemView.findViewById(R.id.text);
            avatar = itemView.findViewById(R.id.thumb);
        }
    }

    /**
     * Clears the caller's list as well and leaves posts null, after which getItemCount and binding
     * would throw, so this must be the last call made on the adapter.
     */
    public void destroy() {
        if(posts != null){
            posts.clear();
            posts = null;
        }
    }

    public enum Type {
        Feed,
        Official,
        AskHelp,
        BugReport
    }
}
