package com.valrerix.liteengine.Core.Components.JCompiller;

/**
 * One message of the compiler about a script: an Error blocks the compile, a Warning doesn't.
 * line counts from 0, as the editor's line counter does.
 */
public class CompilerOutput {

    public String text = "";
    /**
     * The whole report: file, line and message.
     */
    public String information = "";
    public int line;

    private boolean blockCompile;

    public CompilerOutput(boolean blockCompile) {
        this.blockCompile = blockCompile;
    }

    public boolean isBlockCompile() {
        return blockCompile;
    }

    @Override
    public String toString() {
        return information;
    }

    public String toTipString() {
        return text;
    }
}
