/*
 * Builds editor inspector entries for an object's fields by reflection, and saves and restores
 * those fields as a tree of Variable objects. getInspector, storeVariables and restoreVariables
 * each walk the public and package-private fields a class declares. They branch on the field type
 * in the same order: arrays, float, int, String, boolean, ArrayList, List, classes Core.jCompiller
 * can find (handled by recursion), then the first matching ClassInspectorDic entry. Inspector
 * edits write into the instance through Field.set or into the field's live list, then call the
 * listener. Array fields are boxed into an Object[] by unpack and converted back to the field's
 * array type by updateArrayFromInstance when written.
 */
package com.valrerix.liteengine.Core.Components.JCompiller;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.ButtonEntryCallback;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryListCallback;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.JavaComponent.Listener;
import com.valrerix.liteengine.R;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds only static helpers and has no fields of its own. The state it depends on lives in
 * Core.jCompiller, which decides whether a type is a compiled class to recurse into, and in
 * ClassInspectorDic.classes, whose entries handle other types by name. Both are consulted during
 * each call, so the result depends on what they hold at that moment.
 */
public class ClassInspector {

    /**
     * Returns the editor entries for one object: one entry per supported field, and nested groups
     * for arrays, lists and compiler-known classes. Fields that no branch or dictionary entry
     * handles get nothing. Edits made through the returned entries go straight into instance, or
     * into the field's live list, and then call listener.onValueChanged with the field, the
     * instance and theClass; listener may be null. Recursive calls pass the same context and
     * listener, so a nested edit reports the nested field and nested object, not the outer ones.
     */
    public static List<InsEntry> getInspector(final Class theClass, final Object instance, final Context context, final Listener listener) {

        // Entries are appended in the order getDeclaredFields reports the fields, which the JVM
        // does not promise to be source order.
        List<InsEntry> entries = new LinkedList<>();
        // A null context yields an empty list before theClass or instance are looked at. The
        // context is captured by the removal callbacks for their Toasts and handed to dictionary
        // inspectors.
        if (context == null) return entries;
        if (theClass != null) {
            if (instance != null) {
                // Only fields declared by theClass itself are visited; inherited fields are not,
                // and static fields are not filtered out.
                for (final Field field : theClass.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Public and package-private fields pass this test. The same filter is
                    // repeated in storeVariables and restoreVariables, so the three walkers see
                    // the same set of fields.
                    if (Modifier.isProtected(modifiers) || Modifier.isPrivate(modifiers)) continue;

                    if (field.getType().isArray()) {

                        try {
                            // unpack boxes every element into a fresh Object[]; for example an
                            // int[] of {3, 4} becomes {Integer 3, Integer 4}. Object elements stay
                            // the same references the field's array holds. A null field value
                            // makes Array.getLength throw NullPointerException, which the catch of
                            // this branch takes, so the field gets no entry at all.
                            Object[] array = unpack(field.get(instance));

                            // The group entry takes the field name as its title. Its children are
                            // the size entry followed by one entry per element.
                            InsEntry arrayEntry = new InsEntry(new InsComponent(field.getName(), true));
                            arrayEntry.insComponent.topbarColor = R.color.interface_panel;
                            if (array == null) {
                                arrayEntry.insComponent.rightTittle = "Array";
                            } else {
                                // For example, a four-element array shows "Array (4)".
                                arrayEntry.insComponent.rightTittle = "Array (" + array.length + ")";
                            }

                            // The size entry resizes by building a new Object[] of the requested
                            // length and copying the snapshot's elements up to the shorter of the
                            // two lengths. Growing a float[] of 3 to 5 copies elements 0 to 2 and
                            // leaves slots 3 and 4 null, which toFloatArray turns into 0.0f.
                            // Shrinking it to 2 drops element 2. For String and object component
                            // types the new slots stay null.
                            arrayEntry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                                @Override
                                public void set(Variable v) {
                                    if (v != null) {
                                        try {
                                            Object[] newArray = new Object[v.int_value];
                                            if (v.int_value > 0) {
                                                for (int i = 0; i < v.int_value; i++) {
                                                    // The length guard keeps the copy inside the old
                                                    // snapshot when the array grows.
                                                    if (array.length > i) {
                                                        newArray[i] = array[i];
                                                    }
                                                }
                                            }
                                            // The element entries built below stay bound to the
                                            // Object[] taken by unpack, not to the resized array
                                            // written here.
                                            updateArrayFromInstance(field, instance, newArray);
                                        } catch (IllegalArgumentException e1) {
                                            e1.printStackTrace();
                                        }
                                        // The listener is told even when updateArrayFromInstance
                                        // threw IllegalArgumentException, because the notification
                                        // sits after the catch.
                                        if (listener != null)
                                            listener.onValueChanged(field, instance, theClass);
                                    }

                                }

                                @Override
                                public Variable get() {
                                    // Reports the snapshot length as text, so it reflects the
                                    // array as it was when this inspector was built.
                                    return new Variable("", array.length + "");
                                }
                            }, "size", InsEntry.Type.SLInt));

                            // Only the primitive float component matches here; a Float[] field is
                            // not float.class and ends in the generic branch at the end. The same
                            // holds for int versus Integer. The boolean test, by contrast, accepts
                            // both boolean and Boolean.
                            if (field.getType().getComponentType() == float.class) {
                                for (int i = 0; i < array.length; i++) {
                                    final int finalI = i;
                                    arrayEntry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                                        @Override
                                        public void set(Variable v) {
                                            if (v != null) {
                                                // Each element edit stores the boxed value in the
                                                // shared snapshot and then writes the whole snapshot
                                                // to the field as a new float[], so every other
                                                // element is written back too.
                                                array[finalI] = v.float_value;
                                                updateArrayFromInstance(field, instance, array);
                                                if (listener != null)
                                                    listener.onValueChanged(field, instance, theClass);
                                            }

                                        }

                                        @Override
                                        public Variable get() {

                                            // The boxed element is turned into text; for example
                                            // 1.5f becomes "1.5".
                                            return new Variable("", array[finalI] + "");
                                        }
                                    }, "Element " + i, InsEntry.Type.SLFloat));
                                }
                            } else if (field.getType().getComponentType() == int.class) {
                                for (int i = 0; i < array.length; i++) {
                                    final int finalI = i;
                                    arrayEntry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                                        @Override
                                        public void set(Variable v) {
                                            if (v != null) {
                                                // Same pattern as the float elements: store in the
                                                // snapshot, convert the whole snapshot through
                                                // toIntArray, then notify.
                                                array[finalI] = v.int_value;
                                                updateArrayFromInstance(field, instance, array);
                                                if (listener != null)
                                                    listener.onValueChanged(field, instance, theClass);
                                            }

                                        }

                                        @Override
                                        public Variable get() {

                                            return new Variable("", array[finalI] + "");
                                        }
                                    }, "Element " + i, InsEntry.Type.SLInt));
                                }
                            } else if (field.getType().getComponentType() == String.class) {
                                for (int i = 0; i < array.length; i++) {
                                    final int finalI = i;
                                    arrayEntry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                                        @Override
                                        public void set(Variable v) {
                                            if (v != null) {
                                                // A null str_value is stored as null here, unlike
                                                // the scalar String field entry, which substitutes
                                                // an empty string.
                                                array[finalI] = v.str_value;
                                                updateArrayFromInstance(field, instance, array);
                                                if (listener != null)
                                                    listener.onValueChanged(field, instance, theClass);
                                            }

                                        }

                                        @Override
                                        public Variable get() {
                                            // A null element is shown as an empty string so the
                                            // text field has something to display.
                                            String oldValue = (String) array[finalI];
                                            if (oldValue == null) oldValue = "";

                                            return new Variable("", oldValue + "");
                                        }
                                    }, "Element " + i, InsEntry.Type.SLString));
                                }
                            } else if (field.getType().getComponentType() == boolean.class || field.getType().getComponentType() == Boolean.class) {
                                for (int i = 0; i < array.length; i++) {
                                    final int finalI = i;
                                    arrayEntry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                                        @Override
                                        public void set(Variable v) {
                                            if (v != null) {
                                                // boolean and Boolean arrays have no dedicated case
                                                // in updateArrayFromInstance, so they go through
                                                // toTypedArray, where Array.set unboxes the Boolean
                                                // into a boolean[] slot.
                                                array[finalI] = v.booolean_value;
                                                updateArrayFromInstance(field, instance, array);
                                                if (listener != null)
                                                    listener.onValueChanged(field, instance, theClass);
                                            }

                                        }

                                        @Override
                                        public Variable get() {

                                            // The cast unboxes the Boolean that unpack produced
                                            // for this slot.
                                            return new Variable("", Boolean.valueOf((boolean) array[finalI]));
                                        }
                                    }, "Element " + i, InsEntry.Type.SingleLineBoolean));
                                }
                            } else {
                                // Every other component type lands here, including Float[],
                                // Integer[] and user classes. The component class name drives both
                                // the compiler lookup and the dictionary match.
                                String classToSearch = "";

                                try {

                                    classToSearch = field.getType().getComponentType().getName();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                for (int i = 0; i < array.length; i++) {
                                    // classToSearch does not change inside the loop, so every
                                    // element takes the same path. A type the compiler cannot find
                                    // goes to the dictionary; a type it finds gets a nested
                                    // inspector built by recursion.
                                    if (Core.jCompiller.trySearchClass(classToSearch) == null) {

                                        // The first dictionary entry whose match accepts the name
                                        // builds the element entry, and the loop stops. If none
                                        // matches, that element has no entry in the group.
                                        for (final ClassInspectorEntry classInspectorEntry : ClassInspectorDic.classes) {
                                            if (classInspectorEntry.classInterface.match(classToSearch)) {
                                                // The dictionary inspector gets the snapshot and the
                                                // index. onSet ignores newValue and writes the whole
                                                // snapshot back, so a change reaches the field only
                                                // once the dictionary side has stored it in
                                                // array[i].
                                                InsEntry entry = classInspectorEntry.classInterface.getInspectorForArray(context, array, i, instance, "Element " + i, new GetSetterListener() {
                                                    @Override
                                                    public void onSet(Object newValue) {
                                                        updateArrayFromInstance(field, instance, array);
                                                        if (listener != null)
                                                            listener.onValueChanged(field, instance, theClass);
                                                    }
                                                });
                                                if (entry != null)
                                                    arrayEntry.insComponent.entries.add(entry);
                                                break;
                                            }
                                        }
                                    } else {
                                        try {
                                            // Compiler-known element types get a nested group
                                            // named after the index, for example "Element 2".
                                            InsComponent element = new InsComponent("Element " + i, true);
                                            InsEntry elementEntry = new InsEntry(element);
                                            elementEntry.insComponent.topbarColor = R.color.interface_panel;
                                            // The recursive call uses array[i], the same object
                                            // the field's array holds, so nested edits change that
                                            // element in place. A null element produces the single
                                            // "null element type" text entry instead of field
                                            // entries.
                                            elementEntry.insComponent.entries.addAll(getInspector(field.getType().getComponentType(), array[i], context, listener));
                                            arrayEntry.insComponent.entries.add(elementEntry);
                                        } catch (IllegalArgumentException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            // The group is added only when building all its children succeeded. An
                            // exception thrown on the way drops the whole field from the
                            // inspector.
                            entries.add(arrayEntry);
                        } catch (IllegalAccessException | IllegalArgumentException | NullPointerException e) {
                            e.printStackTrace();
                        }

                    } else if (field.getType() == float.class || field.getType() == Float.class) {

                        // Scalar float or Float field. The callback reads and writes the field
                        // through reflection on every call, so unlike the array entries it shows
                        // the field's current value.
                        InsEntryCallBack callBack = new InsEntryCallBack() {
                            @Override
                            public void set(Variable v) {
                                if (v != null) {

                                    try {
                                        // Field.set receives a boxed Float and unboxes it for a
                                        // float field. The listener is notified even if the set
                                        // failed.
                                        field.set(instance, v.float_value);
                                    } catch (IllegalAccessException | IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }
                                    if (listener != null)
                                        listener.onValueChanged(field, instance, theClass);
                                }
                            }

                            @Override
                            public Variable get() {
                                try {
                                    // A null Float field makes the unboxing cast throw
                                    // NullPointerException, which falls through to the "0" result
                                    // below.
                                    return new Variable("", (float) field.get(instance) + "");
                                } catch (IllegalAccessException | IllegalArgumentException | NullPointerException e) {
                                    e.printStackTrace();
                                }

                                return new Variable("", "0");
                            }
                        };

                        InsEntry entry = new InsEntry(callBack, field.getName(), InsEntry.Type.SLFloat);
                        entries.add(entry);

                    } else if (field.getType() == int.class || field.getType() == Integer.class) {

                        InsEntryCallBack callBack = new InsEntryCallBack() {
                            @Override
                            public void set(Variable v) {
                                if (v != null) {
                                    try {
                                        // Same write path as the float entry, using int_value.
                                        field.set(instance, v.int_value);
                                    } catch (IllegalAccessException | IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }
                                    if (listener != null)
                                        listener.onValueChanged(field, instance, theClass);
                                }
                            }

                            @Override
                            public Variable get() {
                                try {
                                    // A null Integer field is shown as "0" via the caught
                                    // NullPointerException.
                                    return new Variable("", (int) field.get(instance) + "");
                                } catch (IllegalAccessException | IllegalArgumentException | NullPointerException e) {
                                    e.printStackTrace();
                                }

                                return new Variable("", "0");
                            }
                        };

                        InsEntry entry = new InsEntry(callBack, field.getName(), InsEntry.Type.SLInt);
                        entries.add(entry);

                    } else if (field.getType() == String.class) {

                        InsEntryCallBack callBack = new InsEntryCallBack() {
                            @Override
                            public void set(Variable v) {
                                if (v != null) {

                                    try {
                                        // A null str_value is written as an empty string, so this
                                        // entry never stores null into the field.
                                        field.set(instance, v.str_value != null ? v.str_value : "");
                                    } catch (IllegalAccessException | IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }
                                    if (listener != null)
                                        listener.onValueChanged(field, instance, theClass);
                                }
                            }

                            @Override
                            public Variable get() {
                                try {
                                    String string = (String) field.get(instance);

                                    // A null field reads back as an empty string.
                                    if (string == null) string = "";

                                    return new Variable("", string);
                                } catch (IllegalAccessException | IllegalArgumentException e) {
                                    e.printStackTrace();
                                }

                                return new Variable("", "");
                            }
                        };

                        InsEntry entry = new InsEntry(callBack, field.getName(), InsEntry.Type.SLString);
                        entries.add(entry);

                    } else if (field.getType() == boolean.class || field.getType() == Boolean.class) {

                        InsEntryCallBack callBack = new InsEntryCallBack() {
                            @Override
                            public void set(Variable v) {
                                if (v != null) {
                                    try {
                                        // Written the same way as the other scalar entries; the
                                        // listener is notified after the attempt, whether or not
                                        // it succeeded.
                                        field.set(instance, v.booolean_value);

                                    } catch (IllegalAccessException | IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }
                                    if (listener != null)
                                        listener.onValueChanged(field, instance, theClass);
                                }
                            }

                            @Override
                            public Variable get() {
                                try {
                                    // A null Boolean field throws on unboxing and is shown as
                                    // "false".
                                    boolean r = (boolean) field.get(instance);
                                    return new Variable("", "" + r);
                                } catch (IllegalAccessException | IllegalArgumentException | NullPointerException e) {
                                    e.printStackTrace();
                                }

                                return new Variable("", "false");
                            }
                        };

                        InsEntry entry = new InsEntry(callBack, field.getName(), InsEntry.Type.SingleLineBoolean);
                        entries.add(entry);
                    } else if (field.getType() == ArrayList.class) {

                        try {
                            // The field type must be exactly ArrayList; fields declared as List
                            // take the next branch, and other collection types reach the compiler
                            // lookup or the dictionary. field.get returns the field's own list
                            // object, so the element callbacks below change it directly.
                            ArrayList<Object> array = (ArrayList<Object>) field.get(instance);
                            if (array == null) {
                                // A null list gets a placeholder group whose title ends in
                                // "[null]", with no children and no Add button, so nothing can be
                                // added to it from the inspector.
                                InsEntry emptyEntry = new InsEntry(new InsComponent(field.getName() + "[null]", true));
                                emptyEntry.insComponent.topbarColor = R.color.interface_panel;
                                entries.add(emptyEntry);
                            } else {
                                InsEntry listEntry = new InsEntry(new InsComponent(field.getName(), true));
                                listEntry.insComponent.topbarColor = R.color.interface_panel;
                                listEntry.insComponent.rightTittle = "ArrayList (" + array.size() + ")";

                                // A removal only happens on the second tap at the same position
                                final int[] deletingPositions = {-1};

                                // index counts the loop position. Each callback captures it as
                                // finalX, so set replaces the element at that position in the live
                                // list.
                                int index = 0;
                                for (final Object o : array) {
                                    final int finalX = index;

                                    // The element kind is decided by the runtime class of each
                                    // element, not by the field's generic type, so one list may
                                    // mix kinds. Boxed Float, Integer, String and Boolean elements
                                    // match the first four cases; anything else goes to the
                                    // compiler lookup or the dictionary.
                                    if (o.getClass() == float.class || o.getClass() == Float.class) {

                                        listEntry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                                            @Override
                                            public void set(Variable v) {
                                                if (v != null) {
                                                    // set replaces the slot in the live list, while get
                                                    // keeps returning o, the value captured when this
                                                    // entry was built.
                                                    array.set(finalX, v.float_value);
                                                    if (listener != null)
                                                        listener.onValueChanged(field, instance, theClass);
                                                }
                                            }

                                            @Override
                                            public Variable get() {

                                                return new Variable("", ((float) o) + "");
                                            }
                                        }, "Element " + index, InsEntry.Type.SLFloat));

                                    } else if (o.getClass() == int.class || o.getClass() == Integer.class) {
                                        listEntry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                                            @Override
                                            public void set(Variable v) {
                                                if (v != null) {
                                                    array.set(finalX, v.int_value);
                                                    if (listener != null)
                                                        listener.onValueChanged(field, instance, theClass);
                                                }
                                            }

                                            @Override
                                            public Variable get() {
                                                return new Variable("", ((int) o) + "");
                                            }
                                        }, "Element " + index, InsEntry.Type.SLInt));

                                    } else if (o.getClass() == String.class) {

                                        listEntry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                                            @Override
                                            public void set(Variable v) {
                                                if (v != null) {
                                                    array.set(finalX, v.str_value);
                                                    if (listener != null)
                                                        listener.onValueChanged(field, instance, theClass);
                                                }
                                            }

                                            @Override
                                            public Variable get() {
                                                String oldValue = (String) o;
                                                if (oldValue == null) oldValue = "";

                                                return new Variable("", oldValue + "");
                                            }
                                        }, "Element " + index, InsEntry.Type.SLString));

                                    } else if (o.getClass() == boolean.class || o.getClass() == Boolean.class) {
                                        listEntry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                                            @Override
                                            public void set(Variable v) {
                                                if (v != null) {
                                                    array.set(finalX, v.booolean_value);
                                                    if (listener != null)
                                                        listener.onValueChanged(field, instance, theClass);
                                                }
                                            }

                                            @Override
                                            public Variable get() {

                                                // The Boolean element is unboxed and handed to the
                                                // Variable constructor.
                                                return new Variable("", Boolean.valueOf((boolean) o));
                                            }
                                        }, "Element " + index, InsEntry.Type.SingleLineBoolean));

                                    } else {

                                        // Elements of a compiler-known class get a nested group
                                        // plus a removal callback; their fields are edited in
                                        // place through the recursive inspector.
                                        if (Core.jCompiller.trySearchClass(o.getClass().getName()) != null) {
                                            InsComponent element = new InsComponent("Element " + index, true);
                                            element.topbarColor = R.color.interface_panel;
                                            element.entries.addAll(getInspector(o.getClass(), o, context, listener));
                                            // This entry form also carries the element object o,
                                            // which onRemove receives back as object.
                                            listEntry.insComponent.entries.add(new InsEntry(element, o, new InsEntryListCallback() {
                                                @Override
                                                public void onRemove(Object object, final int adapterPosition) {

                                                    // Two taps are needed. The first tap at a position
                                                    // stores it and shows a Toast; a second tap at that
                                                    // same position removes the element. Tapping 2 then
                                                    // 3 only rearms at 3, while tapping 2 twice removes.
                                                    // remove(object) takes out the first element equal
                                                    // to object, and the stored position resets to -1.
                                                    if (deletingPositions[0] == adapterPosition) {
                                                        deletingPositions[0] = -1;
                                                        array.remove(object);
                                                        if (listener != null)
                                                            listener.onValueChanged(field, instance, theClass);

                                                        // The refresh runs 50 ms later on the Looper of the
                                                        // calling thread. inspectorToCore is checked for
                                                        // null when the refresh runs, not when it is posted.
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (Core.editor.inspectorToCore != null)
                                                                    Core.editor.inspectorToCore.refreshComponent(adapterPosition);
                                                            }
                                                        }, 50);

                                                    } else {
                                                        deletingPositions[0] = adapterPosition;
                                                        Toast.makeText(context, "Tap again to remove element " + adapterPosition, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }));

                                        } else {
                                            // Other element types go to the first matching
                                            // dictionary entry, which receives a GhostList built
                                            // from the live list, plus the index. If no entry
                                            // matches, the element is left out of the group.
                                            for (final ClassInspectorEntry classInspectorEntry : ClassInspectorDic.classes) {
                                                if (classInspectorEntry.classInterface.match(o.getClass().getName())) {
                                                    InsComponent element = new InsComponent("Element " + index, true);
                                                    element.topbarColor = R.color.interface_panel;

                                                    // onSet only notifies; any write into the list is
                                                    // left to the dictionary inspector.
                                                    InsEntry entry = classInspectorEntry.classInterface.getInspectorForList(context, new GhostList(array), index, instance, "Element " + index, new GetSetterListener() {
                                                        @Override
                                                        public void onSet(Object newValue) {
                                                            if (listener != null)
                                                                listener.onValueChanged(field, instance, theClass);
                                                        }
                                                    });
                                                    // A null result from the dictionary still adds the
                                                    // element group, only without content.
                                                    if (entry != null)
                                                        element.entries.add(entry);

                                                    listEntry.insComponent.entries.add(new InsEntry(element, o, new InsEntryListCallback() {
                                                        @Override
                                                        public void onRemove(Object object, final int adapterPosition) {
                                                            if (deletingPositions[0] == adapterPosition) {
                                                                deletingPositions[0] = -1;
                                                                array.remove(object);
                                                                if (listener != null)
                                                                    listener.onValueChanged(field, instance, theClass);

                                                                new Handler().postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (Core.editor.inspectorToCore != null)
                                                                            Core.editor.inspectorToCore.refreshComponent(adapterPosition);
                                                                    }
                                                                }, 50);

                                                            } else {
                                                                deletingPositions[0] = adapterPosition;
                                                                Toast.makeText(context, "Tap again to remove element " + adapterPosition, Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    }));
                                                    break;
                                                }
                                            }
                                        }

                                    }

                                    index++;
                                }

                                // The Add button appears only for a non-empty list, because the
                                // kind of the new element is copied from the last element. A last
                                // element of Integer 7 appends Integer 0, and a String appends "".
                                // A compiler-known object appends a new instance made with its
                                // no-argument constructor.
                                if (array.size() > 0) {
                                    InsEntry entry = new InsEntry(new ButtonEntryCallback() {
                                        @Override
                                        public void onClicked(View view, final int adapterPosition) {
                                            Object toCopy = array.get(array.size() - 1);

                                            if (toCopy.getClass() == float.class || toCopy.getClass() == Float.class) {

                                                array.add(new Float(0));

                                            } else if (toCopy.getClass() == int.class || toCopy.getClass() == Integer.class) {

                                                array.add(new Integer(0));

                                            } else if (toCopy.getClass() == String.class) {

                                                array.add(new String(""));

                                            } else {

                                                Class toNewClass = Core.jCompiller.trySearchClass(toCopy.getClass().getName());
                                                // When the compiler cannot find the class, the click
                                                // does nothing: no element is added, and there is no
                                                // notification or refresh.
                                                if (toNewClass == null) return;
                                                try {
                                                    // newInstance needs an accessible no-argument
                                                    // constructor. If it fails, the click returns
                                                    // without notifying.
                                                    array.add(toNewClass.newInstance());
                                                } catch (IllegalAccessException | InstantiationException e) {
                                                    e.printStackTrace();
                                                    return;
                                                }
                                            }

                                            // The listener is told first, then the refresh is
                                            // posted with the same 50 ms delay the removal uses.
                                            if (listener != null)
                                                listener.onValueChanged(field, instance, theClass);

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (Core.editor.inspectorToCore != null)
                                                        Core.editor.inspectorToCore.refreshComponent(adapterPosition);
                                                }
                                            }, 50);
                                        }
                                    }, "Add");
                                    listEntry.insComponent.entries.add(entry);
                                }

                                entries.add(listEntry);
                            }
                        } catch (IllegalAccessException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }

                    } else if (field.getType() == List.class) {

                        try {
                            // Same structure as the ArrayList branch, for fields declared exactly
                            // as java.util.List and using the list object the field holds. Its
                            // title reads "List (n)" instead.
                            List array = (List) field.get(instance);
                            if (array == null) {
                                InsEntry emptyEntry = new InsEntry(new InsComponent(field.getName() + "[null]", true));
                                emptyEntry.insComponent.topbarColor = R.color.interface_panel;
                                entries.add(emptyEntry);
                            } else {
                                InsEntry listEntry = new InsEntry(new InsComponent(field.getName(), true));
                                listEntry.insComponent.topbarColor = R.color.interface_panel;
                                listEntry.insComponent.rightTittle = "List (" + array.size() + ")";

                                // A removal only happens on the second tap at the same position
                                final int[] deletingPositions = {-1};

                                // index and deletingPositions play the same roles as in the
                                // ArrayList branch. The two-tap state is shared by all removal
                                // callbacks of this one list.
                                int index = 0;
                                for (final Object o : array) {
                                    final int finalX = index;

                                    if (o.getClass() == float.class || o.getClass() == Float.class) {

                                        listEntry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                                            @Override
                                            public void set(Variable v) {
                                                if (v != null) {
                                                    // Writes by position into the field's own list
                                                    // object.
                                                    array.set(finalX, v.float_value);
                                                    if (listener != null)
                                                        listener.onValueChanged(field, instance, theClass);
                                                }
                                            }

                                            @Override
                                            public Variable get() {

                                                return new Variable("", ((float) o) + "");
                                            }
                                        }, "Element " + index, InsEntry.Type.SLFloat));

                                    } else if (o.getClass() == int.class || o.getClass() == Integer.class) {
                                        listEntry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                                            @Override
                                            public void set(Variable v) {
                                                if (v != null) {
                                                    array.set(finalX, v.int_value);
                                                    if (listener != null)
                                                        listener.onValueChanged(field, instance, theClass);
                                                }
                                            }

                                            @Override
                                            public Variable get() {
                                                return new Variable("", ((int) o) + "");
                                            }
                                        }, "Element " + index, InsEntry.Type.SLInt));

                                    } else if (o.getClass() == String.class) {

                                        listEntry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                                            @Override
                                            public void set(Variable v) {
                                                if (v != null) {
                                                    array.set(finalX, v.str_value);
                                                    if (listener != null)
                                                        listener.onValueChanged(field, instance, theClass);
                                                }
                                            }

                                            @Override
                                            public Variable get() {
                                                String oldValue = (String) o;
                                                if (oldValue == null) oldValue = "";

                                                return new Variable("", oldValue + "");
                                            }
                                        }, "Element " + index, InsEntry.Type.SLString));

                                    } else if (o.getClass() == boolean.class || o.getClass() == Boolean.class) {
                                        listEntry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                                            @Override
                                            public void set(Variable v) {
                                                if (v != null) {
                                                    array.set(finalX, v.booolean_value);
                                                    if (listener != null)
                                                        listener.onValueChanged(field, instance, theClass);
                                                }
                                            }

                                            @Override
                                            public Variable get() {

                                                return new Variable("", Boolean.valueOf((boolean) o));
                                            }
                                        }, "Element " + index, InsEntry.Type.SingleLineBoolean));

                                    } else {

                                        // Compiler-known element: nested inspector plus the
                                        // two-tap removal callback, as for ArrayList fields.
                                        if (Core.jCompiller.trySearchClass(o.getClass().getName()) != null) {
                                            InsComponent element = new InsComponent("Element " + index, true);
                                            element.topbarColor = R.color.interface_panel;
                                            element.entries.addAll(getInspector(o.getClass(), o, context, listener));
                                            listEntry.insComponent.entries.add(new InsEntry(element, o, new InsEntryListCallback() {
                                                @Override
                                                public void onRemove(Object object, final int adapterPosition) {

                                                    // For example, a tap at 1 shows the Toast and stores
                                                    // 1; a second tap at 1 removes the element and
                                                    // resets the store to -1.
                                                    if (deletingPositions[0] == adapterPosition) {
                                                        deletingPositions[0] = -1;
                                                        array.remove(object);
                                                        if (listener != null)
                                                            listener.onValueChanged(field, instance, theClass);

                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (Core.editor.inspectorToCore != null)
                                                                    Core.editor.inspectorToCore.refreshComponent(adapterPosition);
                                                            }
                                                        }, 50);

                                                    } else {
                                                        deletingPositions[0] = adapterPosition;
                                                        Toast.makeText(context, "Tap again to remove element " + adapterPosition, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }));

                                        } else {
                                            // Dictionary element: the first matching entry fills
                                            // an "Element n" group, and onSet only notifies.
                                            for (final ClassInspectorEntry classInspectorEntry : ClassInspectorDic.classes) {
                                                if (classInspectorEntry.classInterface.match(o.getClass().getName())) {
                                                    InsComponent element = new InsComponent("Element " + index, true);
                                                    element.topbarColor = R.color.interface_panel;

                                                    InsEntry entry = classInspectorEntry.classInterface.getInspectorForList(context, new GhostList(array), index, instance, "Element " + index, new GetSetterListener() {
                                                        @Override
                                                        public void onSet(Object newValue) {
                                                            if (listener != null)
                                                                listener.onValueChanged(field, instance, theClass);
                                                        }
                                                    });
                                                    if (entry != null)
                                                        element.entries.add(entry);

                                                    listEntry.insComponent.entries.add(new InsEntry(element, o, new InsEntryListCallback() {
                                                        @Override
                                                        public void onRemove(Object object, final int adapterPosition) {
                                                            if (deletingPositions[0] == adapterPosition) {
                                                                deletingPositions[0] = -1;
                                                                array.remove(object);
                                                                if (listener != null)
                                                                    listener.onValueChanged(field, instance, theClass);

                                                                new Handler().postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (Core.editor.inspectorToCore != null)
                                                                            Core.editor.inspectorToCore.refreshComponent(adapterPosition);
                                                                    }
                                                                }, 50);

                                                            } else {
                                                                deletingPositions[0] = adapterPosition;
                                                                Toast.makeText(context, "Tap again to remove element " + adapterPosition, Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    }));
                                                    break;
                                                }
                                            }
                                        }

                                    }

                                    index++;
                                }

                                // Add button, shown only when the list has a last element to copy
                                // the kind from.
                                if (array.size() > 0) {
                                    InsEntry entry = new InsEntry(new ButtonEntryCallback() {
                                        @Override
                                        public void onClicked(View view, final int adapterPosition) {
                                            // The last element decides the kind. An element whose
                                            // class the compiler does not find ends the click
                                            // without a change.
                                            Object toCopy = array.get(array.size() - 1);

                                            if (toCopy.getClass() == float.class || toCopy.getClass() == Float.class) {

                                                array.add(new Float(0));

                                            } else if (toCopy.getClass() == int.class || toCopy.getClass() == Integer.class) {

                                                array.add(new Integer(0));

                                            } else if (toCopy.getClass() == String.class) {

                                                array.add(new String(""));

                                            } else {

                                                Class toNewClass = Core.jCompiller.trySearchClass(toCopy.getClass().getName());
                                                if (toNewClass == null) return;
                                                try {
                                                    array.add(toNewClass.newInstance());
                                                } catch (IllegalAccessException | InstantiationException e) {
                                                    e.printStackTrace();
                                                    return;
                                                }
                                            }

                                            if (listener != null)
                                                listener.onValueChanged(field, instance, theClass);

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (Core.editor.inspectorToCore != null)
                                                        Core.editor.inspectorToCore.refreshComponent(adapterPosition);
                                                }
                                            }, 50);
                                        }
                                    }, "Add");
                                    listEntry.insComponent.entries.add(entry);
                                }

                                entries.add(listEntry);
                            }
                        } catch (IllegalAccessException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }

                    } else if (Core.jCompiller.trySearchClass(field.getType().getName()) != null) {

                        // The field type is a compiler-known class, so its value is shown as a
                        // nested group filled by recursion.
                        try {
                            InsEntry entryMain = new InsEntry(new InsComponent(field.getName(), true));
                            entryMain.insComponent.topbarColor = R.color.interface_panel;
                            // field.get gives the nested object itself, so its fields are edited
                            // in place. A null value makes the recursive call return the "null
                            // element type" text entry under the group.
                            entryMain.insComponent.entries.addAll(getInspector(field.getType(), field.get(instance), context, listener));

                            entries.add(entryMain);

                        } catch (IllegalAccessException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Fallback for every other type. The first dictionary entry whose match
                        // accepts the field type name builds the entry from the field and instance
                        // itself, and onSet only notifies. Without a match, the field gets no
                        // entry.
                        for (final ClassInspectorEntry classInspectorEntry : ClassInspectorDic.classes) {
                            if (classInspectorEntry.classInterface.match(field.getType().getName())) {
                                InsEntry entry = classInspectorEntry.classInterface.getInspector(context, field, instance, field.getName(), new GetSetterListener() {
                                    @Override
                                    public void onSet(Object newValue) {
                                        if (listener != null) listener.onValueChanged(field, instance, theClass);
                                    }
                                });
                                if (entry != null)
                                    entries.add(entry);
                                break;
                            }

                        }
                    }
                }
            } else {
                // A null instance, whether at the top or for a nested field or element, yields one
                // text entry naming the class instead of field entries.
                String text = "null element type " + theClass.getName();
                entries.add(new InsEntry(text, 12));
            }
        }

        // Empty only when context or theClass is null, or when no field produced an entry.
        return entries;
    }


    /**
     * Saves the same fields getInspector shows into a Variable tree. Each scalar becomes a
     * Variable named after the field. Arrays and lists become a Variable holding a list of
     * per-element Variables, and compiler-known objects become a Variable holding the result of a
     * recursive call. A field whose read fails with a caught exception is left out.
     * restoreVariables matches the result back by field name.
     */
    public static List<Variable> storeVariables(Class theClass, Object instance) {
        List<Variable> variableList = new ArrayList<>();

        for (Field field : theClass.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isProtected(modifiers) || Modifier.isPrivate(modifiers)) continue;

            if (field.getType().isArray()) {
                try {
                    // Same boxing snapshot as in getInspector. A null array throws
                    // NullPointerException inside unpack, and the field is skipped.
                    Object[] array = unpack(field.get(instance));

                    List<Variable> variables = new ArrayList<>();
                    if (field.getType().getComponentType() == float.class) {
                        for (int i = 0; i < array.length; i++) {
                            // Elements are named by their index as text, such as "0" and "1", and
                            // keep their order.
                            variables.add(new Variable(i + "", (float) array[i]));
                        }
                    } else if (field.getType().getComponentType() == int.class) {
                        for (int i = 0; i < array.length; i++) {
                            variables.add(new Variable(i + "", (int) array[i]));
                        }
                    } else if (field.getType().getComponentType() == String.class) {

                        for (int i = 0; i < array.length; i++) {
                            // A null String element is passed on as null here.
                            variables.add(new Variable(i + "", (String) array[i]));
                        }

                    } else if (field.getType().getComponentType() == boolean.class || field.getType().getComponentType() == Boolean.class) {
                        for (int i = 0; i < array.length; i++) {
                            // Each Boolean is unboxed and boxed again for the Variable
                            // constructor.
                            boolean r = (boolean) array[i];

                            variables.add(new Variable(i + "", Boolean.valueOf(r)));
                        }
                    } else {
                        String classToSearch = "";

                        try {
                            classToSearch = field.getType().getComponentType().getName();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        for (int i = 0; i < array.length; i++) {
                            // Same per-element choice as in getInspector, made on the component
                            // class name.
                            if (Core.jCompiller.trySearchClass(classToSearch) == null) {

                                for (final ClassInspectorEntry classInspectorEntry : ClassInspectorDic.classes) {
                                    if (classInspectorEntry.classInterface.match(classToSearch)) {
                                        // A dictionary save names the element by its index.
                                        // Because every element shares classToSearch, either all
                                        // elements find the same entry, or none do and the array
                                        // is saved as an empty list.
                                        variables.add(classInspectorEntry.classInterface.save(i + "", array[i]));
                                        break;
                                    }
                                }

                            } else {
                                try {

                                    // Compiler-known elements are named by the component class
                                    // name rather than the index. restoreVariables reads that name
                                    // back to find the class to instantiate for each slot.
                                    variables.add(new Variable(classToSearch, storeVariables(field.getType().getComponentType(), array[i])));

                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // The array is stored as one list Variable under the field name.
                    variableList.add(new Variable(field.getName(), variables));
                } catch (IllegalAccessException | IllegalArgumentException | NullPointerException e) {
                    e.printStackTrace();
                }

            } else if (field.getType() == float.class || field.getType() == Float.class) {

                try {

                    // A null Float throws NullPointerException on unboxing, and that field is not
                    // saved.
                    variableList.add(new Variable(field.getName(), (float) field.get(instance)));

                } catch (IllegalAccessException | IllegalArgumentException | NullPointerException e) {
                    e.printStackTrace();
                }

            } else if (field.getType() == int.class || field.getType() == Integer.class) {
                try {
                    variableList.add(new Variable(field.getName(), (int) field.get(instance)));
                } catch (IllegalAccessException | IllegalArgumentException | NullPointerException e) {
                    e.printStackTrace();
                }
            } else if (field.getType() == String.class) {

                try {
                    // String concatenation turns a null field into the text "null", so a null
                    // String is saved as that four-letter word.
                    String string = field.get(instance) + "";

                    variableList.add(new Variable(field.getName(), string));
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else if (field.getType() == boolean.class || field.getType() == Boolean.class) {
                try {
                    boolean r = (boolean) field.get(instance);
                    variableList.add(new Variable(field.getName(), Boolean.valueOf(r)));

                } catch (IllegalAccessException | IllegalArgumentException | NullPointerException e) {
                    e.printStackTrace();
                }
            } else if (field.getType() == ArrayList.class) {

                try {
                    // ArrayList fields are saved element by element, deciding by each element's
                    // runtime class as getInspector does.
                    ArrayList<Object> array = (ArrayList<Object>) field.get(instance);
                    if (array == null) {
                        // A null list is saved as a List-typed Variable built without elements.
                        variableList.add(new Variable(field.getName(), Variable.Type.List));
                    } else {
                        List<Variable> variables = new ArrayList<>();

                        int index = 0;
                        for (final Object o : array) {

                            if (o.getClass() == float.class || o.getClass() == Float.class) {

                                variables.add(new Variable(index + "", (float) o));

                            } else if (o.getClass() == int.class || o.getClass() == Integer.class) {

                                variables.add(new Variable(index + "", (int) o));

                            } else if (o.getClass() == String.class) {
                                String oldValue = (String) o;
                                if (oldValue == null) oldValue = "";

                                variables.add(new Variable(index + "", oldValue));

                            } else if (o.getClass() == boolean.class || o.getClass() == Boolean.class) {
                                boolean oldValue = (boolean) o;

                                variables.add(new Variable(index + "", Boolean.valueOf(oldValue)));
                            } else {

                                // A compiler-known element is saved recursively and named by its
                                // index. Unlike arrays, restoreVariables takes the class of such
                                // elements from the object already in the field's list, not from
                                // the name.
                                if (Core.jCompiller.trySearchClass(o.getClass().getName()) != null) {

                                    try {

                                        variables.add(new Variable(index + "", storeVariables(o.getClass(), o)));

                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    // The first matching dictionary entry saves the element under
                                    // its index. Without a match the element is skipped and later
                                    // elements keep their own numbers, so names can skip, for
                                    // example "0" then "2".
                                    for (final ClassInspectorEntry classInspectorEntry : ClassInspectorDic.classes) {
                                        if (classInspectorEntry.classInterface.match(o.getClass().getName())) {

                                            variables.add(classInspectorEntry.classInterface.save(index + "", o));
                                            break;
                                        }
                                    }
                                }

                            }

                            index++;
                        }

                        variableList.add(new Variable(field.getName(), variables));
                    }

                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }

            } else if (field.getType() == List.class) {

                try {
                    // Same as the ArrayList case, for fields declared as java.util.List.
                    List array = (List) field.get(instance);
                    if (array == null) {
                        variableList.add(new Variable(field.getName(), Variable.Type.List));

                    } else {
                        List<Variable> variables = new ArrayList<>();

                        int index = 0;
                        for (final Object o : array) {

                            if (o.getClass() == float.class || o.getClass() == Float.class) {

                                variables.add(new Variable(index + "", (float) o));

                            } else if (o.getClass() == int.class || o.getClass() == Integer.class) {

                                variables.add(new Variable(index + "", (int) o));

                            } else if (o.getClass() == String.class) {
                                String oldValue = (String) o;
                                if (oldValue == null) oldValue = "";

                                variables.add(new Variable(index + "", oldValue));

                            } else if (o.getClass() == boolean.class || o.getClass() == Boolean.class) {
                                boolean oldValue = (boolean) o;

                                variables.add(new Variable(index + "", Boolean.valueOf(oldValue)));
                            } else {

                                if (Core.jCompiller.trySearchClass(o.getClass().getName()) != null) {

                                    try {

                                        variables.add(new Variable(index + "", storeVariables(o.getClass(), o)));

                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    for (final ClassInspectorEntry classInspectorEntry : ClassInspectorDic.classes) {
                                        if (classInspectorEntry.classInterface.match(o.getClass().getName())) {

                                            variables.add(classInspectorEntry.classInterface.save(index + "", o));
                                            break;
                                        }
                                    }
                                }

                            }

                            index++;
                        }

                        variableList.add(new Variable(field.getName(), variables));
                    }

                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }

            } else if (Core.jCompiller.trySearchClass(field.getType().getName()) != null) {

                try {
                    // A nested object field holds the recursive result as its list value;
                    // restoreVariables passes that list back to a recursive restore.
                    variableList.add(new Variable(field.getName(), storeVariables(field.getType(), field.get(instance))));

                } catch (IllegalAccessException | IllegalArgumentException | NullPointerException e) {
                    e.printStackTrace();
                }
            } else {
                // Other types: the first matching dictionary entry produces the whole Variable.
                // restore finds it by name only if the saved Variable carries the field name
                // passed in here.
                for (final ClassInspectorEntry classInspectorEntry : ClassInspectorDic.classes) {
                    if (classInspectorEntry.classInterface.match(field.getType().getName())) {

                        try {
                            // field.get gives the stored object for the dictionary entry to
                            // convert. An IllegalAccessException skips the field but still ends
                            // the dictionary search.
                            variableList.add(classInspectorEntry.classInterface.save(field.getName(), field.get(instance)));
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                }
            }
        }

        return variableList;
    }

    /**
     * Writes saved Variables back into instance by matching names against the same public and
     * package-private declared fields. Fields without a saved Variable, and Variables without a
     * field, are ignored; a null variables list does nothing. Arrays and lists are replaced by new
     * objects. Nested compiler-known objects are restored in place, with a new one created only
     * when the field is null.
     */
    public static void restoreVariables(List<Variable> variables, Class theClass, Object instance) {
        if (variables == null) return;

        for (Field field : theClass.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isProtected(modifiers) || Modifier.isPrivate(modifiers)) continue;

            // Every Variable is compared with every field, so duplicate names are all applied in
            // list order and the last one wins for scalar fields.
            for (Variable variable : variables) {

                if (variable.name.equals(field.getName())) {

                    if (field.getType().isArray()) {

                        // A saved array arrives as a list of per-element Variables; a null list
                        // sets the field to null.
                        List<Variable> array = variable.list_value;

                        if (array != null) {
                            // The slots are filled with boxed values according to each saved
                            // element's type and then converted to the field's array type. For
                            // example, Int 1 and Int 2 give {1, 2}, written as int[]{1, 2} for an
                            // int[] field.
                            Object[] newArray = new Object[array.size()];

                            for (int i = 0; i < array.size(); i++) {

                                if (array.get(i).type == Variable.Type.Float) {
                                    newArray[i] = Float.valueOf(array.get(i).float_value);
                                } else if (array.get(i).type == Variable.Type.Int) {
                                    newArray[i] = Integer.valueOf(array.get(i).int_value);
                                } else if (array.get(i).type == Variable.Type.String) {
                                    String str = array.get(i).str_value;
                                    if (str == null) str = "";

                                    newArray[i] = str;
                                } else if (array.get(i).type == Variable.Type.Boolean) {
                                    newArray[i] = Boolean.valueOf(array.get(i).booolean_value);
                                } else {

                                    // For other element types the class comes from the element's
                                    // name, which storeVariables set to the component class name
                                    // for compiler-known types. A fresh instance is made and
                                    // restored from the element's list.
                                    String classToSearch = array.get(i).name;

                                    Class classFound = Core.jCompiller.trySearchClass(classToSearch);
                                    if (classFound != null) {
                                        try {
                                            newArray[i] = classFound.newInstance();
                                            restoreVariables(array.get(i).getList_value(), classFound, newArray[i]);
                                        } catch (IllegalArgumentException | InstantiationException | IllegalAccessException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Without a compiler class, the first dictionary entry
                                        // matching the field's component type name restores the
                                        // slot; with no match the slot stays null.
                                        for (final ClassInspectorEntry classInspectorEntry : ClassInspectorDic.classes) {
                                            if (classInspectorEntry.classInterface.match(field.getType().getComponentType().getName())) {
                                                newArray[i] = classInspectorEntry.classInterface.restore(array.get(i));
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // The converted array replaces the field; updateArrayFromInstance
                            // decides how slots that do not convert end up.
                            updateArrayFromInstance(field, instance, newArray);

                        } else {
                            try {
                                // Setting null works for primitive and object array fields alike,
                                // since arrays are objects.
                                field.set(instance, null);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }

                    } else if (field.getType() == float.class || field.getType() == Float.class) {

                        try {
                            // Field.set unboxes the Float for a float field, or stores it as is
                            // for a Float field.
                            field.set(instance, variable.float_value);
                        } catch (IllegalAccessException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }

                    } else if (field.getType() == int.class || field.getType() == Integer.class) {

                        try {
                            field.set(instance, variable.int_value);
                        } catch (IllegalAccessException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    } else if (field.getType() == String.class) {

                        try {

                            // A null str_value becomes an empty string, the same rule the String
                            // inspector entry applies.
                            field.set(instance, variable.str_value != null ? variable.str_value : "");
                        } catch (IllegalAccessException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    } else if (field.getType() == boolean.class || field.getType() == Boolean.class) {
                        try {
                            field.set(instance, variable.booolean_value);

                        } catch (IllegalAccessException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    } else if (field.getType() == ArrayList.class) {

                        try {
                            // The current list is read only to seed the new list's slots with
                            // existing elements.
                            ArrayList list = (ArrayList) field.get(instance);

                            List<Variable> newList = variable.list_value;
                            if (newList != null) {
                                int i = 0;

                                // Builds a fresh list with one slot per saved element, seeded with
                                // the existing element at the same index or null, then fills the
                                // slots in order. For example, 3 saved elements and no existing
                                // list give [null, null, null] before filling. The field is
                                // replaced by this new list; the existing list object is not reused.
                                List oldList = new ArrayList<>();
                                // The size test compares against the fresh, empty list, so it
                                // passes whenever there are saved elements. With none, the field
                                // receives an empty list.
                                if (oldList.size() != newList.size()) {
                                    for (i = 0; i < newList.size(); i++) {
                                        oldList.add(list != null && i < list.size() ? list.get(i) : null);
                                    }
                                }

                                i = 0;

                                // List.set does not change the list's structure, so overwriting
                                // slots inside this for-each loop does not trigger a
                                // ConcurrentModificationException. i tracks the same position as
                                // the iterator.
                                for (Object oldValue : oldList) {

                                    // Scalar saved types replace the slot with a boxed value; for
                                    // example, Int 5 gives Integer 5.
                                    if (newList.get(i).type == Variable.Type.Float) {
                                        oldList.set(i, newList.get(i).float_value);
                                    } else if (newList.get(i).type == Variable.Type.Int) {
                                        oldList.set(i, newList.get(i).int_value);
                                    } else if (newList.get(i).type == Variable.Type.String) {
                                        oldList.set(i, newList.get(i).str_value);
                                    } else if (newList.get(i).type == Variable.Type.Boolean) {
                                        oldList.set(i, newList.get(i).booolean_value);
                                    } else {

                                        // For any other saved type, the class comes from the
                                        // element already at this index, not from the saved
                                        // Variable.
                                        String classToSearch = oldValue != null ? oldValue.getClass().getName() : "";

                                        Class classFound = Core.jCompiller.trySearchClass(classToSearch);
                                        if (classFound != null) {

                                            try {

                                                // A compiler-known element is restored in place, and
                                                // the new list keeps that same object in its slot.
                                                restoreVariables(newList.get(i).getList_value(), oldValue.getClass(), oldValue);

                                            } catch (IllegalArgumentException e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            for (final ClassInspectorEntry classInspectorEntry : ClassInspectorDic.classes) {
                                                if (classInspectorEntry.classInterface.match(classToSearch)) {
                                                    // A dictionary restore replaces the slot with the
                                                    // object it returns.
                                                    oldList.set(i, classInspectorEntry.classInterface.restore(newList.get(i)));
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    i++;
                                }
                                // The field now holds the new ArrayList rather than the list it
                                // held before.
                                field.set(instance, oldList);
                            } else {
                                field.set(instance, null);
                            }

                        } catch (IllegalAccessException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    } else if (field.getType() == List.class) {

                        try {
                            List list = (List) field.get(instance);

                            List<Variable> newList = variable.list_value;
                            if (newList != null) {
                                int i = 0;

                                // List fields get a LinkedList built the same way as in the
                                // ArrayList case.
                                List oldList = new LinkedList();
                                if (oldList.size() != newList.size()) {
                                    for (i = 0; i < newList.size(); i++) {
                                        oldList.add(list != null && i < list.size() ? list.get(i) : null);
                                    }
                                }

                                i = 0;

                                for (Object oldValue : oldList) {

                                    if (newList.get(i).type == Variable.Type.Float) {
                                        oldList.set(i, newList.get(i).float_value);
                                    } else if (newList.get(i).type == Variable.Type.Int) {
                                        oldList.set(i, newList.get(i).int_value);
                                    } else if (newList.get(i).type == Variable.Type.String) {
                                        oldList.set(i, newList.get(i).str_value);
                                    } else if (newList.get(i).type == Variable.Type.Boolean) {
                                        oldList.set(i, newList.get(i).booolean_value);
                                    } else {

                                        String classToSearch = oldValue != null ? oldValue.getClass().getName() : "";

                                        Class classFound = Core.jCompiller.trySearchClass(classToSearch);
                                        if (classFound != null) {

                                            try {

                                                restoreVariables(newList.get(i).getList_value(), oldValue.getClass(), oldValue);

                                            } catch (IllegalArgumentException e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            for (final ClassInspectorEntry classInspectorEntry : ClassInspectorDic.classes) {
                                                if (classInspectorEntry.classInterface.match(classToSearch)) {
                                                    oldList.set(i, classInspectorEntry.classInterface.restore(newList.get(i)));
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    i++;
                                }
                                // The field ends up holding this new LinkedList, whatever List
                                // class it held before.
                                field.set(instance, oldList);
                            } else {
                                field.set(instance, null);
                            }

                        } catch (IllegalAccessException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }

                    } else {

                        // Nested compiler-known object: an existing object is reused, so its
                        // fields that the saved list does not mention keep their values. A null
                        // field first gets a new instance from the no-argument constructor.
                        if (Core.jCompiller.trySearchClass(field.getType().getName()) != null) {

                            try {
                                Object nested = field.get(instance);
                                if (nested == null) {
                                    nested = field.getType().newInstance();
                                    field.set(instance, nested);
                                }
                                restoreVariables(variable.getList_value(), field.getType(), nested);

                            } catch (IllegalAccessException | IllegalArgumentException | InstantiationException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Dictionary types: the first matching entry turns the saved Variable
                            // back into an object for the field; without a match, the field is
                            // left unchanged.
                            for (final ClassInspectorEntry classInspectorEntry : ClassInspectorDic.classes) {
                                if (classInspectorEntry.classInterface.match(field.getType().getName())) {
                                    try {
                                        field.set(instance, classInspectorEntry.classInterface.restore(variable));
                                    } catch (IllegalAccessException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Boxes the elements of any array, primitive or object, into a new Object[] through
     * java.lang.reflect.Array. Array.getLength throws NullPointerException for null and
     * IllegalArgumentException for a non-array.
     */
    public static Object[] unpack(Object array) {
        int length = Array.getLength(array);
        Object[] returnVales = new Object[length];
        for (int i = 0; i < length; i++) {
            returnVales[i] = Array.get(array, i);
        }
        return returnVales;
    }

    /**
     * Each slot is unboxed from a Float; a null or non-Float slot throws, is caught, and leaves
     * 0.0f. For example, {1.5f, null, Integer 2} gives {1.5f, 0.0f, 0.0f}.
     */
    public static float[] toFloatArray(Object[] array) {
        float[] newArray = new float[array.length];

        for (int i = 0; i < array.length; i++) {
            try {
                newArray[i] = (float) array[i];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return newArray;
    }

    /**
     * Same as toFloatArray but for int: {Integer 4, null} gives {4, 0}.
     */
    public static int[] toIntArray(Object[] array) {
        int[] newArray = new int[array.length];

        for (int i = 0; i < array.length; i++) {
            try {
                newArray[i] = (int) array[i];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return newArray;
    }

    /**
     * A non-String slot throws ClassCastException, which is caught, and stays null; null slots
     * also stay null.
     */
    public static String[] toStringArray(Object[] array) {
        String[] newArray = new String[array.length];

        for (int i = 0; i < array.length; i++) {
            try {
                newArray[i] = (String) array[i];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return newArray;
    }

    /**
     * Field.set will not store an Object[] into a typed array field, so the elements are first
     * copied into a new array of the field's component type.
     * Only IllegalAccessException is caught here; IllegalArgumentException reaches the caller.
     */
    private static void updateArrayFromInstance(Field field, Object instance, Object[] array) {
        try {
            // Only float, int and String components get a dedicated converter. boolean, boxed and
            // object component types all go through toTypedArray.
            if (field.getType().getComponentType() == float.class) {
                field.set(instance, toFloatArray(array));
            } else if (field.getType().getComponentType() == int.class) {
                field.set(instance, toIntArray(array));
            } else if (field.getType().getComponentType() == String.class) {
                field.set(instance, toStringArray(array));
            } else field.set(instance, toTypedArray(array, field.getType().getComponentType()));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an array of componentType and copies slot by slot, with Array.set unboxing for
     * primitive components. A slot that does not fit throws IllegalArgumentException and keeps the
     * default; for example, {true, null} into a boolean array gives {true, false}.
     */
    private static Object toTypedArray(Object[] array, Class componentType) {
        Object newArray = Array.newInstance(componentType, array.length);
        for (int i = 0; i < array.length; i++) {
            try {
                Array.set(newArray, i, array[i]);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return newArray;
    }
}
