/*
 * Binds one integer inspector entry to a text input, following the same pattern as the float
 * version. The polling Handler and engineToInspectorCallback carry engine values into the field.
 * Label drags, the Done action and loss of focus send parsed ints back through
 * insEntryCallBack.set. Focus state in isEditing keeps polling from overwriting text being typed,
 * and lastValue suppresses rewrites when nothing changed.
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

public class TextInt {
    /**
     * Set by the focus listener; while true, setValue leaves the field untouched.
     */
    boolean isEditing = false;
    /**
     * String most recently written by setValue, used to detect whether the engine value has
     * changed.
     */
    String lastValue;

    public void draw(final InsEntry entry, View view, TextView nameTextView){
        // Without a callback there is no value source, so nothing is bound.
        if(entry.insEntryCallBack == null){
            return;
        }
        final View inputField = view.findViewById(R.id.input);
        Utils.setInputEditType(Utils.InputEditTextType.IntNumber, inputField);
        setValue(entry, inputField);
        // Mutable holders for the previous touch position, since the listener can only capture
        // effectively final locals.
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
                        // The drag distance is normalised by screen width and squared with its
                        // sign kept, then scaled by slideMultiplier * 500. Example: a 20% leftward
                        // move gives -0.2, then -0.04, and with multiplier 1 that is -20.
                        final float deltaX = (event.getX(0) - px[0]) / Screen.width;
                        float deltaY = (event.getY(0));

                        float deltaTotal = (deltaX * deltaX) * (deltaX < 0 ? -1 : 1);
                        float delta = deltaTotal * entry.slideMultiplier * 500;

                        Editable editable = Utils.getTiet(inputField).getText();
                        if(editable != null){
                            int value = Mathf.StringToInt(editable.toString());
                            // Deltas in both directions go through Mathf.round before being
                            // added to the value.
                            value += Mathf.round(delta);
                            // A move whose delta rounds to zero changes nothing, yet the position
                            // still advances below. As a result, very slow drags can leave the
                            // value unchanged.
                            entry.insEntryCallBack.set(new Variable("temp", value));
                            Utils.getTiet(inputField).setText(value + "");
                        }


                        // Resetting the reference point makes each delta measure only the movement
                        // since the last event.
                        px[0] = event.getX(event.getActionIndex());
                        py[0] = event.getY(event.getActionIndex());
                        return true;
                }


                // Events the switch does not handle are still reported as consumed.
                return true;
            }
        });

        // The first poll runs after inspectorRefreshRateMin, and later polls use a random delay
        // within the configured range. The chain ends when the entry becomes garbage, nothing is
        // selected, or reading the selection throws.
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

        // Immediate refresh hook called by engine-side code, such as the Reset buttons. It
        // bypasses both isEditing and lastValue.
        entry.engineToInspectorCallback = new EngineToInspectorCallback() {
            @Override
            public void onValueChange() {
                Utils.setInputEditText(entry.insEntryCallBack.get().str_value, inputField);
            }
        };

        try {
            Utils.getTiet(inputField).setOnEditorActionListener((v, actionId, event) -> {
                // Only the Done action commits the value. Returning false lets the default
                // handling of the action continue.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    entry.insEntryCallBack.set(new Variable("temp", Mathf.StringToInt(v.getText().toString())));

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
                // Leaving the field commits its text as an int, so typing without pressing Done
                // still applies.
                if (!b) {
                    Editable editable = Utils.getTiet(inputField).getText();
                    if (editable != null) {
                        entry.insEntryCallBack.set(new Variable("temp", Mathf.StringToInt(editable.toString())));
                    }
                }
                isEditing = b;
            }
        });
    }

    private void setValue(InsEntry entry, View view) {
        // Unlike the float version, there is no null check or try here. An exception from get()
        // reaches the caller, including the polling runnable, where this call sits outside its
        // try.
        if (!isEditing) {
            if (!entry.insEntryCallBack.get().str_value.equals(lastValue)) {
                Utils.setInputEditText(entry.insEntryCallBack.get().str_value, view);
                lastValue = entry.insEntryCallBack.get().str_value;
            }
        }
    }
}
