/*
 * Holds one media item waiting to upload: a content Uri, an optional video link and a count of
 * upload attempts. The video link is set only by the two-argument constructor or by setVideoLink.
 */
package com.valrerix.liteengine.Activities.Social.Community.Core;

import android.net.Uri;

public class PendingMediaUpload {
    private Uri uri;
    private String videoLink;
    private int uploadTries;

    public PendingMediaUpload(Uri uri) {
        this.uri = uri;
    }

    public PendingMediaUpload(Uri uri, String videoLink) {
        this.uri = uri;
        this.videoLink = videoLink;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public int getUploadTries() {
        return uploadTries;
    }

    /**
     * The counter starts at 0 and only increases, because nothing here resets it.
     */
    public void addUploadTries() {
        this.uploadTries++;
    }
}
