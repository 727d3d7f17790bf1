/*
 * Compiler output that passes false to the CompilerOutput constructor, where Error passes true,
 * and prefixes its text with "Warning".
 */
package com.valrerix.liteengine.Core.Components.JCompiller;

public class Warning extends CompilerOutput {

    public Warning() {
        super(false);
    }

    public Warning(String text, int line) {
        super(false);
        this.text = text;
        this.line = line;
    }

    @Override
    public String toString() {
        return "Warning " + super.toString();
    }
    
    @Override
    public String toTipString() {
        return "Warning " + super.toTipString();
    }
}
