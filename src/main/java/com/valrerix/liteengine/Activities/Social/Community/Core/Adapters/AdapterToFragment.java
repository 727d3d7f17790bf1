/*
 * Callbacks through which an adapter hands taps on a post, a media item or the publish action to
 * its host.
 */
package com.valrerix.liteengine.Activities.Social.Community.Core.Adapters;

import com.valrerix.liteengine.Activities.Social.Community.Core.FeedMedia;
import com.valrerix.liteengine.Activities.Social.Community.Core.FeedPost;

public interface AdapterToFragment {

    void openPost(FeedPost post);

    void openMedia(FeedMedia media);

    void openPublish();
}
