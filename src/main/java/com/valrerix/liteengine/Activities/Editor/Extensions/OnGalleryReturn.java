/*
 * Callback that catchResult invokes with the gallery picker's raw result and the activity.
 */
package com.valrerix.liteengine.Activities.Editor.Extensions;

import android.app.Activity;
import android.content.Intent;

public interface OnGalleryReturn {
	void onSuccess(int requestCode, int resultCode, Intent data, Activity a);
}
