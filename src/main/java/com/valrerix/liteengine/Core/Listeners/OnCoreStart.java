/*
 * Callback contract for code that must run when the core starts.
 */
package com.valrerix.liteengine.Core.Listeners;

public interface OnCoreStart {

    void onCoreStart();
}
