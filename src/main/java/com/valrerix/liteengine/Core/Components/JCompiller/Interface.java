/*
 * Single-method task that JavaJar.execute runs while catching anything it throws.
 */
package com.valrerix.liteengine.Core.Components.JCompiller;

public interface Interface {
    void run();
}
