/*
 * Writes a given string to standard output, followed by a line break.
 */
package com.valrerix.liteengine.Engines.Engine.VOS;

public class Print {
    public static void in(String in) {
        System.out.println(in);
    }

}
