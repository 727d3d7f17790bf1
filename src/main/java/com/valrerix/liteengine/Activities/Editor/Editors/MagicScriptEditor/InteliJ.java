/*
 * Produces code-completion suggestions for a dotted expression by resolving it segment by segment
 * against CDDic entries. Root names come from a shared list of initial variables, generated on
 * first lookup. Each later segment is looked up as a child of the previous variable's type name.
 * If every segment resolves, all members of the final type are offered. Otherwise the members of
 * the last resolved type are filtered by the last typed segment.
 */
package com.valrerix.liteengine.Activities.Editor.Editors.MagicScriptEditor;

import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDSearchResult;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.CDDic;

import java.util.LinkedList;
import java.util.List;

public class InteliJ {
    /**
     * Shared across calls; while empty, getVarByName regenerates it.
     */
    public static List<Variable> initialVariables = new LinkedList<>();

    public static void generateInitalVar() {
        // Clearing first keeps repeated calls from adding duplicate entries.
        initialVariables.clear();
        for (CDSearchResult cdSearchResult : CDDic.getChildCDs("@VALRERIX.")) {
            initialVariables.add(new Variable(cdSearchResult.name.replace("@VALRERIX.", ""), cdSearchResult.type));
        }
        initialVariables.add(new Variable("myObject", Variable.Type.GameObject));
        initialVariables.add(new Variable("math", Variable.Type.Math));
    }

    public static List<String> getCompletions(String p) {
        // split drops trailing empty strings, so "myObject." gives just ["myObject"], and all
        // members of its type are returned. An empty input gives [""], which every initial
        // variable name starts with.
        String[] path = p.split("\\.");

        List<Variable> varPath = new LinkedList<>();
        varPath.add(getVarByName(path[0]));

        // Resolve each path segment; stop once a segment can't be resolved
        for (int i = 1; i < path.length && varPath.get(i - 1) != null; i++) {
            String name = path[i];
            if (name.contains("(")) {
                // Arguments are dropped so the segment matches a method key, e.g. "get(0" becomes
                // "get()".
                name = name.substring(0, name.indexOf("(")) + "()";
            }
            varPath.add(getNext(varPath.get(i - 1), name));
        }

        if (varPath.get(varPath.size() - 1) != null) {
            return getCompletionsFromVar(varPath.get(varPath.size() - 1));
        } else {
            List<String> list = new LinkedList<>();
            if (varPath.size() < 2) {
                // The root segment itself failed to resolve, so complete from the root variables.
                for (Variable var : initialVariables) {
                    if (var.name.startsWith(path[0])) {
                        list.add(var.name);
                    }
                }
                return list;
            }
            // The loop stops at the first null, so the second-to-last entry is the last segment
            // that resolved.
            for (String s : getCompletionsFromVar(varPath.get(varPath.size() - 2))) {
                if (s.startsWith(path[path.length - 1])) {
                    list.add(s);
                }
            }
            return list;
        }
    }

    public static Variable getNext(Variable caller, String name) {
        // Only the first matching entry is used; the loop returns on its first pass, and no match
        // gives null.
        List<CDSearchResult> list = CDDic.getChildCDs(caller.getTypeName() + "." + name);
        for (CDSearchResult cdSearchResult : list) {
            return new Variable(cdSearchResult.name.replace(caller.getTypeName() + ".", ""), cdSearchResult.type);
        }
        return null;
    }

    public static Variable getVarByName(String name) {
        if (initialVariables.size() == 0) {
            generateInitalVar();
        }
        for (Variable var : initialVariables) {
            if (var.name.equals(name)) {
                return var;
            }
        }
        return null;
    }

    public static List<String> getCompletionsFromVar(Variable var) {
        List<String> completions = new LinkedList<>();
        if (var != null) {
            List<CDSearchResult> list = CDDic.getChildCDs(var.getTypeName());
            for (CDSearchResult cdSearchResult : list) {
                completions.add(cdSearchResult.name.replace(var.getTypeName() + ".", ""));
            }
        }
        return completions;
    }

}
