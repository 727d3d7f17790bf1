/*
 * Lets the core ask the renderer for its Android Context.
 */
package com.valrerix.liteengine.Core.Components.EventListeners;

import android.content.Context;

public interface Core2Renderer {
    Context getContext();
}
