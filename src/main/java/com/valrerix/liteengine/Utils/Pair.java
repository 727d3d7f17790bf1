/*
 * Holds a text string together with two integer bounds, start and finish.
 */
package com.valrerix.liteengine.Utils;

class Pair {
    public int start;
    public int finish;
    public String text;

    public Pair(int start, int finish, String text) {
        this.start = start;
        this.finish = finish;
        this.text = text;
    }
}
