/*
 * Edits one list of node-script joints in a RecyclerView, with one activity instance per nesting
 * level. Each instance finds its data through a WORKING_ID extra that indexes the shared
 * NSEShared.workingEdits list, which is used as a stack. Opening a function body or a true/false
 * branch pushes a JointEdit and starts a new instance. That instance's finish() hands its joint
 * list to the pushed callback, which stores the list, pops the entry and points
 * NSEShared.nseCallBacks back at the parent activity. The floating button adds new joints,
 * dragging reorders them and swiping deletes them.
 */
package com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.JointEditor;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.DividerItemDecorator;
import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.JointsAdapter.JointsAdapter;
import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.NSECallBacks;
import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.NSEShared;
import com.valrerix.liteengine.Activities.Editor.Editors.NSEditorV2.NSEditorV2;
import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.Utils.CustomCallback;
import com.valrerix.liteengine.Activities.Editor.Utils.RecyclerViewUtils.DragAndDrop.OnStartDragListener;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Enum.Operator;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Joint;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Method.Condition;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Method.JointFor;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Method.Method;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Worker.Worker;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;

import java.util.List;

public class NSEJointsEditor extends AppCompatActivity {
    JointsAdapter Adapter;
    RecyclerView nodeLV;
    /**
     * Index of this instance's entry in NSEShared.workingEdits; it stays 0 when no WORKING_ID
     * extra arrives.
     */
    private int WORKING_ID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or the window throws; it enables
        // activity transitions for the slide animations used below.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        setContentView(R.layout.activity_node_script_editor);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        nodeLV = findViewById(R.id.nodesLV);
        // getExtras creates Adapter, which the button's menu handlers use later when an item is
        // clicked.
        getExtras();
        workFab();
    }


    private void workFab() {
        final FloatingActionButton fab = findViewById(R.id.fab);
        // Kept for the PopupMenu, because inside the anonymous listener this would refer to the
        // listener.
        NSEJointsEditor context = this;
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(context, fab);
                popupMenu.getMenuInflater().inflate(R.menu.nse_fab_joints_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Items are told apart by comparing the clicked title with the localized
                        // string resources, so each menu title must match its string exactly. Each
                        // branch wraps a new executor bound to NSEShared.selectedScript in a Joint
                        // and appends it through the adapter.
                        if (menuItem.getTitle().equals(getResources().getString(R.string.nse_fab_menu_simple_setter))) {
                            Joint getSetter = new Joint(new Worker(null, NSEShared.selectedScript));
                            Adapter.addItem(getSetter);
                            return true;
                        } else if (menuItem.getTitle().equals(getResources().getString(R.string.nse_fab_menu_setter_dual))) {
                            // Two-argument Worker form, with null passed for both leading
                            // arguments.
                            Joint getSetter = new Joint(new Worker(null, null, NSEShared.selectedScript));
                            Adapter.addItem(getSetter);
                            return true;
                        } else if (menuItem.getTitle().equals(getResources().getString(R.string.nse_fab_menu_setter_operator))) {
                            // The operator setter starts with Operator.Add.
                            Joint getSetter = new Joint(new Worker(null, null, Operator.Add, null, NSEShared.selectedScript));
                            Adapter.addItem(getSetter);
                            return true;
                        } else if (menuItem.getTitle().equals(getResources().getString(R.string.nse_fab_menu_method_condition))) {
                            // Condition and JointFor are both wrapped in a Method before becoming
                            // a Joint.
                            Joint getMethod = new Joint(new Method(new Condition(null, NSEShared.selectedScript)));
                            Adapter.addItem(getMethod);
                            return true;
                        } else if (menuItem.getTitle().equals(getResources().getString(R.string.nse_fab_menu_method_for))) {
                            Joint getMethod = new Joint(new Method(new JointFor(NSEShared.selectedScript)));
                            Adapter.addItem(getMethod);
                            return true;
                        }
                        // A title that matches no branch is still reported as handled, so nothing
                        // else processes the click.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }

    /**
     * Loads the workingEdits entry named by WORKING_ID into the list, then titles the bar: a
     * Function parent shows its name, and a Joint parent shows the WORKING_NAME extra, such as "ON
     * TRUE". Any exception here closes the activity.
     */
    private void getExtras() {
        try {
            Intent data = getIntent();

            if (data != null) {
                String WORKING_ID_STRING = data.getStringExtra("WORKING_ID");
                if (WORKING_ID_STRING != null) {
                    // The id arrives as a string, for example "1" for the second pushed entry, and
                    // is parsed with Mathf.StringToInt.
                    WORKING_ID = Mathf.StringToInt(WORKING_ID_STRING);
                    selectJoints(NSEShared.workingEdits.get(WORKING_ID).selectedJoints, NSEShared.workingEdits.get(WORKING_ID).parent);
                } else {
                    // With no id, nothing is loaded and the title keeps its layout default.
                    return;
                }
                // A Function parent wins; only entries built from a Joint reach the WORKING_NAME
                // branch.
                if (NSEShared.workingEdits.get(WORKING_ID).parent != null) {
                    setTittleBar(NSEShared.workingEdits.get(WORKING_ID).parent.name, R.color.nse_function, R.color.nse_function, false);
                } else if (NSEShared.workingEdits.get(WORKING_ID).parentJ != null) {

                    String name = data.getStringExtra("WORKING_NAME");
                    if (name != null) {
                        setTittleBar(name, R.color.nse_method_function, R.color.nse_method_function, false);
                    }
                }
            }
        } catch (Exception e) {
            // This runs the finish override, which looks up this entry's callback again.
            super.finish();
            e.printStackTrace();
        }
    }

    /**
     * Opens a nested editor for a function's joints. The new JointEdit is added last, so its index
     * is size-1: with only the root entry at 0, the child receives "1". When the child closes,
     * onResult stores the edited list in item.joins, refreshes row pos, pops the child's entry and
     * registers this activity again in NSEShared.nseCallBacks, because the child's selectJoints
     * replaced it with its own.
     */
    private void StartFuncEdit(List<Joint> joints, Function item, int pos) {
        NSEShared.workingEdits.add(new JointEdit(joints, new OnJECallback() {
            @Override
            public void onResult(List<Joint> joins) {
                item.joins = joins;
                Adapter.notifyItemChanged(pos);
                // The child's entry is the last one, so removing index size-1 returns the stack to
                // this level.
                NSEShared.workingEdits.remove(NSEShared.workingEdits.size() - 1);
                NSEShared.nseCallBacks = new NSECallBacks() {
                    @Override
                    public void startActivity(Intent intent) {
                        StartIntent(intent);
                    }

                    @Override
                    public void startFunctionEdit(List<Joint> joints, Function item, int pos) {
                        StartFuncEdit(joints, item, pos);
                    }

                    @Override
                    public void startFunctionFromMethodEdit(List<Joint> joints, Joint item, int pos, boolean TrueFalse) {
                        StartFuncEdit(joints, item, pos, TrueFalse);
                    }
                };
            }
        }, item));
        Intent intent = new Intent(this, NSEJointsEditor.class);
        intent.putExtra("WORKING_ID", (NSEShared.workingEdits.size() - 1) + "");
        startActivity(intent);
    }

    /**
     * Uses the same stacking as the Function overload, but the result goes to the joint's
     * method.trueJ or method.falseJ, depending on TrueFalse. The JointEdit stores the joint as
     * parentJ, so the child titles itself from WORKING_NAME.
     */
    private void StartFuncEdit(List<Joint> joints, Joint item, int pos, boolean TrueFalse) {
        NSEShared.workingEdits.add(new JointEdit(joints, new OnJECallback() {
            @Override
            public void onResult(List<Joint> joins) {
                if (TrueFalse) {
                    item.method.trueJ = joins;
                } else {
                    item.method.falseJ = joins;
                }
                Adapter.notifyItemChanged(pos);
                NSEShared.workingEdits.remove(NSEShared.workingEdits.size() - 1);
                NSEShared.nseCallBacks = new NSECallBacks() {
                    @Override
                    public void startActivity(Intent intent) {
                        StartIntent(intent);
                    }

                    @Override
                    public void startFunctionEdit(List<Joint> joints, Function item, int pos) {
                        StartFuncEdit(joints, item, pos);
                    }

                    @Override
                    public void startFunctionFromMethodEdit(List<Joint> joints, Joint item, int pos, boolean TrueFalse) {
                        StartFuncEdit(joints, item, pos, TrueFalse);
                    }
                };
            }
        }, item));
        Intent intent = new Intent(this, NSEJointsEditor.class);
        intent.putExtra("WORKING_ID", (NSEShared.workingEdits.size() - 1) + "");
        // The child's getExtras reads this as its title.
        intent.putExtra("WORKING_NAME", TrueFalse ? "ON TRUE" : "ON FALSE");
        startActivity(intent);
    }

    /**
     * Launches through this class's startActivity override so the slide animation applies; launch
     * exceptions are printed instead of propagated.
     */
    private void StartIntent(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers this activity as the target of NSEShared.nseCallBacks, binds the joints to a
     * JointsAdapter in a vertical list, and attaches two separate ItemTouchHelpers. One only
     * reorders by drag and the other only deletes by swipe; both are started from adapter
     * callbacks.
     */
    private void selectJoints(List<Joint> joints, Function parent) {
        NSEShared.nseCallBacks = new NSECallBacks() {
            @Override
            public void startActivity(Intent intent) {
                StartIntent(intent);
            }

            @Override
            public void startFunctionEdit(List<Joint> joints, Function item, int pos) {
                StartFuncEdit(joints, item, pos);
            }

            @Override
            public void startFunctionFromMethodEdit(List<Joint> joints, Joint item, int pos, boolean TrueFalse) {
                StartFuncEdit(joints, item, pos, TrueFalse);
            }
        };
        // parent is null when the entry came from the Joint overload of StartFuncEdit.
        Adapter = new JointsAdapter(joints, parent, this, nodeLV);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        nodeLV.setLayoutManager(manager);
        nodeLV.setAdapter(Adapter);

        final CustomCallback ItemTouch = new CustomCallback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Vertical drag directions and no swipe directions, so this helper only reorders.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // The adapter moves the item from source to target, then reconnect is called on
                // the moved holder, pairing with the disconnect done when the drag began.
                Adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
                Adapter.reconnect(source);
                return true;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        };
        final CustomCallback ItemSwipe = new CustomCallback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Horizontal swipe directions and no drag directions, so this helper only deletes.
                return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return true;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // ItemTouchHelper.LEFT (4) and RIGHT (8) are both positive, so a swipe in either
                // direction deletes the row.
                if (direction > 0) {
                    Adapter.onItemDelet(viewHolder.getAdapterPosition());
                }
            }
        };

        // From here to the end of the method, the name ItemTouchHelper refers to this local
        // instance, not the class; the class constants above are read before this declaration.
        final ItemTouchHelper ItemTouchHelper = new ItemTouchHelper(ItemTouch);
        final ItemTouchHelper SwipeHelper = new ItemTouchHelper(ItemSwipe);

        ItemTouchHelper.attachToRecyclerView(nodeLV);
        SwipeHelper.attachToRecyclerView(nodeLV);
        Adapter.setStartReOrderCallBack(new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                // The holder is disconnected before the drag helper takes it, the counterpart of
                // reconnect in onMove.
                Adapter.disconnect(viewHolder);
                ItemTouchHelper.startDrag(viewHolder);
            }
        });
        Adapter.setStartDeletCallBack(new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                // The holder is disconnected the same way before a swipe, which then ends in
                // onItemDelet.
                Adapter.disconnect(viewHolder);
                SwipeHelper.startSwipe(viewHolder);
            }
        });
        DividerItemDecorator itemDecorator = new DividerItemDecorator(ContextCompat.getDrawable(this, R.drawable.nse_divider_horizontal));
        nodeLV.addItemDecoration(itemDecorator);
    }

    /**
     * Shows Tittle, tints the seven header icons with color and the bottom connector with color2.
     * Both calls in this class pass the same color twice and false for hideOpenVars, so the
     * variables button stays visible and opens openVars.
     */
    private void setTittleBar(String Tittle, int color, int color2, boolean hideOpenVars) {
        TextView tittle = findViewById(R.id.tittleTV);
        tittle.setText(Tittle);

        ImageView iv1 = findViewById(R.id.IV1);
        ImageView iv2 = findViewById(R.id.IV2);
        ImageView iv3 = findViewById(R.id.IV3);
        ImageView iv4 = findViewById(R.id.IV4);
        ImageView iv5 = findViewById(R.id.IV5);
        ImageView iv6 = findViewById(R.id.IV6);
        ImageView iv7 = findViewById(R.id.IV7);

        ImageViewCompat.setImageTintList(iv1, ColorStateList.valueOf(ContextCompat.getColor(this, color)));
        ImageViewCompat.setImageTintList(iv2, ColorStateList.valueOf(ContextCompat.getColor(this, color)));
        ImageViewCompat.setImageTintList(iv3, ColorStateList.valueOf(ContextCompat.getColor(this, color)));
        ImageViewCompat.setImageTintList(iv4, ColorStateList.valueOf(ContextCompat.getColor(this, color)));
        ImageViewCompat.setImageTintList(iv5, ColorStateList.valueOf(ContextCompat.getColor(this, color)));
        ImageViewCompat.setImageTintList(iv6, ColorStateList.valueOf(ContextCompat.getColor(this, color)));
        ImageViewCompat.setImageTintList(iv7, ColorStateList.valueOf(ContextCompat.getColor(this, color)));

        ImageViewCompat.setImageTintList(((ImageView) findViewById(R.id.bottomconnector)), ColorStateList.valueOf(ContextCompat.getColor(this, color2)));

        ImageView openVars = findViewById(R.id.openVarB);
        if (!hideOpenVars) {
            openVars.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openVars();
                }
            });
        } else {
            openVars.setVisibility(View.GONE);
        }
    }

    public void openVars() {
        // Opens NSEditorV2 with OPEN_VARS set to the string "True", not a boolean.
        Intent intent = new Intent(this, NSEditorV2.class);
        intent.putExtra("OPEN_VARS", "True");
        startActivity(intent);
    }

    /*Special override methods*/
    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like back.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Default back handling finishes the activity, which runs the finish override and so
        // returns the edited joints.
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish to set the exit animation, which slides back the
        // opposite way to startActivity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        // The root entry may carry no callback. For nested entries this passes Adapter.joints to
        // the parent's StartFuncEdit callback, which stores them and pops this entry.
        if (NSEShared.workingEdits.get(WORKING_ID).onJECallbacks != null) {
            NSEShared.workingEdits.get(WORKING_ID).onJECallbacks.onResult(Adapter.joints);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every launch from this activity, including StartIntent and openVars, gets the forward
        // slide.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
