/*
 * Reads the EditText out of an inspector input field and sets its text, or its keyboard type
 * together with a Done action.
 */
package com.valrerix.liteengine.Activities.Editor.Utils;

import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Helpers for the inspector's input fields, each a TextInputLayout holding its EditText.
 */
public class Utils {

    public enum InputEditTextType {
        FloatNumber,
        IntNumber,
        SingleLineText
    }

    /**
     * The view must be a TextInputLayout or the cast throws; the result is null if the layout
     * holds no EditText.
     */
    public static EditText getTiet(View view) {
        return ((TextInputLayout) view).getEditText();
    }

    public static void setInputEditText(String text, View view) {
        getTiet(view).setText(text);
    }

    /**
     * Sets the keyboard for the type; each closes with Done, which the fields commit on.
     */
    public static void setInputEditType(InputEditTextType type, View view) {
        EditText editText = getTiet(view);
        switch (type) {
            case FloatNumber:
                // This gives a number keyboard that allows a decimal point and a minus sign.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
            case IntNumber:
                // Only signed whole numbers are allowed here.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
            case SingleLineText:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
        // This is applied for every type after the switch, keeping each field to one line.
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }
}
