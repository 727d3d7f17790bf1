package com.valrerix.liteengine.Core.Components.JCompiller;

import android.content.Context;

import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import java.lang.reflect.Field;

/**
 * How the inspector shows, saves and restores the fields of one JAVARuntime type that it can't
 * reflect into (see ClassInspectorDic): a plain field, an array slot or a list item.
 */
public interface ClassInterface {

    /**
     * Whether this entry handles the class with this fully qualified name.
     */
    boolean match(String className);

    String getSimpleName();

    InsEntry getInspector(Context context, Field field, Object classInstance, String name, GetSetterListener getSetterListener);

    InsEntry getInspectorForArray(Context context, Object[] array, int position, Object newInstance, String name, GetSetterListener getSetterListener);

    InsEntry getInspectorForList(Context context, GhostList ghostList, int position, Object newInstance, String name, GetSetterListener getSetterListener);

    Variable save(String name, Object classInstance);

    Object restore(Variable classInstance);
}
