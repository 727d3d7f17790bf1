/*
 * Turns the token list (one token per line) into one NodeScript per "cls" block, using a single
 * cursor pos over the shared list in. readClass makes two passes over each class: the first
 * records globals, function heads and where each body starts while skipping the bodies, and the
 * second parses each body through block and statement. Expressions go through operand, chain and
 * call, and names resolve through root, local and global. The fields script, functions and
 * function hold the class and function being built, so function must be set before any statement
 * is parsed. Every parse error is an IllegalArgumentException built by error.
 */
package com.valrerix.liteengine.Engines.Engine.MagicScript.Compiller;

import com.valrerix.liteengine.Engines.Engine.MagicScript.Compiller.Utils.MSCompillerDic;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Enum.Operator;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Joint;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Method.Condition;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Method.JointFor;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Method.Method;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Worker.Worker;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostVariable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.GetFromFunction;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.CDDic;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.ValreRix;
import com.valrerix.liteengine.Engines.Engine.NodeScript.NodeScript;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Last pass: builds one node script per class from the reduced code (see ExpressionReducer).
 * Names resolve to the function's variables, the class's globals, "myObject", the statics under
 * "valreRix" and the constructors under "new"; members and methods resolve through the node-script
 * registry while the type before them is known, so an unknown name is an error here and not in
 * play. "fun repeat" is the script's update function.
 */
public class Interpreter {
    /**
     * Both the declaration in readClass and a call in chain map this name to NodeScript.UPDATE, so
     * "fun repeat" and "repeat()" meet under one key in functions.
     */
    private static final String REPEAT = "repeat";
    /**
     * OPERATORS and OPERATIONS are parallel arrays: a token's index here picks the Operator at the
     * same index, e.g. ">=" is index 8, which gives GreaterEqual. Reordering one array without the
     * other maps tokens to the wrong operation.
     */
    private static final String[] OPERATORS = {"+", "-", "*", "/", "==", "!=", ">", "<", ">=", "<=", "&&", "||"};
    private static final Operator[] OPERATIONS = {Operator.Add, Operator.Sub, Operator.Mul, Operator.Div,
            Operator.Equal, Operator.NotEqual, Operator.Greater, Operator.Less, Operator.GreaterEqual,
            Operator.LessEqual, Operator.And, Operator.Or};

    /**
     * Only next and accept move pos, which is the index of the next unread token.
     */
    private List<String> in;
    private int pos;
    private NodeScript script;
    /**
     * The parameter count of each function of the class.
     */
    private Map<String, Integer> functions;
    /**
     * Parameters and locals share the entries list, so local() finds both, and a def can't reuse a
     * parameter's name.
     */
    private Function function;

    /**
     * The registry is built first because chain looks members up through CDDic.
     */
    public List<NodeScript> interprete(String code) {
        if (ValreRix.dictionary == null) CDDic.init();
        in = code.isEmpty() ? new LinkedList<String>() : Arrays.asList(code.split("\n"));
        pos = 0;
        List<NodeScript> scripts = new LinkedList<>();
        while (pos < in.size()) {
            expect("cls");
            scripts.add(readClass());
        }
        return scripts;
    }

    /**
     * Reads the globals and the function heads first, so a function may use what is written
     * below it, then each function's body.
     */
    private NodeScript readClass() {
        // The class name is the token right after "cls".
        script = new NodeScript(next());
        script.type = NodeScript.Type.MagicScript;
        // The map is reset per class, so a call only matches functions of the same class.
        functions = new HashMap<>();
        List<Integer> bodies = new LinkedList<>();
        expect("{");
        while (!accept("}")) {
            if (accept("def")) {
                String name = declarable(next());
                if (global(name) != null) throw error("global " + name + " is declared twice");
                // The token after the global's name must be a literal, and its form sets the
                // global's type.
                Variable variable = literal(next());
                variable.name = name;
                script.global_variables.add(variable);
                expect(";");
            } else {
                expect("fun");
                String name = next();
                // The rename comes before the duplicate check, so "repeat" is checked under the
                // key it is stored with.
                if (name.equals(REPEAT)) name = NodeScript.UPDATE;
                if (functions.containsKey(declarable(name))) throw error("function " + name + " is declared twice");
                Function f = new Function(name);
                expect("(");
                while (!accept(")")) {
                    // Every token up to ")" must be a declarable name, and a parameter starts with
                    // no type.
                    f.entries.add(new Variable(declarable(next()), (Variable.Type) null));
                }
                // chain compares this count with the number of arguments at each call.
                functions.put(name, f.entries.size());
                script.functions.add(f);
                // pos is at the body's "{" here, and skipBlock then moves past its matching "}".
                bodies.add(pos);
                skipBlock();
            }
        }
        int end = pos;
        // The i-th body position belongs to the i-th function, because both are appended together
        // in declaration order, e.g. fun a then fun b give bodies [pa, pb] and functions [a, b].
        for (int i = 0; i < bodies.size(); i++) {
            function = script.functions.get(i);
            pos = bodies.get(i);
            block(function.joins);
        }
        // This resumes after the class's closing "}", which the first pass already consumed.
        pos = end;
        return script;
    }

    /**
     * The depth count finds the matching brace: "{ { } }" runs 1, 2, 1, 0 and stops after the last
     * "}".
     */
    private void skipBlock() {
        int depth = 0;
        do {
            String t = next();
            if (t.equals("{")) depth++;
            if (t.equals("}")) depth--;
        } while (depth > 0);
    }

    private void block(List<Joint> joints) {
        expect("{");
        while (!accept("}")) statement(joints);
    }

    private void statement(List<Joint> joints) {
        String t = next();
        switch (t) {
            case "def": {
                String name = declarable(next());
                if (local(name) != null) throw error(name + " is declared twice in " + function.name);
                // "def x;" declares an untyped local, otherwise a literal gives the type and
                // value, and the later accept(";") makes the semicolon optional after it.
                Variable variable = accept(";") ? new Variable(name, (Variable.Type) null) : literal(next());
                variable.name = name;
                function.entries.add(variable);
                accept(";");
                break;
            }
            case "set": {
                CompostVariable target = chain();
                Variable last = target.variables.get(target.variables.size() - 1);
                // The target may not end in a call, and a bare one-level name must be a declared
                // local or global, while member chains like a.b are allowed.
                if (last.getFromFunction != null || (target.variables.size() == 1 && local(last.name) == null && global(last.name) == null)) {
                    throw error("can't assign to " + last.name);
                }
                expect("=");
                CompostVariable value = operand();
                // The right side is either one operand, copied to the target, or exactly two
                // operands joined by one token from OPERATORS.
                if (accept(";")) {
                    joints.add(new Joint(new Worker(target, value, null)));
                } else {
                    Operator operator = OPERATIONS[Arrays.asList(OPERATORS).indexOf(next())];
                    joints.add(new Joint(new Worker(target, value, operator, operand(), null)));
                    expect(";");
                }
                break;
            }
            case "call": {
                CompostVariable call = chain();
                if (call.variables.get(call.variables.size() - 1).getFromFunction == null) throw error("a statement must be a call or an assignment");
                joints.add(new Joint(new Worker(call, null)));
                expect(";");
                break;
            }
            case "if": {
                // The condition is a single operand, and "else" with its block is always required.
                Method method = new Method(new Condition(operand(), null));
                block(method.trueJ);
                expect("else");
                block(method.falseJ);
                joints.add(new Joint(method));
                break;
            }
            default: {
                if (!t.equals("for")) throw error("unexpected '" + t + "'");
                JointFor jointFor = new JointFor(null);
                // The lookahead tells "for i : n { }" from "for n { }": pos is at the token after
                // "for", so ":" one further means a named index.
                if (pos + 1 < in.size() && in.get(pos + 1).equals(":")) {
                    String index = declarable(next());
                    expect(":");
                    // An unknown index name becomes an Int local starting at 0, while an existing
                    // name is reused.
                    if (local(index) == null && global(index) == null) function.entries.add(new Variable(index, 0));
                    jointFor.index = new CompostVariable(new LinkedList<>(Arrays.asList(new Variable(index, Variable.Type.Int))));
                }
                jointFor.times = operand();
                Method method = new Method(jointFor);
                block(method.trueJ);
                joints.add(new Joint(method));
            }
        }
    }

    private CompostVariable operand() {
        // A literal becomes a one-level chain whose return type is the literal's own type.
        if (ExpressionReducer.isLiteral(in.get(pos))) {
            Variable literal = literal(next());
            CompostVariable value = new CompostVariable(new LinkedList<>(Arrays.asList(literal)));
            value.lastCalculatedReturnType = literal.type;
            return value;
        }
        return chain();
    }

    /**
     * A chain of levels, each typed from the registry while the type before it is known.
     */
    private CompostVariable chain() {
        List<Variable> levels = new LinkedList<>();
        String name = next();
        Variable level;
        // A name followed by "(" calls a function of this class. The arity check runs after the
        // arguments are read, e.g. f(1, 2) against "fun f(a)" fails with "no function f with 2
        // parameters".
        if (accept("(")) {
            String called = name.equals(REPEAT) ? NodeScript.UPDATE : name;
            Integer count = functions.get(called);
            level = call(called + "()", null, called + "()");
            if (count == null || count != level.getFromFunction.entries.size()) {
                throw error("no function " + name + " with " + level.getFromFunction.entries.size() + " parameters");
            }
        } else {
            // A plain first level takes its type from root, which throws on an unknown name.
            level = new Variable(name, root(name));
        }
        levels.add(level);

        while (accept(".")) {
            Variable.Type parent = level.type;
            String member = next();
            boolean isCall = accept("(");
            String key = isCall ? member + "()" : member;
            // The registry key is the parent type's interpreter code, ".", then the member, with
            // "()" for methods. A known type whose code is empty has no lookup, so any member on
            // it is an error.
            String code = parent != null ? Variable.getTypeInterpreter(parent) : null;
            CD cd = null;
            if (parent != null) {
                if (!code.isEmpty()) cd = CDDic.getCDWithName(code + "." + key);
                if (cd == null) throw error(parent + " has no " + (isCall ? "method " : "member ") + key);
            }
            // When the parent's type is null (an untyped local or a class function's result),
            // nothing is checked and this level stays untyped too.
            Variable.Type type = cd != null ? cd.type : null;
            level = isCall ? call(key, type, code != null ? code + "." + key : key) : new Variable(member, type);
            levels.add(level);
        }

        CompostVariable chain = new CompostVariable(levels);
        // The chain's type is that of its last level, which is what set and operand callers see.
        chain.lastCalculatedReturnType = level.type;
        return chain;
    }

    /**
     * A call level; "(" is read, its arguments and ")" are read here.
     */
    private Variable call(String name, Variable.Type returns, String functionName) {
        Variable level = new Variable(name, returns);
        level.getFromFunction = new GetFromFunction(functionName);
        // Each argument is one operand, so there are no operators inside arguments, and a comma
        // before any argument is skipped.
        while (!accept(")")) {
            accept(",");
            level.getFromFunction.entries.add(operand());
        }
        return level;
    }

    /**
     * Search order is local, global, then the fixed roots. declarable rejects myObject and
     * valreRix, and "new" is a keyword, so no declaration can hide them.
     */
    private Variable.Type root(String name) {
        Variable variable = local(name);
        if (variable == null) variable = global(name);
        if (variable != null) return variable.type;
        if (name.equals(Function.MY_OBJECT)) return Variable.Type.GameObject;
        if (name.equals("valreRix")) return Variable.Type.ValreRix;
        if (name.equals("new")) return Variable.Type.New;
        throw error("unknown name " + name);
    }

    private Variable local(String name) {
        for (Variable v : function.entries) {
            if (v.name.equals(name)) return v;
        }
        return null;
    }

    private Variable global(String name) {
        for (Variable v : script.global_variables) {
            if (v.name.equals(name)) return v;
        }
        return null;
    }

    /**
     * A name the code may declare: none of the keywords or the names the compiler gives.
     */
    private String declarable(String name) {
        // The first character must be '_', '$' or a letter as Character.isLetter sees it, which
        // includes non-ASCII letters.
        if (Arrays.asList(MSCompillerDic.KEYWORDS).contains(name) || name.equals(Function.MY_OBJECT) || name.equals("valreRix")
                || !(name.charAt(0) == '_' || Character.isLetter(name.charAt(0)) || name.charAt(0) == '$')) {
            throw error("'" + name + "' can't name a variable or function");
        }
        return name;
    }

    private Variable literal(String t) {
        // The quotes are dropped and each escape is decoded: "\n" becomes a newline and any other
        // escaped character is kept as is, e.g. a\"b reads as a"b.
        if (t.startsWith("\"")) {
            StringBuilder text = new StringBuilder();
            for (int i = 1; i < t.length() - 1; i++) {
                char c = t.charAt(i);
                if (c == '\\') c = t.charAt(++i) == 'n' ? '\n' : t.charAt(i);
                text.append(c);
            }
            return new Variable("_NV", text.toString());
        }
        if (t.equals("true") || t.equals("false")) return new Variable("_NV", Boolean.valueOf(t));
        // A "." makes a Float ("2.5" gives 2.5f), otherwise the token parses as an Int ("7" gives
        // 7).
        if (t.contains(".")) return new Variable("_NV", Float.parseFloat(t));
        return new Variable("_NV", Integer.parseInt(t));
    }

    private String next() {
        // Running out of tokens gives a MagicScript message rather than an index error.
        if (pos >= in.size()) throw error("the code ends too early");
        return in.get(pos++);
    }

    private boolean accept(String token) {
        if (pos >= in.size() || !in.get(pos).equals(token)) return false;
        pos++;
        return true;
    }

    private void expect(String token) {
        // The message names the token found in place of the expected one when there is one.
        if (!accept(token)) throw error("'" + token + "' was expected" + (pos < in.size() ? " before '" + in.get(pos) + "'" : ""));
    }

    /**
     * The exception is returned rather than thrown, so callers write "throw error(...)" and the
     * compiler sees the branch end.
     */
    private static IllegalArgumentException error(String message) {
        return new IllegalArgumentException("MagicScript: " + message);
    }
}
