/*
 * Holds one post being prepared for upload: its text, two more text fields, the media waiting to
 * upload and a PostUpload.Type. requestedUploadMedia counts the media given to the constructor.
 * uploadedToID and requestReturn are plain fields that other code sets through their setters.
 */
package com.valrerix.liteengine.Activities.Social.Community.Core;

import com.valrerix.liteengine.Utils.BadWordFilter;

import java.util.LinkedList;
import java.util.List;

public class PostUpload {
    private String text;
    private String text_pt;
    private String text_gl;

    private List<PendingMediaUpload> mediaUploadList;
    private Type type;
    private String uploadedToID;

    private int requestedUploadMedia;
    private int requestReturn;

    public PostUpload(String text, List<PendingMediaUpload> mediaUploadList, Type type) {
        this.text = text;
        this.mediaUploadList = mediaUploadList;
        this.type = type;

        // The count is taken only here, from the list given to the constructor, and stays 0 when
        // that list is null. setMediaUploadList does not update it.
        if (mediaUploadList != null) requestedUploadMedia = mediaUploadList.size();
    }

    public String getText() {
        return text;
    }

    public String getTextFiltered() {
        // The censored text is computed from the raw text on every call. The stored text itself is
        // never changed.
        return BadWordFilter.getCensoredText(text);
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<PendingMediaUpload> getMediaUploadList() {
        // A null list is replaced by an empty LinkedList that is stored in the field, so items
        // added to the returned list stay on this upload.
        if (mediaUploadList == null) mediaUploadList = new LinkedList<>();
        return mediaUploadList;
    }

    public void setMediaUploadList(List<PendingMediaUpload> mediaUploadList) {
        this.mediaUploadList = mediaUploadList;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getUploadedToID() {
        return uploadedToID;
    }

    public void setUploadedToID(String uploadedToID) {
        this.uploadedToID = uploadedToID;
    }

    public int getRequestReturn() {
        return requestReturn;
    }

    public void setRequestReturn(int requestReturn) {
        this.requestReturn = requestReturn;
    }

    public int getRequestedUploadMedia() {
        return requestedUploadMedia;
    }

    public void setRequestedUploadMedia(int requestedUploadMedia) {
        this.requestedUploadMedia = requestedUploadMedia;
    }

    public String getText_gl() {
        return text_gl;
    }

    public void setText_gl(String text_gl) {
        this.text_gl = text_gl;
    }

    public String getText_pt() {
        return text_pt;
    }

    public void setText_pt(String text_pt) {
        this.text_pt = text_pt;
    }

    /**
     * The values are used as they stand, and this enum is separate from FeedPost.Category.
     */
    public enum Type {
        Feed, Akshelp, Bugreport, Unsselected, Official
    }
}
