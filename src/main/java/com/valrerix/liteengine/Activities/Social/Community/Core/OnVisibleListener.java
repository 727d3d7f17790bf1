/*
 * Callback that receives one boolean visibility state whenever notified.
 */
package com.valrerix.liteengine.Activities.Social.Community.Core;

public interface OnVisibleListener {
    void onVisible(boolean state);
}
