/*
 * Pairs a literal token with the text that replaces it in shader source.
 */
package com.valrerix.liteengine.Engines.Graphics.VOS;

class Replacement{
    public String token;
    public String replaceWith;

    public Replacement(String token, String replaceWith) {
        this.token = token;
        this.replaceWith = replaceWith;
    }
}
