/*
 * Binds a CheckBox to a boolean held as the string "true" in the entry's variable. The box is set
 * from the variable at once, on a refresh loop that reposts itself, and on engine change
 * callbacks. Each check change writes back a new Variable, and tapping the label toggles the box.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Entries;

import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.EngineToInspectorCallback;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.RandomF;
import com.valrerix.liteengine.R;

public class SLBoolean {

    public void draw(final InsEntry entry, View v, TextView label){
        // Without a callback there is nothing to read or write, so no view is bound.
        if (entry.insEntryCallBack == null) return;
        final CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
        if (checkBox != null){

            setValue(entry, checkBox);

            final Handler h = new Handler();
            h.postDelayed(new Runnable(){
                public void run(){
                    if (entry.isGarbage()) return;
                    setValue(entry, checkBox);
                    try {
                        if (Core.editor.inspectorConfig.selectedGameObject != null) {
                            h.postDelayed(this, RandomF.Range(
                                    Core.settingsController.editor.inspectorRefreshRateMin,
                                    Core.settingsController.editor.inspectorRefreshRateMax));
                        }
                    } catch (Exception e){e.printStackTrace();}
                }
            }, Core.settingsController.editor.inspectorRefreshRateMin);

            // Lets the engine push a changed value into the box without waiting for the next
            // refresh.
            entry.engineToInspectorCallback = new EngineToInspectorCallback(){
                public void onValueChange() {
                    checkBox.setChecked(("true").equals(entry.insEntryCallBack.get().str_value));
                }
            };

            if (label != null) label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });

            // CompoundButton calls this only when the checked state actually changes. Refreshes
            // and engine pushes that flip the box therefore also write the value back through set,
            // and label taps reach here too.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    entry.insEntryCallBack.set(new Variable("temp", Boolean.valueOf(isChecked)));
                }
            });
        } else Core.console.LogError("Error with boolean inspector entry");
    }

    /**
     * Any str_value other than exactly "true", including null, leaves the box unchecked.
     */
    private void setValue(InsEntry entry, CheckBox checkBox) {
        if (checkBox == null || entry == null) return;
        checkBox.setChecked(("true").equals(entry.insEntryCallBack.get().str_value));
    }
}
