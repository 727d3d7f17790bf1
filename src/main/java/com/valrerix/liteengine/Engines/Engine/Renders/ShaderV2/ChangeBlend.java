/*
 * Single-method callback, stored in ShaderRequests, that sets a blend mode given an Android
 * Context.
 */
package com.valrerix.liteengine.Engines.Engine.Renders.ShaderV2;

import android.content.Context;

public interface ChangeBlend {
    public void SetBlendMode(Context context);
}
