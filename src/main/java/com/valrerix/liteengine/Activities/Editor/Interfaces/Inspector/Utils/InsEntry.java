package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils;

import android.content.Context;

import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.ButtonEntryCallback;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.CustomViewCallbacks;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.EngineToInspectorCallback;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryListCallback;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.TabCallbacks;
import com.valrerix.liteengine.R;

import java.util.List;

/**
 * One inspector row. The constructor used decides the type and which of the fields below are set;
 * InspectorController draws it.
 */
public class InsEntry {
    public Type type;
    public String name;
    public Context context;

    /**
     * Reads and writes the edited value. Text entries exchange values through str_value (get) and
     * float_value, int_value, booolean_value or str_value (set).
     */
    public InsEntryCallBack insEntryCallBack;
    public EngineToInspectorCallback engineToInspectorCallback;
    /**
     * Drag speed of the number entries' label: the squared drag is multiplied by it and by 500.
     */
    public float slideMultiplier = 1;

    /**
     * Fields of a Vector row, drawn side by side.
     */
    public InsEntry[] vectorEntries;
    /**
     * Card of a Component or ComponentList entry.
     */
    public InsComponent insComponent;

    /**
     * File format filter of an InputFile entry (a FormatDictionaries value).
     */
    public String format;
    /**
     * Names of the false and true states of a CompostBoolean.
     */
    public String[] labels;
    public List<String> options;
    public int textSize = 14;
    public int textColor = R.color.interface_text_color;
    public ButtonEntryCallback buttonEntryCallback;
    public InsEntryListCallback insEntryListCallback;
    /**
     * The list element a StringList or ComponentList row stands for.
     */
    public Object object;
    public String[] tabs;
    public int selectedTab;
    public TabCallbacks tabCallbacks;
    public CustomViewCallbacks customViewCallbacks;
    public int layout;

    private boolean garbage = false;

    /**
     * A nested card.
     */
    public InsEntry(InsComponent insComponent) {
        this.type = Type.Component;
        this.insComponent = insComponent;
    }

    /**
     * A nested card of a list element, with a remove button that reports object.
     */
    public InsEntry(InsComponent insComponent, Object object, InsEntryListCallback insEntryListCallback) {
        this.type = Type.ComponentList;
        this.insComponent = insComponent;
        this.object = object;
        this.insEntryListCallback = insEntryListCallback;
    }

    public InsEntry(String name, Type type) {
        this.name = name;
        this.type = type;
    }

    /**
     * A note of textSize sp.
     */
    public InsEntry(String text, int textSize) {
        this(text, Type.NoteText);
        this.textSize = textSize;
    }

    public InsEntry(String text, int textSize, int textColor) {
        this(text, textSize);
        this.textColor = textColor;
    }

    public InsEntry(String name, Type type, InsEntry[] vectorEntries) {
        this(name, type);
        this.vectorEntries = vectorEntries;
    }

    public InsEntry(InsEntryCallBack insEntryCallBack, String name, Type type) {
        this(name, type);
        this.insEntryCallBack = insEntryCallBack;
    }

    public InsEntry(InsEntryCallBack insEntryCallBack, String name, Type type, float slideMultiplier) {
        this(insEntryCallBack, name, type);
        this.slideMultiplier = slideMultiplier;
    }

    public InsEntry(InsEntryCallBack insEntryCallBack, String name, Type type, String format) {
        this(insEntryCallBack, name, type);
        this.format = format;
    }

    public InsEntry(InsEntryCallBack insEntryCallBack, String name, Type type, Context context) {
        this(insEntryCallBack, name, type);
        this.context = context;
    }

    public InsEntry(InsEntryCallBack insEntryCallBack, String name, Type type, String[] labels) {
        this(insEntryCallBack, name, type);
        this.labels = labels;
    }

    /**
     * A dropdown showing name; picking an option sets its index as int_value.
     */
    public InsEntry(InsEntryCallBack insEntryCallBack, String name, List<String> options) {
        this(insEntryCallBack, name, Type.Dropdown);
        this.options = options;
    }

    public InsEntry(InsEntryCallBack insEntryCallBack, InsEntryListCallback insEntryListCallback, Object object, Type type) {
        this(insEntryCallBack, null, type);
        this.insEntryListCallback = insEntryListCallback;
        this.object = object;
    }

    public InsEntry(ButtonEntryCallback buttonEntryCallback, String name) {
        this(name, Type.Button);
        this.buttonEntryCallback = buttonEntryCallback;
    }

    public InsEntry(String[] tabs, int selectedTab, TabCallbacks tabCallbacks) {
        this.type = Type.Tabs;
        this.tabs = tabs;
        this.selectedTab = selectedTab;
        this.tabCallbacks = tabCallbacks;
    }

    /**
     * A row inflated from layout and filled by customViewCallbacks.
     */
    public InsEntry(CustomViewCallbacks customViewCallbacks, int layout, InsEntryCallBack insEntryCallBack) {
        this.type = Type.CustomView;
        this.customViewCallbacks = customViewCallbacks;
        this.layout = layout;
        this.insEntryCallBack = insEntryCallBack;
    }

    /**
     * True once destroyed; the drawn widgets stop refreshing then.
     */
    public boolean isGarbage() {
        return garbage;
    }

    /**
     * Marks this entry, its vector fields and its card's entries as garbage.
     */
    public void destroy() {
        garbage = true;
        engineToInspectorCallback = null;
        if (vectorEntries != null) {
            for (InsEntry e : vectorEntries) {
                if (e != null) e.destroy();
            }
        }
        if (insComponent != null) {
            for (InsEntry e : insComponent.entries) {
                if (e != null) e.destroy();
            }
            if (insComponent.topbar_entries != null) {
                for (InsEntry e : insComponent.topbar_entries) {
                    if (e != null) e.destroy();
                }
            }
        }
    }

    /**
     * SL types show label and field on one line; the others put the field below the label.
     */
    public enum Type {
        Float,
        SLFloat,
        Int,
        SLInt,
        Vector,
        SingleLineBoolean,
        CompostBoolean,
        SLString,
        SLStringWrap,
        NoteText,
        Button,
        InputFile,
        Component,
        ComponentList,
        Color,
        Texture,
        StringList,
        Dropdown,
        Tabs,
        CustomView,
        Anchor,
        TextAlignment
    }
}
