/*
 * Editor layout whose side and bottom pages depend on screen orientation, with camera, add and
 * remove mode buttons and three circular sliders that rotate the selected object. The constructor
 * fills the page and icon lists, runs the inherited setup, wires the views in inspectorWork and
 * finally selects null. The mode buttons write Core.editor.worldViewConfig.axis, which
 * selectGameObject also reads to decide whether the rotation sliders show. The slider callbacks
 * and resetSliders share the sensitivity and last-angle fields, so each axis rotates the object by
 * the change in its end thumb since the previous event.
 */
package com.valrerix.liteengine.Activities.Editor.Panels;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bozapro.circularsliderrange.CircularSliderRange;
import com.bozapro.circularsliderrange.ThumbEvent;
import com.valrerix.liteengine.Activities.Editor.Interfaces.CreateNew.CreateNewFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.InspectorFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles.PFFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.WorldObjects.WOFragment;
import com.valrerix.liteengine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.Screen;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ImageUtils;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class HPOPEditor extends Editor {

    /**
     * Container for the three rotation sliders; hidden at setup and shown only for a selected
     * object while the axis mode is Rotation.
     */
    LinearLayout rotationSliders;

    /**
     * Each slider drives one axis: its start thumb sets the sensitivity and its end thumb applies
     * the rotation.
     */
    CircularSliderRange x;
    CircularSliderRange y;
    CircularSliderRange z;

    /**
     * Labels show the sensitivity while a start thumb is dragged and fall back to the axis letter
     * when it is released.
     */
    TextView xt;
    TextView yt;
    TextView zt;

    /**
     * Rotation multipliers, equal to the start thumb angle divided by 360; set to 0.9 at setup.
     */
    float sensX;
    float sensY;
    float sensZ;

    /**
     * End thumb angle at the previous event, in degrees; each rotation is measured from this
     * value.
     */
    float lastXA;
    float lastYA;
    float lastZA;

    View objButtonsView = null;
    View hpopInterfaceView = null;

    View obj_3d_b = null;
    View obj_ui_b = null;
    View glo_ui_b = null;

    //Modes
    View cameraMode = null;
    View addMode = null;
    View removeMode = null;

    ImageView cameraModeImg = null;
    ImageView addModeImg = null;
    ImageView removeModeImg = null;

    public HPOPEditor(View view, Activity context, FragmentManager fm) {
        super(view, context, fm, "hpopeditor");


        // Page and icon lists are filled before the inherited initInterface runs.
        createPages();
        initInterface();

        inspectorWork();

        workLeft();

        // workRigth runs only in landscape, matching createRightPages, which adds the inspector
        // page only in that orientation.
        if (Screen.orientation == Screen.Orientation.Landscape) {
            workRigth();
        }
        workBottom();

        Core.eventListeners.selectGameObject(null);//Select a null obj
    }

    private void createPages() {
        createLeftPages();
        createRightPages();
        createBottomPages();
    }

    /**
     * Portrait puts the world-objects and new-object pages on the left and moves the project page
     * to the bottom; landscape puts all three on the left. Each page add is paired with an icon
     * add in the same order.
     */
    private void createLeftPages() {
        leftPages = FragmentPagerItems.with(context).create();
        if (Screen.orientation == Screen.Orientation.Portrait) {
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_worldobjects), WOFragment.class));
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_newobject), CreateNewFragment.class));

            leftIcons.add(R.drawable.worldwide);
            leftIcons.add(R.drawable.new_object);
        } else if (Screen.orientation == Screen.Orientation.Landscape) {
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_worldobjects), WOFragment.class));
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_project), PFFragment.class));
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_newobject), CreateNewFragment.class));

            leftIcons.add(R.drawable.worldwide);
            leftIcons.add(R.drawable.folder_left);
            leftIcons.add(R.drawable.new_object);
        }
    }

    /**
     * Landscape only; in portrait this list stays empty.
     */
    private void createRightPages() {
        rightPages = FragmentPagerItems.with(context).create();
        if (Screen.orientation == Screen.Orientation.Landscape) {
            rightPages.add(FragmentPagerItem.of("Inspector", InspectorFragment.class));
            rightIcons.add(R.drawable.properties);
        }
    }

    /**
     * Portrait only, holding the project page that landscape places on the left.
     */
    private void createBottomPages() {
        bottomPages = FragmentPagerItems.with(context).create();
        if (Screen.orientation == Screen.Orientation.Portrait) {
            bottomPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_project), PFFragment.class));

            bottomIcons.add(R.drawable.atl);
        }
    }

    @Override
    public void selectGameObject(GameObject obj) {
        super.selectGameObject(obj);

        // A null selection hides the object buttons and rotation sliders; the null checks allow
        // calls made before the views are looked up.
        if (obj == null) {

            if (objButtonsView != null)
                objButtonsView.setVisibility(View.GONE);

            if (rotationSliders != null) {
                rotationSliders.setVisibility(View.GONE);
            }

            if (rotationSliders != null)
                rotationSliders.setVisibility(View.GONE);

        } else {

            if (objButtonsView != null)
                objButtonsView.setVisibility(View.VISIBLE);

            // Rotation sliders appear only in Rotation axis mode, while the object buttons appear
            // for any selection.
            if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.Rotation) {
                if (rotationSliders != null)
                    rotationSliders.setVisibility(View.VISIBLE);
            }

            // Moves the end thumbs to the new object's angles and resets the last angles, so the
            // next drag starts from that object's current rotation instead of the previous one's.
            resetSliders();//Reset sliders with the selected obj
        }
    }

    /**
     * Starts in camera mode: axis is Disable and the camera icon carries the primary tint. The
     * object, 3D, UI and global button groups and the rotation sliders start hidden; the editor
     * canvas is hidden only if the layout has one.
     */
    public void inspectorWork() {
        Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Disable;

        objButtonsView = view.findViewById(R.id.obj_buttons);
        objButtonsView.setVisibility(View.GONE);

        hpopInterfaceView = view.findViewById(R.id.hpopInterface);
        hpopInterfaceView.setVisibility(View.VISIBLE);

        View eco = view.findViewById(R.id.editor_canvas);
        if (eco != null) {
            eco.setVisibility(View.GONE);
        }

        obj_3d_b = view.findViewById(R.id.obj_3d_buttons);
        obj_ui_b = view.findViewById(R.id.obj_ui_buttons);
        glo_ui_b = view.findViewById(R.id.global_ui_buttons);

        rotationSliders = view.findViewById(R.id.rotationSliders);
        rotationSliders.setVisibility(View.GONE);

        cameraMode = view.findViewById(R.id.cameraMode);
        cameraModeImg = cameraMode.findViewById(R.id.img);
        ImageUtils.setColorFilter(cameraModeImg, context, R.color.colorPrimary);
        // Each mode button sets its axis type, tints its own icon primary and tints the other two
        // with the normal text color, so exactly one icon looks selected.
        cameraMode.setOnClickListener(v -> {
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Disable;

            ImageUtils.setColorFilter(cameraModeImg, context, R.color.colorPrimary);
            ImageUtils.setColorFilter(addModeImg, context, R.color.interface_text_color);
            ImageUtils.setColorFilter(removeModeImg, context, R.color.interface_text_color);
        });

        addMode = view.findViewById(R.id.addMode);
        addMode.setOnClickListener(v -> {
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.HPOPAdd;

            ImageUtils.setColorFilter(cameraModeImg, context, R.color.interface_text_color);
            ImageUtils.setColorFilter(addModeImg, context, R.color.colorPrimary);
            ImageUtils.setColorFilter(removeModeImg, context, R.color.interface_text_color);
        });

        removeMode = view.findViewById(R.id.removeMode);
        removeMode.setOnClickListener(v -> {
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.HPOPRemove;

            ImageUtils.setColorFilter(cameraModeImg, context, R.color.interface_text_color);
            ImageUtils.setColorFilter(addModeImg, context, R.color.interface_text_color);
            ImageUtils.setColorFilter(removeModeImg, context, R.color.colorPrimary);
        });

        // Icon views are assigned after the listeners are set; the listeners read these fields
        // only when clicked, so they see the assigned views.
        cameraModeImg = cameraMode.findViewById(R.id.img);
        addModeImg = addMode.findViewById(R.id.img);
        removeModeImg = removeMode.findViewById(R.id.img);

        //Rotation sliders
        workRotationSliders();

        obj_3d_b.setVisibility(View.GONE);
        obj_ui_b.setVisibility(View.GONE);
        glo_ui_b.setVisibility(View.GONE);

        rotationSliders.setVisibility(View.GONE);
    }

    /**
     * Wires the listeners only if all three sliders and all three labels exist; otherwise the
     * sliders stay unwired.
     */
    private void workRotationSliders() {
        x = view.findViewById(R.id.circular);
        y = view.findViewById(R.id.circular3);
        z = view.findViewById(R.id.circular4);

        xt = view.findViewById(R.id.xt);
        yt = view.findViewById(R.id.yt);
        zt = view.findViewById(R.id.zt);

        if (x != null && y != null && z != null && xt != null && yt != null && zt != null) {

            resetSliders();

            // Sensitivity 0.9 puts every start thumb at 0.9 * 360 = 324 degrees, so thumbs and
            // fields agree before any drag.
            sensX = 0.9f;
            sensY = 0.9f;
            sensZ = 0.9f;

            x.setStartAngle(sensX * 360f);
            y.setStartAngle(sensY * 360f);
            z.setStartAngle(sensZ * 360f);


            x.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
                @Override
                public void onStartSliderMoved(double value) {
                    // The start thumb angle maps to sensitivity: 180 degrees gives 0.5, shown in
                    // the label through Mathf.floatToString with 2 as its second argument.
                    sensX = (float) value / 360f;
                    xt.setText(Mathf.floatToString(sensX, 2));
                }

                @Override
                public void onEndSliderMoved(double value) {
                    // Wrap check comes first: if the thumb crossed 0/360, last becomes the new
                    // value and this event rotates by zero instead of nearly a full turn. Example:
                    // last 358 and value 2 give last 2 and no rotation; last 90 and value 100 with
                    // sensitivity 0.9 rotate by -9 about x.
                    lastXA = sliderCorretion(lastXA, (float) value);

                    // Rotation and the last-angle update happen only when the selection has a
                    // transform, rotation and Euler angles; otherwise only the wrap check above
                    // changes lastXA.
                    if (Core.editor.inspectorConfig.selectedGameObject != null && Core.editor.inspectorConfig.selectedGameObject.transform != null && Core.editor.inspectorConfig.selectedGameObject.transform.rotation != null && Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles() != null) {
                        Core.editor.inspectorConfig.selectedGameObject.transform.rotate(-((float) value - lastXA) * sensX, 0, 0);

                        // Stored after rotating so the next event measures only its own movement.
                        lastXA = (float) value;

                        // The rotation is reported through core2ATL only when that listener is
                        // set.
                        if (Core.eventListeners.core2ATL != null)
                            Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
                    }
                }

                @Override
                public void onStartSliderEvent(ThumbEvent thumbEvent) {
                    // Releasing the start thumb swaps the sensitivity readout back to the axis
                    // letter.
                    if (thumbEvent == ThumbEvent.THUMB_RELEASED) {
                        xt.setText("x");
                    }
                }

                @Override
                public void onEndSliderEvent(ThumbEvent thumbEvent) {
                }
            });

            y.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
                @Override
                public void onStartSliderMoved(double value) {
                    sensY = (float) value / 360f;
                    yt.setText(Mathf.floatToString(sensY, 2));
                }

                @Override
                public void onEndSliderMoved(double value) {
                    // Same wrap check and delta scheme as the x slider, applied to the y axis.
                    lastYA = sliderCorretion(lastYA, (float) value);

                    if (Core.editor.inspectorConfig.selectedGameObject != null && Core.editor.inspectorConfig.selectedGameObject.transform != null && Core.editor.inspectorConfig.selectedGameObject.transform.rotation != null && Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles() != null) {
                        Core.editor.inspectorConfig.selectedGameObject.transform.rotate(0, -((float) value - lastYA) * sensY, 0);

                        lastYA = (float) value;

                        if (Core.eventListeners.core2ATL != null)
                            Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
                    }
                }

                @Override
                public void onStartSliderEvent(ThumbEvent thumbEvent) {
                    if (thumbEvent == ThumbEvent.THUMB_RELEASED) {
                        yt.setText("y");
                    }
                }

                @Override
                public void onEndSliderEvent(ThumbEvent thumbEvent) {
                }
            });

            z.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
                @Override
                public void onStartSliderMoved(double value) {
                    sensZ = (float) value / 360f;
                    zt.setText(Mathf.floatToString(sensZ, 2));
                }

                @Override
                public void onEndSliderMoved(double value) {
                    // Same wrap check and delta scheme, applied to the z axis.
                    lastZA = sliderCorretion(lastZA, (float) value);

                    if (Core.editor.inspectorConfig.selectedGameObject != null && Core.editor.inspectorConfig.selectedGameObject.transform != null && Core.editor.inspectorConfig.selectedGameObject.transform.rotation != null && Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles() != null) {
                        Core.editor.inspectorConfig.selectedGameObject.transform.rotate(0, 0, -((float) value - lastZA) * sensZ);

                        lastZA = (float) value;

                        if (Core.eventListeners.core2ATL != null)
                            Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
                    }
                }

                @Override
                public void onStartSliderEvent(ThumbEvent thumbEvent) {
                    if (thumbEvent == ThumbEvent.THUMB_RELEASED) {
                        zt.setText("z");
                    }
                }

                @Override
                public void onEndSliderEvent(ThumbEvent thumbEvent) {

                }
            });
        }
    }

    /**
     * Does nothing unless the sliders exist and the selection has a transform, rotation and Euler
     * angles. It regenerates the Euler angles from the quaternion's w, x, y and z, then places
     * each end thumb at its angle.
     */
    private void resetSliders() {
        if (x != null && y != null && z != null && Core.editor.inspectorConfig.selectedGameObject != null && Core.editor.inspectorConfig.selectedGameObject.transform != null && Core.editor.inspectorConfig.selectedGameObject.transform.rotation != null && Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles() != null) {
            Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().generateEuler(Core.editor.inspectorConfig.selectedGameObject.transform.rotation.w, Core.editor.inspectorConfig.selectedGameObject.transform.rotation.x, Core.editor.inspectorConfig.selectedGameObject.transform.rotation.y, Core.editor.inspectorConfig.selectedGameObject.transform.rotation.z);

            x.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.x);
            y.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.y);
            z.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.z);

            // (a + 360) % 360 keeps the stored angle between 0 and 360 for angles from -360
            // upward: -30 gives 330 and 400 gives 40, the range whose ends sliderCorretion tests.
            lastXA = (Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.x + 360) % 360;
            lastYA = (Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.y + 360) % 360;
            lastZA = (Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.z + 360) % 360;
        }
    }

    // Jumps to the new angle when the slider wraps around 0/360
    private float sliderCorretion(float last, float next) {
        // Returns next only for a jump across 0/360 that stays within 5 degrees of each side, so
        // the caller's delta becomes zero; any other move returns last and the caller rotates by
        // next minus last. Example: last 3 and next 357 return 357; last 100 and next 120 return
        // 100.
        if (last >= 355 && next <= 5) {
            return next;
        } else if (last <= 5 && next >= 355) {
            return next;
        } else {
            return last;
        }
    }
}
