/*
 * Gives node-script File variables, which hold a project path as a String, two read-only methods
 * and a constructor used after new. Both methods go through the path helper, which logs and
 * returns null unless the target is a File variable with a path. initInterpreteList builds both
 * tables and must run before they are read.
 */
package com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;

import java.util.ArrayList;
import java.util.List;

/**
 * The node-script table of a project file (type File), whose value is its path in the project,
 * made with "new File(path)".
 */
public class MagicFile {
    public static List<CD> constructors;
    public static CD[] dictionary;

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();
        list.add(new CD(new Caller("getPath()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                String path = path(pl);
                return path == null ? null : new Variable("_NV", path);
            }
        }, 0, Variable.Type.String)));
        list.add(new CD(new Caller("getName()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                String path = path(pl);
                // The name is the text after the last '/': "maps/level1.txt" gives "level1.txt",
                // and a path with no slash gives -1 + 1 = 0, so the whole path.
                return path == null ? null : new Variable("_NV", path.substring(path.lastIndexOf('/') + 1));
            }
        }, 0, Variable.Type.String)));
        dictionary = list.toArray(new CD[list.size()]);

        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("File()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if (pl.getParent() == null || pl.getParent().type != Variable.Type.New) return null;
                Variable path = pl.getVariables().get(0);
                // The type is passed explicitly because the value is a plain String. The path is
                // not checked, so a missing argument makes a File with a null path, which later
                // calls reject through path().
                return new Variable("", path != null ? path.str_value : null, Variable.Type.File);
            }
        }, 1, Variable.Type.File)));
    }

    private static String path(CallerPL pl) {
        if (pl.getParent() != null && pl.getParent().type == Variable.Type.File && pl.getParent().str_value != null) {
            return pl.getParent().str_value;
        }
        Core.console.LogError("NS Error: expected a File variable");
        return null;
    }
}
