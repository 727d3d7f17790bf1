/*
 * Groups a POST URL, its form parameters and a Context. The constructor stores each reference in a
 * public field.
 */
package com.valrerix.liteengine.Utils.Post.objects;

import android.content.Context;

import java.util.Map;

public class PostParameters {

    public String postUrl;
    public Map<String, String> postParams;
    public Context context;

    public PostParameters(String url, Map<String, String> params, Context context) {
        this.postUrl = url;
        this.postParams = params;
        this.context = context;
    }

}
