/*
 * Callback receiving a found component with its class, or an error string.
 */
package com.valrerix.liteengine.Core.Components.JCompiller;

import JAVARuntime.Component;

public interface SearchListener {
    void resultComponent(Component component, Class componentClass);

    void onError(String error);
}
