/*
 * Compiler output that passes true to the CompilerOutput constructor, where Warning passes false,
 * and prefixes its text with "Error".
 */
package com.valrerix.liteengine.Core.Components.JCompiller;

public class Error extends CompilerOutput {

    public Error() {
        super(true);
    }

    /**
     * Sets the inherited text and line fields after the base constructor runs.
     */
    public Error(String text, int line) {
        super(true);
        this.text = text;
        this.line = line;
    }

    @Override
    public String toString() {
        return "Error " + super.toString();
    }
    
    @Override
    public String toTipString() {
        return "Error " + super.toTipString();
    }

}
