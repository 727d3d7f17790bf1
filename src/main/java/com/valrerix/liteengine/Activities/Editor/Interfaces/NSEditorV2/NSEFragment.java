/*
 * Edits a NodeScript's global variables and functions in two RecyclerViews, using dialogs for
 * additions and touch gestures for reordering and deletion. It cooperates with other screens only
 * through static fields of NSEShared. It publishes open and a MasterActCallbacks when its view is
 * built and installs its NSECallBacks while resumed. It also pushes a JointEdit onto
 * NSEShared.workingEdits before starting NSEJointsEditor, and that edit's result callback writes
 * the body back, pops the edit and saves. open needs the view, lists and touch helpers that
 * onCreateView creates, so it must run after onCreateView.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.NSEditorV2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.DividerItemDecorator;
import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.FunctionsAdapter;
import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.MasterActCallbacks;
import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.NSECallBacks;
import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.NSEShared;
import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.JointEditor.JointEdit;
import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.JointEditor.NSEJointsEditor;
import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.Utils.CustomCallback;
import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.Utils.VariableUtils.VariablesUtils;
import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.VariablesAdapter;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Joint;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.liteengine.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The node script editor's page: the script's global variables and its functions. A function's
 * body opens in NSEJointsEditor and its entries are added here; the script is saved to its file
 * whenever a body comes back and when the page pauses. It shows NSEShared.selectedScript until
 * NSEditorV2 opens another one (the variables view of OPEN_VARS opens none).
 */
public class NSEFragment extends Fragment {
    /**
     * Null until open runs; the add buttons and save check it first.
     */
    private NodeScript nodeScript;
    private View view;
    private RecyclerView variablesLV;
    private RecyclerView functionsLV;
    private FunctionsAdapter functionsAdapter;
    private ItemTouchHelper reorder;
    private ItemTouchHelper swipe;
    /**
     * Whatever NSEShared.nseCallBacks held when this page resumed, put back on pause.
     */
    private NSECallBacks previousCallbacks;
    private MasterActCallbacks masterActCallbacks;

    private final NSECallBacks nseCallBacks = new NSECallBacks() {
        @Override
        public void startFunctionEdit(List<Joint> joints, Function func, int pos) {
            // The result callback replaces the function's joints, refreshes its row, removes the
            // last element of workingEdits and saves. This pops this edit when edits finish in the
            // reverse order of opening.
            NSEShared.workingEdits.add(new JointEdit(joints, result -> {
                func.joins = result;
                if (functionsAdapter != null) functionsAdapter.notifyItemChanged(pos);
                NSEShared.workingEdits.remove(NSEShared.workingEdits.size() - 1);
                save();
            }, func));
            Intent intent = new Intent(getContext(), NSEJointsEditor.class);
            // The new edit's index is passed as a string; for example, with one edit already on
            // the stack, the new one sits at index 1 and the extra is "1".
            intent.putExtra("WORKING_ID", (NSEShared.workingEdits.size() - 1) + "");
            startActivity(intent);
        }

        @Override
        public void startFunctionFromMethodEdit(List<Joint> joints, Joint func, int pos, boolean isContent) {
            // Nested lists open from the joints editor, not from the functions list.
        }

        @Override
        public void startActivity(Intent intent) {
            // Starts the activity from this fragment, so callers holding only the callbacks can
            // open screens.
            NSEFragment.this.startActivity(intent);
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_nse, container, false);
        variablesLV = view.findViewById(R.id.variablesLV);
        functionsLV = view.findViewById(R.id.functionsLV);
        variablesLV.setLayoutManager(new LinearLayoutManager(getContext()));
        functionsLV.setLayoutManager(new LinearLayoutManager(getContext()));
        functionsLV.addItemDecoration(new DividerItemDecorator(ContextCompat.getDrawable(getContext(), R.drawable.nse_divider_horizontal)));
        // workDrag must run before open, because open binds reorder::startDrag and
        // swipe::startSwipe, and a bound method reference on a null helper throws.
        workDrag();

        view.findViewById(R.id.addVariable).setOnClickListener(v -> {
            // Variables are appended to the end of the list, so the inserted row is the last
            // index.
            if (nodeScript != null) askVariable(nodeScript.global_variables, () -> variablesLV.getAdapter().notifyItemInserted(nodeScript.global_variables.size() - 1));
        });
        view.findViewById(R.id.addFunction).setOnClickListener(v -> {
            if (nodeScript != null) askFunction();
        });

        // Lets NSEditorV2 switch this page to another script through NSEShared.
        NSEShared.nsefCallbacks = this::open;
        NSEShared.masterActCallbacks = masterActCallbacks = new MasterActCallbacks() {
            @Override
            public void startFunctionEntriesEdit(int pos) {
                // A position past the end of the function list is ignored instead of throwing.
                if (nodeScript != null && pos < nodeScript.functions.size())
                    askVariable(nodeScript.functions.get(pos).getEntries(), () -> functionsAdapter.notifyItemChanged(pos));
            }

            @Override
            public void refresh(int pos) {
                if (functionsAdapter != null) functionsAdapter.notifyItemChanged(pos);
            }
        };
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The shared selection is shown first, and only then is NSEditorV2 told the page is ready,
        // so any script it opens afterwards replaces that selection.
        if (NSEShared.selectedScript != null) open(NSEShared.selectedScript);
        if (NSEShared.nsEeditorV2Callbacks != null) NSEShared.nsEeditorV2Callbacks.onFragmentInited();
    }

    /**
     * While this page is in front, function bodies open from it; the callbacks it replaced come
     * back when it leaves, for a joints editor below it.
     */
    @Override
    public void onResume() {
        super.onResume();
        previousCallbacks = NSEShared.nseCallBacks;
        // The current callbacks are saved first so onPause can restore them.
        NSEShared.nseCallBacks = nseCallBacks;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The previous callbacks are restored only if ours are still installed, so callbacks
        // another screen set in between are not overwritten; the script is saved on every pause.
        if (NSEShared.nseCallBacks == nseCallBacks) NSEShared.nseCallBacks = previousCallbacks;
        save();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shared fields are cleared only while they still point at this fragment, so a newer
        // instance's registrations survive this one's teardown.
        if (NSEShared.masterActCallbacks == masterActCallbacks) {
            NSEShared.masterActCallbacks = null;
            NSEShared.nsefCallbacks = null;
        }
        masterActCallbacks = null;
    }

    private void open(NodeScript script) {
        nodeScript = script;
        // changeNulls runs before the adapters receive the script's lists.
        nodeScript.changeNulls();
        ((TextView) view.findViewById(R.id.tittle)).setText(script.fileName);
        variablesLV.setAdapter(new VariablesAdapter(script.global_variables, getContext(), view));
        functionsAdapter = new FunctionsAdapter(script.functions, getContext(), view);
        functionsLV.setAdapter(functionsAdapter);
        functionsAdapter.setStartReOrderCallBack(reorder::startDrag);
        functionsAdapter.setStartDeletCallBack(swipe::startSwipe);
    }

    /**
     * Functions reorder from their handle and are deleted by a swipe after a long press, as the
     * joints editor does with joints.
     */
    private void workDrag() {
        reorder = new ItemTouchHelper(new CustomCallback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // The reorder helper allows vertical drags only and the swipe helper allows
                // horizontal swipes only; both sit on the same list, and the adapter starts
                // whichever one applies.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
                // Every move is accepted; the adapter does the actual reordering.
                functionsAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }
        });
        swipe = new ItemTouchHelper(new CustomCallback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                functionsAdapter.onItemDelet(viewHolder.getAdapterPosition());
            }
        });
        reorder.attachToRecyclerView(functionsLV);
        swipe.attachToRecyclerView(functionsLV);
    }

    private void askFunction() {
        final EditText name = new EditText(getContext());
        name.setSingleLine();
        name.setHint(R.string.nse_name);
        final SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText(getString(R.string.nse_functions))
                .setConfirmText(getString(R.string.nse_add))
                .setCustomView(name)
                .show();
        dialog.setConfirmClickListener(d -> {
            String text = name.getText().toString().trim();
            // A blank name keeps the dialog open and adds nothing.
            if (text.isEmpty()) return;
            Function function = new Function(text);
            function.nodeScript = nodeScript;
            functionsAdapter.addItem(function);
            nodeScript.getUpdateFunc();
            save();
            d.dismissWithAnimation();
        });
    }

    /**
     * Asks a name, a type and a starting value, and adds the variable to list (the script's
     * globals or a function's entries); added then updates the list shown.
     */
    private void askVariable(final List<Variable> list, final Runnable added) {
        Context context = getContext();
        final List<Variable.Type> types = new ArrayList<>();
        for (Variable.Type type : Variable.Type.values()) {
            // The types after Math are statics, which hold no value.
            if (type.ordinal() < Variable.Type.Math.ordinal()) types.add(type);
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(context);
        name.setSingleLine();
        name.setHint(R.string.nse_name);
        final Spinner type = new Spinner(context);
        type.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, types));
        final EditText value = new EditText(context);
        value.setSingleLine();
        value.setHint(R.string.nse_value);
        layout.addView(name);
        layout.addView(type);
        layout.addView(value);

        final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText(getString(R.string.nse_variables))
                .setConfirmText(getString(R.string.nse_add))
                .setCustomView(layout)
                .show();
        dialog.setConfirmClickListener(d -> {
            String text = name.getText().toString().trim();
            if (text.isEmpty()) return;
            // The spinner's adapter is built from types, so its selected position indexes the same
            // list.
            Variable variable = new Variable(text, types.get(type.getSelectedItemPosition()));
            // An empty value field leaves the new variable with its default value.
            if (!value.getText().toString().isEmpty()) VariablesUtils.setValue(variable, value.getText().toString());
            list.add(variable);
            // added runs after list.add, so a notifyItemInserted at size - 1 points at the new
            // variable.
            added.run();
            save();
            d.dismissWithAnimation();
        });
    }

    private void save() {
        // Does nothing until a script with a folder and file name is open and the fragment is
        // attached, as during a pause before any script was opened.
        if (nodeScript == null || nodeScript.folder == null || nodeScript.fileName == null || getContext() == null) return;
        // The whole script is serialized to JSON and written to fileName in its folder.
        Core.classExporter.exportJson(nodeScript.folder, nodeScript.fileName, Core.classExporter.getBuilder().toJson(nodeScript), getContext());
    }
}
