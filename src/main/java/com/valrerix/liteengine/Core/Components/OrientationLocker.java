/*
 * Sets an activity's requested screen orientation: two methods pin it to landscape or portrait,
 * and unlockOrientation sets it back to unspecified so the system chooses again. The locker keeps
 * no state.
 */
package com.valrerix.liteengine.Core.Components;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class OrientationLocker {
    public void lockOrientationLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void lockOrientationPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void unlockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
