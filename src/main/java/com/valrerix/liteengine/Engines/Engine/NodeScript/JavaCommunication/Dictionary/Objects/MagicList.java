/*
 * Gives node scripts a list of variables: size, indexed get and remove, add and clear on a List
 * variable, plus the List() constructor used after new, which starts each list empty. Methods
 * reach the backing list through the list helper and check indexes through index. Both helpers log
 * to the core console and signal failure, so bad calls return null or false instead of throwing.
 * initInterpreteList builds both tables and must run before they are read.
 */
package com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The node-script table of a List of variables, made with "new List()". Indexes are Int.
 */
public class MagicList {
    public static List<CD> constructors;
    public static CD[] dictionary;

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();
        list.add(new CD(new Caller("size()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                List<Variable> l = list(pl);
                return l == null ? null : new Variable("_NV", l.size());
            }
        }, 0, Variable.Type.Int)));
        list.add(new CD(new Caller("get()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                List<Variable> l = list(pl);
                // index accepts a null list and returns -1, so a call on a non-list logs two
                // errors and returns null.
                int i = index(pl, l);
                // The stored element is returned, not a copy of it.
                return i < 0 ? null : l.get(i);
            }
            // Elements may be of any type, so the element itself gives the type at run time.
        }, 1, null)));
        list.add(new CD(new Caller("add()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                List<Variable> l = list(pl);
                Variable value = pl.getVariables().get(0);
                if (l == null || value == null) return new Variable("_NV", false);
                // The list keeps value.copy(), not the argument variable itself.
                l.add(value.copy());
                return new Variable("_NV", true);
            }
        }, 1, Variable.Type.Boolean)));
        list.add(new CD(new Caller("remove()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                List<Variable> l = list(pl);
                int i = index(pl, l);
                if (i < 0) return new Variable("_NV", false);
                // List.remove(int) shifts later elements down, so after removing index 1 of [a, b,
                // c], index 1 holds c.
                l.remove(i);
                return new Variable("_NV", true);
            }
        }, 1, Variable.Type.Boolean)));
        list.add(new CD(new Caller("clear()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                List<Variable> l = list(pl);
                if (l != null) l.clear();
                // The result tells only whether a List variable was found; clearing an already
                // empty list still gives true.
                return new Variable("_NV", l != null);
            }
        }, 0, Variable.Type.Boolean)));
        dictionary = list.toArray(new CD[list.size()]);

        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("List()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if (pl.getParent() == null || pl.getParent().type != Variable.Type.New) return null;
                // A LinkedList reaches an index by walking its nodes, so get() and remove() take
                // time linear in the list's length.
                return new Variable("", new LinkedList<Variable>());
            }
        }, 0, Variable.Type.List)));
    }

    private static List<Variable> list(CallerPL pl) {
        if (pl.getParent() != null && pl.getParent().type == Variable.Type.List) {
            return pl.getParent().getList_value();
        }
        Core.console.LogError("NS Error: expected a List variable");
        return null;
    }

    /**
     * The Int argument as an index of l, or -1 (logged) when it is missing or out of range.
     */
    private static int index(CallerPL pl, List<Variable> l) {
        Variable i = pl.getVariables().get(0);
        // Range example: with three elements, index 2 passes and 3 fails; on an empty list every
        // index, 0 included, fails.
        if (l == null || i == null || i.type != Variable.Type.Int || i.int_value < 0 || i.int_value >= l.size()) {
            Core.console.LogError("NS Error: list index missing or out of range");
            return -1;
        }
        return i.int_value;
    }
}
