/*
 * Carries the same data as the path-based upload parameters, but names the file by Uri and also
 * holds a Context. The query string is built once in the constructor. After that, every field can
 * be read or replaced through getters and setters.
 */
package com.valrerix.liteengine.Utils.Post.objects;

import android.content.Context;
import android.net.Uri;

import com.valrerix.liteengine.Core.Components.PackageBuilder.ServiceListener;

public class FUUriParameters {

    public Uri fileUri;
    public String url;
    public ServiceListener serviceListener;
    private Context context;

    public FUUriParameters(Uri fileUri, String url, String[] urlParams, ServiceListener serviceListener, Context context) {
        this.fileUri = fileUri;
        this.url = construcUrl(url, urlParams);
        this.serviceListener = serviceListener;
        this.context = context;
    }

    /**
     * Uses the same joining rule: "?" before the first item, "&" between the others, with no
     * encoding. An empty array returns the URL as given.
     */
    private String construcUrl(String url, String[] params) {

        for (int x = 0; x < params.length; x++) {
            if (x == 0) url += "?";
            if (x > 0) url += "&";
            url += params[x];

        }
        return url;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Stores the value exactly as passed. No query parameters are appended here, unlike in the
     * constructor.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public ServiceListener getServiceListener() {
        return serviceListener;
    }

    public void setServiceListener(ServiceListener serviceListener) {
        this.serviceListener = serviceListener;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
