/*
 * Holds a file path, a target URL with query parameters already appended, and a listener, all set
 * once in the constructor and exposed as public fields.
 */
package com.valrerix.liteengine.Utils.Post.objects;

import com.valrerix.liteengine.Core.Components.PackageBuilder.ServiceListener;

public class FUParameters {

    public String file;
    public String url;
    public ServiceListener serviceListener;

    public FUParameters(String file, String url, String[] urlParams, ServiceListener serviceListener) {
        this.file = file;
        this.url = construcUrl(url, urlParams);
        this.serviceListener = serviceListener;
    }

    private String construcUrl(String url, String[] params) {

        for (int x = 0; x < params.length; x++) {
            if (x == 0) url += "?";
            if (x > 0) url += "&";
            url += params[x];

        }
        return url;
    }

}
