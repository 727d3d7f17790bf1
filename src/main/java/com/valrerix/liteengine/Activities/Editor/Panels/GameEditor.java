/*
 * Sets up the scene editor panel: its tab pages per orientation, the object tool buttons, the
 * transform axis selector and three circular sliders that rotate the selected object. Whether the
 * object tools show follows the selection through selectGameObject, which the constructor calls
 * last so the panel matches the object already selected. The axis mode, projection flag, 3D cursor
 * flag and pivot setting live in Core.editor.worldViewConfig, and the selection lives in
 * Core.editor.inspectorConfig, both shared with the rest of the editor. Each slider has a start
 * thumb that sets that axis's sensitivity and an end thumb whose movement is turned into rotation
 * steps.
 */
package com.valrerix.liteengine.Activities.Editor.Panels;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.bozapro.circularsliderrange.CircularSliderRange;
import com.bozapro.circularsliderrange.ThumbEvent;
import com.valrerix.liteengine.Activities.Editor.Activities.InspectorActivity;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Console.ConsoleFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.CreateNew.CreateNewFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.InspectorFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Profiler.ProfilerFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles.PFFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.SceneSettings.SceneSettingsFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.Cursor3D;
import com.valrerix.liteengine.Activities.Editor.Interfaces.WorldObjects.WOFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.WorldViewSettings.WorldViewSettingsFragment;
import com.valrerix.liteengine.Core.Components.Application.Application;
import com.valrerix.liteengine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.liteengine.Engines.Engine.VOS.Screen;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ImageUtils;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * The scene editor (tab 0). Its page order follows the per-tab sizes of Editor: left world
 * objects, project files, world settings, create new, profiler; right inspector, editor view
 * settings; bottom console. Portrait has no right pages: the properties button opens
 * InspectorActivity instead.
 */
public class GameEditor extends Editor {

    /**
     * These are the axis mode buttons plus the 3D cursor and projection toggles; setSelectedAxis
     * tints the axis buttons and the projection button.
     */
    ImageView axisD, axisP, axisR, axisS, axisSP, axisSS, axisUIP, axisUIS, d3cursor, axisProjection;
    /**
     * There is one circular slider per rotation axis: its start thumb sets the sensitivity and its
     * end thumb tracks the angle.
     */
    CircularSliderRange x, y, z;
    /**
     * These labels show the axis name, or the sensitivity while the start thumb is moving.
     */
    TextView xt, yt, zt;
    /**
     * This is the last end-thumb angle per axis, in degrees from 0 to 360, used to turn the next
     * thumb move into a rotation delta.
     */
    float lastXA, lastYA, lastZA;
    /**
     * Sensitivity per axis is the start angle divided by 360; it starts at 0.9, which is a start
     * thumb at 324 degrees.
     */
    float sensX, sensY, sensZ;
    LinearLayout rotationSliders;
    /**
     * These stay null until inspectorWork finds them, and selectGameObject checks each before use.
     */
    View objButtonsView = null;
    View obj_3d_b = null;
    View obj_ui_b = null;
    View glo_ui_b = null;

    public GameEditor(View view, Activity context, FragmentManager fragmentManager) {
        super(view, context, fragmentManager, "editor");
        createPages();
        initInterface();
        inspectorWork();
        workLeft();
        // Only landscape adds right pages, so the right area is set up only there.
        if (Screen.orientation == Screen.Orientation.Landscape)
            workRigth();
        workBottom();
        // The buttons follow the selection kept from before the panel was built.
        selectGameObject(Core.editor.inspectorConfig.selectedGameObject);
    }

    private void createPages() {
        leftPages = FragmentPagerItems.with(context).create();
        rightPages = FragmentPagerItems.with(context).create();
        bottomPages = FragmentPagerItems.with(context).create();

        // Portrait puts project files and console at the bottom and leaves the right lists empty;
        // landscape uses five left pages, two right and one bottom, each page paired with its icon
        // at the same index.
        if (Screen.orientation == Screen.Orientation.Portrait) {
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_worldobjects), WOFragment.class));
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_newobject), CreateNewFragment.class));
            leftIcons.add(R.drawable.worldwide);
            leftIcons.add(R.drawable.new_object);

            bottomPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_project), PFFragment.class));
            bottomPages.add(FragmentPagerItem.of("Console", ConsoleFragment.class));
            bottomIcons.add(R.drawable.folder_left);
            bottomIcons.add(R.drawable.console);
        } else if (Screen.orientation == Screen.Orientation.Landscape) {
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_worldobjects), WOFragment.class));
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_project), PFFragment.class));
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_worldsettings), SceneSettingsFragment.class));
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_newobject), CreateNewFragment.class));
            leftPages.add(FragmentPagerItem.of("Profiler", ProfilerFragment.class));
            leftIcons.add(R.drawable.worldwide);
            leftIcons.add(R.drawable.folder_left);
            leftIcons.add(R.drawable.light_settings);
            leftIcons.add(R.drawable.new_object);
            leftIcons.add(R.drawable.statistics);

            rightPages.add(FragmentPagerItem.of("Inspector", InspectorFragment.class));
            rightPages.add(FragmentPagerItem.of("View settings", WorldViewSettingsFragment.class));
            rightIcons.add(R.drawable.properties);
            rightIcons.add(R.drawable.vision);

            bottomPages.add(FragmentPagerItem.of("Console", ConsoleFragment.class));
            bottomIcons.add(R.drawable.console);
        }
    }

    @Override
    public void selectGameObject(GameObject gameObject) {
        // Base selection handling runs first; then the object tools are shown or hidden to match.
        super.selectGameObject(gameObject);
        // With nothing selected, the object buttons and the rotation sliders are hidden.
        if (gameObject == null) {
            if (objButtonsView != null)
                objButtonsView.setVisibility(View.GONE);
            if (rotationSliders != null)
                rotationSliders.setVisibility(View.GONE);
        } else {
            if (objButtonsView != null)
                objButtonsView.setVisibility(View.VISIBLE);
            // The rotation sliders show only in rotation mode.
            if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.Rotation) {
                if (rotationSliders != null)
                    rotationSliders.setVisibility(View.VISIBLE);
            }
            // UI editor mode swaps the 3D object buttons for the object and global UI buttons.
            if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.UIEditor) {
                if (obj_3d_b != null)
                    obj_3d_b.setVisibility(View.GONE);
                if (obj_ui_b != null)
                    obj_ui_b.setVisibility(View.VISIBLE);
                if (glo_ui_b != null)
                    glo_ui_b.setVisibility(View.VISIBLE);
            } else {
                if (obj_3d_b != null)
                    obj_3d_b.setVisibility(View.VISIBLE);
                if (obj_ui_b != null)
                    obj_ui_b.setVisibility(View.GONE);
                if (glo_ui_b != null)
                    glo_ui_b.setVisibility(View.GONE);
            }
            // This moves the slider end thumbs to the new object's current rotation, so the next
            // drag starts from its angles.
            resetSliders();
        }
    }

    public void inspectorWork() {
        // The object buttons stay hidden until something is selected; selectGameObject shows them
        // again.
        objButtonsView = view.findViewById(R.id.obj_buttons);
        objButtonsView.setVisibility(View.GONE);

        View hpopInterface = view.findViewById(R.id.hpopInterface);
        if (hpopInterface != null)
            hpopInterface.setVisibility(View.GONE);
        obj_3d_b = view.findViewById(R.id.obj_3d_buttons);
        obj_ui_b = view.findViewById(R.id.obj_ui_buttons);
        glo_ui_b = view.findViewById(R.id.global_ui_buttons);

        rotationSliders = (LinearLayout) view.findViewById(R.id.rotationSliders);
        rotationSliders.setVisibility(View.GONE);

        // Portrait has no right inspector page, so the properties button opens InspectorActivity
        // instead.
        if (Screen.orientation == Screen.Orientation.Portrait) {
            ImageView obj_properties = (ImageView) view.findViewById(R.id.obj_properties);
            obj_properties.setOnClickListener(v -> context.startActivity(new Intent(context, InspectorActivity.class)));
        }

        axisD = view.findViewById(R.id.axis_disable);
        axisP = view.findViewById(R.id.axis_position);
        axisR = view.findViewById(R.id.axis_rotation);
        axisS = view.findViewById(R.id.axis_scale);
        axisSP = view.findViewById(R.id.axis_sposition);
        axisSS = view.findViewById(R.id.axis_sscale);
        axisUIP = view.findViewById(R.id.ui_anchor);
        axisUIS = view.findViewById(R.id.ui_scale);
        axisProjection = view.findViewById(R.id.projection);
        // The indices passed here must match the order that setSelectedAxis highlights, because
        // the first highlight below uses the stored axis's ordinal.
        setAxisButton(axisD, WorldViewConfig.AxisType.Disable, 0);
        setAxisButton(axisP, WorldViewConfig.AxisType.Position, 1);
        setAxisButton(axisR, WorldViewConfig.AxisType.Rotation, 2);
        setAxisButton(axisS, WorldViewConfig.AxisType.Scale, 3);
        setAxisButton(axisSP, WorldViewConfig.AxisType.SPosition, 4);
        setAxisButton(axisSS, WorldViewConfig.AxisType.SScale, 5);
        setAxisButton(axisUIS, WorldViewConfig.AxisType.UIScale, 6);
        setAxisButton(axisUIP, WorldViewConfig.AxisType.UIAnchor, 7);
        // Toggling projection also drops the axis mode to Disable, hides the sliders and
        // highlights the disable button, while setSelectedAxis tints the projection button from
        // projectionOpen.
        axisProjection.setOnClickListener(v -> {
            Core.editor.worldViewConfig.projectionOpen = !Core.editor.worldViewConfig.projectionOpen;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Disable;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(0);
        });
        // This highlights the stored axis mode by its ordinal, so AxisType's order must match the
        // indices above.
        setSelectedAxis(Core.editor.worldViewConfig.axis.ordinal());

        d3cursor = view.findViewById(R.id.d3cursor);
        // A click flips allow3dCursor and tints the button primary when it is on; the same tint is
        // applied once below for the stored value.
        d3cursor.setOnClickListener(v -> {
            Core.editor.worldViewConfig.allow3dCursor = !Core.editor.worldViewConfig.allow3dCursor;
            ImageUtils.setColorFilter(d3cursor, context,
                    Core.editor.worldViewConfig.allow3dCursor ? R.color.colorPrimary : R.color.interface_text_color);
        });
        ImageUtils.setColorFilter(d3cursor, context,
                Core.editor.worldViewConfig.allow3dCursor ? R.color.colorPrimary : R.color.interface_text_color);

        ((ImageView) view.findViewById(R.id.ui_leaveeditor)).setOnClickListener(v -> {
            // Nothing happens when no UI canvas is being edited; otherwise the canvas's editor is
            // hidden, the scene view refreshes it, and both listeners are told, each only if set.
            if (Core.editor.worldViewConfig.UICanvas != null) {
                Core.editor.worldViewConfig.UICanvas.getEditor().setVisible(Core.editor.worldViewConfig.UICanvas, false);
                if (Application.sceneViewIntarfaceApp != null)
                    Application.sceneViewIntarfaceApp.refreshObject(Core.editor.worldViewConfig.UICanvas);
                if (Core.eventListeners.core2controller != null)
                    Core.eventListeners.core2controller.leaveUIEditor(Core.editor.worldViewConfig.UICanvas);
                if (Core.eventListeners.core2editor != null)
                    Core.eventListeners.core2editor.leaveUIEditor(Core.editor.worldViewConfig.UICanvas);
            }
        });
        ((ImageView) view.findViewById(R.id.obj_center)).setOnClickListener(v -> {
            // Centering is left to the controller listener, when one is set.
            if (Core.eventListeners.core2controller != null)
                Core.eventListeners.core2controller.center();
        });
        ((ImageView) view.findViewById(R.id.obj_unselect)).setOnClickListener(v -> Core.eventListeners.selectGameObject(null));
        ((ImageView) view.findViewById(R.id.obj_delete)).setOnClickListener(v -> {
            // The selection is destroyed first, then cleared through the event listeners.
            ObjectUtils.destroy(Core.editor.inspectorConfig.selectedGameObject);
            Core.eventListeners.selectGameObject(null);
        });
        ((ImageView) view.findViewById(R.id.obj_copy)).setOnClickListener(v -> {
            // A successful copy is detached and queued on the loaded scene's toInstantiate list
            // together with the original's parent; a failed clone only shows a toast.
            GameObject copy = Core.editor.inspectorConfig.selectedGameObject.clone(Core.engine, context);
            if (copy != null) {
                copy.parent = null;
                Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(copy, Core.editor.inspectorConfig.selectedGameObject.parent));
            } else if (context != null) {
                Toast.makeText(context, "Something went wrong :(", Toast.LENGTH_SHORT).show();
            }
        });

        workRotationSliders();

        // Sliders are wired before this final reset, which shows the 3D buttons and hides the UI
        // buttons and sliders until selectGameObject adjusts them.
        obj_3d_b.setVisibility(View.VISIBLE);
        obj_ui_b.setVisibility(View.GONE);
        glo_ui_b.setVisibility(View.GONE);
        rotationSliders.setVisibility(View.GONE);
    }

    /**
     * index is the button's place in setSelectedAxis. Only rotation shows the sliders, and only
     * while an object is selected.
     */
    private void setAxisButton(ImageView button, WorldViewConfig.AxisType type, int index) {
        // Choosing any axis closes projection mode.
        button.setOnClickListener(v -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = type;
            // The sliders appear only for rotation, and only with a selected object.
            rotationSliders.setVisibility(type == WorldViewConfig.AxisType.Rotation && Core.editor.inspectorConfig.selectedGameObject != null ? View.VISIBLE : View.GONE);
            setSelectedAxis(index);
        });
    }

    /**
     * 0 disable, 1 position, 2 rotation, 3 scale, 4 sposition, 5 sscale, 6 UI scale, 7 UI anchor,
     * the order of WorldViewConfig.AxisType; any other value highlights none of them.
     */
    private void setSelectedAxis(int i) {
        ImageUtils.setColorFilter(axisD, context, i == 0 ? R.color.colorPrimary : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisP, context, i == 1 ? R.color.colorPrimary : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisR, context, i == 2 ? R.color.colorPrimary : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisS, context, i == 3 ? R.color.colorPrimary : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisSP, context, i == 4 ? R.color.colorPrimary : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisSS, context, i == 5 ? R.color.colorPrimary : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisUIS, context, i == 6 ? R.color.colorPrimary : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisUIP, context, i == 7 ? R.color.colorPrimary : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisProjection, context, Core.editor.worldViewConfig.projectionOpen ? R.color.colorPrimary : R.color.interface_text_color);
    }

    private void workRotationSliders() {
        // All three sliders and labels are needed; if any is missing the method returns before any
        // listener is set, so no slider rotates anything.
        x = (CircularSliderRange) view.findViewById(R.id.circular);
        y = (CircularSliderRange) view.findViewById(R.id.circular3);
        z = (CircularSliderRange) view.findViewById(R.id.circular4);
        xt = (TextView) view.findViewById(R.id.xt);
        yt = (TextView) view.findViewById(R.id.yt);
        zt = (TextView) view.findViewById(R.id.zt);
        if (x == null || y == null || z == null || xt == null || yt == null || zt == null)
            return;

        // End thumbs are synced to the current selection's rotation before the listeners are
        // attached.
        resetSliders();

        sensX = 0.9f;
        sensY = 0.9f;
        sensZ = 0.9f;
        // Start thumbs at 0.9 * 360 = 324 degrees match the initial sensitivity of 0.9.
        x.setStartAngle(360f * sensX);
        y.setStartAngle(360f * sensY);
        z.setStartAngle(360f * sensZ);

        // The y and z listeners repeat this pair of handlers, each using its own label,
        // sensitivity, last angle and rotate argument.
        x.setOnSliderRangeMovedListener(new SliderListener(xt, "x") {
            @Override
            public void onStartSliderMoved(double value) {
                // The start thumb sets sensitivity: at 180 degrees sensX becomes 0.5, and the
                // label shows it to two decimals.
                sensX = (float) value / 360f;
                xt.setText(Mathf.floatToString(sensX, 2));
            }

            @Override
            public void onEndSliderMoved(double value) {
                // sliderCorretion first lets a 0/360 wrap count as no turn; then the drag delta
                // times sensitivity, negated, becomes the rotation: last 10, value 30, sens 0.9
                // gives rotate(-18, 0, 0). The last angle moves only when a rotation was applied,
                // so with no selection it stays put.
                lastXA = sliderCorretion(lastXA, (float) value);
                if (rotate(-((float) value - lastXA) * sensX, 0, 0))
                    lastXA = (float) value;
            }
        });
        y.setOnSliderRangeMovedListener(new SliderListener(yt, "y") {
            @Override
            public void onStartSliderMoved(double value) {
                sensY = (float) value / 360f;
                yt.setText(Mathf.floatToString(sensY, 2));
            }

            @Override
            public void onEndSliderMoved(double value) {
                // The y axis uses the same rule as x, passing its delta as the second rotate
                // argument.
                lastYA = sliderCorretion(lastYA, (float) value);
                if (rotate(0, -((float) value - lastYA) * sensY, 0))
                    lastYA = (float) value;
            }
        });
        z.setOnSliderRangeMovedListener(new SliderListener(zt, "z") {
            @Override
            public void onStartSliderMoved(double value) {
                sensZ = (float) value / 360f;
                zt.setText(Mathf.floatToString(sensZ, 2));
            }

            @Override
            public void onEndSliderMoved(double value) {
                // The z axis uses the same rule as x, passing its delta as the third rotate
                // argument.
                lastZA = sliderCorretion(lastZA, (float) value);
                if (rotate(0, 0, -((float) value - lastZA) * sensZ))
                    lastZA = (float) value;
            }
        });
    }

    /**
     * Rotates the selection about its pivot or about the 3D cursor, by the pivot setting. Returns
     * false, rotating nothing, when there is no selection with rotation data.
     */
    private boolean rotate(float rx, float ry, float rz) {
        // The selection's transform, rotation and Euler angles are all needed; if any is missing,
        // false is returned so the caller keeps its last angle.
        GameObject selected = Core.editor.inspectorConfig.selectedGameObject;
        if (selected == null || selected.transform == null || selected.transform.rotation == null || selected.transform.rotation.getEulerAngles() == null)
            return false;
        // With a pivot setting other than these two nothing turns, yet the timeline listener is
        // still told and true is returned.
        if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.Pivot)
            selected.transform.rotate(rx, ry, rz);
        else if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.D3Cursor)
            Cursor3D.onRotate(rx, ry, rz);
        // This lets the animation timeline react to the rotation when it is listening.
        if (Core.eventListeners.core2ATL != null)
            Core.eventListeners.core2ATL.onObjectRotate(selected);
        return true;
    }

    private void resetSliders() {
        // Nothing is done until the sliders exist and a selection with rotation data is present.
        GameObject selected = Core.editor.inspectorConfig.selectedGameObject;
        if (x == null || y == null || z == null || selected == null || selected.transform == null || selected.transform.rotation == null || selected.transform.rotation.getEulerAngles() == null)
            return;
        // Euler angles are rebuilt from the quaternion's w, x, y and z so they match the current
        // rotation.
        selected.transform.rotation.getEulerAngles().generateEuler(
                selected.transform.rotation.w,
                selected.transform.rotation.x,
                selected.transform.rotation.y,
                selected.transform.rotation.z);
        // Angles are wrapped into 0..360 for the slider: -90 becomes 270, and 45 stays 45.
        lastXA = (selected.transform.rotation.getEulerAngles().vector.x + 360) % 360;
        lastYA = (selected.transform.rotation.getEulerAngles().vector.y + 360) % 360;
        lastZA = (selected.transform.rotation.getEulerAngles().vector.z + 360) % 360;
        x.setEndAngle(lastXA);
        y.setEndAngle(lastYA);
        z.setEndAngle(lastZA);
    }

    /**
     * Takes the new angle only when the slider wraps across 0/360, so the wrap counts as no turn.
     */
    private float sliderCorretion(float last, float now) {
        // Near the top, a jump to 5 or below is a wrap: last 358 and now 2 returns 2, so the delta
        // is 0; any other move returns last unchanged.
        if (last >= 355) {
            return now <= 5 ? now : last;
        }
        // Near the bottom, a jump to 355 or above is a wrap: last 3 and now 357 returns 357.
        if (last <= 5) {
            return now >= 355 ? now : last;
        }
        return last;
    }

    /**
     * Puts the axis name back on the label when the sensitivity thumb is released.
     */
    private abstract static class SliderListener implements CircularSliderRange.OnSliderRangeMovedListener {
        private final TextView label;
        private final String axis;

        SliderListener(TextView label, String axis) {
            this.label = label;
            this.axis = axis;
        }

        @Override
        public void onStartSliderEvent(ThumbEvent thumbEvent) {
            // Only the release resets the label; while the thumb moves, onStartSliderMoved shows
            // the sensitivity instead.
            if (thumbEvent == ThumbEvent.THUMB_RELEASED)
                label.setText(axis);
        }

        /**
         * End thumb events need nothing here, since the angle is handled in onEndSliderMoved.
         */
        @Override
        public void onEndSliderEvent(ThumbEvent thumbEvent) {
        }
    }
}
