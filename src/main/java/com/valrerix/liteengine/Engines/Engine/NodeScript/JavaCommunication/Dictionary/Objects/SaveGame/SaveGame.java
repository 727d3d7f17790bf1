/*
 * Exposes eight script calls, a save and a load for each of Float, Int, Boolean and String, over
 * one Android SharedPreferences file named "SaveGame". The file is opened lazily by preferences()
 * from the renderer's context and cached in a static field until destroy() drops it. Saves report
 * success as a Boolean; loads return the stored value or a default, and null when the key or the
 * preferences are missing.
 */
package com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.SaveGame;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;

import java.util.ArrayList;
import java.util.List;

/**
 * A game's saved values by key, kept in the app's preferences across runs. save<Type>(key, value)
 * stores a value; load<Type>(key) gives it back, or 0, false or "" when nothing was saved.
 */
public class SaveGame {
    public static List<CD> constructors;
    public static CD[] dictionary;

    /**
     * Cached handle shared by every save and load call; null before the first open, after
     * destroy(), and while no renderer exists.
     */
    private static SharedPreferences preferences;

    /**
     * Drops the open preferences; the next call opens them again.
     */
    public static void destroy() {
        preferences = null;
    }

    private static SharedPreferences preferences() {
        // Without a renderer there is no Context to open the file from, so the field stays null
        // and the next call tries again.
        if (preferences == null && Core.eventListeners.core2Renderer != null) {
            preferences = Core.eventListeners.core2Renderer.getContext().getSharedPreferences("SaveGame", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();
        // Entries are added save then load per type, so the array reads saveFloat, loadFloat,
        // saveInt, loadInt and so on.
        for (Variable.Type type : new Variable.Type[]{Variable.Type.Float, Variable.Type.Int, Variable.Type.Boolean, Variable.Type.String}) {
            list.add(save(type));
            list.add(load(type));
        }
        dictionary = list.toArray(new CD[list.size()]);
        constructors = new ArrayList<>();
    }

    private static CD save(final Variable.Type type) {
        return new CD(new Caller("save" + type.name() + "()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                Variable key = pl.getVariables().get(0);
                Variable value = pl.getVariables().get(1);
                SharedPreferences p = preferences();
                // The value's type must equal the call's type exactly, so saveFloat with an Int
                // variable fails and returns false rather than converting.
                if (p == null || key == null || key.str_value == null || value == null || value.type != type || value.isNull()) {
                    Core.console.LogError("NS Error: save" + type.name() + "() needs a String key and a " + type.name() + " value");
                    return new Variable("_NV", false);
                }
                SharedPreferences.Editor editor = p.edit();
                if (type == Variable.Type.Float) editor.putFloat(key.str_value, value.float_value);
                else if (type == Variable.Type.Int) editor.putInt(key.str_value, value.int_value);
                else if (type == Variable.Type.Boolean) editor.putBoolean(key.str_value, value.booolean_value);
                else editor.putString(key.str_value, value.str_value);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so a load right after sees the new value.
                editor.apply();
                return new Variable("_NV", true);
            }
        }, 2, Variable.Type.Boolean));
    }

    private static CD load(final Variable.Type type) {
        return new CD(new Caller("load" + type.name() + "()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                Variable key = pl.getVariables().get(0);
                SharedPreferences p = preferences();
                if (p == null || key == null || key.str_value == null) {
                    Core.console.LogError("NS Error: load" + type.name() + "() needs a String key");
                    return null;
                }
                // Load a key with the same type that saved it: SharedPreferences throws
                // ClassCastException when, say, loadInt reads a key stored by saveFloat.
                if (type == Variable.Type.Float) return new Variable("_NV", p.getFloat(key.str_value, 0));
                if (type == Variable.Type.Int) return new Variable("_NV", p.getInt(key.str_value, 0));
                if (type == Variable.Type.Boolean) return new Variable("_NV", p.getBoolean(key.str_value, false));
                return new Variable("_NV", p.getString(key.str_value, ""));
            }
        }, 1, type));
    }
}
