/*
 * Carries everything needed for one marketplace package upload: the package file, a thumbnail and
 * further media as PendingMediaUpload items, titles and descriptions with their _pt variants, a
 * categories string, a price, and a listener to report the outcome. The constructor fills the
 * content fields, while uploadedToID and the three int counters stay at null and zero until the
 * upload code sets them through the setters or addUploadPackgeTries. Because the object is mutable
 * and holds the listener, one instance can be passed along the whole upload flow and read back at
 * each step.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects;

import android.net.Uri;

import com.valrerix.liteengine.Activities.Social.Community.Core.PendingMediaUpload;

import java.io.File;
import java.util.List;

public class PackageUpload {

    private String tittle,tittle_pt,description,description_pt,categories,uploadedToID;
    /**
     * Counters default to zero; only uploadPackageTries has an increment method, while the other
     * two are written directly by setRequestReturn and setRequestedUploadMedia.
     */
    private int price,requestReturn,requestedUploadMedia,uploadPackageTries;
    private File packageFile;
    private List<PendingMediaUpload> mediaList;
    private PendingMediaUpload thumbnail;

    private PackageUploadListener listener;

    public PackageUpload(String tittle, String tittle_pt, String description, String description_pt, String categories, File packageFile, PendingMediaUpload thumbnail, List<PendingMediaUpload> mediaList, int price,PackageUploadListener listener) {
        this.tittle = tittle;
        this.tittle_pt = tittle_pt;
        this.description = description;
        this.description_pt = description_pt;
        this.categories = categories;
        this.packageFile = packageFile;
        this.thumbnail = thumbnail;
        // The list reference is kept as given, so later changes the caller makes to that list show
        // up here too.
        this.mediaList = mediaList;
        this.price = price;
        this.listener = listener;
    }

    public String getTittle() {
        return tittle;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public String getTittle_pt() {
        return tittle_pt;
    }

    public void setTittle_pt(String tittle_pt) {
        this.tittle_pt = tittle_pt;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription_pt() {
        return description_pt;
    }

    public void setDescription_pt(String description_pt) {
        this.description_pt = description_pt;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public File getPackageFile() {
        return packageFile;
    }

    public void setPackageFile(File packageFile) {
        this.packageFile = packageFile;
    }

    public List<PendingMediaUpload> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<PendingMediaUpload> mediaList) {
        this.mediaList = mediaList;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public PendingMediaUpload getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(PendingMediaUpload thumbnail) {
        this.thumbnail = thumbnail;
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

    public int getUploadPackageTries() {
        return uploadPackageTries;
    }

    /**
     * Each call adds one to the count read by getUploadPackageTries; for example, 0 becomes 1
     * after the first call.
     */
    public void addUploadPackgeTries(){
        uploadPackageTries++;
    }

    public Uri getPackageUri(){
        // Builds a file-scheme Uri from the current packageFile, so it reflects any later
        // setPackageFile call and needs packageFile to be set.
        return Uri.fromFile(getPackageFile());
    }

    public PackageUploadListener getListener() {
        return listener;
    }

    public void setListener(PackageUploadListener listener) {
        this.listener = listener;
    }
}
