package com.valrerix.liteengine.Activities.Editor.Utils;

import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * Helpers for the inspector's input fields. The field may be the EditText itself or a layout
 * holding it (such as a TextInputLayout).
 */
public class Utils {

    public enum InputEditTextType {
        FloatNumber,
        IntNumber,
        SingleLineText
    }

    /**
     * The EditText of the field, or null when it has none.
     */
    public static EditText getTiet(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText editText = getTiet(group.getChildAt(i));
                if (editText != null) return editText;
            }
        }
        return null;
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
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
            case IntNumber:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
            case SingleLineText:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }
}
