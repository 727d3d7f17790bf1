/*
 * Scans the source once, character by character, and appends each token followed by "\n". The
 * first character of each token picks its kind, and the line counter only feeds error messages.
 * The last emitted token is remembered so that a name after "new" gets a "." inserted before it.
 */
package com.valrerix.liteengine.Engines.Engine.MagicScript.Compiller;

import com.valrerix.liteengine.Engines.Engine.MagicScript.Compiller.Utils.MSCUitls;

/**
 * First pass of the compiler: cuts the code into tokens, one per line, and drops spaces and
 * "//" comments. A token is a name, a number, a string (kept with its quotes and escapes) or an
 * operator; "new X" becomes "new . X". Any other character is an error.
 */
public class Tokenizer {
    /**
     * Two-character operators come before their one-character prefixes and the first match wins,
     * so "==" is not read as "=" "=".
     */
    private static final String[] OPERATORS = {"==", "!=", ">=", "<=", "&&", "||",
            "(", ")", "{", "}", ";", "=", "+", "-", "*", "/", ".", ",", "<", ">", ":"};

    public String compile(String code) {
        StringBuilder out = new StringBuilder();
        String last = "";
        int line = 1;
        int i = 0;
        while (i < code.length()) {
            char c = code.charAt(i);
            // Newlines are handled before the general whitespace check so the line count stays
            // right for error messages.
            if (c == '\n') {
                line++;
                i++;
                continue;
            }
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            if (code.startsWith("//", i)) {
                while (i < code.length() && code.charAt(i) != '\n') i++;
                continue;
            }

            int start = i;
            String token;
            // A name starts with a letter or '_' and goes on through ASCII letters, digits and
            // '_', e.g. "x2_y".
            if (isNamePart(c) && !Character.isDigit(c)) {
                while (i < code.length() && isNamePart(code.charAt(i))) i++;
                token = code.substring(start, i);
            } else if (Character.isDigit(c)) {
                i = digits(code, i);
                // A "." is part of the number only when a digit follows: "3.5" is one token, while
                // "3.x" gives "3", ".", "x".
                if (i + 1 < code.length() && code.charAt(i) == '.' && Character.isDigit(code.charAt(i + 1))) {
                    i = digits(code, i + 1);
                }
                token = code.substring(start, i);
            } else if (c == '"') {
                i++;
                while (true) {
                    // A raw newline or the end of the code inside a string is an error, so a
                    // string never spans lines.
                    if (i >= code.length() || code.charAt(i) == '\n') throw error(line, "unterminated string");
                    char d = code.charAt(i++);
                    if (d == '"') break;
                    if (d == '\\') {
                        // Only \", \\ and \n are allowed, and the escape stays in the token for
                        // the Interpreter to decode.
                        if (i >= code.length() || "\"\\n".indexOf(code.charAt(i)) < 0) throw error(line, "unknown escape");
                        i++;
                    }
                }
                // MagicScript.doUses rewrites the whole code; a string keeps what was written.
                token = code.substring(start, i).replace("valreRix.", "").replace(" new.", " new ");
            } else {
                token = null;
                for (String operator : OPERATORS) {
                    if (code.startsWith(operator, i)) {
                        token = operator;
                        break;
                    }
                }
                if (token == null) throw error(line, "unexpected '" + c + "'");
                i += token.length();
            }

            // "new Vector3" comes out as "new", ".", "Vector3". Tokens starting with "(", "." or a
            // quote are left alone.
            if (last.equals("new") && isNamePart(token.charAt(0))) out.append(".\n");
            out.append(token).append('\n');
            last = token;
        }
        return out.toString();
    }

    private static boolean isNamePart(char c) {
        // Only ASCII letters and digits match, so '$' and other letters are not name characters
        // here.
        return c == '_' || MSCUitls.isAlphaNumerical(String.valueOf(c));
    }

    private static int digits(String code, int i) {
        while (i < code.length() && Character.isDigit(code.charAt(i))) i++;
        return i;
    }

    private static IllegalArgumentException error(int line, String message) {
        return new IllegalArgumentException("MagicScript line " + line + ": " + message);
    }
}
