/*
 * Binds a list of NodeScript joints to RecyclerView rows. onBindViewHolder clears a row, sets its
 * connector lines from its position, and fills it from the joint's worker or method. It builds one
 * composed-variable view per variable through JointsUtils, with labels between them. Edits are
 * written back into the joint through a Setter and schedule a redraw of that row. Editing is on
 * only when a RecyclerView is given; only then are reorder, swipe and nested-list buttons wired.
 * onItemMove, onItemDelet, disconnect and reconnect are the public entry points for drag and swipe
 * handling.
 */
package com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.JointsAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.NSEShared;
import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.Utils.JointUtils.JointsUtils;
import com.valrerix.liteengine.Activities.Editor.Utils.RecyclerViewUtils.DragAndDrop.OnStartDragListener;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Enum.Operator;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Joint;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Method.Method;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Worker.Worker;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostVariable;
import com.valrerix.liteengine.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The joints of one list, one row each: a setter's variables, or a condition or for with buttons
 * that open its nested lists. With a RecyclerView the rows are edited in place (the joints
 * editor); without one they only show the joints (a function's summary).
 */
public class JointsAdapter extends RecyclerView.Adapter<JointsAdapter.JointHolder> {

    /**
     * Views are found once per inflated row and reused across positions, so binding must reset
     * what an earlier joint left behind.
     */
    public static class JointHolder extends RecyclerView.ViewHolder {
        LinearLayout content, line, methodButtons;
        TextView type;
        ImageView reorderV;
        Button onTrue, onFalse;
        View topConnector, bottomConnector;

        JointHolder(View view) {
            super(view);
            content = view.findViewById(R.id.content);
            line = view.findViewById(R.id.line);
            methodButtons = view.findViewById(R.id.methodButtons);
            type = view.findViewById(R.id.jointType);
            reorderV = view.findViewById(R.id.reorderV);
            onTrue = view.findViewById(R.id.onTrue);
            onFalse = view.findViewById(R.id.onFalse);
            topConnector = view.findViewById(R.id.topconnector);
            bottomConnector = view.findViewById(R.id.jointbottomconnector);
        }
    }

    /**
     * The list passed in is kept as is, not copied, so adding, moving and deleting rows change the
     * caller's list.
     */
    public List<Joint> joints;
    /**
     * Passed to JointsUtils for every variable view this adapter builds.
     */
    private final Function function;
    private final Context context;
    private final RecyclerView recyclerView;
    private final boolean edit;

    /**
     * Only the last removal is kept; a second delete before undo replaces it.
     */
    private Joint mRecentlyDeletedItem;
    private int mRecentlyDeletedItemPosition;

    public JointsAdapter(List<Joint> joints, Function function, Context context, RecyclerView recyclerView) {
        // A null list becomes an empty one, so counting and adding still work.
        this.joints = joints != null ? joints : new LinkedList<>();
        this.function = function;
        this.context = context;
        this.recyclerView = recyclerView;
        this.edit = recyclerView != null;
    }

    @NonNull
    @Override
    public JointHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new JointHolder(LayoutInflater.from(context).inflate(R.layout.nse_joint, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull JointHolder holder, int position) {
        Joint joint = joints.get(position);
        // A recycled row may still hold the previous joint's slots and buttons, so both are
        // cleared before drawing.
        holder.line.removeAllViews();
        holder.methodButtons.setVisibility(View.GONE);
        holder.reorderV.setVisibility(edit ? View.VISIBLE : View.GONE);
        // Connectors are set before the null check, so even an empty row links to its neighbours.
        connect(holder, position);
        if (joint == null) return;

        // The worker is checked first, so a joint holding both a worker and a method is shown as a
        // worker.
        if (joint.worker != null) {
            bindWorker(holder, joint.worker);
        } else if (joint.method != null) {
            bindMethod(holder, joint, joint.method);
        }
        if (edit) slideWorks(holder);
    }

    /**
     * Setter: the variable alone. Dual: variable = value. Operator: variable = value op value2.
     */
    private void bindWorker(JointHolder holder, Worker worker) {
        // A worker with a null type shows an empty label and only its variable slot.
        holder.type.setText(worker.type != null ? worker.type.name() : "");
        slot(holder, worker.variable, v -> worker.variable = v);
        if (worker.type == Worker.Type.Dual || worker.type == Worker.Type.Operator) {
            label(holder, "=");
            slot(holder, worker.value, v -> worker.value = v);
        }
        if (worker.type == Worker.Type.Operator) {
            TextView operator = label(holder, worker.operator != null ? worker.operator.name() : "?");
            if (edit) operator.setOnClickListener(v -> {
                PopupMenu popup = new PopupMenu(context, v);
                // Each item id is the operator's ordinal, so values()[id] maps a click back to its
                // operator.
                for (Operator o : Operator.values()) popup.getMenu().add(0, o.ordinal(), o.ordinal(), o.name());
                popup.setOnMenuItemClickListener(item -> {
                    worker.operator = Operator.values()[item.getItemId()];
                    refresh(holder);
                    return true;
                });
                popup.show();
            });
            slot(holder, worker.value2, v -> worker.value2 = v);
        }
    }

    /**
     * A condition tests its variable and opens its true and false lists; a for repeats its true
     * list, writing the turn into index.
     */
    private void bindMethod(JointHolder holder, Joint joint, Method method) {
        // Missing lists are created, so the true and false buttons always have a list to open.
        if (method.trueJ == null) method.trueJ = new LinkedList<>();
        if (method.falseJ == null) method.falseJ = new LinkedList<>();
        // A method with both a condition and a for is shown as a condition.
        if (method.condition != null) {
            holder.type.setText("if");
            slot(holder, method.condition.variable, v -> method.condition.variable = v);
        } else if (method.jointFor != null) {
            holder.type.setText(context.getString(R.string.nse_repeat));
            slot(holder, method.jointFor.times, v -> method.jointFor.times = v);
            label(holder, context.getString(R.string.nse_index));
            slot(holder, method.jointFor.index, v -> method.jointFor.index = v);
        }
        // Read-only rows stop here, with no nested-list buttons.
        if (!edit) return;
        holder.methodButtons.setVisibility(View.VISIBLE);
        // The position is read at click time, so it is still correct after rows have moved.
        holder.onTrue.setOnClickListener(v -> NSEShared.selectJoint(method.trueJ, joint, holder.getAdapterPosition(), true));
        // A for has only a true list, so the false button is hidden for it.
        holder.onFalse.setVisibility(method.condition != null ? View.VISIBLE : View.GONE);
        holder.onFalse.setOnClickListener(v -> NSEShared.selectJoint(method.falseJ, joint, holder.getAdapterPosition(), false));
    }

    /**
     * Writes an edited variable back into the field its slot was drawn from.
     */
    private interface Setter {
        void set(CompostVariable variable);
    }

    /**
     * Draws one composed variable. Its changes are stored through setter, and the row is drawn
     * again after the current layout pass.
     */
    private void slot(JointHolder holder, CompostVariable variable, Setter setter) {
        // Each slot gets its own horizontal layout, appended to the row's line in drawing order.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        holder.line.addView(layout);
        JointsUtils.createComposedVariable(edit, layout, LayoutInflater.from(context), context, variable, function, result -> {
            setter.set(result);
            refresh(holder);
        });
    }

    private TextView label(JointHolder holder, String text) {
        TextView view = new TextView(context);
        // Padded with a space on each side to separate it from the slots around it.
        view.setText(" " + text + " ");
        view.setTextColor(context.getResources().getColor(R.color.interface_text_color));
        holder.line.addView(view);
        return view;
    }

    private void refresh(JointHolder holder) {
        // Read-only adapters have no view to post to, so their rows are not redrawn.
        if (recyclerView == null) return;
        recyclerView.post(() -> {
            // The position is read again when the post runs. NO_POSITION means the row was removed
            // meanwhile, and then nothing is redrawn.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) notifyItemChanged(position);
        });
    }

    /**
     * Touching the handle starts a reorder and a long press on the row starts a swipe to delete,
     * once the editor has set the matching callback.
     */
    private void slideWorks(JointHolder holder) {
        // Callbacks set after a row was bound only take effect when that row is bound again.
        if (startReOrder != null) {
            holder.reorderV.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) startReOrder.onStartDrag(holder);
                // Returning false leaves the touch unconsumed after the drag has started.
                return false;
            });
        }
        if (startDelet != null) {
            holder.content.setOnLongClickListener(v -> {
                startDelet.onStartDrag(holder);
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {
        return joints.size();
    }

    public void addItem(Joint joint) {
        joints.add(joint);
        notifyItemInserted(joints.size() - 1);
        // The old last row must redraw to show its bottom connector. After adding to a list of
        // two, row 1 is redrawn.
        if (joints.size() > 1) notifyItemChanged(joints.size() - 2);
    }

    public void onItemMove(int fromPosition, int toPosition) {
        Collections.swap(joints, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Removes the joint, offering to undo the last removal.
     */
    public void onItemDelet(int position) {
        mRecentlyDeletedItem = joints.remove(position);
        mRecentlyDeletedItemPosition = position;
        notifyItemRemoved(position);
        // Without a RecyclerView there is nothing to anchor the snackbar to, so no undo is
        // offered.
        if (recyclerView == null) return;
        Snackbar snackbar = Snackbar.make(recyclerView, "Undo last action?", Snackbar.LENGTH_LONG);
        snackbar.setAction("Yes", v -> {
            // Reinserts at the stored index, even if the list has changed since the removal.
            joints.add(mRecentlyDeletedItemPosition, mRecentlyDeletedItem);
            notifyItemInserted(mRecentlyDeletedItemPosition);
        });
        snackbar.show();
    }

    /**
     * Hides a row's links to its neighbours while it is dragged or swiped.
     */
    public void disconnect(RecyclerView.ViewHolder viewHolder) {
        // The cast holds only for holders created by this adapter.
        JointHolder holder = (JointHolder) viewHolder;
        holder.topConnector.setVisibility(View.INVISIBLE);
        holder.bottomConnector.setVisibility(View.INVISIBLE);
    }

    /**
     * Links a row to the rows above and below its position.
     */
    public void reconnect(RecyclerView.ViewHolder viewHolder) {
        // Uses the holder's current position, so a row that was moved links to its new neighbours.
        connect((JointHolder) viewHolder, viewHolder.getAdapterPosition());
    }

    private void connect(JointHolder holder, int position) {
        holder.topConnector.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        // position >= 0 rules out NO_POSITION from reconnect. With three joints, row 0 hides its
        // top link and row 2 hides its bottom link.
        holder.bottomConnector.setVisibility(position >= 0 && position < joints.size() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Null until the editor sets it; see setStartReOrderCallBack.
     */
    private OnStartDragListener startReOrder;

    public void setStartReOrderCallBack(OnStartDragListener startReOrder) {
        this.startReOrder = startReOrder;
    }

    /**
     * Null until the editor sets it; see setStartDeletCallBack.
     */
    private OnStartDragListener startDelet;

    public void setStartDeletCallBack(OnStartDragListener startDelet) {
        this.startDelet = startDelet;
    }
}
