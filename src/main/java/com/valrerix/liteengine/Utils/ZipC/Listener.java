package com.valrerix.liteengine.Utils.ZipC;

/**
 * Unpack progress: entries written so far out of all entries of the archive.
 */
public interface Listener {
    void onProgressChange(int done, int total);
}
