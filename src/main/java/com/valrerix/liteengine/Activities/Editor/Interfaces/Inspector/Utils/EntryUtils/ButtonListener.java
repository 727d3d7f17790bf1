/*
 * Callback that a createButton entry runs when its set is invoked.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils;

public interface ButtonListener {

    void onClick();
}
