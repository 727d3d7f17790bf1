/*
 * Gives node scripts one method, internal(), which returns the path of the app's private files
 * folder as a String, taking the Android Context from the core's renderer listener.
 * initInterpreteList fills the dictionary array and must run before it is read.
 */
package com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects;

import android.content.Context;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;

import java.util.ArrayList;
import java.util.List;

/**
 * Folders a game may write to.
 */
public class Directories {
    public static CD[] dictionary;

    /**
     * The app's private files folder.
     */
    public static String internal(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();
        list.add(new CD(new Caller("internal()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // With no renderer there is no Context to ask, so the call logs an error and
                // yields null.
                if (Core.eventListeners.core2Renderer == null) {
                    Core.console.LogError("NS Error: internal() has no context");
                    return null;
                }
                return new Variable("_NV", internal(Core.eventListeners.core2Renderer.getContext()));
            }
        }, 0, Variable.Type.String)));
        // Each call builds a fresh array and replaces the previous one.
        dictionary = list.toArray(new CD[list.size()]);
    }
}
