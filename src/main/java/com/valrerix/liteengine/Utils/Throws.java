/*
 * Reading index 10 of a one-element array makes the runtime raise the exception.
 */
package com.valrerix.liteengine.Utils;

public class Throws {

    /**
     * Deliberately throws an ArrayIndexOutOfBoundsException
     */
    public static void dumpStackTrace() {
        int[] throwsArray = new int[1];
        int value = throwsArray[10];
    }
}
