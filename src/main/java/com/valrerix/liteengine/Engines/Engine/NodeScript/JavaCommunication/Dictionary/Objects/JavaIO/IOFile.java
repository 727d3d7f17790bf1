/*
 * Maps a node-script IOFile variable onto java.io.File. The dictionary wraps a few File queries
 * and delete on the variable a method is called on, and the constructors list holds the IOFile()
 * used after new. Each method fetches its File through the file helper, which logs and yields null
 * unless the target is an IOFile variable with a File set, so a bad target returns null rather
 * than throwing. initInterpreteList must run before either table is read.
 */
package com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.JavaIO;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The node-script table of a java.io.File (type IOFile), made with "new IOFile(path)".
 */
public class IOFile {
    public static List<CD> constructors;
    public static CD[] dictionary;

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();
        list.add(new CD(new Caller("exists()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                File file = file(pl);
                return file == null ? null : new Variable("_NV", file.exists());
            }
        }, 0, Variable.Type.Boolean)));
        list.add(new CD(new Caller("getPath()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                File file = file(pl);
                return file == null ? null : new Variable("_NV", file.getPath());
            }
        }, 0, Variable.Type.String)));
        list.add(new CD(new Caller("getName()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                File file = file(pl);
                return file == null ? null : new Variable("_NV", file.getName());
            }
        }, 0, Variable.Type.String)));
        list.add(new CD(new Caller("delete()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                File file = file(pl);
                // File.delete returns false rather than throwing when nothing was removed, so the
                // script sees false, for example for a missing file.
                return file == null ? null : new Variable("_NV", file.delete());
            }
        }, 0, Variable.Type.Boolean)));
        // Elements are copied in order into a fresh array that replaces any earlier one.
        dictionary = list.toArray(new CD[list.size()]);

        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("IOFile()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // The constructor only answers when called on the New variable; anywhere else it
                // returns null without logging.
                if (pl.getParent() == null || pl.getParent().type != Variable.Type.New) return null;
                Variable path = pl.getVariables().get(0);
                if (path == null || path.type != Variable.Type.String || path.str_value == null) {
                    Core.console.LogError("NS Error: IOFile() needs a String path");
                    return null;
                }
                // The File object is only built, not created on disk, and the path is not checked
                // here, so exists() is what tells whether it is there.
                return new Variable("", new File(path.str_value));
            }
        }, 1, Variable.Type.IOFile)));
    }

    private static File file(CallerPL pl) {
        if (pl.getParent() != null && pl.getParent().type == Variable.Type.IOFile && pl.getParent().ioFile_value != null) {
            return pl.getParent().ioFile_value;
        }
        Core.console.LogError("NS Error: expected an IOFile variable");
        return null;
    }
}
