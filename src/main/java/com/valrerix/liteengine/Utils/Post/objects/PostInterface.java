/*
 * A callback that receives either a response string or error text.
 */
package com.valrerix.liteengine.Utils.Post.objects;

public interface PostInterface {

    void processFinish(String response);

    void processError(String exception);

}
