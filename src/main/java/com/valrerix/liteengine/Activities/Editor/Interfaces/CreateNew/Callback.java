/*
 * Single no-argument action that CreateNewFragment's button helper runs on tap.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.CreateNew;

public interface Callback
{
    void onPressed();
}
