/*
 * Holds one ad unit's persisted cooldown state: the remaining milliseconds, a timestamp field and
 * whether a cooldown is running.
 */
package com.valrerix.liteengine.Core.Components.Ads.Admob.Objects;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AdConfig implements Serializable {
    @Expose
    public long countdownTED,lastTime;
    @Expose
    public boolean runningCD;
    public AdConfig(long countdownTED) {
        this.countdownTED = countdownTED;
    }
}
