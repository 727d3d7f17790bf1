/*
 * Callback for reporting a failure as a single error string.
 */
package com.valrerix.liteengine.Core.Components.JCompiller;

public interface AttachmentListener {
    public void onError(String error);
}
