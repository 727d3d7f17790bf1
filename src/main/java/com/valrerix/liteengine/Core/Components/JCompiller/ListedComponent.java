/*
 * Pairs a URL string with a runtime Color.
 */
package com.valrerix.liteengine.Core.Components.JCompiller;

import JAVARuntime.Color;

public class ListedComponent {

    public String url;
    public Color color;

    public ListedComponent(String url, Color color) {
        this.url = url;
        this.color = color;
    }

}
