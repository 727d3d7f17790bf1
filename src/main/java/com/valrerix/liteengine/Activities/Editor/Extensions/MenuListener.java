/*
 * Single-method click callback that receives the clicked view.
 */
package com.valrerix.liteengine.Activities.Editor.Extensions;

import android.view.View;

public interface MenuListener {
	void onClick(View v);
}
