/*
 * Builds the terrain-editing panel, with tab pages arranged by screen orientation. It hides the
 * object transform tool bars and the editor canvas, and shows the hpop interface with three mode
 * buttons. Each mode button writes Core.editor.worldViewConfig.axis (Disable, HPOPAdd or
 * HPOPRemove) and tints its own icon to mark the active mode. Three circular range sliders rotate
 * the selected game object. Each slider's start thumb sets a sensitivity from 0 to 1, and its end
 * thumb drives the rotation. The lastXA, lastYA and lastZA fields carry the previous end angle
 * between events. resetSliders realigns the sliders with the selected object's Euler angles.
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

public class TerrainEditor extends Editor {
    /**
     * Views
     */
    LinearLayout rotationSliders;
    /**
     * Shown only while a game object is selected (see selectGameObject).
     */
    View objButtonsView = null;
    View hpopInterfaceView = null;
    View obj_3d_b = null;
    View obj_ui_b = null;
    View glo_ui_b = null;
    View cameraMode = null;
    View addMode = null;
    View removeMode = null;
    /**
     * Mode icons: the active mode is tinted colorPrimary and the other two interface_text_color.
     */
    ImageView cameraModeImg = null;
    ImageView addModeImg = null;
    ImageView removeModeImg = null;

    /**
     * Sliders
     */
    CircularSliderRange x, y, z;
    /**
     * While a start thumb is dragged, its label shows the sensitivity. It returns to the axis
     * letter on release.
     */
    TextView xt, yt, zt;
    /**
     * Per-axis rotation multipliers: start thumb angle divided by 360, 0.9 at setup.
     */
    float sensX;
    float sensY;
    float sensZ;
    /**
     * End thumb angle at which rotation was last applied. After resetSliders it is the object's
     * Euler angle normalised into 0–360. Each drag measures its delta from here.
     */
    float lastXA;
    float lastYA;
    float lastZA;

    public TerrainEditor(View view, Activity context, FragmentManager fragmentManager) {
        super(view, context, fragmentManager, "terraineditor");

        createPages();
        initInterface();
        inspectorWork();
        workLeft();
        // The right panel holds only the Inspector page, and createRightPages adds it only in
        // landscape.
        if (Screen.orientation == Screen.Orientation.Landscape) workRigth();
        workBottom();

        Core.eventListeners.selectGameObject(null);
    }

    private void createPages() {
        createLeftPages();
        createRightPages();
        createBottomPages();
    }

    /**
     * Portrait puts world objects and new object on the left and moves project files to the bottom
     * panel. Landscape puts all three on the left. Pages and icons are added in the same order, so
     * the i-th icon matches the i-th page.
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

    private void createRightPages() {
        rightPages = FragmentPagerItems.with(context).create();

        if (Screen.orientation == Screen.Orientation.Landscape) {
            rightPages.add(FragmentPagerItem.of("Inspector", InspectorFragment.class));
            rightIcons.add(R.drawable.properties);
        }
    }

    private void createBottomPages() {
        bottomPages = FragmentPagerItems.with(context).create();

        // In portrait the project files page moves here, with the atl icon.
        if (Screen.orientation == Screen.Orientation.Portrait) {
            bottomPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_project), PFFragment.class));
            bottomIcons.add(R.drawable.atl);
        }
    }

    @Override
    public void selectGameObject(GameObject gameObject) {
        super.selectGameObject(gameObject);

        // With no selection, both the object buttons and the rotation sliders are hidden.
        if (gameObject == null) {
            if (objButtonsView != null) objButtonsView.setVisibility(View.GONE);
            if (rotationSliders != null) rotationSliders.setVisibility(View.GONE);

            if (rotationSliders != null) rotationSliders.setVisibility(View.GONE);
        } else {
            if (objButtonsView != null) objButtonsView.setVisibility(View.VISIBLE);

            // Sliders show only in Rotation axis mode. Within this class axis is only ever set to
            // Disable, HPOPAdd or HPOPRemove.
            if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.Rotation)
                if (rotationSliders != null) rotationSliders.setVisibility(View.VISIBLE);

            // Moves the end thumbs to the new object's angles and resets lastXA/lastYA/lastZA, so
            // the next drag starts from that object's orientation rather than the previous one.
            resetSliders();
        }
    }

    public void inspectorWork() {
        // Starts in camera mode, matching the camera icon highlighted below.
        Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Disable;

        objButtonsView = view.findViewById(R.id.obj_buttons);
        objButtonsView.setVisibility(View.GONE);

        hpopInterfaceView = view.findViewById(R.id.hpopInterface);
        hpopInterfaceView.setVisibility(View.VISIBLE);

        View editorCanvas = view.findViewById(R.id.editor_canvas);
        // The canvas view is null-checked because the layout may not contain it.
        if (editorCanvas != null) editorCanvas.setVisibility(View.GONE);

        obj_3d_b = view.findViewById(R.id.obj_3d_buttons);
        obj_ui_b = view.findViewById(R.id.obj_ui_buttons);
        glo_ui_b = view.findViewById(R.id.global_ui_buttons);
        rotationSliders = view.findViewById(R.id.rotationSliders);
        rotationSliders.setVisibility(View.GONE);

        cameraMode = view.findViewById(R.id.cameraMode);
        cameraModeImg = cameraMode.findViewById(R.id.img);
        ImageUtils.setColorFilter(cameraModeImg, context, R.color.colorPrimary);
        // Each mode button sets axis and recolours all three icons, so exactly one is highlighted.
        // The icons are read when clicked, after the lookups below have assigned them.
        cameraMode.setOnClickListener(view -> {
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Disable;

            ImageUtils.setColorFilter(cameraModeImg, context, R.color.colorPrimary);
            ImageUtils.setColorFilter(addModeImg, context, R.color.interface_text_color);
            ImageUtils.setColorFilter(removeModeImg, context, R.color.interface_text_color);
        });

        addMode = view.findViewById(R.id.addMode);
        addMode.setOnClickListener(view -> {
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.HPOPAdd;

            ImageUtils.setColorFilter(cameraModeImg, context, R.color.interface_text_color);
            ImageUtils.setColorFilter(addModeImg, context, R.color.colorPrimary);
            ImageUtils.setColorFilter(removeModeImg, context, R.color.interface_text_color);
        });

        removeMode = view.findViewById(R.id.removeMode);
        removeMode.setOnClickListener(view -> {
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.HPOPRemove;

            ImageUtils.setColorFilter(cameraModeImg, context, R.color.interface_text_color);
            ImageUtils.setColorFilter(addModeImg, context, R.color.interface_text_color);
            ImageUtils.setColorFilter(removeModeImg, context, R.color.colorPrimary);
        });

        // addModeImg and removeModeImg are still null when the listeners above are created. They
        // must be assigned here before any mode button is clicked.
        cameraModeImg = cameraMode.findViewById(R.id.img);
        addModeImg = addMode.findViewById(R.id.img);
        removeModeImg = removeMode.findViewById(R.id.img);

        /**
         * Slider
         */
        workRotationSliders();

        /**
         * Esconder as ferramentas (Basta ativar na opção adequada!)
         */
        obj_3d_b.setVisibility(View.GONE);
        obj_ui_b.setVisibility(View.GONE);
        glo_ui_b.setVisibility(View.GONE);
        rotationSliders.setVisibility(View.GONE);
    }

    private void workRotationSliders() {
        x = view.findViewById(R.id.circular);
        y = view.findViewById(R.id.circular3);
        z = view.findViewById(R.id.circular4);
        xt = view.findViewById(R.id.xt);
        yt = view.findViewById(R.id.yt);
        zt = view.findViewById(R.id.zt);

        // If any slider or label view is missing from the layout, no slider is wired and the
        // fields keep their defaults.
        if (x != null && y != null && z != null && xt != null && yt != null && zt != null) {
            resetSliders();

            // Sensitivity starts at 0.9, and each start thumb is placed at 0.9 × 360 = 324 degrees
            // so the thumb and the value agree.
            sensX = .9f;
            sensY = .9f;
            sensZ = .9f;

            x.setStartAngle(sensX * 360f);
            y.setStartAngle(sensY * 360f);
            z.setStartAngle(sensZ * 360f);

            x.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
                @Override
                public void onStartSliderMoved(double v) {
                    // Start thumb angle maps to sensitivity: 180 degrees gives 0.5, 36 gives 0.1.
                    sensX = (float) v / 360f;
                    xt.setText(Mathf.floatToString(sensX, 2));
                }

                @Override
                public void onEndSliderMoved(double v) {
                    // When the drag wraps past 0/360, lastXA jumps to the current angle, so this
                    // event's delta is 0. For example, last 358 and now 2 gives 0 instead of -356
                    // × sensX.
                    lastXA = sliderCorretion(lastXA, (float) v);

                    if (Core.editor.inspectorConfig.selectedGameObject != null &&
                            Core.editor.inspectorConfig.selectedGameObject.transform != null &&
                            Core.editor.inspectorConfig.selectedGameObject.transform.rotation != null &&
                            Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles() != null) {
                        float rx = (float) v;

                        // The delta is scaled by sensitivity and applied negated. For example,
                        // last 90, now 100 and sensX 0.5 give crx = 5, so rotate(-5, 0, 0).
                        float crx = rx - lastXA;
                        crx *= sensX;

                        Core.editor.inspectorConfig.selectedGameObject.transform.rotate(-crx, 0, 0);

                        // lastXA advances only when rotation is applied. Without a selection it
                        // keeps its previous value.
                        lastXA = (float) v;

                        // Listeners on core2ATL are told of the rotation, if one is registered.
                        if (Core.eventListeners.core2ATL != null)
                            Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
                    }
                }

                @Override
                public void onStartSliderEvent(ThumbEvent thumbEvent) {
                    // The label goes back to "x" once the start thumb is released.
                    if (thumbEvent == ThumbEvent.THUMB_RELEASED) {
                        xt.setText("x");
                    }
                }

                @Override
                public void onEndSliderEvent(ThumbEvent thumbEvent) {

                }
            });

            // Same scheme as the x slider, applied to the y axis with sensY and lastYA.
            y.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
                @Override
                public void onStartSliderMoved(double v) {
                    sensY = (float) v / 360f;
                    yt.setText(Mathf.floatToString(sensY, 2));
                }

                @Override
                public void onEndSliderMoved(double v) {
                    lastYA = sliderCorretion(lastYA, (float) v);
                    if (Core.editor.inspectorConfig.selectedGameObject != null &&
                            Core.editor.inspectorConfig.selectedGameObject.transform != null &&
                            Core.editor.inspectorConfig.selectedGameObject.transform.rotation != null &&
                            Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles() != null) {
                        float ry = (float) v;

                        float cry = ry - lastYA;
                        cry *= sensY;

                        // The y delta is negated like x; for example, a +10 degree drag at 0.5
                        // gives rotate(0, -5, 0).
                        Core.editor.inspectorConfig.selectedGameObject.transform.rotate(0, -cry, 0);

                        lastYA = (float) v;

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

            // Same scheme as the x slider, applied to the z axis with sensZ and lastZA.
            z.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
                @Override
                public void onStartSliderMoved(double v) {
                    sensZ = (float) v / 360f;
                    zt.setText(Mathf.floatToString(sensZ, 2));
                }

                @Override
                public void onEndSliderMoved(double v) {
                    lastZA = sliderCorretion(lastZA, (float) v);
                    if (Core.editor.inspectorConfig.selectedGameObject != null &&
                            Core.editor.inspectorConfig.selectedGameObject.transform != null &&
                            Core.editor.inspectorConfig.selectedGameObject.transform.rotation != null &&
                            Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles() != null) {
                        float rz = (float) v;

                        float crz = rz - lastZA;
                        crz *= sensZ;

                        // The z delta is negated like x; for example, a +10 degree drag at 0.5
                        // gives rotate(0, 0, -5).
                        Core.editor.inspectorConfig.selectedGameObject.transform.rotate(0, 0, -crz);

                        lastZA = (float) v;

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
     * Does nothing unless all three sliders exist and the selection has a transform, a rotation
     * and Euler angles.
     */
    private void resetSliders() {
        if (x != null && y != null && z != null)
            if (Core.editor.inspectorConfig.selectedGameObject != null &&
                    Core.editor.inspectorConfig.selectedGameObject.transform != null &&
                    Core.editor.inspectorConfig.selectedGameObject.transform.rotation != null &&
                    Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles() != null) {

                // Euler angles are regenerated from the rotation's w, x, y and z before they are
                // read, so the sliders reflect the current rotation.
                Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().generateEuler(Core.editor.inspectorConfig.selectedGameObject.transform.rotation.w, Core.editor.inspectorConfig.selectedGameObject.transform.rotation.x, Core.editor.inspectorConfig.selectedGameObject.transform.rotation.y, Core.editor.inspectorConfig.selectedGameObject.transform.rotation.z);

                x.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.x);
                y.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.y);
                z.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.z);

                // Adding 360 before % 360 maps negative angles into range: -30 becomes 330, and 45
                // stays 45.
                lastXA = (Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.x + 360) % 360;
                lastYA = (Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.y + 360) % 360;
                lastZA = (Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.z + 360) % 360;
            }
    }

    /**
     * Returns currentRotation only when the two angles straddle the 0/360 seam (one at 355 or
     * above and the other at 5 or below). Otherwise it returns lastRotation unchanged. For
     * example, (357, 3) gives 3, and (100, 110) gives 100.
     */
    private float sliderCorretion(float lastRotation, float currentRotation) {
        if (lastRotation >= 355 && currentRotation <= 5) return currentRotation;
        else if (lastRotation <= 5 && currentRotation >= 355) return currentRotation;
        else return lastRotation;
    }
}
