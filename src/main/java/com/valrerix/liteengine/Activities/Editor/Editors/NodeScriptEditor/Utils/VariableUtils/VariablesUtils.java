/*
 * Builds the node-script editor's row of views for one variable chain, and the popup menus that
 * choose each level of it. The create methods append views to a LinearLayout in call order, and
 * createVar reads the tag of the previous child to decide whether a name is a member. So the
 * bracket and comma creators must run before the argument that follows them. Each popup fills a
 * choices list in step with its menu items, using the list index as the item id, and passes the
 * chosen Variable to VariableUtilsCallbacks. Typed values go through setValue, which converts the
 * text according to the variable's type.
 */
package com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.Utils.VariableUtils;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.JointEditor.JointEdit;
import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.NSEShared;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.GetFromFunction;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDSearchResult;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.CDDic;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.ValreRix;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the levels of a variable chain as a row of small views, and the popups that choose a
 * level. A level-zero choice is a value ("_NV"), a variable of the function or script, myObject, a
 * static, or a call of a script function; later levels are the members of the level before.
 */
public class VariablesUtils {

    /**
     * View tags that mark the start of an argument, after which a name begins a new chain instead
     * of continuing the previous one; only createVar compares them.
     */
    private static final String OPEN_TAG = "(";
    private static final String COMMA_TAG = ",";

    /**
     * An editable value. Typing stores the text into the variable as its type reads it.
     */
    public static void createInputVar(Boolean edit, LinearLayout layout, LayoutInflater inflater, final Variable variable, final VariableUtilsInputVarCallbacks callbacks) {
        Context context = layout.getContext();
        EditText input = new EditText(context);
        input.setSingleLine();
        input.setMinEms(2);
        input.setTextSize(14);
        input.setBackgroundColor(ContextCompat.getColor(context, R.color.nse_value));
        input.setTextColor(ContextCompat.getColor(context, R.color.interface_text_color));
        // Float and Int get a signed numeric keyboard, and Float also allows decimals; every other
        // type keeps the EditText's default text input.
        if (variable.type == Variable.Type.Float) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else if (variable.type == Variable.Type.Int) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }
        // A null variable shows an empty field rather than its toString text.
        input.setText(variable.isNull() ? "" : variable.toString());
        input.setEnabled(edit);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole text is parsed again on every change, so the variable tracks each
                // keystroke, including partial text such as "-" on its own.
                setValue(variable, s.toString());
            }
        });
        input.setOnClickListener(v -> callbacks.onClick(v));
        // Returning true consumes the long press, so it goes only to the callback.
        input.setOnLongClickListener(v -> {
            callbacks.onLongClick(v);
            return true;
        });
        layout.addView(input);
    }

    /**
     * A named level; a call shows its name without the "()", since its arguments follow it. A
     * level after another one starts with a dot.
     */
    public static View createVar(LinearLayout layout, LayoutInflater inflater, String name, boolean isCall) {
        // Only the previous view decides the dot. After "myObject" (null tag) the name "position"
        // shows as ".position"; after "(" or "," it shows bare. A closing bracket has a null tag,
        // so a name after ")" is shown as a member of the call's result.
        View last = layout.getChildCount() > 0 ? layout.getChildAt(layout.getChildCount() - 1) : null;
        boolean member = last != null && !OPEN_TAG.equals(last.getTag()) && !COMMA_TAG.equals(last.getTag());
        // For example, "getX()" as a call shows "getX"; a name that is not a call keeps any
        // trailing "()".
        String shown = isCall && name.endsWith("()") ? name.substring(0, name.length() - 2) : name;
        return addText(layout, (member ? "." : "") + shown, isCall ? R.color.nse_call : R.color.nse_var, null);
    }

    /**
     * The button that adds a level after the last one.
     */
    public static View createPlusVar(LinearLayout layout, LayoutInflater inflater) {
        // Returned without a listener so that the caller can attach the add action.
        return addText(layout, "+", R.color.nse_connector, null);
    }

    public static void createClickToAddVar(LinearLayout layout, LayoutInflater inflater, final VariableUtilsInputVarCallbacks callbacks) {
        View v = addText(layout, layout.getContext().getString(R.string.nse_click_to_add), R.color.nse_value, null);
        v.setOnClickListener(callbacks::onClick);
        v.setOnLongClickListener(view -> {
            callbacks.onLongClick(view);
            return true;
        });
    }

    /**
     * The opening or closing bracket of a call's arguments.
     */
    public static void createEntriesBar(LinearLayout layout, LayoutInflater inflater, boolean open) {
        // Only the opening bracket is tagged, so the first argument after it gets no dot while a
        // name after ")" does.
        addText(layout, open ? "(" : ")", R.color.nse_call, open ? OPEN_TAG : null);
    }

    /**
     * edit is taken like the other creators; a comma has no action.
     */
    public static void addComma(LinearLayout layout, LayoutInflater inflater, boolean edit) {
        addText(layout, ",", R.color.nse_call, COMMA_TAG);
    }

    /**
     * The choices for the first level. Without a function (a nested joint list), the entries are
     * those of the function whose joints are being edited.
     */
    public static void showLevelZeroPopup(Context context, View anchor, Function function, final VariableUtilsCallbacks callbacks) {
        // A null function falls back to the parent of the newest working edit, and stays null when
        // no edit has one; the loops below then skip function entries.
        if (function == null) function = editedFunction();
        // Item ids across all submenus are indexes into this one list, so
        // choices.get(item.getItemId()) finds the Variable behind any entry.
        final List<Variable> choices = new ArrayList<>();
        PopupMenu popup = new PopupMenu(context, anchor);
        Menu menu = popup.getMenu();

        SubMenu values = menu.addSubMenu(context.getString(R.string.nse_values));
        // Literal values are offered once per basic type, named "_NV" and holding that type's zero
        // or empty value.
        add(values, choices, Variable.Type.Float.name(), new Variable("_NV", 0f));
        add(values, choices, Variable.Type.Int.name(), new Variable("_NV", 0));
        add(values, choices, Variable.Type.Boolean.name(), new Variable("_NV", Boolean.FALSE));
        add(values, choices, Variable.Type.String.name(), new Variable("_NV", ""));

        SubMenu variables = menu.addSubMenu(context.getString(R.string.nse_variables));
        // myObject is offered even when there is no function or script.
        add(variables, choices, Function.MY_OBJECT, new Variable(Function.MY_OBJECT, Variable.Type.GameObject));
        if (function != null && function.getEntries() != null) {
            for (Variable entry : function.getEntries()) {
                // A new Variable with the entry's name and type is offered, so the chosen level is
                // a separate object from the function entry.
                if (entry != null) add(variables, choices, entry.name, new Variable(entry.name, entry.type));
            }
        }
        if (NSEShared.selectedScript != null && NSEShared.selectedScript.global_variables != null) {
            for (Variable global : NSEShared.selectedScript.global_variables) {
                if (global != null) add(variables, choices, global.name, new Variable(global.name, global.type));
            }
        }

        SubMenu statics = menu.addSubMenu(context.getString(R.string.nse_statics));
        if (ValreRix.dictionary != null) {
            for (CD cd : ValreRix.dictionary) {
                add(statics, choices, cd.name, new Variable(cd.name, cd.type));
            }
        }
        // "new" is always listed after the dictionary statics, even when the dictionary is null.
        add(statics, choices, "new", new Variable("new", Variable.Type.New));

        SubMenu functions = menu.addSubMenu(context.getString(R.string.nse_functions));
        if (NSEShared.selectedScript != null && NSEShared.selectedScript.functions != null) {
            for (Function f : NSEShared.selectedScript.functions) {
                if (f == null) continue;
                // The type stays null because a call's type comes from its caller's return type,
                // which showLevelPopup2 looks up through getFromFunction.
                Variable call = new Variable(f.name + "()", (Variable.Type) null);
                call.getFromFunction = new GetFromFunction(f.name + "()");
                add(functions, choices, f.name + "()", call);
            }
        }

        popup.setOnMenuItemClickListener(item -> {
            // Submenu headers are menu items whose ids do not come from choices; returning false
            // lets the menu open the submenu instead of picking a choice.
            if (item.hasSubMenu()) return false;
            callbacks.resultFromMenuClick(choices.get(item.getItemId()));
            return true;
        });
        popup.show();
    }

    /**
     * The members of variable's type (of its result, for a call), each as the next level.
     */
    public static void showLevelPopup2(Variable variable, Context context, View anchor, final VariableUtilsCallbacks callbacks) {
        Variable.Type type = variable.type;
        // For a call, the result type comes from the caller's returnType, and becomes null when no
        // caller is found.
        if (variable.getFromFunction != null) {
            Caller caller = variable.getFromFunction.getCaller();
            type = caller != null ? caller.returnType : null;
        }
        final String parent = Variable.getTypeInterpreter(type);
        // An empty interpreter name means the type lists no members, so a short toast replaces the
        // popup.
        if (parent.isEmpty()) {
            Toast.makeText(context, context.getString(R.string.nse_no_members), Toast.LENGTH_SHORT).show();
            return;
        }

        final List<Variable> choices = new ArrayList<>();
        PopupMenu popup = new PopupMenu(context, anchor);
        for (CDSearchResult member : CDDic.getChildCDs(parent)) {
            Variable level = new Variable(member.name, member.type);
            // A member call is keyed by the parent interpreter name, a dot and the member name, so
            // a later level can find its own caller.
            if (member.name.endsWith("()")) level.getFromFunction = new GetFromFunction(parent + "." + member.name);
            // The menu shows showName, but the stored level carries the member's name.
            add(popup.getMenu(), choices, member.showName, level);
        }
        popup.setOnMenuItemClickListener(item -> {
            callbacks.resultFromMenuClick(choices.get(item.getItemId()));
            return true;
        });
        popup.show();
    }

    /**
     * Stores text into a value: Float and Int read it as numbers (0 when it isn't one), Boolean
     * as "true" or not, String and File as text. Other types take no text.
     */
    public static void setValue(Variable variable, String text) {
        if (variable.type == Variable.Type.Float) {
            variable.float_value = Mathf.StringToFloat(text, 0);
        } else if (variable.type == Variable.Type.Int) {
            variable.int_value = Mathf.StringToInt(text, 0);
        } else if (variable.type == Variable.Type.Boolean) {
            // The text is trimmed and the comparison ignores case, so " TRUE " gives true while
            // "1" or "yes" give false.
            variable.booolean_value = "true".equalsIgnoreCase(text.trim());
        } else if (variable.type == Variable.Type.String || variable.type == Variable.Type.File) {
            variable.str_value = text;
        }
    }

    private static Function editedFunction() {
        // Searches from the newest edit back to the oldest, and the first edit with a parent wins.
        for (int i = NSEShared.workingEdits.size() - 1; i >= 0; i--) {
            JointEdit edit = NSEShared.workingEdits.get(i);
            if (edit != null && edit.parent != null) return edit.parent;
        }
        return null;
    }

    private static void add(Menu menu, List<Variable> choices, String title, Variable choice) {
        // The id is the index the choice is about to take in the list, which keeps menu ids and
        // list positions equal.
        menu.add(Menu.NONE, choices.size(), Menu.NONE, title);
        choices.add(choice);
    }

    private static TextView addText(LinearLayout layout, String text, int colorRes, String tag) {
        Context context = layout.getContext();
        TextView view = new TextView(context);
        // 4 dp is converted to pixels for the display's density, so the padding looks the same on
        // every screen.
        int pad = Mathf.dpToPx(4, context);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        view.setTextSize(14);
        // Most views get a null tag; only the opening bracket and the comma set one, and createVar
        // reads it.
        view.setTag(tag);
        view.setTextColor(ContextCompat.getColor(context, R.color.interface_text_color));
        view.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        layout.addView(view);
        return view;
    }
}
