package com.valrerix.liteengine.Engines.Engine.MagicScript.Compiller;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Second pass: parses the tokens and reduces each expression to the steps a node script can take,
 * at most one operator each, keeping results in temporaries ("$0", "$1"...). Top-level settings
 * ("def compileToPlugin = true;") were read by MagicScript.doUses and are dropped. Writes, one
 * token per line:
 * <pre>
 * cls NAME { ... }                  a class
 * def NAME LITERAL ;                a global variable (in a class)
 * fun NAME ( PARAM... ) { ... }     a function
 * def NAME [LITERAL] ;              a variable of the function
 * set CHAIN = OPERAND [OP OPERAND] ;
 * call CHAIN ;
 * if OPERAND { ... } else { ... }
 * for [NAME :] OPERAND { ... }
 * </pre>
 * An operand is a literal or a chain, NAME [( OPERAND , ... )] { . NAME [( OPERAND , ... )] }.
 */
public class ExpressionReducer {
    private static final String[][] LEVELS = {{"||"}, {"&&"}, {"==", "!="}, {"<", ">", "<=", ">="}, {"+", "-"}, {"*", "/"}};

    private List<String> in;
    private int pos;
    private StringBuilder out;
    private int temps;

    /**
     * An expression not yet written: an operand alone (op null), or a op b.
     */
    private static class Expr {
        final List<String> a;
        final String op;
        final List<String> b;

        Expr(List<String> a, String op, List<String> b) {
            this.a = a;
            this.op = op;
            this.b = b;
        }
    }

    public String reduce(String tokens) {
        in = tokens.isEmpty() ? new LinkedList<String>() : Arrays.asList(tokens.split("\n"));
        pos = 0;
        out = new StringBuilder();
        while (pos < in.size()) {
            if (accept("def")) {
                name();
                expect("=");
                next();
                expect(";");
            } else {
                expect("cls");
                reduceClass();
            }
        }
        return out.toString();
    }

    private void reduceClass() {
        emit("cls", name());
        expect("{");
        emit("{");
        while (!accept("}")) {
            if (accept("def")) {
                String name = name();
                expect("=");
                String literal = literal();
                if (literal == null) throw error("a global variable takes a literal value");
                expect(";");
                emit("def", name, literal, ";");
            } else {
                expect("fun");
                emit("fun", name());
                expect("(");
                emit("(");
                if (!accept(")")) {
                    do {
                        emit(name());
                    } while (accept(","));
                    expect(")");
                }
                emit(")");
                temps = 0;
                block();
            }
        }
        emit("}");
    }

    private void block() {
        expect("{");
        emit("{");
        while (!accept("}")) statement();
        emit("}");
    }

    private void statement() {
        if (accept("def")) {
            String name = name();
            expect("=");
            Expr value = expression();
            expect(";");
            emit("def", name);
            // A literal also gives the variable its type.
            if (value.op == null && value.a.size() == 1 && isLiteral(value.a.get(0))) emit(value.a.get(0));
            emit(";");
            assign(Arrays.asList(name), value);
        } else if (accept("if")) {
            expect("(");
            List<String> condition = flatten(expression());
            expect(")");
            emit("if");
            emit(condition);
            block();
            emit("else");
            if (accept("else")) {
                if (peek("if")) {
                    emit("{");
                    statement();
                    emit("}");
                } else {
                    block();
                }
            } else {
                emit("{", "}");
            }
        } else if (accept("for")) {
            expect("(");
            String index = null;
            if (pos + 1 < in.size() && in.get(pos + 1).equals(":")) {
                index = name();
                expect(":");
            }
            List<String> times = flatten(expression());
            expect(")");
            emit("for");
            if (index != null) emit(index, ":");
            emit(times);
            block();
        } else {
            List<String> chain = chain();
            if (accept("=")) {
                Expr value = expression();
                expect(";");
                assign(chain, value);
            } else {
                expect(";");
                emit("call");
                emit(chain);
                emit(";");
            }
        }
    }

    private void assign(List<String> target, Expr value) {
        emit("set");
        emit(target);
        emit("=");
        emit(value.a);
        if (value.op != null) {
            emit(value.op);
            emit(value.b);
        }
        emit(";");
    }

    private Expr expression() {
        return binary(0);
    }

    /**
     * Operators of one precedence level, left to right. Each operand is written out before the
     * next one is read, so steps run in the order of the code.
     */
    private Expr binary(int level) {
        if (level == LEVELS.length) return unary();
        Expr left = binary(level + 1);
        String op;
        while ((op = acceptAny(LEVELS[level])) != null) {
            List<String> a = flatten(left);
            List<String> b = flatten(binary(level + 1));
            left = new Expr(a, op, b);
        }
        return left;
    }

    private Expr unary() {
        String literal = literal();
        if (literal != null) return new Expr(Arrays.asList(literal), null, null);
        if (accept("-")) return new Expr(Arrays.asList("0"), "-", flatten(unary()));
        if (accept("(")) {
            Expr inner = expression();
            expect(")");
            return inner;
        }
        return new Expr(chain(), null, null);
    }

    /**
     * NAME [( args )] { . NAME [( args )] }, each argument reduced to an operand.
     */
    private List<String> chain() {
        List<String> chain = new LinkedList<>();
        do {
            if (!chain.isEmpty()) chain.add(".");
            chain.add(name());
            if (accept("(")) {
                chain.add("(");
                if (!accept(")")) {
                    do {
                        if (!chain.get(chain.size() - 1).equals("(")) chain.add(",");
                        chain.addAll(flatten(expression()));
                    } while (accept(","));
                    expect(")");
                }
                chain.add(")");
            }
        } while (accept("."));
        return chain;
    }

    /**
     * The expression as one operand, writing its step into a new temporary when it has an
     * operator.
     */
    private List<String> flatten(Expr expr) {
        if (expr.op == null) return expr.a;
        String temp = "$" + temps++;
        emit("def", temp, ";");
        assign(Arrays.asList(temp), expr);
        return Arrays.asList(temp);
    }

    /**
     * The literal here, a negative number included, or null.
     */
    private String literal() {
        if (pos >= in.size()) return null;
        if (isLiteral(in.get(pos))) return next();
        if (peek("-") && pos + 1 < in.size() && isNumber(in.get(pos + 1))) {
            pos++;
            return "-" + next();
        }
        return null;
    }

    static boolean isLiteral(String t) {
        return t.startsWith("\"") || t.equals("true") || t.equals("false") || isNumber(t) || (t.startsWith("-") && t.length() > 1);
    }

    private static boolean isNumber(String t) {
        return Character.isDigit(t.charAt(0));
    }

    private String name() {
        String t = next();
        char c = t.charAt(0);
        if (!(c == '_' || Character.isLetter(c))) throw error("a name was expected, not '" + t + "'");
        return t;
    }

    private String next() {
        if (pos >= in.size()) throw error("the code ends too early");
        return in.get(pos++);
    }

    private boolean peek(String token) {
        return pos < in.size() && in.get(pos).equals(token);
    }

    private boolean accept(String token) {
        if (!peek(token)) return false;
        pos++;
        return true;
    }

    private String acceptAny(String[] tokens) {
        for (String token : tokens) {
            if (accept(token)) return token;
        }
        return null;
    }

    private void expect(String token) {
        if (!accept(token)) throw error("'" + token + "' was expected" + (pos < in.size() ? " before '" + in.get(pos) + "'" : ""));
    }

    private void emit(String... tokens) {
        emit(Arrays.asList(tokens));
    }

    private void emit(List<String> tokens) {
        for (String token : tokens) out.append(token).append('\n');
    }

    private static IllegalArgumentException error(String message) {
        return new IllegalArgumentException("MagicScript: " + message);
    }
}
