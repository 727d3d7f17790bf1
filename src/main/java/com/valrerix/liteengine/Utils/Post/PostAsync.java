package com.valrerix.liteengine.Utils.Post;

import android.os.AsyncTask;

import com.valrerix.liteengine.Utils.NetworkUtils;
import com.valrerix.liteengine.Utils.Post.modules.PostAPI;
import com.valrerix.liteengine.Utils.Post.objects.Json;
import com.valrerix.liteengine.Utils.Post.objects.PostInterface;
import com.valrerix.liteengine.Utils.Post.objects.PostParameters;

/**
 * Sends one form POST off the main thread and reports the result to a PostInterface on the UI
 * thread, with the same markers and success rule as UploadUriAsync.
 */
public class PostAsync extends AsyncTask<PostParameters, Void, String> {

    private PostInterface delegate;

    public PostAsync(PostInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(PostParameters... params) {
        // Only the first parameter set is sent.
        PostParameters p = params[0];
        String connection = NetworkUtils.chkConectionType(p.context);
        if (connection.equals("null")) return "@no_ethernet@";
        if (connection.equals("error")) return "@errorcheckingconnection@";
        return PostAPI.makeServiceCall(p.postUrl, p.postParams);
    }

    @Override
    protected void onPostExecute(String result) {
        if (delegate == null) return;
        if (result == null) {
            delegate.processError("");
        } else if (result.contains("@no_ethernet@") || result.contains("@errorcheckingconnection@") || result.contains("@error@")) {
            delegate.processError(result);
        } else if (Json.getValueFromObject(Json.stringToObject(result), "status").equals("success")) {
            // Only a JSON body whose "status" is "success" counts as finished.
            delegate.processFinish(result);
        } else {
            delegate.processError(result);
        }
    }
}
