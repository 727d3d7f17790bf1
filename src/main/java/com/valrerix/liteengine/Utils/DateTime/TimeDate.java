/*
 * Formats the current moment as hour:minute:second followed by day-month-year, using the device's
 * default locale; a second method does the same with hyphens in place of the colons.
 */
package com.valrerix.liteengine.Utils.DateTime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeDate {
    private static String dateFormat = "HH:mm:ss dd-MM-yyyy";
    /**
     * Same fields as dateFormat but without colons; only getCurrentTimeNonSpecialC uses it.
     */
    private static String dateFormatNS = "HH-mm-ss dd-MM-yyyy";

    public static String getCurrentTime() {
        DateFormat dateFormat = new SimpleDateFormat(TimeDate.dateFormat, Locale.getDefault());
        Date date = new Date();

        return dateFormat.format(date);
    }

    public static String getCurrentTimeNonSpecialC() {
        DateFormat dateFormat = new SimpleDateFormat(TimeDate.dateFormatNS, Locale.getDefault());
        Date date = new Date();

        return dateFormat.format(date);
    }
}
