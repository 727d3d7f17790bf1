/*
 * Builds a read-only table of eleven entries, one per type in STATICS, each named and typed after
 * that type. Reading an entry ignores the parent and returns a Variable named and typed after the
 * static, which the interpreter then resolves through that static's own dictionary; writing one
 * only logs an error.
 */
package com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of the engine's statics: "valreRix.Time" gives the Time static, whose own dictionary
 * then holds its members. MagicScript prefixes each static name with "valreRix.".
 */
public class ValreRix {
    public static CD[] dictionary;

    /**
     * The statics reachable from here, each under its type's name.
     */
    private static final Variable.Type[] STATICS = {
            Variable.Type.Time, Variable.Type.Input, Variable.Type.Math, Variable.Type.Random,
            Variable.Type.Console, Variable.Type.WorldController, Variable.Type.GameController,
            Variable.Type.SaveGame, Variable.Type.Directories, Variable.Type.IOFileLoader,
            Variable.Type.AsyncLoader
    };

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();
        for (final Variable.Type type : STATICS) {
            list.add(new CD(type.name(), type, new CDInterface() {
                @Override
                public Variable get(ObjectScripts objectScripts, Variable parent) {
                    // A new Variable is built on every read, so two reads never return the same
                    // object.
                    return new Variable(type.name(), type);
                }

                @Override
                public void set(ObjectScripts objectScripts, Variable parent, Variable value) {
                    Core.console.LogError("NS Error: " + type.name() + " can't be set");
                }
            }));
        }
        // Null until this runs; a second run replaces it with a new array.
        dictionary = list.toArray(new CD[list.size()]);
    }
}
