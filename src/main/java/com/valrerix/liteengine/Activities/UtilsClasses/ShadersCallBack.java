/*
 * Receives the getTotalTittle value of the leaf shader picked in InterfaceUtils.showShadersLevel.
 */
package com.valrerix.liteengine.Activities.UtilsClasses;

public interface ShadersCallBack {
    void onSelected(String dir);
}
