/*
 * Builds the skeleton editing panel of the editor. It fills the side pane page lists by screen
 * orientation and wires toolbar buttons that switch the transform gizmo mode in the shared
 * Core.editor.worldViewConfig. It also drives three circular sliders that rotate the selected
 * GameObject, or the 3D cursor, around x, y and z. The constructor creates the pages, then looks
 * up and wires the views, then sets up the side panels. Selection changes arrive through
 * selectGameObject, which shows or hides button groups for the current mode and resyncs the
 * sliders. The slider handlers and resetSliders share the last-angle fields, so each drag applies
 * only the change since the previous event.
 */
package com.valrerix.liteengine.Activities.Editor.Modules.SkeletonModule;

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
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.InspectorFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles.PFFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.Cursor3D;
import com.valrerix.liteengine.Activities.Editor.Interfaces.WorldObjects.WOFragment;
import com.valrerix.liteengine.Activities.Editor.Panels.Editor;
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
 * Editor subclass in which only the Disable, Position, SPosition and projection axis buttons stay
 * usable; inspectorWork hides the rotation, scale and UI buttons, and onDettach makes them visible
 * again.
 */
public class SkeletonEditor extends Editor {

    LinearLayout moduleContent;
    //axis
    ImageView axisD, axisP, axisR, axisS, axisSP, axisSS, axisUIP, axisUIS, d3cursor, axisProjection;
    //rotation
    CircularSliderRange x, y, z;
    /**
     * Labels beside each slider: while the start thumb moves they show the current sensitivity,
     * and when it is released they go back to the axis letter.
     */
    TextView xt, yt, zt;
    /**
     * Last end-thumb angle in degrees already applied to the object. The next move rotates by the
     * difference, e.g. lastXA 30 and a new value of 40 with sensX 0.9 gives a rotation of
     * -(40-30)*0.9 = -9 degrees.
     */
    float lastXA;
    float lastYA;
    float lastZA;
    /**
     * Multiplier taken from the start thumb as angle/360, so a thumb at 324 degrees gives 0.9, the
     * value workRotationSliders starts with.
     */
    float sensX;
    float sensY;
    float sensZ;
    LinearLayout rotationSliders;
    /**
     * These stay null until inspectorWork looks them up, which is why selectGameObject checks each
     * one before changing its visibility.
     */
    View objButtonsView = null;
    View obj_3d_b = null;
    View obj_ui_b = null;
    View glo_ui_b = null;
    /**
     * The order matters: the page lists must exist before initInterface uses them, and
     * inspectorWork must find the views before the panels and selection logic touch them.
     */
    public SkeletonEditor(View view, Activity activity, FragmentManager fragmentManager) {
        super(view, activity, fragmentManager, "skeletonditor");
        createPages();
        initInterface();
        inspectorWork();
        workLeft();
        // The right panel is set up only in landscape, matching createRightPages, which adds the
        // inspector page only in that orientation.
        if(Screen.orientation == Screen.Orientation.Landscape)
            workRigth();
        workBottom();
    }

    private void createPages(){
        createLeftPages();
        createRightPages();
        createBottomPages();
    }

    /**
     * In portrait the left pane holds only the world objects page; in landscape it also gets the
     * project files page. leftIcons is filled in the same order, so icon index i belongs to page
     * i.
     */
    private void createLeftPages(){
        leftPages = FragmentPagerItems.with(context)
                .create();
        if(Screen.orientation == Screen.Orientation.Portrait){
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_worldobjects), WOFragment.class));
            leftIcons.add(R.drawable.worldwide);
        }else if(Screen.orientation == Screen.Orientation.Landscape){
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_worldobjects), WOFragment.class));
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_project), PFFragment.class));
            leftIcons.add(R.drawable.worldwide);
            leftIcons.add(R.drawable.folder_left);

        }
    }

    /**
     * The right pane gets the inspector only in landscape; in portrait the inspector opens as its
     * own activity from the obj_properties button instead.
     */
    private void createRightPages(){
        rightPages = FragmentPagerItems.with(context)
                .create();
        if(Screen.orientation == Screen.Orientation.Landscape) {
            rightPages.add(FragmentPagerItem.of("Inspector", InspectorFragment.class));
            rightIcons.add(R.drawable.properties);
        }
    }

    /**
     * The bottom page list is created, but no page is added to it in any orientation.
     */
    private void createBottomPages(){
        bottomPages = FragmentPagerItems.with(context)
                .create();
        if(Screen.orientation != Screen.Orientation.Portrait) {
            if (Screen.orientation == Screen.Orientation.Landscape) {

            }
        }
    }

    /**
     * A null selection hides the object buttons and the rotation sliders. Otherwise the buttons
     * are shown, and the sliders appear only when the axis mode is Rotation. The 3D group is shown
     * for Free3D, Free2D and SkeletonEditor modes, and the two UI groups for UIEditor. In any
     * other mode the groups keep their current visibility.
     */
    @Override
    public void selectGameObject(GameObject gameObject) {
        super.selectGameObject(gameObject);
        if(gameObject == null){
            if(objButtonsView != null)
                objButtonsView.setVisibility(View.GONE);
            if(rotationSliders != null)
                rotationSliders.setVisibility(View.GONE);
            if(rotationSliders != null)
                rotationSliders.setVisibility(View.GONE);
        }else{
            if(objButtonsView != null)
                objButtonsView.setVisibility(View.VISIBLE);
            if(Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.Rotation){
                if(rotationSliders != null)
                    rotationSliders.setVisibility(View.VISIBLE);
            }
            if(Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.Free3D || Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.Free2D || Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.SkeletonEditor) {
                if(obj_3d_b != null)
                    obj_3d_b.setVisibility(View.VISIBLE);
                if(obj_ui_b != null)
                    obj_ui_b.setVisibility(View.GONE);
                if(glo_ui_b != null)
                    glo_ui_b.setVisibility(View.GONE);
            }else if(Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.UIEditor) {
                if(obj_3d_b != null)
                    obj_3d_b.setVisibility(View.GONE);
                if(obj_ui_b != null)
                    obj_ui_b.setVisibility(View.VISIBLE);
                if(glo_ui_b != null)
                    glo_ui_b.setVisibility(View.VISIBLE);
            }
            // resetSliders reads Core.editor.inspectorConfig.selectedGameObject, so after the
            // super call the slider angles follow whatever object that field holds.
            resetSliders();
        }
    }

    /**
     * objButtonsView, rotationSliders and the three button groups are used here without null
     * checks, so the layout must contain them. Only hpopInterface is optional.
     */
    public void inspectorWork(){
        objButtonsView = view.findViewById(R.id.obj_buttons);
        objButtonsView.setVisibility(View.GONE);

        View hpopInterface = view.findViewById(R.id.hpopInterface);
        if(hpopInterface != null)
            hpopInterface.setVisibility(View.GONE);
        obj_3d_b = view.findViewById(R.id.obj_3d_buttons);
        obj_ui_b = view.findViewById(R.id.obj_ui_buttons);
        glo_ui_b = view.findViewById(R.id.global_ui_buttons);

        rotationSliders = (LinearLayout) view.findViewById(R.id.rotationSliders);
        rotationSliders.setVisibility(View.GONE);

        // The properties button is wired only in portrait, where no right pane shows the
        // inspector.
        if(Screen.orientation == Screen.Orientation.Portrait){
            ImageView obj_properties = (ImageView) view.findViewById(R.id.obj_properties);
            obj_properties.setOnClickListener(v -> {
                if(Screen.orientation == Screen.Orientation.Portrait){
                    Intent intent = new Intent(context, InspectorActivity.class);
                    context.startActivity(intent);
                }
            });
        }
        // Each axis button clears projectionOpen, stores its axis type, hides the rotation sliders
        // and highlights itself through its index in setSelectedAxis.
        axisD = view.findViewById(R.id.axis_disable);
        axisD.setOnClickListener(v -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Disable;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(0);
        });
        axisP = view.findViewById(R.id.axis_position);
        axisP.setOnClickListener(v -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Position;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(1);
        });
        // Rotation and scale gizmos are hidden in this editor, so indices 2, 3, 5, 6 and 7 of
        // setSelectedAxis are never chosen by a button here.
        axisR = view.findViewById(R.id.axis_rotation);
        axisR.setVisibility(View.GONE);
        axisS = view.findViewById(R.id.axis_scale);
        axisS.setVisibility(View.GONE);
        axisSP = view.findViewById(R.id.axis_sposition);
        axisSP.setOnClickListener(v -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.SPosition;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(4);
        });
        axisSS = view.findViewById(R.id.axis_sscale);
        axisSS.setVisibility(View.GONE);
        axisUIP = view.findViewById(R.id.ui_anchor);
        axisUIP.setVisibility(View.GONE);

        axisUIS = view.findViewById(R.id.ui_scale);
        axisUIS.setVisibility(View.GONE);

        axisProjection = view.findViewById(R.id.projection);
        // Projection toggles projectionOpen and drops the axis to Disable. setSelectedAxis(0) then
        // highlights Disable, while the projection icon's tint follows the flag that was just
        // toggled.
        axisProjection.setOnClickListener(v -> {
            Core.editor.worldViewConfig.projectionOpen = !Core.editor.worldViewConfig.projectionOpen;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Disable;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(0);
        });



        // Only the highlight is set here; the axis value stored in worldViewConfig is left as it
        // was.
        setSelectedAxis(1);
        d3cursor = view.findViewById(R.id.d3cursor);
        // Toggles whether the 3D cursor is allowed and recolors the icon to match, primary color
        // when on.
        d3cursor.setOnClickListener(v -> {
            Core.editor.worldViewConfig.allow3dCursor = !Core.editor.worldViewConfig.allow3dCursor;
            ImageUtils.setColorFilter(d3cursor, context,
                    Core.editor.worldViewConfig.allow3dCursor ? R.color.colorPrimary : R.color.interface_text_color);
            rotationSliders.setVisibility(View.GONE);
        });
        // The initial tint reflects the flag's current value, because the click handler above only
        // recolors on a tap.
        ImageUtils.setColorFilter(d3cursor, context,
                Core.editor.worldViewConfig.allow3dCursor ? R.color.colorPrimary : R.color.interface_text_color);
        ImageView ui_le = view.findViewById(R.id.ui_leaveeditor);
        // Leaving the UI editor hides the edited canvas, refreshes it in the scene view and
        // notifies the controller and editor listeners. With no UICanvas, the tap does nothing.
        ui_le.setOnClickListener(v -> {
            if(Core.editor.worldViewConfig.UICanvas != null){
                Core.editor.worldViewConfig.UICanvas.getEditor().setVisible(Core.editor.worldViewConfig.UICanvas,false);
                if(Application.sceneViewIntarfaceApp != null){
                    Application.sceneViewIntarfaceApp.refreshObject(Core.editor.worldViewConfig.UICanvas);
                }
                if(Core.eventListeners.core2controller != null){
                    Core.eventListeners.core2controller.leaveUIEditor(Core.editor.worldViewConfig.UICanvas);
                }
                if(Core.eventListeners.core2editor != null){
                    Core.eventListeners.core2editor.leaveUIEditor(Core.editor.worldViewConfig.UICanvas);
                }
            }
        });
        ImageView obj_center = (ImageView) view.findViewById(R.id.obj_center);
        obj_center.setOnClickListener(v -> {
            if(Core.eventListeners.core2controller != null)
                Core.eventListeners.core2controller.center();
        });
        ImageView reset = (ImageView) view.findViewById(R.id.obj_unselect);
        reset.setOnClickListener(v -> {
            // Clears the selection through the shared event listeners instead of calling
            // selectGameObject on this panel directly.
            Core.eventListeners.selectGameObject(null);
        });
        ImageView obj_delete = (ImageView) view.findViewById(R.id.obj_delete);
        obj_delete.setOnClickListener(v -> {
            // Destroys the selected object first, then clears the selection.
            ObjectUtils.destroy(Core.editor.inspectorConfig.selectedGameObject);
            Core.eventListeners.selectGameObject(null);
        });
        ImageView obj_copy = (ImageView) view.findViewById(R.id.obj_copy);
        obj_copy.setOnClickListener(v -> {
            // The clone is detached from any parent and queued in loadedScene.toInstantiate
            // together with the original's parent, instead of being added to the scene at once. If
            // cloning returns null, a toast is shown.
            GameObject go = Core.editor.inspectorConfig.selectedGameObject.clone(Core.engine, context);
            if(go != null){
                go.parent = null;
                Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(go, Core.editor.inspectorConfig.selectedGameObject.parent));
            }else if(context != null){
                Toast.makeText(context, "Something went wrong :(", Toast.LENGTH_SHORT).show();
            }
        });

        // Sliders are wired after the axis buttons, and resetSliders inside it syncs them with any
        // object already selected.
        workRotationSliders();


        // The panel starts with the 3D object buttons, and the UI groups are hidden until
        // selectGameObject sees UIEditor mode.
        obj_3d_b.setVisibility(View.VISIBLE);
        obj_ui_b.setVisibility(View.GONE);
        glo_ui_b.setVisibility(View.GONE);


        rotationSliders.setVisibility(View.GONE);
    }

    /**
     * Index mapping: 0 Disable, 1 Position, 2 Rotation, 3 Scale, 4 SPosition, 5 SScale, 6 UI
     * anchor, 7 UI scale. The matching icon gets the primary color and all others the text color.
     * The projection tint depends only on projectionOpen, not on the index.
     */
    private void setSelectedAxis(int i){
        ImageUtils.setColorFilter(axisD, context, i == 0 ?  R.color.colorPrimary : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisP, context, i == 1 ?  R.color.colorPrimary : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisR, context, i == 2 ?  R.color.colorPrimary : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisS, context, i == 3 ?  R.color.colorPrimary : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisSP, context, i == 4 ?  R.color.colorPrimary : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisSS, context, i == 5 ?  R.color.colorPrimary : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisUIP, context, i == 6 ?  R.color.colorPrimary : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisUIS, context, i == 7 ?  R.color.colorPrimary : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisProjection, context, !Core.editor.worldViewConfig.projectionOpen ?  R.color.interface_text_color : R.color.colorPrimary);
    }

    /**
     * If any slider or label is missing from the layout, the method returns before any listener is
     * attached, and the sliders stay inert.
     */
    private void workRotationSliders(){
        x = (CircularSliderRange)view.findViewById(R.id.circular);
        y = (CircularSliderRange)view.findViewById(R.id.circular3);
        z = (CircularSliderRange)view.findViewById(R.id.circular4);
        xt = (TextView)view.findViewById(R.id.xt);
        yt = (TextView)view.findViewById(R.id.yt);
        zt = (TextView)view.findViewById(R.id.zt);
        if(x == null || y == null || z == null || xt == null || yt == null || zt == null)
            return;

        resetSliders();

        // Default sensitivity 0.9 on all axes; each start thumb is placed at 360*0.9 = 324 degrees
        // to match it.
        sensX = 0.9f;
        sensY = 0.9f;
        sensZ = 0.9f;
        x.setStartAngle(360f * sensX);
        y.setStartAngle(360f * sensY);
        z.setStartAngle(360f * sensZ);

        // On each slider the start thumb sets the sensitivity and the end thumb applies the
        // rotation.
        x.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
            @Override
            public void onStartSliderMoved(double value) {
                // The thumb angle maps linearly to sensitivity, e.g. 180 degrees gives 0.5, and
                // the label shows it with 2 as the precision argument.
                sensX = (float) value / 360f;
                xt.setText(Mathf.floatToString(sensX, 2));
            }

            // sliderCorretion runs first so a wrap across 0/360 does not become a near-full turn:
            // with lastXA 358 and a new value of 2, the delta would be -356, but the correction
            // sets lastXA to 2 and the delta becomes 0.
            @Override
            public void onEndSliderMoved(double valuef) {
                //registra o local inicial
                lastXA = sliderCorretion(lastXA, (float) valuef);
                // With no usable selection the move is ignored, but lastXA has already been
                // corrected above.
                if( Core.editor.inspectorConfig.selectedGameObject == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform.rotation == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles() == null
                )
                    return;
                float value = (float) valuef;
                // The delta is negated and scaled by sensX. With pivot mode Pivot the object
                // itself rotates, with D3Cursor the rotation goes to Cursor3D, and with any other
                // pivot mode nothing turns.
                if(Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.Pivot)
                    Core.editor.inspectorConfig.selectedGameObject.transform.rotate(-(value - lastXA) * sensX, 0, 0);
                else if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.D3Cursor)
                    Cursor3D.onRotate(-(value - lastXA) * sensX, 0, 0);
                // Storing the raw angle makes the next event apply only the increment since this
                // one.
                lastXA = value;
                // Listeners on core2ATL are told of the rotation even when the 3D cursor took it.
                if(Core.eventListeners.core2ATL != null)
                    Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
            }

            @Override
            public void onStartSliderEvent(ThumbEvent thumbEvent) {
                // When the start thumb is released the label goes back to the axis name.
                if(thumbEvent == ThumbEvent.THUMB_RELEASED)
                    xt.setText("x");
            }

            @Override
            public void onEndSliderEvent(ThumbEvent thumbEvent) {

            }
        });

        // Same scheme as the x slider, applied to the y axis with sensY and lastYA.
        y.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
            @Override
            public void onStartSliderMoved(double value) {
                sensY = (float) value / 360f;
                yt.setText(Mathf.floatToString(sensY, 2));
            }

            @Override
            public void onEndSliderMoved(double valuef) {
                //registra o local inicial
                lastYA = sliderCorretion(lastYA, (float) valuef);
                if( Core.editor.inspectorConfig.selectedGameObject == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform.rotation == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles() == null
                )
                    return;

                float value = (float) valuef;
                if(Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.Pivot)
                    Core.editor.inspectorConfig.selectedGameObject.transform.rotate(0, -(value - lastYA) * sensY, 0);
                else if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.D3Cursor)
                    Cursor3D.onRotate(0, -(value - lastYA) * sensY, 0);
                lastYA = value;
                if(Core.eventListeners.core2ATL != null)
                    Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
            }

            @Override
            public void onStartSliderEvent(ThumbEvent thumbEvent) {
                if(thumbEvent == ThumbEvent.THUMB_RELEASED)
                    yt.setText("y");
            }

            @Override
            public void onEndSliderEvent(ThumbEvent thumbEvent) {

            }
        });

        // Same scheme as the x slider, applied to the z axis with sensZ and lastZA.
        z.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
            @Override
            public void onStartSliderMoved(double value) {
                sensZ = (float) value / 360f;
                zt.setText(Mathf.floatToString(sensZ, 2));
            }

            @Override
            public void onEndSliderMoved(double valuef) {
                //registra o local inicial
                lastZA = sliderCorretion(lastZA, (float) valuef);
                if( Core.editor.inspectorConfig.selectedGameObject == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform.rotation == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles() == null
                )
                    return;
                float value = (float) valuef;
                if(Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.Pivot)
                    Core.editor.inspectorConfig.selectedGameObject.transform.rotate(0, 0, -(value - lastZA) * sensZ);
                else if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.D3Cursor)
                    Cursor3D.onRotate(0, 0, -(value - lastZA) * sensZ);
                lastZA = value;
                if(Core.eventListeners.core2ATL != null)
                    Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
            }

            @Override
            public void onStartSliderEvent(ThumbEvent thumbEvent) {
                if(thumbEvent == ThumbEvent.THUMB_RELEASED)
                    zt.setText("z");
            }

            @Override
            public void onEndSliderEvent(ThumbEvent thumbEvent) {

            }
        });
    }

    /**
     * Returns without change when the sliders or any part of the rotation chain are missing.
     * Otherwise the Euler angles are regenerated from the quaternion's w, x, y, z so the end
     * thumbs match the object's current rotation.
     */
    private void resetSliders(){
        if(x == null || y == null || z == null || Core.editor.inspectorConfig.selectedGameObject == null || Core.editor.inspectorConfig.selectedGameObject.transform == null || Core.editor.inspectorConfig.selectedGameObject.transform.rotation == null || Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles() == null)
            return;
        Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().generateEuler(
                Core.editor.inspectorConfig.selectedGameObject.transform.rotation.w,
                Core.editor.inspectorConfig.selectedGameObject.transform.rotation.x,
                Core.editor.inspectorConfig.selectedGameObject.transform.rotation.y,
                Core.editor.inspectorConfig.selectedGameObject.transform.rotation.z);
        x.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.x);
        y.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.y);
        z.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.z);
        // The stored last angles are brought into the slider's 0..360 range, e.g. -90 becomes 270
        // and 90 stays 90, so the first drag after a reset starts from the thumb's position.
        lastXA = (Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.x + 360) % 360;
        lastYA = (Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.y + 360) % 360;
        lastZA = (Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.z + 360) % 360;
    }

    /**
     * Restores the buttons hidden in inspectorWork before the base detach runs, so the toolbar is
     * left with them visible once this editor is gone.
     */
    @Override
    public void onDettach() {
        axisR.setVisibility(View.VISIBLE);
        axisS.setVisibility(View.VISIBLE);
        axisSS.setVisibility(View.VISIBLE);
        axisUIP.setVisibility(View.VISIBLE);
        axisUIS.setVisibility(View.VISIBLE);
        super.onDettach();
    }

    //takes the new angle only when the slider wraps across 0/360, otherwise keeps the last one
    private float sliderCorretion(float last, float now){
        // The windows are 5 degrees on either side of the seam: last 357 with now 3 gives 3, last
        // 3 with now 358 gives 358, last 357 with now 340 keeps 357, and any last between 5 and
        // 355 is kept.
        if(last >= 355){
            if(now <= 5){
                return now;
            }
            return last;
        }
        if(last <= 5){
            if(now >= 355){
                return now;
            }
            return last;
        }
        return last;
    }
}
