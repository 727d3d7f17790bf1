/*
 * Receives the index of a chosen timeline slot; ATLFragment passes one to its ATLAdapter.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.AnimationTimeLine;

public interface Callbacks {
    void onSelectFrame(int index);
}
