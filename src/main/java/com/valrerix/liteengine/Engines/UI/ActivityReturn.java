/*
 * Called by the activity side, with a Context, so UIEngine updates its views.
 */
package com.valrerix.liteengine.Engines.UI;

import android.content.Context;

import com.valrerix.liteengine.Engines.Engine.Engine;

public interface ActivityReturn {
    void renderScene(Context context, Engine engine);
}
