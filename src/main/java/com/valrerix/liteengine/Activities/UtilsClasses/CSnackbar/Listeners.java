/*
 * Callback SnackCore invokes after each queue change; CSnackbar's show body is empty.
 */
package com.valrerix.liteengine.Activities.UtilsClasses.CSnackbar;

public interface Listeners {
    public void notifySnack();
    public void show();
}
