/*
 * Fills each row of a hierarchy list with one GameObject: its name, an indent set by its editor
 * depth, an expand arrow, an enabled checkbox and a component icon. Row taps and checkbox changes
 * go out through Callbacks. A long press on the icon or name opens a popup that changes the scene
 * directly through Core's editor and world state: it adds children or bones, reparents, exports,
 * or runs bulk child operations. The objects list is held by reference and replaced through
 * setObjects. ViewHolder listeners read that list by adapter position, so it must match what the
 * RecyclerView was last notified about.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.WorldObjects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.abdeveloper.library.MultiSelectDialog;
import com.abdeveloper.library.MultiSelectModel;
import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles.ProjectConfig;
import com.valrerix.liteengine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.SkeletonBone;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
import com.valrerix.liteengine.Engines.Utils.Interator;
import com.valrerix.liteengine.Engines.Utils.ListInterator;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.RandomF;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

    //data staff
    private List<GameObject> objects;
    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater mInflater;
    private Callbacks callback;

    //caller
    private Context context;

    //gui
    private FragmentManager fragmentManager;

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up here once
     * the adapter is notified.
     */
    Adapter(Context context, FragmentManager fragmentManager, List<GameObject> objects, Callbacks callback) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.mInflater = LayoutInflater.from(context);
        this.objects = objects;
        this.callback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.wo_object, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        final GameObject object = objects.get(i);

        //null check
        if(object ==  null || object.transform == null){
            // Rows whose object or transform is null are left as they were, with no new text,
            // colors or listeners.
            return;
        }

        viewHolder.name.setText(object.transform.name);

        // Icon and name share one listener that reports the tapped object as the selection.
        View.OnClickListener onClickListener = (v) -> {
            if (callback != null) {
                callback.select(object);
            }
        };

        //icon
        viewHolder.icon.setOnClickListener(onClickListener);
        viewHolder.name.setOnClickListener(onClickListener);

        //color
        if (Core.editor.inspectorConfig.selectedGameObject == object) {
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else if(object.dontDestroyOnLoad){
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.worldobjects_dtol_color));
        } else if(object.enabled){
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.worldobjects_normal_color));
        } else {
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.worldobjects_disabled_color));
        }

        View.OnLongClickListener onLongClickListener = (v) -> {

            //null check
            if (object == null) {
                return false;
            }

            // The new-bone entry is offered only when the object has a SkeletonBone and the world
            // view is in SkeletonEditor mode.
            boolean isSkeleton = object.getObjectComponents().findComponent(Component.Type.SkeletonBone) != null;
            PopupMenu popup = new PopupMenu(context, v);
            if(isSkeleton && Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.SkeletonEditor){
                popup.getMenu().add(context.getResources().getString(R.string.activity_editor_sceneobjects_newchildbone));
            }
            popup.getMenu().add(context.getResources().getString(R.string.activity_editor_sceneobjects_newchild));
            popup.getMenu().add(context.getResources().getString(R.string.activity_editor_sceneobjects_setparnt));
            popup.getMenu().add(context.getResources().getString(R.string.aactivity_editor_sceneobjects_export));
            // These titles are literal strings that the click handler compares again below, so
            // renaming one means changing both places.
            SubMenu utils = popup.getMenu().addSubMenu("Utils");
            utils.add("Randomize child rotation Y");
            utils.add("Delete all children");
            utils.add("Detach children");
            utils.add("Collapse children colliders");
            // Items are told apart by comparing titles with resource strings, so two resources
            // that share the same text would run the first matching branch.
            popup.setOnMenuItemClickListener(item -> {

                //null check
                if (object == null || fragmentManager == null) {
                    // fragmentManager is null after destroy(), and the parent dialog needs it.
                    return false;
                }

                if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_sceneobjects_newchildbone))) {
                    // Default offset for a bone with no bone parent.
                    Vector3 selectedPosition = new Vector3(0f, 0.5f, 0f);

                    if(object.parent != null){
                        if(object.parent.getObjectComponents().findComponents(Component.Type.SkeletonBone)!= null){
                            // With a bone parent, the offset becomes half the vector left after
                            // removing the parent's global position from this object's global
                            // position.
                            selectedPosition = object.transform.getGlobalPosition().remove(object.parent.transform.getGlobalPosition()).multiply(0.5f);
                        }
                    }

                    GameObject go = new GameObject(new Transform("Bone", selectedPosition));
                    SkeletonBone bone = new SkeletonBone();
                    bone.editionMode = true;
                    go.getObjectComponents().getComponentsList().add(bone);

                    // The bone is not attached here. It is added to the loaded scene's
                    // toInstantiate list, paired with the tapped object.
                    Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(go, object));
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_sceneobjects_newchild))) {
                    Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(new GameObject(new Transform("New Child")), object));
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_sceneobjects_setparnt))) {
                    // Ids encode the choice. With a parent, 0 removes it, 1 moves up, and each
                    // sibling gets its index plus 2. At the root, ids are plain indices into the
                    // scene's children. Example: if parent P has children [A, self, B], then A=2,
                    // self=3, B=4.
                    ArrayList<MultiSelectModel> listInterators = new ArrayList<>();

                    if (object.parent != null) {
                        //remove parent
                        listInterators.add(new MultiSelectModel(0, context.getResources().getString(R.string.activity_editor_sceneobjects_removeparent)));
                        //move up
                        listInterators.add(new MultiSelectModel(1, context.getResources().getString(R.string.activity_editor_sceneobjects_moveup)));
                        new ListInterator().interate(object.parent.getChildren(), new Interator() {
                            @Override
                            public void onObject(Object object, int i) {
                                GameObject gameObject = (GameObject) object;
                                listInterators.add(new MultiSelectModel(i + 2, gameObject.transform.name));
                            }

                            @Override
                            public void onNull(int i) {

                            }
                        });
                    } else {
                        new ListInterator().interate(Core.worldController.loadedScene.children, new Interator() {
                            @Override
                            public void onObject(Object object, int i) {
                                GameObject gameObject = (GameObject) object;
                                // No offset here, because the root case has no fixed entries ahead
                                // of the objects.
                                listInterators.add(new MultiSelectModel(i, gameObject.transform.name));
                            }

                            @Override
                            public void onNull(int i) {

                            }
                        });
                    }


                    // Minimum and maximum selection are both 1, so selectedIds.get(0) is always
                    // the single choice.
                    MultiSelectDialog multiSelectDialog =
                            new MultiSelectDialog()
                                    .title(context.getResources().getString(R.string.activity_editor_sceneobjects_selectparent)) //setting title for dialog
                                    .titleSize(25) // setting title size
                                    .positiveText(context.getResources().getString(R.string.activity_editor_ok))//setting positive text
                                    .negativeText(context.getResources().getString(R.string.activity_editor_cancel))//setting navigative text
                                    .setMinSelectionLimit(1) // you can set minimum checkbox selection limit
                                    .setMaxSelectionLimit(1) // you can set maximum checkbox selection limit
                                    .multiSelectList(listInterators) // the multi select model list with ids and name
                                    .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                                        @Override
                                        public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {

                                            if (object.parent == null) {
                                                // Picking the object itself from the root list does
                                                // nothing.
                                                if (Core.worldController.loadedScene.children.get(selectedIds.get(0)) == object) {
                                                } else {
                                                    object.setParent(Core.worldController.loadedScene.children.get(selectedIds.get(0)));
                                                }
                                            } else {
                                                if (selectedIds.get(0) == 0) {
                                                    object.setParent(null);
                                                } else if(selectedIds.get(0) == 1){
                                                    // If the parent is itself a root,
                                                    // object.parent.parent is null, which gives the same
                                                    // result as id 0.
                                                    object.setParent(object.parent.parent);
                                                } else {
                                                    // Undoes the +2 offset. In the [A, self, B] example,
                                                    // id 4 gives index 2, so B becomes the parent, and
                                                    // id 3 hits the self check and is ignored.
                                                    int child = selectedIds.get(0) - 2;

                                                    if (object.parent.getChildren().get(child) == object) {
                                                    } else {
                                                        object.setParent(object.parent.getChildren().get(child));
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                    multiSelectDialog.show(fragmentManager, "multiSelectDialog");
                } else if (item.getTitle().equals(context.getResources().getString(R.string.aactivity_editor_sceneobjects_export))) {

                    // Export needs a chosen project folder. Both null and empty show the same
                    // toast.
                    if (ProjectConfig.selectedDirectoryFolder == null) {
                        Toast.makeText(context, context.getResources().getString(R.string.activity_editor_sceneobjects_setparent_error1), Toast.LENGTH_SHORT).show();
                    } else if (ProjectConfig.selectedDirectoryFolder.equals("")) {
                        Toast.makeText(context, context.getResources().getString(R.string.activity_editor_sceneobjects_setparent_error1), Toast.LENGTH_SHORT).show();
                    } else {
                        // Writes the object's serialized form as a file named after its transform,
                        // with a ".go" suffix.
                        Core.classExporter.exportJson(ProjectConfig.selectedDirectoryFolder, object.transform.name + ".go", object.serialize(context).toString(), context);
                    }
                } else if(item.getTitle().equals("Randomize child rotation Y")){
                    // X and Z Euler angles are kept and only Y is redrawn from RandomF.Range(0,
                    // 360). An exception stops the loop at the failing child and is only printed.
                    try{
                        for(GameObject childToRandomize : object.getChildren()){
                            childToRandomize.transform.rotation.fromEuler(
                                    childToRandomize.transform.rotation.getEulerAngles().vector.x,
                                    RandomF.Range(0f, 360f),
                                    childToRandomize.transform.rotation.getEulerAngles().vector.z
                            );
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                } else if(item.getTitle().equals("Delete all children")){
                    // Each child is passed to ObjectUtils.destroy.
                    new ListInterator().interate(object.getChildren(), new Interator() {
                        @Override
                        public void onObject(Object o, int i) {
                            ObjectUtils.destroy((GameObject)o);
                        }

                        @Override
                        public void onNull(int i) {

                        }
                    });
                } else if(item.getTitle().equals("Detach children")){
                    // Each child is set to no parent, taking it out of this object.
                    new ListInterator().interate(object.getChildren(), new Interator() {
                        @Override
                        public void onObject(Object o, int i) {
                            ((GameObject)o).setParent(null);
                        }

                        @Override
                        public void onNull(int i) {

                        }
                    });
                } else if(item.getTitle().equals("Collapse children colliders")){
                    // The whole merge is handed to ObjectUtils with this object and context.
                    ObjectUtils.collapseColliders(object, context);
                }


                // Every title reached here counts as handled, whether or not a branch matched.
                return true;
            });


            popup.show();
            return false;
        };

        viewHolder.icon.setOnLongClickListener(onLongClickListener);
        viewHolder.name.setOnLongClickListener(onLongClickListener);

        //tree
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.leftSpace.getLayoutParams();
        // Indent equals the row-height dimension times the editor depth. For example, depth 3
        // gives three row heights of left space, and depth 0 gives none.
        params.width = context.getResources().getDimensionPixelSize(R.dimen.wo_object_height) * object.getEditor().depth;

        //grid
        viewHolder.enable.setChecked(object.enabled);
        // Down arrow when expanded, left arrow when collapsed, and a blank image for leaves so a
        // recycled row loses its old arrow.
        if (object.getChildren().size() > 0) {
            if (object.getEditor().open) {
                ImageUtils.setFromResources(viewHolder.open, R.drawable.down_arrow, context);
            } else {
                ImageUtils.setFromResources(viewHolder.open, R.drawable.left_arrow, context);
            }
        } else {
            ImageUtils.setFromResources(viewHolder.open, R.drawable.empty_image, context);
        }

        setIcon(viewHolder.icon, object);
    }

    /**
     * Picks one icon by component type in the fixed order of the else-if chain. The first match
     * wins, so an object with both a Camera and a Light shows the camera.
     */
    private void setIcon(ImageView icon, GameObject object) {
        if (object == null || icon == null) {
            return;
        }

        //other
        if (ObjectUtils.hasComponentFromType(object, Component.Type.HPOP)) {
            // VISIBLE is set again on each match because a recycled view may have been hidden by
            // the fallback branch.
            icon.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(icon, R.drawable.wo_hpop, context);
            // Clears the tint that the fallback branch may have left on a recycled view.
            ImageUtils.clearColor(icon);
        }

        //controllers
        if (ObjectUtils.hasComponentFromType(object, Component.Type.Camera)) {
            icon.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(icon, R.drawable.wo_camera2, context);
            ImageUtils.clearColor(icon);
        } else if (ObjectUtils.hasComponentFromType(object, Component.Type.VehiclePhysics)) {
            icon.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(icon, R.drawable.wo_vehicle, context);
            ImageUtils.clearColor(icon);
        } else if (ObjectUtils.hasComponentFromType(object, Component.Type.VehicleWheel)) {
            icon.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(icon, R.drawable.wo_vehiclewheel, context);
            ImageUtils.clearColor(icon);

        //ui
        } else if (ObjectUtils.hasComponentFromType(object, Component.Type.UIController)) {
            icon.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(icon, R.drawable.wo_uicontroller, context);
            ImageUtils.clearColor(icon);
        } else if (ObjectUtils.hasComponentFromType(object, Component.Type.UIJoystick)) {
            icon.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(icon, R.drawable.wo_joystick, context);
            ImageUtils.clearColor(icon);
        } else if (ObjectUtils.hasComponentFromType(object, Component.Type.UIProgressBar)) {
            icon.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(icon, R.drawable.wo_progressbar, context);
            ImageUtils.clearColor(icon);
        } else if (ObjectUtils.hasComponentFromType(object, Component.Type.UIImage)) {
            icon.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(icon, R.drawable.wo_uimage, context);
            ImageUtils.clearColor(icon);

        //basics
        } else if (ObjectUtils.hasComponentFromType(object, Component.Type.Light)) {
            icon.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(icon, R.drawable.wo_light, context);
            ImageUtils.clearColor(icon);
        } else if (ObjectUtils.hasComponentFromType(object, Component.Type.ModelRenderer)) {
            icon.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(icon, R.drawable.wo_modelrenderer2, context);
            ImageUtils.clearColor(icon);
        } else if (ObjectUtils.hasComponentFromType(object, Component.Type.Collider)) {
            icon.setVisibility(View.VISIBLE);
            ImageUtils.setFromResources(icon, R.drawable.wo_collider2, context);
            ImageUtils.clearColor(icon);
        } else {
            // Objects with none of the listed components get the multi icon if they have children,
            // and are hidden otherwise.
            if (object.getChildren().size() > 0) {
                icon.setVisibility(View.VISIBLE);
                ImageUtils.setFromResources(icon, R.drawable.wo_multi, context);
            } else {
                icon.setVisibility(View.GONE);
            }

            //backup color
            icon.setColorFilter(ContextCompat.getColor(context, R.color.interface_text_color));
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Throws if called after destroy(), which sets objects to null.
        return objects.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holder views are looked up once and reused across binds.
         */
        TextView name;
        LinearLayout leftSpace;
        ImageView open;
        CheckBox enable;
        ImageView icon;
        LinearLayout background;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            leftSpace = itemView.findViewById(R.id.leftspace);
            open = itemView.findViewById(R.id.open);
            enable = itemView.findViewById(R.id.enable);
            icon = itemView.findViewById(R.id.icon);
            background = itemView.findViewById(R.id.linearTopbar);


            // Listeners are set once per holder and resolve the current row with
            // getAdapterPosition, which works across recycling. NO_POSITION is skipped because
            // there is no row to map to.
            open.setOnClickListener((v) -> {
                if (callback != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    callback.openClose(objects.get(getAdapterPosition()));
                }
            });

            // The indent area toggles expansion the same way the arrow does.
            leftSpace.setOnClickListener((v) -> {
                if (callback != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    callback.openClose(objects.get(getAdapterPosition()));
                }
            });

            // Reports the new checked state for the object at the holder's current position.
            enable.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (callback != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    callback.enableDisableObject(objects.get(getAdapterPosition()), isChecked);
                }
            });
        }
    }

    public void setObjects(List<GameObject> list) {
        setObjects(list, true);
    }

    /**
     * Passing false lets the caller swap lists and send a more specific notification itself.
     */
    public void setObjects(List<GameObject> list, boolean notity) {
        this.objects = list;

        if (notity) {
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the stored list itself, which is the same list object the caller passed in, then
     * drops every reference. The adapter must not be bound again afterwards.
     */
    public void destroy() {
        context = null;
        if (objects != null) {
            objects.clear();
        }
        objects = null;
        mInflater = null;
        callback = null;
        fragmentManager = null;
    }
}
