/*
 * Binds one float inspector entry to a text input and keeps the two in step. Engine values reach
 * the field through a polling Handler and through the entry's engineToInspectorCallback. User
 * changes go back through insEntryCallBack.set when the user drags on the name label, presses Done
 * or leaves the field. The isEditing flag, set by focus changes, stops polling from overwriting
 * text the user is typing. lastValue lets a poll skip rewriting text that has not changed.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Entries;

import android.os.Handler;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.EngineToInspectorCallback;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Activities.Editor.Utils.Utils;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.VOS.Screen;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.RandomF;
import com.valrerix.liteengine.R;

public class TextFloat {
    /**
     * Text that setValue last pushed into the field, compared with the entry's current string so
     * that unchanged values are not written again.
     */
    String lastValue;

    /**
     * True while the input has focus; setValue writes nothing during that time.
     */
    boolean isEditing = false;

    public void draw(final InsEntry entry, View view, TextView nameTextView){
        // An entry with no callback has nothing to read or write, so no listeners are attached and
        // the field is left as it is.
        if(entry.insEntryCallBack == null){
            return;
        }
        final View inputField = view.findViewById(R.id.input);
        Utils.setInputEditType(Utils.InputEditTextType.FloatNumber, inputField);
        setValue(entry, inputField);

        // One-element arrays let the anonymous touch listener update the last touch position,
        // because captured locals must be effectively final.
        final float[] px = new float[1];
        final float[] py = new float[1];
        nameTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        px[0] = event.getX(0);
                        py[0] = event.getY(0);

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Horizontal movement since the last event, as a fraction of screen width.
                        // It is squared with its sign kept, so slow drags change the value finely
                        // and fast ones coarsely. Example: moving 10% of the width gives 0.1,
                        // squared 0.01, and with slideMultiplier 1 that is 0.01 * 500 = +5.
                        final float deltaX = (event.getX(0) - px[0]) / Screen.width;
                        float deltaY = (event.getY(0));

                        float deltaTotal = (deltaX * deltaX) * (deltaX < 0 ? -1 : 1);
                        float delta = deltaTotal * entry.slideMultiplier * 500;

                        Editable editable = Utils.getTiet(inputField).getText();
                        if(editable != null){
                            float value = Mathf.StringToFloat(editable.toString());
                            value += delta;
                            // The new value is sent to the engine first, and then the field is
                            // updated to show it.
                            entry.insEntryCallBack.set(new Variable("temp", value));
                            Utils.getTiet(inputField).setText(value + "");
                        }




                        // The stored position moves to this event, so each move adds only the
                        // distance since the previous event and not since the finger went down.
                        px[0] = event.getX(event.getActionIndex());
                        py[0] = event.getY(event.getActionIndex());
                        return true;
                }


                // Every touch is reported as consumed, including actions the switch does not
                // handle.
                return true;
            }
        });


        // Refreshes the field from the engine after inspectorRefreshRateMin, then reschedules
        // itself with a random delay between the min and max rates. Polling stops once the entry
        // is garbage, when no game object is selected, or when checking the selection throws.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(entry.isGarbage()){
                    return;
                }
                setValue(entry, inputField);
                try {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        handler.postDelayed(this, RandomF.Range(Core.settingsController.editor.inspectorRefreshRateMin, Core.settingsController.editor.inspectorRefreshRateMax));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, Core.settingsController.editor.inspectorRefreshRateMin);
        // Lets engine-side code, such as the Reset buttons built in EntryUtils, refresh the field
        // at once. It writes even while isEditing is true and does not update lastValue.
        entry.engineToInspectorCallback = new EngineToInspectorCallback() {
            @Override
            public void onValueChange() {
                Utils.setInputEditText(entry.insEntryCallBack.get().str_value, inputField);
            }
        };

        try {
            Utils.getTiet(inputField).setOnEditorActionListener((v, actionId, event) -> {
                // Done commits the parsed float. Returning false leaves the event unconsumed, so
                // the default editor action still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    entry.insEntryCallBack.set(new Variable("temp", Mathf.StringToFloat(v.getText().toString())));
                return false;
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Utils.getTiet(inputField).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(entry.isGarbage()){
                    return;
                }
                // Losing focus commits whatever text is in the field, so an edit counts even if
                // Done was never pressed.
                if (!b) {
                    Editable editable = Utils.getTiet(inputField).getText();
                    if (editable != null) {
                        entry.insEntryCallBack.set(new Variable("temp", Mathf.StringToFloat(editable.toString())));
                    }
                }
                isEditing = b;
            }
        });
    }

    private void setValue(InsEntry entry, View view) {
        if (!isEditing && view != null && entry != null) {
            try {
                // Only a changed string is written, so a poll with nothing new leaves the field
                // alone. Any exception raised while reading the callback is printed and the
                // refresh is skipped.
                if (!entry.insEntryCallBack.get().str_value.equals(lastValue)) {
                    Utils.setInputEditText(entry.insEntryCallBack.get().str_value, view);
                    lastValue = entry.insEntryCallBack.get().str_value;
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
    }
}
