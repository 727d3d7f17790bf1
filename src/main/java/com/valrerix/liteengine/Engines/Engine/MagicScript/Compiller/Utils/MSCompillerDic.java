package com.valrerix.liteengine.Engines.Engine.MagicScript.Compiller.Utils;

import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.CDDic;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.ValreRix;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * The words of MagicScript, for the compiler and for the editor's completion and colouring:
 * the keywords, the engine's properties (variables) and methods as the node-script registry
 * names them, and the static objects that MagicScript.doUses prefixes with "valreRix.".
 */
public class MSCompillerDic {
    /**
     * The keywords; none of them names a variable or a function.
     */
    public static final String[] KEYWORDS = {"cls", "fun", "def", "if", "else", "for", "new", "true", "false"};

    public static List<String> keywords = new LinkedList<>();
    public static List<String> variables = new LinkedList<>();
    public static List<String> methods = new LinkedList<>();
    public static List<String> itsmagicstatics = new LinkedList<>();

    /**
     * Fills the lists from the registry, building the registry first if nothing has yet.
     */
    public static void init() {
        if (ValreRix.dictionary == null) CDDic.init();

        Set<String> properties = new LinkedHashSet<>();
        Set<String> callers = new LinkedHashSet<>();
        properties.add(Function.MY_OBJECT);
        for (Variable.Type type : Variable.Type.values()) {
            String code = Variable.getTypeInterpreter(type);
            if (type == Variable.Type.ValreRix || code.isEmpty()) continue;
            CD[] dictionary = CDDic.getListFromParent(code);
            if (dictionary == null) continue;
            for (CD cd : dictionary) {
                if (cd != null && cd.name != null) (cd.caller != null ? callers : properties).add(cd.name);
            }
        }

        List<String> statics = new LinkedList<>();
        for (CD cd : ValreRix.dictionary) statics.add(cd.name);

        keywords = new LinkedList<>(Arrays.asList(KEYWORDS));
        variables = new LinkedList<>(properties);
        methods = new LinkedList<>(callers);
        itsmagicstatics = statics;
    }

    public static String[] getArray(List<String> list) {
        if (list == null) return new String[0];
        return list.toArray(new String[list.size()]);
    }
}
