/*
 * Shows a list of FeedComent objects as RecyclerView rows that all use the community_comment
 * layout. Each bind fills the texts, draws the avatar through CommunityCore.setAvatar and rebuilds
 * the click handlers for that row. A tap on the likes area asks the user controller for a login,
 * then sends a likeComment.php request and rewrites the row's count from the server's answer. The
 * list given to the constructor is kept by reference, so addComents, removeAll and destroy change
 * that same list object.
 */
package com.valrerix.liteengine.Activities.Social.Community.Core.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.liteengine.Activities.Social.Community.Core.CommunityCore;
import com.valrerix.liteengine.Activities.Social.Community.Core.FeedComent;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.Post.PostAsync;
import com.valrerix.liteengine.Utils.Post.PostUtils;
import com.valrerix.liteengine.Utils.Post.objects.Json;
import com.valrerix.liteengine.Utils.Post.objects.PostInterface;
import com.valrerix.liteengine.Utils.Post.objects.PostParameters;

import java.util.HashMap;
import java.util.List;

/**
 * The single list field is shared with whoever built the adapter, and every count and notify call
 * is based on it.
 */
public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private List<FeedComent> coments;
    private Context context;

    // data is passed into the constructor
    public CommentsAdapter(Context context, List<FeedComent> coments) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.coments = coments;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated without attaching to the parent, because RecyclerView attaches them
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.community_comment, parent, false);
        return new PostHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns PostHolder.
        workPost((PostHolder) holder, position);
    }

    private void workPost(final PostHolder holder, final int position) {
        // Holders are recycled, so every listener below is created again on each bind and captures
        // this position's comment and holder.
        final FeedComent comment = coments.get(position);

        holder.username.setText(comment.getSentByUsername());
        holder.datetime.setText(comment.getCreatedAt());
        holder.text.setText(comment.getText());
        holder.likes.setText(comment.getLikesQuantity());

        CommunityCore.setAvatar(holder.thumbText, holder.avatar, comment.getSentByUsername(), context);

        View.OnClickListener openUser = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };

        View.OnClickListener like = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like request is sent only when requestLogin returns true.
                boolean login = Core.settingsController.userController.requestLogin(context);
                if (login) like(comment, holder.likes);
            }
        };

        View.OnClickListener comingSoon = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "Coming soon possible.", Toast.LENGTH_SHORT).show();
            }
        };

        holder.openUser1.setOnClickListener(openUser);
        holder.openUser2.setOnClickListener(openUser);
        holder.openLikes.setOnClickListener(like);

        // The menu shows only when a user is logged in and the comment's user id equals that
        // user's id. Both other branches hide it and remove its listener, so a recycled row never
        // keeps the menu of an earlier comment.
        if (Core.settingsController.userController.isLogged()) {
            if (comment.getUserid().equals(Core.settingsController.userController.getUserID())) {
                holder.menu.setVisibility(View.VISIBLE);
                holder.menu.setOnClickListener(comingSoon);
            } else {
                holder.menu.setVisibility(View.GONE);
                holder.menu.setOnClickListener(null);
            }
        } else {
            holder.menu.setVisibility(View.GONE);
            holder.menu.setOnClickListener(null);
        }
    }

    /**
     * Sends the comment id together with the user's post token to the likeComment.php URL of the
     * server package chosen from the comment's category. The response's "action" field decides
     * whether the local count goes up ("liked") or down ("unliked"). Any other value leaves the
     * count unchanged, but the text is still rewritten.
     */
    private void like(final FeedComent feedComent, final TextView likesViewer) {
        PostAsync postAsync = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String output) {
                String action = Json.getValueFromObject(Json.stringToObject(output), "action");
                if ("liked".equals(action)) {
                    feedComent.like();
                } else if ("unliked".equals(action)) {
                    feedComent.unLike();
                }
                likesViewer.setText(feedComent.getLikesQuantity());
            }

            @Override
            public void processError(String output) {
                // The same generic toast is shown whatever status checkError returns.
                int statusCode = PostUtils.checkError(output, context, null);
                if (statusCode != 1) {
                    Json.getValueFromObject(Json.stringToObject(output), "error_code");
                }
                Toast.makeText(context, "Error while processing request.", Toast.LENGTH_SHORT).show();
            }
        });
        HashMap<String, String> map = new HashMap<String, String>() {{
            put("commentid", feedComent.getId());
        }};
        // Token entries are added after "commentid", so they are copied into the same request map.
        map.putAll(Core.settingsController.userController.getPostToken(context));
        // The request is asynchronous, so processFinish runs later on whatever view likesViewer
        // refers to at that time.
        postAsync.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl(CommunityCore.getServerPackageFromCategory(feedComent.getCategory()), "likeComment.php"), map, context));
    }

    /**
     * Appends the new comments after the existing ones and notifies only that range. For example,
     * with 10 rows and 5 new comments it calls notifyItemRangeInserted(10, 5), which covers
     * positions 10 to 14. An empty list notifies a range of 0.
     */
    public void addComents(List<FeedComent> feedComent) {
        int old = coments.size();
        int add = feedComent.size();
        coments.addAll(feedComent);
        notifyItemRangeInserted(old, add);
    }

    /**
     * Clears the shared list and redraws everything, because the rows no longer have any items to
     * match.
     */
    public void removeAll() {
        coments.clear();
        notifyDataSetChanged();
    }

    // all rows share a single layout
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return coments.size();
    }

    /**
     * Empties the shared list and then drops the reference. After this call, getItemCount no
     * longer has a list to measure.
     */
    public void destroy() {
        if (coments != null) {
            coments.clear();
            coments = null;
        }
    }

    // stores and recycles views as they are scrolled off screen
    public class PostHolder extends RecyclerView.ViewHolder {
        TextView username;
        TextView datetime;
        TextView text, thumbText;

        ImageView avatar, likesIcon;

        TextView likes;

        View openUser1, openUser2;
        View menu;

        View openLikes;

        /**
         * Every view is found once here, so workPost can bind rows without searching by id again.
         */
        PostHolder(View itemView) {
            super(itemView);

            username = itemView.findViewById(R.id.username);
            datetime = itemView.findViewById(R.id.datetime);
            text = itemView.findViewById(R.id.text);
            thumbText = itemView.findViewById(R.id.thumbText);

            likes = itemView.findViewById(R.id.likes);

            avatar = itemView.findViewById(R.id.thumb);
            likesIcon = itemView.findViewById(R.id.likesIcon);

            openUser1 = itemView.findViewById(R.id.openuser);
            openUser2 = itemView.findViewById(R.id.openuser1);

            menu = itemView.findViewById(R.id.menu);

            openLikes = itemView.findViewById(R.id.openlikes);
        }
    }
}
