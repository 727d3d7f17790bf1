/*
 * Applies a syntax-highlighting theme to a CodeView by delegating to MSSyntaxManager. Only the
 * default theme depends on the language. The named themes ignore the language argument and style
 * MagicScript and Java code the same way.
 */
package com.valrerix.liteengine.Activities.Editor.Editors.MagicScriptV2;

import android.content.Context;

import com.amrdeveloper.codeview.CodeView;

public class SyntaxManager {

    public static void applyDefaultTheme(Context context, CodeView codeView, Language language) {
        // MagicScript gets the default theme and Java the Java theme; with only these two
        // constants, every language is handled.
        switch (language) {
            case MagicScript:
                MSSyntaxManager.applyDefaultTheme(context, codeView);
                break;
            case Java:
                MSSyntaxManager.applyJavaTheme(context, codeView);
                break;

        }
    }

    public static void applyMonokaiTheme(Context context, CodeView codeView, Language language) {
        MSSyntaxManager.applyMonokaiTheme(context, codeView);
    }

    public static void applyNoctisWhiteTheme(Context context, CodeView codeView, Language language) {
        MSSyntaxManager.applyNoctisWhiteTheme(context, codeView);
    }

    public static void applyFiveColorsDarkTheme(Context context, CodeView codeView, Language language) {
        MSSyntaxManager.applyFiveColorsDarkTheme(context, codeView);
    }

    public static void applyOrangeBoxTheme(Context context, CodeView codeView, Language language) {
        MSSyntaxManager.applyOrangeBoxTheme(context, codeView);
    }

}
