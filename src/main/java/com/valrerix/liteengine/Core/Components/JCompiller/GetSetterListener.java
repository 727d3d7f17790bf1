/*
 * Callback that receives the value produced by a setter.
 */
package com.valrerix.liteengine.Core.Components.JCompiller;

public interface GetSetterListener {
    void onSet(Object result);
}
