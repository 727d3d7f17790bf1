package com.valrerix.liteengine.Activities.Social.Community.Core;

/**
 * One image of a post, by its server id; the post it belongs to gives the feed it is fetched from.
 */
public class FeedMedia {
    private String id;
    private String videoLink;
    private FeedPost parentPost;

    public FeedMedia(String id, String videoLink) {
        this.id = id;
        this.videoLink = videoLink;
    }

    public String getId() {
        return id;
    }

    public FeedPost getParentPost() {
        return parentPost;
    }

    public void setParentPost(FeedPost parentPost) {
        this.parentPost = parentPost;
    }
}
