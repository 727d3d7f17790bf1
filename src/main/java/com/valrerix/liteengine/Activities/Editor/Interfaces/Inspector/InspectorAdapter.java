/*
 * Binds a list of InspectorContainer items to RecyclerView rows for the editor's inspector.
 * getItemViewType maps each item's type to a view type number, and onCreateViewHolder inflates a
 * ButtonHolder or a ComponentHolder for the two types it handles. onBindViewHolder then routes to
 * workButton or workComponent. workComponent builds a collapsible component panel with a tinted
 * header, an expand state kept in the component's editor object, an enable checkbox, a long-press
 * menu that deletes or copies the component, and property rows inflated through
 * InspectorController. The adapter holds the items list and a Context until destroy() empties the
 * list and drops both references.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InspectorController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.R;

import java.util.List;

public class InspectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is held by reference, so clear() also empties the caller's list. It is null after
     * destroy().
     */
    public List<InspectorContainer> items;
    private Context context;

    @Override
    public int getItemViewType(int position) {
        // GameObject maps to 0, Button to 1, Renderer to 2 and every other type to 3. Only types 1
        // and 3 get holder classes below.
        return items.get(position).type == InspectorContainer.Type.GameObject ? 0 : items.get(position).type == InspectorContainer.Type.Button ? 1 :
                items.get(position).type == InspectorContainer.Type.Renderer ? 2 : 3;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 0 and 2, and any inflation that throws, fall through to the final return null.
        switch (viewType) {
            case 1:
                try {
                    return new ButtonHolder(LayoutInflater.from(context).inflate(R.layout.inspector_button, parent, false));
                } catch (Exception e) {
                    e.printStackTrace();
                    Core.console.LogError("Fatal error: your phone cannot alloc enough memory to open the properties. Maybe you are running to much work on this world?");
                } catch (OutOfMemoryError outOfMemoryError) {
                    Core.console.LogError("Fatal error: your phone cannot alloc enough memory to open the properties. Maybe you are running to much work on this world?");
                }
                break;
            case 3:
                try {
                    return new ComponentHolder(LayoutInflater.from(context).inflate(R.layout.inspector_component, parent, false));
                } catch (Exception e) {
                    e.printStackTrace();
                    Core.console.LogError("Fatal error: your phone cannot alloc enough memory to open the properties. Maybe you are running to much work on this world?");
                } catch (OutOfMemoryError outOfMemoryError) {
                    Core.console.LogError("Fatal error: your phone cannot alloc enough memory to open the properties. Maybe you are running to much work on this world?");
                }
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder0, int positon) {
        // Routes by the holder's view type. Rows of types 0 and 2 have no holder class and are
        // left unbound.
        if (holder0 != null) {
            switch (holder0.getItemViewType()) {
                case 1:
                    workButton(((ButtonHolder) holder0), positon);
                    break;
                case 3:
                    workComponent(((ComponentHolder) holder0), positon, context);
                    break;
            }
        }
    }

    /**
     * Rebuilds the whole panel on every bind, because a recycled ComponentHolder still carries the
     * previous item's listeners, tint and child views.
     */
    private void workComponent(ComponentHolder holder, int position, Context context) {
        if (items.get(position) != null) {
            InspectorContainer item = items.get(position);
            if (holder.OC != null) {

                // The listener is replaced before any setChecked call, so restoring this item's
                // state cannot fire the previous item's listener on a recycled view. Collapsing
                // sets the content height to 0 instead of hiding the view. The open flag is copied
                // into the component's editor state so it survives rebinding.
                holder.OC.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) holder.content.getLayoutParams());
                    if (isChecked) {
                        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    } else {
                        params.height = 0;
                    }
                    holder.content.setLayoutParams(params);

                    if (item.insComponent.editor != null) {
                        item.insComponent.editor.open = isChecked;
                    }

                });
                if (item.insComponent.editor != null) {
                    holder.OC.setChecked(item.insComponent.editor.open);
                    // CompoundButton notifies its listener only when the checked state actually
                    // changes. The height is therefore also applied here, for the case where the
                    // recycled toggle already had the restored value.
                    LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) holder.content.getLayoutParams());
                    if (holder.OC.isChecked()) {
                        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    } else {
                        params.height = 0;
                    }
                    holder.content.setLayoutParams(params);
                } else {
                    // With no editor state to remember it, the panel starts collapsed.
                    holder.OC.setChecked(false);
                    LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) holder.content.getLayoutParams());
                    if (holder.OC.isChecked()) {
                        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    } else {
                        params.height = 0;
                    }
                    holder.content.setLayoutParams(params);
                }
                if (holder.topbarBackgroud != null && item.insComponent != null) {
                    if (context != null) {
                        // With no direct color, topbarColor is used as a color resource id, and an
                        // unknown id falls back to the default title color. A direct color is
                        // applied as its packed int value.
                        if (item.insComponent.topbarColorDirect == null) {
                            try {
                                holder.topbarBackgroud.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(item.insComponent.topbarColor)));
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                                holder.topbarBackgroud.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.interface_container_tittle)));
                            }
                        } else {
                            holder.topbarBackgroud.setBackgroundTintList(ColorStateList.valueOf(item.insComponent.topbarColorDirect.getInt()));
                        }
                    } else {
                        System.out.println("CONTEXT NULL ON COMPONENT INSPECTOR");
                    }
                }

                holder.tittle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) holder.content.getLayoutParams());
                        // The height is chosen from the state before the toggle flips, so an
                        // unchecked toggle means the panel is about to open. Flipping OC
                        // afterwards also runs its listener, which writes the same height and the
                        // editor's open flag.
                        if (!holder.OC.isChecked()) {
                            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        } else {
                            params.height = 0;
                        }
                        holder.content.setLayoutParams(params);
                        holder.OC.setChecked(!holder.OC.isChecked());

                        if (item.insComponent.editor != null) {
                            item.insComponent.editor.open = holder.OC.isChecked();
                        }
                    }
                });
                // The built-in delete and copy menu is offered only for items backed by a real
                // component. Otherwise a long press goes only to the custom callbacks, if there
                // are any.
                if (item.component != null) {
                    holder.tittle.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Custom long-click callbacks replace the default menu entirely, and 0
                            // is passed as the third argument.
                            if (item.insComponent.insComponentCallbacks != null) {
                                item.insComponent.insComponentCallbacks.longClicked(v, context, 0);
                            } else {
                                PopupMenu popupMenu = new PopupMenu(context, v);
                                popupMenu.getMenuInflater().inflate(R.menu.component_longc_menu, popupMenu.getMenu());
                                popupMenu.setOnMenuItemClickListener(it -> {

                                    // Menu actions run only while the editor has a selected game
                                    // object. Otherwise the click is consumed and nothing happens.
                                    if (Core.editor.inspectorConfig.selectedGameObject != null) {

                                        // Actions are matched by the menu item's visible title, so
                                        // renaming an entry in component_longc_menu changes which
                                        // branch runs.
                                        if (it.getTitle().equals("Delete")) {

                                            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                                            dialog.setTitleText("Delete " + item.insComponent.tittle + "?")
                                                    .setContentText("You will lost it")
                                                    .setConfirmText("Do it")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                            // The confirm dialog turns into a non-cancelable
                                                            // progress dialog while the component is removed
                                                            // from its game object.
                                                            dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                                                            dialog.setTitle("Evaporating");
                                                            dialog.setContentText("");
                                                            dialog.setCancelText("");
                                                            dialog.setCancelable(false);
                                                            if (item.gameObject != null) {
                                                                item.gameObject.getObjectComponents().removeComponent(item.component);
                                                            }

                                                            // Handler() binds to the looper of the current
                                                            // thread, which here is the UI thread running the
                                                            // click. After 200 ms it asks the inspector to
                                                            // rebuild through inspectorToCore, which is set only
                                                            // when the fragment registered it. It then closes
                                                            // the dialog.
                                                            new Handler().postDelayed(
                                                                    new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            if (Core.editor.inspectorToCore != null) {
                                                                                Core.editor.inspectorToCore.refreshComponent(0);
                                                                            }
                                                                            dialog.dismissWithAnimation();
                                                                        }
                                                                    },
                                                                    200);

                                                        }
                                                    })
                                                    .setCancelText("Cancel")
                                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                            dialog.dismissWithAnimation();
                                                        }
                                                    })
                                                    .show();
                                        } else if (it.getTitle().equals("Copy")) {
                                            // Stores a clone rather than the live component, so
                                            // later edits to this object do not change what gets
                                            // pasted.
                                            Core.editor.inspectorConfig.copiedComponent = item.component.clone(Core.engine, context);
                                            Toast.makeText(context, "ValreRix.JAVARuntime.Component copied. Paste on another object.", Toast.LENGTH_SHORT).show();
                                        } else if (it.getTitle().equals("Copy to child")) {
                                            if (item.component.gameObject != null) {
                                                // Creates a new object whose Transform is named
                                                // after the component and gives it a clone of the
                                                // component. It then instantiates that object under
                                                // the component's own game object.
                                                GameObject newChild = new GameObject(new Transform(item.component.getTittle()));
                                                newChild.getObjectComponents().getComponentsList().add(item.component.clone(Core.engine, context));
                                                item.component.gameObject.Instantiate(newChild, item.component.gameObject);
                                            }
                                        }
                                    }

                                    return true;
                                });

                                popupMenu.show();
                            }
                            return true;
                        }
                    });
                } else {
                    holder.tittle.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (item.insComponent.insComponentCallbacks != null) {
                                item.insComponent.insComponentCallbacks.longClicked(v, context, 0);
                            }
                            return true;
                        }
                    });
                }
            }

            if (holder.ETB != null) {
                // The enable checkbox is shown only for components that allow it. Its listener
                // writes the enabled flag and passes the new value to enableCallback, wrapped in a
                // Variable.
                if (item.insComponent.allowEnable) {
                    holder.ETB.setVisibility(View.VISIBLE);
                    holder.ETB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            item.insComponent.enabled = isChecked;
                            if (item.insComponent.enableCallback != null) {
                                item.insComponent.enableCallback.set(new Variable("", isChecked));
                            }
                        }
                    });
                    // This is set after the listener for the same recycling reason as the open
                    // toggle. If it changes the state, enableCallback also fires with the restored
                    // value.
                    holder.ETB.setChecked(item.insComponent.enabled);
                } else {
                    holder.ETB.setVisibility(View.GONE);
                }
            }

            holder.tittle.setText(item.insComponent.tittle);


            // The inflater comes from the adapter's context. If it is null, the content area is
            // neither cleared nor refilled.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            if (inflater != null) {
                if (holder.content != null) {
                    // Clearing first keeps a recycled holder from showing the previous component's
                    // rows.
                    holder.content.removeAllViews();

                    // Vector entries and component or component-list entries get their own
                    // inflaters. Every other entry type goes through the generic inflateEntry.
                    for (InsEntry entry : item.insComponent.entries) {
                        if (entry.type == InsEntry.Type.Vector) {
                            InspectorController.inflateVectorEntry(holder.content, inflater, entry, position, context);
                        } else if (entry.type == InsEntry.Type.Component || entry.type == InsEntry.Type.ComponentList) {
                            InspectorController.inflateComponentEntry(holder.content, inflater, entry, position, context);
                        } else {
                            InspectorController.inflateEntry(holder.content, inflater, entry, position, true, context);
                        }
                    }
                }
            }
        }
    }


    /**
     * Shows the item's button label and passes clicks to its callback, if one is set.
     */
    private void workButton(ButtonHolder holder, int position) {
        InspectorContainer item = items.get(position);
        if (holder.button != null) {
            holder.button.setText(item.buttonTittle);
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.buttonEntryCallback != null) {
                        // The position passed here is the one captured at bind time, not the
                        // holder's current adapter position.
                        item.buttonEntryCallback.onClicked(holder.button, position);
                    }
                }
            });
        }
    }


    //All holders for this adapter

    public static class ButtonHolder extends RecyclerView.ViewHolder {
        public Button button;

        public ButtonHolder(@NonNull View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.button2);
        }
    }


    /**
     * Caches the header title, the open/close toggle, the collapsible content area, the enable
     * checkbox and the header background that gets tinted.
     */
    public static class ComponentHolder extends RecyclerView.ViewHolder {
        public TextView tittle;
        public ToggleButton OC;
        public LinearLayout content;
        public CheckBox ETB;
        public LinearLayout topbarBackgroud;

        public ComponentHolder(@NonNull View itemView) {
            super(itemView);
            tittle = itemView.findViewById(R.id.tittle);
            OC = itemView.findViewById(R.id.component_oc);
            content = itemView.findViewById(R.id.component_content);
            ETB = itemView.findViewById(R.id.toggle);
            topbarBackgroud = itemView.findViewById(R.id.topbarBackgroud);
        }
    }

    public InspectorAdapter(List<InspectorContainer> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list, as after destroy(), reports zero rows.
        if (items != null)
            return items.size();
        return 0;
    }


    /**
     * Replaces the list and redraws every row.
     */
    public void setItems(List<InspectorContainer> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Lets each non-null item release its resources, then empties the list in place.
     */
    public void clear() {
        if(items != null) {
            for (InspectorContainer item : items) {
                if (item != null) {
                    item.destroy();
                }
            }
            this.items.clear();
        }
    }

    /**
     * Afterwards the adapter reports no rows and no longer holds the context.
     */
    public void destroy() {
        clear();
        items = null;
        context = null;
    }
}
