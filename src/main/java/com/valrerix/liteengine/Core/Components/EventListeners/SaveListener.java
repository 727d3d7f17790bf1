package com.valrerix.liteengine.Core.Components.EventListeners;

import android.app.Activity;

/**
 * Result of EventListeners.requestSave, delivered on the UI thread of the activity that asked.
 */
public interface SaveListener {
    void onSucess(Activity activity);

    void onError(Activity activity);
}
