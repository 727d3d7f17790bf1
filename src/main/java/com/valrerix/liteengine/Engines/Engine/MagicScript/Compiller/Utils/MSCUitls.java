package com.valrerix.liteengine.Engines.Engine.MagicScript.Compiller.Utils;

/**
 * Character classes of MagicScript, shared by the Tokenizer and the editor.
 */
public class MSCUitls {
    /**
     * The characters of the language besides letters, digits and spaces.
     */
    private static final String SUPPORTED = "(){};=+-*/.,<>:!&|\"_";

    public static boolean isAlphaNumerical(String c) {
        return c != null && c.matches("[a-zA-Z0-9]+");
    }

    public static boolean isSupportedCaracter(String c) {
        return c != null && c.length() == 1 && SUPPORTED.contains(c);
    }
}
