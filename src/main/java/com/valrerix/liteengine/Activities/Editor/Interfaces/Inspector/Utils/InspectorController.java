/*
 * Turns each InsEntry into an Android view row for the inspector. inflateEntry switches on
 * entry.type and hands the entry to a per-type builder, which inflates a layout, fills in the
 * labels and wires listeners. These listeners read the current value through
 * insEntryCallBack.get() and write edits back through set(...) with a new Variable. Vector and
 * component entries recurse: their child entries go back through inflateEntry, so cards and rows
 * can nest to any depth. The position argument is passed unchanged through every level of that
 * recursion, so every callback reports the same outer card.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.Editable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.material.tabs.TabLayout;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Entries.Anchor;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Entries.SLBoolean;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Entries.TextAlignment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Entries.TextFloat;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Entries.TextInt;
import com.valrerix.liteengine.Activities.Editor.Utils.Utils;
import com.valrerix.liteengine.Activities.UtilsClasses.InterfaceUtils;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ColorPicker.CPListener;
import com.valrerix.liteengine.Utils.ColorPicker.ColorPicker;
import com.valrerix.liteengine.Utils.FileSelectorUtil.FileSelector;
import com.valrerix.liteengine.Utils.FormatDictionaries;

/**
 * Builds the views of inspector entries. Vector rows and nested cards have their own methods; every
 * other type goes through inflateEntry. position is the adapter position of the card that holds the
 * entry, handed on to button and list callbacks.
 */
public class InspectorController {

    /**
     * Inflates the entry's view and, when attach is true, adds it to parent.
     */
    public static View inflateEntry(LinearLayout parent, LayoutInflater inflater, InsEntry entry, int position, boolean attach, Context context) {
        // Stays null for a type that no case matches; the final check then adds nothing and the
        // caller receives null.
        View view = null;
        switch (entry.type) {
            case Float:
            case SLFloat:
            case Int:
            case SLInt:
            case SLString:
            case SLStringWrap:
                // All six textual types share one layout, and inflateText chooses the widget from
                // the type.
                view = inflateText(parent, inflater, entry);
                break;
            case SingleLineBoolean:
                view = inflater.inflate(R.layout.inspector_entry_boolean, parent, false);
                TextView label = view.findViewById(R.id.name);
                label.setText(entry.name);
                new SLBoolean().draw(entry, view, label);
                break;
            case CompostBoolean:
                view = inflateCompostBoolean(parent, inflater, entry, context);
                break;
            case NoteText:
                view = inflater.inflate(R.layout.inspector_entry_note, parent, false);
                TextView note = view.findViewById(R.id.text);
                note.setText(entry.name);
                // textSize is applied in sp, so it follows the user's font scale; textColor is
                // looked up as a colour resource id, not used as an ARGB value.
                note.setTextSize(TypedValue.COMPLEX_UNIT_SP, entry.textSize);
                note.setTextColor(context.getResources().getColor(entry.textColor));
                break;
            case Button:
            case Dropdown:
                view = inflateButton(parent, inflater, entry, position, context);
                break;
            case InputFile:
            case Texture:
                view = inflateFile(parent, inflater, entry, context);
                break;
            case Color:
                view = inflateColor(parent, inflater, entry, context);
                break;
            case StringList:
                view = inflateStringList(parent, inflater, entry, position);
                break;
            case Tabs:
                view = inflateTabs(parent, inflater, entry);
                break;
            case CustomView:
                // entry.layout is a layout resource id; onCreate runs after inflation but before
                // the view is added to parent, so it can fill the view but cannot rely on the view
                // having a parent yet.
                view = inflater.inflate(entry.layout, parent, false);
                if (entry.customViewCallbacks != null)
                    entry.customViewCallbacks.onCreate(view, context, entry);
                break;
            case Anchor:
                view = inflater.inflate(R.layout.inspector_entry_anchor, parent, false);
                new Anchor().draw(entry, view);
                break;
            case TextAlignment:
                view = inflater.inflate(R.layout.inspector_entry_textalignment, parent, false);
                new TextAlignment().draw(entry, view);
                break;
            // inflateVectorEntry and inflateComponentEntry add their view to parent themselves, so
            // when attach is false it is removed again. The early return also skips the addView at
            // the end, which would otherwise add the view a second time.
            case Vector:
                view = inflateVectorEntry(parent, inflater, entry, position, context);
                if (!attach) parent.removeView(view);
                return view;
            case Component:
            case ComponentList:
                view = inflateComponentEntry(parent, inflater, entry, position, context);
                if (!attach) parent.removeView(view);
                return view;
        }
        // Passing attach as false lets a caller add the view with its own layout params, as
        // inflateVectorEntry does for its fields.
        if (view != null && attach) parent.addView(view);
        return view;
    }

    /**
     * A labelled row of the vector's fields, side by side with equal widths.
     */
    public static View inflateVectorEntry(LinearLayout parent, LayoutInflater inflater, InsEntry entry, int position, Context context) {
        View view = inflater.inflate(R.layout.inspector_entry_vector, parent, false);
        TextView name = view.findViewById(R.id.name);
        // A missing name hides the label entirely, so the fields take the whole row instead of
        // sitting beside an empty label.
        if (entry.name == null) name.setVisibility(View.GONE);
        else name.setText(entry.name);

        LinearLayout fields = view.findViewById(R.id.fields);
        if (entry.vectorEntries != null) {
            for (InsEntry field : entry.vectorEntries) {
                // Null fields are skipped, and so are fields whose type yields no view (see the
                // null check below).
                if (field == null) continue;
                View fieldView = inflateEntry(fields, inflater, field, position, false, context);
                if (fieldView == null) continue;
                // A width of 0 with weight 1 splits the row evenly; for example, three fields each
                // get one third of the row's width, whatever their text length.
                fields.addView(fieldView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        parent.addView(view);
        return view;
    }

    /**
     * A nested card. Its open state lives in insComponent.editor; without one it starts closed, as
     * the top-level cards of InspectorAdapter do.
     */
    public static View inflateComponentEntry(LinearLayout parent, LayoutInflater inflater, InsEntry entry, int position, Context context) {
        final InsComponent insComponent = entry.insComponent;
        View view = inflater.inflate(R.layout.inspector_entry_component, parent, false);
        // Without an insComponent the card is added bare, with no title, colours, listeners or
        // content.
        if (insComponent == null) {
            parent.addView(view);
            return view;
        }

        TextView tittle = view.findViewById(R.id.tittle);
        TextView rightTittle = view.findViewById(R.id.rightTittle);
        ToggleButton oc = view.findViewById(R.id.component_oc);
        CheckBox toggle = view.findViewById(R.id.toggle);
        ImageView remove = view.findViewById(R.id.remove);
        LinearLayout topbar = view.findViewById(R.id.topbarBackgroud);
        LinearLayout topbarContent = view.findViewById(R.id.topbar_content);
        final LinearLayout content = view.findViewById(R.id.component_content);

        tittle.setText(insComponent.tittle);
        if (insComponent.rightTittle == null) rightTittle.setVisibility(View.GONE);
        else rightTittle.setText(insComponent.rightTittle);

        // A direct colour wins over the resource id. If topbarColor does not resolve to a colour
        // resource, the NotFoundException falls back to the default title colour instead of
        // failing the whole build.
        if (insComponent.topbarColorDirect != null) {
            topbar.setBackgroundTintList(ColorStateList.valueOf(insComponent.topbarColorDirect.getInt()));
        } else {
            try {
                topbar.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(insComponent.topbarColor)));
            } catch (Resources.NotFoundException e) {
                topbar.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.interface_container_tittle)));
            }
        }

        if (insComponent.allowEnable) {
            toggle.setChecked(insComponent.enabled);
            // The listener is attached after setChecked, so restoring the saved state does not
            // call enableCallback; the callback receives the new state as a boolean Variable.
            toggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
                insComponent.enabled = isChecked;
                if (insComponent.enableCallback != null)
                    insComponent.enableCallback.set(new Variable("", isChecked));
            });
        } else {
            toggle.setVisibility(View.GONE);
        }

        // The remove icon appears only for ComponentList entries that have a list callback. It
        // passes entry.object and the card position so the callback knows which item to drop.
        if (entry.type == InsEntry.Type.ComponentList && entry.insEntryListCallback != null) {
            remove.setVisibility(View.VISIBLE);
            remove.setOnClickListener(v -> entry.insEntryListCallback.onRemove(entry.object, position));
        } else {
            remove.setVisibility(View.GONE);
        }

        if (insComponent.topbar_entries != null) {
            for (InsEntry e : insComponent.topbar_entries) {
                inflateEntry(topbarContent, inflater, e, position, true, context);
            }
        }

        boolean open = insComponent.editor != null && insComponent.editor.open;
        // setChecked runs before the listener is attached, so building the card does not write
        // back to editor.open.
        oc.setChecked(open);
        setOpen(content, open);
        oc.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setOpen(content, isChecked);
            // Writing the state back means the next build of this card reads it at the open check
            // above and reopens it the same way.
            if (insComponent.editor != null) insComponent.editor.open = isChecked;
        });
        // Tapping the title toggles the button rather than the content, so the listener above
        // updates both the visibility and editor.open in one place.
        tittle.setOnClickListener(v -> oc.setChecked(!oc.isChecked()));
        tittle.setOnLongClickListener(v -> {
            if (insComponent.insComponentCallbacks != null)
                insComponent.insComponentCallbacks.longClicked(v, context, position);
            // Returning true consumes the long press, so a short click does not also toggle the
            // card after it.
            return true;
        });

        for (InsEntry e : insComponent.entries) {
            if (e == null) continue;
            // Children are added into content, so closing the card hides all of them at once.
            inflateEntry(content, inflater, e, position, true, context);
        }

        parent.addView(view);
        return view;
    }

    private static void setOpen(LinearLayout content, boolean open) {
        content.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    /**
     * Float and Int use the drag-to-change widgets; the string types commit their text on Done or
     * when the field loses focus. The non-SL types put the field under the label.
     */
    private static View inflateText(LinearLayout parent, LayoutInflater inflater, InsEntry entry) {
        View view = inflater.inflate(R.layout.inspector_entry_text, parent, false);
        TextView name = view.findViewById(R.id.name);
        name.setText(entry.name);
        if (entry.type == InsEntry.Type.Float || entry.type == InsEntry.Type.Int)
            ((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);

        if (entry.type == InsEntry.Type.Float || entry.type == InsEntry.Type.SLFloat) {
            new TextFloat().draw(entry, view, name);
        } else if (entry.type == InsEntry.Type.Int || entry.type == InsEntry.Type.SLInt) {
            new TextInt().draw(entry, view, name);
        } else if (entry.insEntryCallBack != null) {
            View input = view.findViewById(R.id.input);
            // The single-line type is set first; for SLStringWrap, horizontal scrolling is then
            // turned off and the line limit lifted, so long text wraps onto more lines instead of
            // scrolling sideways.
            Utils.setInputEditType(Utils.InputEditTextType.SingleLineText, input);
            if (entry.type == InsEntry.Type.SLStringWrap) {
                Utils.getTiet(input).setHorizontallyScrolling(false);
                Utils.getTiet(input).setMaxLines(Integer.MAX_VALUE);
            }
            Variable value = entry.insEntryCallBack.get();
            // A null value or null str_value shows an empty field rather than the text "null".
            Utils.setInputEditText(value != null && value.str_value != null ? value.str_value : "", input);
            bindTextCommit(entry, input);
        }
        return view;
    }

    private static void bindTextCommit(InsEntry entry, View input) {
        Utils.getTiet(input).setOnEditorActionListener((v, actionId, event) -> {
            // Done commits the text; returning false leaves the keyboard's default handling of the
            // action in place.
            if (actionId == EditorInfo.IME_ACTION_DONE)
                entry.insEntryCallBack.set(new Variable("temp", v.getText().toString()));
            return false;
        });
        Utils.getTiet(input).setOnFocusChangeListener((v, hasFocus) -> {
            // Gaining focus commits nothing, and focus loss commits nothing when entry.isGarbage()
            // is true; otherwise the field's current text is sent through set.
            if (hasFocus || entry.isGarbage()) return;
            Editable editable = Utils.getTiet(input).getText();
            if (editable != null)
                entry.insEntryCallBack.set(new Variable("temp", editable.toString()));
        });
    }

    /**
     * Two buttons named by labels[0] (false) and labels[1] (true); the current state is tinted.
     */
    private static View inflateCompostBoolean(LinearLayout parent, LayoutInflater inflater, InsEntry entry, Context context) {
        View view = inflater.inflate(R.layout.inspector_entry_compostboolean, parent, false);
        ((TextView) view.findViewById(R.id.name)).setText(entry.name);
        Button falseButton = view.findViewById(R.id.falseButton);
        Button trueButton = view.findViewById(R.id.trueButton);
        // Both labels are applied only when there are at least two; otherwise the layout's own
        // button texts stay.
        if (entry.labels != null && entry.labels.length > 1) {
            falseButton.setText(entry.labels[0]);
            trueButton.setText(entry.labels[1]);
        }
        // Without a callback the buttons keep their labels but neither is tinted and clicks do
        // nothing.
        if (entry.insEntryCallBack == null) return view;

        Variable value = entry.insEntryCallBack.get();
        // The true state holds only when str_value is exactly "true"; any other text, or a null
        // value, tints the false button.
        setCompostState(falseButton, trueButton, value != null && "true".equals(value.str_value), context);
        falseButton.setOnClickListener(v -> {
            entry.insEntryCallBack.set(new Variable("temp", Boolean.FALSE));
            // The tint is updated directly from the clicked button rather than by rereading the
            // value through get.
            setCompostState(falseButton, trueButton, false, context);
        });
        trueButton.setOnClickListener(v -> {
            entry.insEntryCallBack.set(new Variable("temp", Boolean.TRUE));
            setCompostState(falseButton, trueButton, true, context);
        });
        return view;
    }

    private static void setCompostState(Button falseButton, Button trueButton, boolean state, Context context) {
        int on = context.getResources().getColor(R.color.colorPrimary);
        int off = context.getResources().getColor(R.color.interface_container_tittle);
        // Exactly one button gets colorPrimary: with state true, trueButton is on and falseButton
        // is off, and the reverse for false.
        falseButton.setBackgroundTintList(ColorStateList.valueOf(state ? off : on));
        trueButton.setBackgroundTintList(ColorStateList.valueOf(state ? on : off));
    }

    /**
     * A Button calls its ButtonEntryCallback, or else its InsEntryCallBack with the clicked view. A
     * Dropdown with options lists them and sets the picked index; without options it hands the
     * view to its callback, which opens its own menu there.
     */
    private static View inflateButton(LinearLayout parent, LayoutInflater inflater, InsEntry entry, int position, Context context) {
        View view = inflater.inflate(R.layout.inspector_entry_button, parent, false);
        Button button = view.findViewById(R.id.button);
        button.setText(entry.name);
        button.setOnClickListener(v -> {
            // A ButtonEntryCallback takes priority; when both callbacks are null, a click does
            // nothing.
            if (entry.buttonEntryCallback != null) {
                entry.buttonEntryCallback.onClicked(v, position);
            } else if (entry.insEntryCallBack != null) {
                if (entry.type == InsEntry.Type.Dropdown && entry.options != null) {
                    InterfaceUtils.showDropdown(context, v, entry.options, (index, text) -> {
                        // The picked index is stored as the value and the option's text replaces
                        // the label; before the first pick, the button shows entry.name, not the
                        // current option.
                        entry.insEntryCallBack.set(new Variable("temp", index));
                        button.setText(text);
                    });
                } else {
                    Variable variable = new Variable("temp", "");
                    // view_value carries the clicked view so the callback can anchor a menu or
                    // popup to it; str_value is left empty.
                    variable.view_value = v;
                    entry.insEntryCallBack.set(variable);
                }
            }
        });
        return view;
    }

    /**
     * Shows the file path; a tap opens the file selector filtered by the entry's format and sets
     * the chosen project-relative path as str_value.
     */
    private static View inflateFile(LinearLayout parent, LayoutInflater inflater, InsEntry entry, Context context) {
        View view = inflater.inflate(R.layout.inspector_entry_file, parent, false);
        TextView name = view.findViewById(R.id.name);
        if (entry.name == null) name.setVisibility(View.GONE);
        else name.setText(entry.name);
        Button path = view.findViewById(R.id.path);
        if (entry.insEntryCallBack == null) return view;

        Variable value = entry.insEntryCallBack.get();
        // "None" is shown both when there is no value and when the stored path is empty.
        path.setText(value != null && value.str_value != null && !value.str_value.isEmpty() ? value.str_value : "None");
        // An explicit entry.format is used first; otherwise Texture entries filter by
        // FormatDictionaries.TEXTURE and InputFile entries get an empty format.
        String format = entry.format != null ? entry.format : entry.type == InsEntry.Type.Texture ? FormatDictionaries.TEXTURE : "";
        path.setOnClickListener(v -> FileSelector.show(format, context, file -> {
            entry.insEntryCallBack.set(new Variable("temp", file.getPath()));
            path.setText(file.getPath());
        }));
        return view;
    }

    /**
     * A swatch of the colour; a tap opens the colour picker and sets the picked colour.
     */
    private static View inflateColor(LinearLayout parent, LayoutInflater inflater, InsEntry entry, Context context) {
        View view = inflater.inflate(R.layout.inspector_entry_color, parent, false);
        ((TextView) view.findViewById(R.id.name)).setText(entry.name);
        View swatch = view.findViewById(R.id.color);
        if (entry.insEntryCallBack == null) return view;

        Variable value = entry.insEntryCallBack.get();
        // Without a stored colour the swatch keeps the layout's own background.
        if (value != null && value.color_value != null) swatch.setBackgroundColor(value.color_value.intColor);
        swatch.setOnClickListener(v -> {
            // The value is reread at tap time, so the picker starts from the latest stored colour
            // even if it changed after the row was built.
            Variable current = entry.insEntryCallBack.get();
            ColorPicker.show(context, current != null ? current.color_value : null, new CPListener() {
                @Override
                public void onColorSelected(ColorINT newColor) {
                    entry.insEntryCallBack.set(new Variable("temp", newColor));
                    swatch.setBackgroundColor(newColor.intColor);
                }

                @Override
                public void onCancel() {
                }
            });
        });
        return view;
    }

    /**
     * An editable element of a string list with a remove button.
     */
    private static View inflateStringList(LinearLayout parent, LayoutInflater inflater, InsEntry entry, int position) {
        View view = inflater.inflate(R.layout.inspector_entry_stringlist, parent, false);
        View input = view.findViewById(R.id.input);
        ImageView remove = view.findViewById(R.id.remove);
        // The remove listener is attached before the callback check, so an element can be removed
        // even when it has no value callback.
        remove.setOnClickListener(v -> {
            if (entry.insEntryListCallback != null) entry.insEntryListCallback.onRemove(entry.object, position);
        });
        if (entry.insEntryCallBack == null) return view;

        Utils.setInputEditType(Utils.InputEditTextType.SingleLineText, input);
        Variable value = entry.insEntryCallBack.get();
        Utils.setInputEditText(value != null && value.str_value != null ? value.str_value : "", input);
        bindTextCommit(entry, input);
        return view;
    }

    /**
     * The listener is attached after the saved tab is selected, so building the row reports
     * nothing.
     */
    private static View inflateTabs(LinearLayout parent, LayoutInflater inflater, InsEntry entry) {
        View view = inflater.inflate(R.layout.inspector_entry_tabs, parent, false);
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        // With no tab names the TabLayout stays empty and gets no listener.
        if (entry.tabs == null) return view;
        for (String tab : entry.tabs) tabLayout.addTab(tabLayout.newTab().setText(tab));
        // getTabAt returns null for an out-of-range index; for example, with three tabs and
        // selectedTab 5, the first tab added stays selected.
        TabLayout.Tab selected = tabLayout.getTabAt(entry.selectedTab);
        if (selected != null) selected.select();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a new selection is reported, with the tab's index; tapping the tab that is
                // already selected reports nothing.
                if (entry.tabCallbacks != null) entry.tabCallbacks.onTabSelected(tab, tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return view;
    }
}
