package com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.R;

import java.util.List;

/**
 * Lists variables as type, name and value. Given a view for its snackbar, a long press removes a
 * variable with an offer to undo; without one the list only shows them.
 */
public class VariablesAdapter extends RecyclerView.Adapter<VariablesAdapter.VariableHolder> {

    static class VariableHolder extends RecyclerView.ViewHolder {
        TextView type, name, value;

        VariableHolder(View view) {
            super(view);
            type = view.findViewById(R.id.varType);
            name = view.findViewById(R.id.varName);
            value = view.findViewById(R.id.varValue);
        }
    }

    private final List<Variable> variables;
    private final Context context;
    private final View snackBarHolder;

    public VariablesAdapter(List<Variable> variables, Context context, View snackBarHolder) {
        this.variables = variables;
        this.context = context;
        this.snackBarHolder = snackBarHolder;
    }

    @NonNull
    @Override
    public VariableHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VariableHolder(LayoutInflater.from(context).inflate(R.layout.nse_variable, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VariableHolder holder, int position) {
        Variable variable = variables.get(position);
        if (variable == null) return;
        holder.type.setText(variable.getTypeName());
        holder.name.setText(variable.name);
        holder.value.setText(variable.isNull() ? "" : "= " + variable);
        if (snackBarHolder != null) {
            holder.itemView.setOnLongClickListener(v -> {
                delete(holder.getAdapterPosition());
                return true;
            });
        }
    }

    private void delete(int position) {
        if (position == RecyclerView.NO_POSITION) return;
        final Variable removed = variables.remove(position);
        notifyItemRemoved(position);
        Snackbar snackbar = Snackbar.make(snackBarHolder, "Undo last action?", Snackbar.LENGTH_LONG);
        snackbar.setAction("Yes", v -> {
            variables.add(position, removed);
            notifyItemInserted(position);
        });
        snackbar.show();
    }

    @Override
    public int getItemCount() {
        return variables.size();
    }
}
