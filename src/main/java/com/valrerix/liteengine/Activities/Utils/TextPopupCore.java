/*
 * Static holder for a red headline and a body text: show stores both, and each getter turns a null
 * value into an empty string before returning it.
 */
package com.valrerix.liteengine.Activities.Utils;

public class TextPopupCore {
    public static String redText;
    public static String text;

    public static void show(String redErrorText, String errorText){
        redText = redErrorText;
        text = errorText;
    }

    public static String getRedText() {
        if (redText == null){
            redText = "";
        }
        return redText;
    }

    public static String getText() {
        if (text == null){
            text = "";
        }
        return text;
    }
}
