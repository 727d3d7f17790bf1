package com.valrerix.liteengine.Utils.Post;

import android.content.Context;

import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.liteengine.Utils.Post.objects.Json;

public class PostUtils {

    /**
     * Returns 1 when the failure is the connection's (a marker of PostAsync or PostAPI, or no JSON
     * body at all) and shows it in the popup when one is given. Returns 0 when the server answered
     * with a JSON error, whose error_code the caller reads.
     */
    public static int checkError(String response, Context context, PopupDialog popupDialog) {
        String message;
        if (response == null || response.isEmpty()) {
            message = "Couldn't reach our server";
        } else if (response.contains("@no_ethernet@")) {
            message = "No internet connection";
        } else if (response.contains("@errorcheckingconnection@")) {
            message = "Couldn't check your connection";
        } else if (response.contains("@error@")) {
            message = "Our server returned error " + response.substring(response.indexOf("@error@") + 7);
        } else if (Json.stringToObject(response) == null) {
            message = "Couldn't reach our server";
        } else {
            return 0;
        }
        if (popupDialog != null) popupDialog.showError("Ops!", message, "Got it");
        return 1;
    }
}
