/*
 * Holds one community feed entry: texts and counts as strings, an optional comment, a media list
 * and a Category. The full constructor marks the entry as Type.Post and links each media item back
 * to it. The Type-only constructor leaves every data field null. Several getters replace a missing
 * value with a fallback and store it, so reading them can change the object. like and unLike
 * change the like count in place as text.
 */
package com.valrerix.liteengine.Activities.Social.Community.Core;

import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;

import java.util.LinkedList;
import java.util.List;

public class FeedPost {

    // Post
    private String id, userid, text, likesQuantity, comentsQuantity, createdAt, appversion;
    private String sentByUsername;
    private String admUser;
    private String partenerUser;

    private FeedComent coment;
    private List<FeedMedia> mediaList;
    private Type type;
    private Category category;

    public FeedPost(String id, String userid, String text, String likesQuantity, String comentsQuantity, String createdAt, String appversion, String sentByUsername, String partenerUser, String admUser, FeedComent com, List<FeedMedia> mediaList, Category category) {
        this.id = id;
        this.userid = userid;
        this.text = text;
        this.likesQuantity = likesQuantity;
        this.comentsQuantity = comentsQuantity;
        this.createdAt = createdAt;
        this.appversion = appversion;
        this.sentByUsername = sentByUsername;
        this.partenerUser = partenerUser;
        this.admUser = admUser;
        this.coment = com;
        this.mediaList = mediaList;
        type = Type.Post;
        this.category = category;

        // Each FeedMedia gets this post as its parent, so media opened alone can reach its post. A
        // null or empty list skips this loop.
        if (this.mediaList != null && this.mediaList.size() > 0) {
            for (FeedMedia feedMedia : this.mediaList) {
                feedMedia.setParentPost(this);
            }
        }
    }

    /**
     * Creates a row that holds only its kind. Every data field stays null until a setter fills it.
     */
    public FeedPost(Type type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLikesQuantity() {
        return likesQuantity;
    }

    public void setLikesQuantity(String likesQuantity) {
        this.likesQuantity = likesQuantity;
    }

    public void like() {
        // Parses the stored count, passing 0 to Mathf.StringToInt, adds one and stores the result
        // as text. For example, "5" becomes "6".
        int value = Mathf.StringToInt(likesQuantity, 0) + 1;
        likesQuantity = value + "";
    }

    public void unLike() {
        // Nothing stops the count from going below zero, so "0" becomes "-1".
        int value = Mathf.StringToInt(likesQuantity, 0) - 1;
        likesQuantity = value + "";
    }

    public String getComentsQuantity() {
        return comentsQuantity;
    }

    public void setComentsQuantity(String comentsQuantity) {
        this.comentsQuantity = comentsQuantity;
    }

    public String getCreatedAt() {
        // A null or empty date is replaced by an MLString placeholder, and that placeholder is
        // stored in the field. From then on the getter returns it and no longer reports the date
        // as missing.
        if (createdAt == null || createdAt.isEmpty())
            this.createdAt = new MLString("Missing date", "Sem data de publicação").toString();

        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getSentByUsername() {
        // A username that is null or empty is replaced and stored in the same way as the date.
        if (sentByUsername == null || sentByUsername.isEmpty())
            this.sentByUsername = new MLString("Missing username", "Usuário não identificado").toString();

        return sentByUsername;
    }

    public void setSentByUsername(String sentByUsername) {
        this.sentByUsername = sentByUsername;
    }

    public String getPartenerUser() {
        // A null value becomes "" and is stored, so this getter and getAdmUser never return null.
        if (partenerUser == null)
            partenerUser = "";
        return partenerUser;
    }

    public void setPartenerUser(String partenerUser) {
        this.partenerUser = partenerUser;
    }

    public String getAdmUser() {
        if (admUser == null)
            admUser = "";
        return admUser;
    }

    public void setAdmUser(String admUser) {
        this.admUser = admUser;
    }

    public FeedComent getComent() {
        return coment;
    }

    public void setComent(FeedComent coment) {
        this.coment = coment;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public List<FeedMedia> getMediaList() {
        // A null list is replaced by an empty LinkedList that is stored in the field, so items
        // added to the returned list stay on the post.
        if (mediaList == null) mediaList = new LinkedList<>();
        return mediaList;
    }

    public void setMediaList(List<FeedMedia> mediaList) {
        // Unlike the full constructor, this does not call setParentPost on the new items.
        this.mediaList = mediaList;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public enum Category {
        Feed,
        Official,
        AskHelp,
        BugReport
    }

    /**
     * The full constructor always uses Post. Publish and Upload come only from FeedPost(Type) or
     * setType.
     */
    public enum Type {
        Post, Publish, Upload
    }
}
