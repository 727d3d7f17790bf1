/*
 * Holds one comment on a feed post, as read from the server. Like toggles change the count kept as
 * text, and the date and author getters fill in a bilingual placeholder when the server left them
 * blank.
 */
package com.valrerix.liteengine.Activities.Social.Community.Core;

import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;

/**
 * A comment on a feed post. As in FeedPost, the like count and the date are held as strings; the
 * partner and admin marks are not shown for comments.
 */
public class FeedComent {
    /**
     * likesQuantity is kept as text and parsed only when a like or unlike changes it.
     */
    private String id, userid, text, likesQuantity, createdAt;
    private String sentByUsername;
    private FeedPost.Category category;

    public FeedComent(String id, String userid, String text, String likesQuantity, String createdAt, String sentByUsername, String partenerUser, String admUser, FeedPost.Category category) {
        this.id = id;
        this.userid = userid;
        this.text = text;
        this.likesQuantity = likesQuantity;
        this.createdAt = createdAt;
        this.sentByUsername = sentByUsername;
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public String getText() {
        return text;
    }

    public String getLikesQuantity() {
        return likesQuantity;
    }

    public void like() {
        // Text that cannot be parsed counts as 0, so one like makes it "1"; "7" becomes "8".
        likesQuantity = (Mathf.StringToInt(likesQuantity, 0) + 1) + "";
    }

    public void unLike() {
        // Lowers by one from the parsed value; for example, "3" becomes "2".
        likesQuantity = (Mathf.StringToInt(likesQuantity, 0) - 1) + "";
    }

    public String getCreatedAt() {
        // The placeholder is stored in the field, so later calls return it without checking again.
        if (createdAt == null || createdAt.isEmpty())
            createdAt = new MLString("Missing date", "Sem data de publicação").toString();
        return createdAt;
    }

    public String getSentByUsername() {
        // A missing name is replaced once and kept, in the same way as the date.
        if (sentByUsername == null || sentByUsername.isEmpty())
            sentByUsername = new MLString("Missing username", "Usuário não identificado").toString();
        return sentByUsername;
    }

    public FeedPost.Category getCategory() {
        return category;
    }
}
