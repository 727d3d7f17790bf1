/*
 * Data for one snackbar entry: icon and color are resource ids that CSnackbar resolves, and time
 * picks its auto-removal delay.
 */
package com.valrerix.liteengine.Activities.UtilsClasses.CSnackbar;

public class SnackMessage {

    public String tittle;
    public String message;
    public int icon;
    public int color;

    public Time time;
    public boolean close;

    public SnackMessage(String tittle, String message, int icon, int color, Time time) {
        this.tittle = tittle;
        this.message = message;
        this.icon = icon;
        this.color = color;
        this.time = time;
    }

    public enum Time{
        SHORT, MEDIUM, LONG, BIGLONG, NO_AUTO_CANCEL
    }
}
