/*
 * Binds a list of node-script Function objects to RecyclerView rows, each showing the function
 * name plus nested lists of its entries and joints built with VariablesAdapter and JointsAdapter.
 * Row buttons route through NSEShared to whichever editor callbacks are registered. Drag handles
 * and long clicks hand the holder to the listeners set by setStartReOrderCallBack and
 * setStartDeletCallBack. onItemMove, onItemDismiss and onItemDelet are the entry points that
 * change the list and notify the adapter, and onItemDelet keeps the removed item for a single undo
 * offered through a Snackbar.
 */
package com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.JointsAdapter.JointsAdapter;
import com.valrerix.liteengine.Activities.Editor.Utils.RecyclerViewUtils.DragAndDrop.OnStartDragListener;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.liteengine.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FunctionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Looks up every child view once when the holder is created, so binding only sets data and
     * listeners.
     */
    public static class FunctionHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public ImageView editContent, editEntries;
        public RecyclerView LV;
        public RecyclerView ELV;
        public ImageView reorderV;

        public ImageView editContentRefresh, editEntriesRefresh;

        public ConstraintLayout content;

        public FunctionHolder(View view){
            super(view);
            name = view.findViewById(R.id.functionTV);
            LV = view.findViewById(R.id.functionLV);
            ELV = view.findViewById(R.id.functionELV);

            content = view.findViewById(R.id.content);

            editContent = view.findViewById(R.id.editFunc);
            editEntries = view.findViewById(R.id.editEntries);

            editContentRefresh = view.findViewById(R.id.editFuncRefresh);
            editEntriesRefresh = view.findViewById(R.id.editEntriesRefresh);

            reorderV = view.findViewById(R.id.reorderV);

        }
    }

    /**
     * Holds the caller's list itself, not a copy, so moves, removals and undo here also change the
     * caller's function list.
     */
    public List<Function> functions = new LinkedList<>();

    /**
     * One-slot undo record: each onItemDelet overwrites it, so only the latest deletion can be
     * restored.
     */
    Function mRecentlyDeletedItem=null;
    int mRecentlyDeletedItemPosition=0;
    private Context context;

    /**
     * May be null; then no Snackbar is shown and a deletion cannot be undone.
     */
    private View SnackBarHolder;


    public FunctionsAdapter(List<Function> functions, Context context, View SnackBarHolder){
        this.functions = functions;
        this.context = context;
        this.SnackBarHolder = SnackBarHolder;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 0 exists, since getItemViewType always returns 0; any other type would yield
        // null.
        switch (viewType){
            case 0:
                return new FunctionHolder(LayoutInflater.from(context).inflate(R.layout.nse_comp_function, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()){
            case 0: workFunctions((FunctionHolder) holder, position); break;
        }
    }

    private void workFunctions(FunctionHolder holder, int position) {
        // The content listeners below capture this bind-time position. They match the item only
        // while the row is rebound after every move or removal.
        final Function func = functions.get(position);
        if(func != null){
            holder.name.setText(func.name);

            slideWorks(holder.reorderV, holder.content, holder);
            holder.editContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards to NSECallBacks.startFunctionEdit when one is registered, otherwise
                    // does nothing.
                    NSEShared.selectJoint(func.joins, func, position);
                }
            });
            holder.editContentRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebinding rebuilds the row, including both nested lists, from the function's
                    // current data.
                    notifyItemChanged(position);
                }
            });

            holder.editEntries.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time rather than bind time, and ignores clicks
                    // while the holder has no adapter position, such as during its removal.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    NSEShared.selectFuncENtries(pos);
                }
            });
            holder.editEntriesRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    notifyItemChanged(pos);
                }
            });

            //Function Entries List View
            if(func.getEntries() != null){
                // Empty and null entry lists both hide the nested list, which also clears a
                // visible list left over from the recycled row's earlier binding.
                if(func.getEntries().size() > 0){
                    VariablesAdapter VA = new VariablesAdapter(func.getEntries(), context, null);
                    holder.ELV.setVisibility(View.VISIBLE);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
                    holder.ELV.setLayoutManager(mLayoutManager);
                    holder.ELV.setAdapter(VA);
                    // Suppressing layout freezes the nested list, so it does not scroll or
                    // relayout on its own inside the row.
                    holder.ELV.suppressLayout(true);

                    //Remove all decorations
                    while (holder.ELV.getItemDecorationCount() > 0) {
                        holder.ELV.removeItemDecorationAt(0);
                    }

                    DividerItemDecorator itemDecoration = new DividerItemDecorator(ContextCompat.getDrawable(context, R.drawable.nse_divider_horizontal));
                    holder.ELV.addItemDecoration(itemDecoration);
                }else{
                    holder.ELV.setVisibility(View.GONE);
                }

            }else{
                holder.ELV.setVisibility(View.GONE);
            }

            //Function Joints List View
            if(func.joins != null){
                if(func.joins.size() > 0){
                    JointsAdapter JA = new JointsAdapter(func.joins, func, context, null);
                    holder.LV.setVisibility(View.VISIBLE);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
                    holder.LV.setLayoutManager(mLayoutManager);
                    holder.LV.setAdapter(JA);
                    holder.LV.suppressLayout(true);

                    //Remove all decorations
                    while (holder.LV.getItemDecorationCount() > 0) {
                        holder.LV.removeItemDecorationAt(0);
                    }

                    DividerItemDecorator itemDecoration = new DividerItemDecorator(ContextCompat.getDrawable(context, R.drawable.nse_divider_horizontal));
                    holder.LV.addItemDecoration(itemDecoration);
                }else{
                    holder.LV.setVisibility(View.GONE);
                }

            }else{
                holder.LV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Listeners are attached only if the matching callback was set before binding; rows bound
     * earlier keep their previous touch behaviour.
     */
    private void slideWorks(ImageView reorderV, ConstraintLayout content, RecyclerView.ViewHolder holder) {

        //Reorder On Slide
        if(startReOrder != null) {
            reorderV.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Starts the reorder drag on touch-down of the handle; returning false leaves
                    // the event unconsumed.
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        Toast.makeText(context, "Slide Up/Down to reorder.", Toast.LENGTH_SHORT).show();
                        startReOrder.onStartDrag(holder);
                    }
                    return false;
                }
            });
        }

        //Hold Long Click And Slide To Delet
        if(startDelet != null) {
            content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    Toast.makeText(context, "Slide Left/Rigth to delete.", Toast.LENGTH_SHORT).show();
                    startDelet.onStartDrag(holder);

                    // Consuming the long click keeps it from being handled further once the delete
                    // drag starts.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return functions.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Removes without recording anything, so unlike onItemDelet there is no undo.
     */
    public void onItemDismiss(int position) {
        functions.remove(position);
        notifyItemRemoved(position);
    }

    public void onItemMove(int fromPosition, int toPosition) {
        // Swaps only the two positions: from 0 to 2 on [A,B,C] gives [C,B,A], which matches
        // notifyItemMoved only when the positions are adjacent, as in a step-by-step drag.
        Collections.swap(functions, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void onItemDelet(int position) {
        // Records the item and its index before removal so undoDelete can reinsert it; e.g.
        // deleting index 2 of five functions and undoing puts it back at index 2.
        mRecentlyDeletedItem = functions.get(position);
        mRecentlyDeletedItemPosition = position;
        functions.remove(position);
        notifyItemRemoved(position);
        showUndoSnackbar();
    }

    private void showUndoSnackbar() {

        // Without a holder view, the deletion stays final.
        if (SnackBarHolder == null)return;

        final Snackbar snackbar = Snackbar.make(SnackBarHolder, "Undo last action?", Snackbar.LENGTH_LONG);

        snackbar.setTextColor(context.getResources().getColor(R.color.interface_text_color));


        snackbar.setActionTextColor(context.getResources().getColor(R.color.interface_text_color));

        snackbar.setAction("Yes", view -> undoDelete());

        snackbar.setBackgroundTint(context.getResources().getColor(R.color.colorPrimary));

        snackbar.show();
    }

    private void undoDelete() {
        // Reinserts the recorded function at its recorded index and notifies that single
        // insertion.
        functions.add(mRecentlyDeletedItemPosition, mRecentlyDeletedItem);
        notifyItemInserted(mRecentlyDeletedItemPosition);
    }

    //Add New Function
    public void addItem(Function func) {
        functions.add(func);
        // After the append, the new item's index is size minus one; e.g. three functions become
        // four and index 3 is notified.
        notifyItemInserted(functions.size() - 1);
    }

    //RE ORDER ITEM (KEEP SLIDED ITEM ON SCREEN)
    private OnStartDragListener startReOrder;
    /**
     * Must be set before rows bind, since slideWorks attaches the drag-handle listener only when
     * this is non-null.
     */
    public void setStartReOrderCallBack(OnStartDragListener startReOrder) {
        this.startReOrder = startReOrder;
    }

    //DELET ITEM (KEEP SLIDED ITEM ON SCREEN)
    private OnStartDragListener startDelet;
    public void setStartDeletCallBack(OnStartDragListener startDelet) {
        this.startDelet = startDelet;
    }

    /**
     * Needs setStartReOrderCallBack first, as startReOrder is used here without a null check.
     */
    public void startDrag(RecyclerView.ViewHolder holder) {
        startReOrder.onStartDrag(holder);
    }
}
