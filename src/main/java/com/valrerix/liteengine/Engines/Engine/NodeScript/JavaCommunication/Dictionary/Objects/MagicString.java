/*
 * Builds the table of script-callable methods on String values: each entry pairs a name such as
 * "length()" with a callback, its argument count and its result type. Every callback first reads
 * the receiver through string(pl), which accepts only a String parent holding a non-null value;
 * otherwise it logs one error and the callback returns null instead of a value. The table stays
 * null until initInterpreteList runs, and each run replaces it with a fresh array.
 */
package com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;

import java.util.ArrayList;
import java.util.List;

/**
 * The node-script table of a String.
 */
public class MagicString {
    /**
     * Null until initInterpreteList fills it; then holds five entries in the order they are added
     * below.
     */
    public static CD[] dictionary;

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();
        list.add(new CD(new Caller("length()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                String s = string(pl);
                // A null from string(pl) passes straight through as the result, so the script gets
                // no value rather than a zero length.
                return s == null ? null : new Variable("_NV", s.length());
            }
        }, 0, Variable.Type.Int)));
        list.add(new CD(new Caller("equals()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                String s = string(pl);
                Variable other = pl.getVariables().get(0);
                // The argument is compared by its toString text, so a non-String argument can
                // still match; a null argument gives false, not an error.
                return s == null ? null : new Variable("_NV", other != null && s.equals(other.toString()));
            }
        }, 1, Variable.Type.Boolean)));
        list.add(new CD(new Caller("contains()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                String s = string(pl);
                Variable other = pl.getVariables().get(0);
                return s == null ? null : new Variable("_NV", other != null && s.contains(other.toString()));
            }
        }, 1, Variable.Type.Boolean)));
        list.add(new CD(new Caller("toFloat()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                String s = string(pl);
                return s == null ? null : new Variable("_NV", Mathf.StringToFloat(s));
            }
        }, 0, Variable.Type.Float)));
        list.add(new CD(new Caller("toInt()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                String s = string(pl);
                return s == null ? null : new Variable("_NV", Mathf.StringToInt(s));
            }
        }, 0, Variable.Type.Int)));
        dictionary = list.toArray(new CD[list.size()]);
    }

    /**
     * Returns the receiver's text only for a String variable with a non-null value; a missing
     * parent, another type or a null value all log and return null.
     */
    private static String string(CallerPL pl) {
        if (pl.getParent() != null && pl.getParent().type == Variable.Type.String && pl.getParent().str_value != null) {
            return pl.getParent().str_value;
        }
        Core.console.LogError("NS Error: expected a String variable");
        return null;
    }
}
