/*
 * Pairs a character with an integer position; holds data only.
 */
package com.valrerix.liteengine.Utils;

class LetterLink {

    public int index;
    public char letter;

    public LetterLink(int index, char letter) {
        this.index = index;
        this.letter = letter;
    }
}
