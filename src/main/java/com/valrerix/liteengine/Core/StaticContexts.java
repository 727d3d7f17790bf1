/*
 * Plain holder pairing an OpenGL renderer with an Android Context.
 */
package com.valrerix.liteengine.Core;

import android.content.Context;

import com.valrerix.liteengine.Engines.Engine.Renders.OGLRenderer;

public class StaticContexts {
    public OGLRenderer renderer;
    public Context context;
}
