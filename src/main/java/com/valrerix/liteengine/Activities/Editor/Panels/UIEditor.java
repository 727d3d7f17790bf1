/*
 * Builds the UI-editor version of the editor panel and ties its toolbar and rotation sliders to
 * the shared editor state in Core.editor. The constructor fills the left, right and bottom tab
 * lists according to Screen.orientation, then inspectorWork finds the toolbar views and attaches
 * click handlers. Those handlers write the axis type into worldViewConfig, act on
 * inspectorConfig.selectedGameObject, or notify the Core.eventListeners callbacks.
 * selectGameObject shows or hides button groups from the selection, axis type and view mode, then
 * calls resetSliders to set the slider thumbs from the object's Euler angles. Each slider's start
 * thumb sets a sensitivity, and its end thumb rotates the selected object by the angle change
 * scaled by that sensitivity.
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
import com.valrerix.liteengine.Activities.Editor.Interfaces.CreateNew.CreateNewFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.InspectorFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles.PFFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.WorldObjects.WOFragment;
import com.valrerix.liteengine.Core.Components.Application.Application;
import com.valrerix.liteengine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.liteengine.Engines.Engine.VOS.Screen;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * Extends Editor and passes it the id "uieditor"; leftPages, rightPages, bottomPages, their icon
 * lists, view and context are inherited, not declared here.
 */
public class UIEditor extends Editor
{

		/**
		 * These toolbar views stay null until inspectorWork looks them up, so selectGameObject
		 * null-checks each one before changing its visibility.
		 */
		View objButtonsView = null;
		View obj_3d_b = null;
		View obj_ui_b=null;
		View glo_ui_b=null;
		LinearLayout rotationSliders;

		/**
		 * Each circular slider has two thumbs: the start thumb sets the sensitivity for its axis
		 * and the end thumb drives the rotation.
		 */
		CircularSliderRange x,y,z;
		TextView xt,yt,zt;

		/**
		 * Fraction of a full turn taken from the start thumb, which scales every rotation step; a
		 * start thumb at 324 degrees gives 0.9.
		 */
		float sensX;
		float sensY;
		float sensZ;

		/**
		 * End-thumb angle at the last applied rotation, kept in 0..360 by resetSliders, so each
		 * move rotates only by the difference from this value.
		 */
		float lastXA;
		float lastYA;
		float lastZA;

		public UIEditor(View view, Activity context, FragmentManager manager)
		{
				// createPages runs first so the page and icon lists are filled by the time
				// initInterface is called.
				super(view,context,manager,"uieditor");

				createPages();
				initInterface();

				inspectorWork();
				workLeft();
				// The right panel is set up only in landscape, the only orientation in which
				// createRightPages adds a page.
				if(Screen.orientation==Screen.Orientation.Landscape)
						workRigth();
				workBottom();
				// The editor starts with no object selected.
				Core.eventListeners.selectGameObject(null);
		}

		private void createPages()
		{
				createLeftPages();
				createRightPages();
				createBottomPages();
		}

		private void createLeftPages()
		{
				// Portrait gets two left tabs because project files move to the bottom panel;
				// landscape gets three. Icons are appended in the same order as their pages.
				leftPages = FragmentPagerItems.with(context).create();
				if(Screen.orientation==Screen.Orientation.Portrait)
				{
						leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_worldobjects), WOFragment.class));
						leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_newobject), CreateNewFragment.class));

						leftIcons.add(R.drawable.worldwide);
						leftIcons.add(R.drawable.new_object);


				}else if(Screen.orientation==Screen.Orientation.Landscape)
				{
						leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_worldobjects), WOFragment.class));
						leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_project), PFFragment.class));
						leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_newobject), CreateNewFragment.class));

						leftIcons.add(R.drawable.worldwide);
						leftIcons.add(R.drawable.folder_left);
						leftIcons.add(R.drawable.new_object);
				}
		}

		private void createRightPages()
		{
				// In portrait rightPages stays empty, and the inspector opens as a separate
				// activity from the obj_properties button instead.
				rightPages = FragmentPagerItems.with(context).create();
				if(Screen.orientation==Screen.Orientation.Landscape)
				{
						rightPages.add(FragmentPagerItem.of("Inspector", InspectorFragment.class));

						rightIcons.add(R.drawable.properties);
				}
		}

		private void createBottomPages()
		{
				// Only portrait puts the project files on a bottom page.
				bottomPages = FragmentPagerItems.with(context).create();
				if(Screen.orientation==Screen.Orientation.Portrait)
				{
						bottomPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_project), PFFragment.class));

						bottomIcons.add(R.drawable.folder_left);
				}
		}

		@Override
		public void selectGameObject(GameObject g)
		{
				super.selectGameObject(g);

				// With no selection, the object buttons and rotation sliders are hidden.
				if(g==null)
				{
						if(objButtonsView!=null)
								objButtonsView.setVisibility(View.GONE);
						if(rotationSliders!=null)
								rotationSliders.setVisibility(View.GONE);
						if(rotationSliders!=null)
								rotationSliders.setVisibility(View.GONE);
				}else
				{
						if(objButtonsView!=null)
								objButtonsView.setVisibility(View.VISIBLE);
						// The sliders reappear only when the current axis type is Rotation.
						if(Core.editor.worldViewConfig.axis== WorldViewConfig.AxisType.Rotation)
						{
								if(rotationSliders!=null)
										rotationSliders.setVisibility(View.VISIBLE);
						}
						// Free3D, Free2D and SkeletonEditor show the 3D object buttons, and
						// UIEditor mode shows the UI-object and global UI buttons; in any other
						// mode these three groups keep their visibility.
						if(Core.editor.worldViewConfig.mode== WorldViewConfig.Mode.Free3D||Core.editor.worldViewConfig.mode== WorldViewConfig.Mode.Free2D|| Core.editor.worldViewConfig.mode== WorldViewConfig.Mode.SkeletonEditor)
						{
								if(obj_3d_b!=null)
										obj_3d_b.setVisibility(View.VISIBLE);
								if(obj_ui_b!=null)
										obj_ui_b.setVisibility(View.GONE);
								if(glo_ui_b!=null)
										glo_ui_b.setVisibility(View.GONE);
						}else if(Core.editor.worldViewConfig.mode== WorldViewConfig.Mode.UIEditor)
						{
								if(obj_3d_b!=null)
										obj_3d_b.setVisibility(View.GONE);
								if(obj_ui_b!=null)
										obj_ui_b.setVisibility(View.VISIBLE);
								if(glo_ui_b!=null)
										glo_ui_b.setVisibility(View.VISIBLE);
						}

						// Moves the slider thumbs to the newly selected object's rotation so the
						// next drag starts from its current angles.
						resetSliders();
				}
		}

		public void inspectorWork()
		{
				// objButtonsView and rotationSliders are used without a null check, so the layout
				// must contain both; they start hidden until something is selected.
				objButtonsView = view.findViewById(R.id.obj_buttons);
				objButtonsView.setVisibility(View.GONE);

				View view2 = view.findViewById(R.id.hpopInterface);
				if(view2!=null)
						view2.setVisibility(View.GONE);

				obj_3d_b=view.findViewById(R.id.obj_3d_buttons);
				obj_ui_b=view.findViewById(R.id.obj_ui_buttons);
				glo_ui_b=view.findViewById(R.id.global_ui_buttons);

				rotationSliders=(LinearLayout) view.findViewById(R.id.rotationSliders);
				rotationSliders.setVisibility(View.GONE);

				// The properties button is wired only in portrait, and the click checks the
				// orientation again at click time.
				if(Screen.orientation==Screen.Orientation.Portrait)
				{
						((ImageView) view.findViewById(R.id.obj_properties)).setOnClickListener(c->
						{
								if(Screen.orientation==Screen.Orientation.Portrait)
								{
										Intent intent=new Intent(context,InspectorActivity.class);
										context.startActivity(intent);
								}
						});
				}

				((ImageView)view.findViewById(R.id.axis_disable)).setOnClickListener(c->
				{
						Core.editor.worldViewConfig.axis=WorldViewConfig.AxisType.Disable;
						rotationSliders.setVisibility(View.GONE);
				});
				((ImageView)view.findViewById(R.id.axis_position)).setOnClickListener(c->
				{
						Core.editor.worldViewConfig.axis=WorldViewConfig.AxisType.Position;
						rotationSliders.setVisibility(View.GONE);
				});
				((ImageView)view.findViewById(R.id.axis_rotation)).setOnClickListener(c->
				{
						Core.editor.worldViewConfig.axis=WorldViewConfig.AxisType.Rotation;
						rotationSliders.setVisibility(View.VISIBLE);
				});
				((ImageView)view.findViewById(R.id.axis_scale)).setOnClickListener(c->
				{
						Core.editor.worldViewConfig.axis=WorldViewConfig.AxisType.Scale;
						rotationSliders.setVisibility(View.GONE);
				});
				((ImageView)view.findViewById(R.id.ui_anchor)).setOnClickListener(c->
				{
						Core.editor.worldViewConfig.axis=WorldViewConfig.AxisType.UIAnchor;
						rotationSliders.setVisibility(View.GONE);
				});
				((ImageView)view.findViewById(R.id.ui_scale)).setOnClickListener(c->
				{
						Core.editor.worldViewConfig.axis=WorldViewConfig.AxisType.UIScale;
						rotationSliders.setVisibility(View.GONE);
				});
				((ImageView)view.findViewById(R.id.ui_leaveeditor)).setOnClickListener(c->
				{
						// Leaving the UI editor hides the canvas through its own editor, refreshes
						// it in the scene view and tells the controller and editor listeners;
						// nothing happens if no canvas is set.
						if(Core.editor.worldViewConfig.UICanvas!=null)
						{
								Core.editor.worldViewConfig.UICanvas.getEditor().setVisible(Core.editor.worldViewConfig.UICanvas,false);

								if(Application.sceneViewIntarfaceApp!=null)
										Application.sceneViewIntarfaceApp.refreshObject(Core.editor.worldViewConfig.UICanvas);
								if(Core.eventListeners.core2controller!=null)
										Core.eventListeners.core2controller.leaveUIEditor(Core.editor.worldViewConfig.UICanvas);
								if(Core.eventListeners.core2editor!=null)
										Core.eventListeners.core2editor.leaveUIEditor(Core.editor.worldViewConfig.UICanvas);
						}
				});
				((ImageView)view.findViewById(R.id.obj_center)).setOnClickListener(c->
				{
						if(Core.eventListeners.core2controller!=null)
								Core.eventListeners.core2controller.center();
				});
				((ImageView)view.findViewById(R.id.obj_unselect)).setOnClickListener(c->
				{
						Core.eventListeners.selectGameObject(null);
				});
				((ImageView)view.findViewById(R.id.obj_delete)).setOnClickListener(c->
				{
						// The selection is cleared after destroying the object so the toolbar
						// hides.
						ObjectUtils.destroy(Core.editor.inspectorConfig.selectedGameObject);
						Core.eventListeners.selectGameObject(null);
				});
				((ImageView)view.findViewById(R.id.obj_copy)).setOnClickListener(c->
				{
						// The clone is detached from its parent and queued in toInstantiate with
						// the original's parent, so the scene adds it later under the same parent;
						// a null clone shows a toast.
						GameObject copy=Core.editor.inspectorConfig.selectedGameObject.clone(Core.engine,context);

						if(copy!=null)
						{
								copy.parent=null;
								Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(copy,Core.editor.inspectorConfig.selectedGameObject.parent));
						}else
						{
								if(context!=null)
										Toast.makeText(context, "Something went wrong :(", Toast.LENGTH_SHORT).show();
						}
				});

				// The final visibility assumes UI-editor mode: 3D buttons hidden, UI buttons
				// shown, sliders hidden.
				workRotationSliders();

				obj_3d_b.setVisibility(View.GONE);
				obj_ui_b.setVisibility(View.VISIBLE);
				glo_ui_b.setVisibility(View.VISIBLE);
				rotationSliders.setVisibility(View.GONE);
		}

		private void workRotationSliders()
		{
				x=(CircularSliderRange) view.findViewById(R.id.circular);
				y=(CircularSliderRange) view.findViewById(R.id.circular3);
				z=(CircularSliderRange) view.findViewById(R.id.circular4);

				xt=(TextView) view.findViewById(R.id.xt);
				yt=(TextView) view.findViewById(R.id.yt);
				zt=(TextView) view.findViewById(R.id.zt);

				// If any slider or label is missing, no listeners are attached and the
				// sensitivities keep their default of 0.
				if(x==null||y==null||z==null||xt==null||yt==null||zt==null)
						return;

				resetSliders();

				// Default sensitivity 0.9, which places each start thumb at 324 degrees.
				sensX=0.9f;
				sensY=0.9f;
				sensZ=0.9f;

				x.setStartAngle(360*sensX);
				y.setStartAngle(360*sensY);
				z.setStartAngle(360*sensZ);


				x.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {

						@Override
						public void onStartSliderMoved(double angle) {
								// The sensitivity is the start angle divided by 360, so 270
								// degrees gives 0.75; the label shows it while dragging.
								sensX=(float)angle/360f;
								xt.setText(Mathf.floatToString(sensX,2));
						}

						@Override
						public void onEndSliderMoved(double angle)
						{
								// After the wrap correction, the object turns by the negative
								// change times the sensitivity: lastXA 10, angle 40 and sensX 0.9
								// give rotate(-27,0,0). Going from 358 to 2 snaps last to 2, so
								// the delta is 0 instead of a jump of -356.
								lastXA = sliderCorretion(lastXA,(float)angle);

								if(Core.editor.inspectorConfig.selectedGameObject!=null&&Core.editor.inspectorConfig.selectedGameObject.transform!=null&&Core.editor.inspectorConfig.selectedGameObject.transform.rotation!=null&&Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles()!=null)
								{
										Core.editor.inspectorConfig.selectedGameObject.transform.rotate(-((float)angle-lastXA)*sensX,0,0);

										lastXA=(float)angle;

										if(Core.eventListeners.core2ATL!=null)
												Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
								}
						}

						@Override
						public void onStartSliderEvent(ThumbEvent thumbEvent) {
								// When the thumb is released, the label goes back to the axis
								// letter.
								if(thumbEvent==ThumbEvent.THUMB_RELEASED)
								{
										xt.setText("x");
								}
						}

						@Override
						public void onEndSliderEvent(ThumbEvent thumbEvent) {

						}
				});

				y.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {

						@Override
						public void onStartSliderMoved(double angle) {
								sensY=(float)angle/360f;
								yt.setText(Mathf.floatToString(sensY,2));
						}

						@Override
						public void onEndSliderMoved(double angle)
						{
								// Same wrap correction and scaled rotation as the x slider,
								// applied to the y axis.
								lastYA = sliderCorretion(lastYA,(float)angle);

								if(Core.editor.inspectorConfig.selectedGameObject!=null&&Core.editor.inspectorConfig.selectedGameObject.transform!=null&&Core.editor.inspectorConfig.selectedGameObject.transform.rotation!=null&&Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles()!=null)
								{
										Core.editor.inspectorConfig.selectedGameObject.transform.rotate(0,-((float)angle-lastYA)*sensY,0);

										lastYA=(float)angle;

										if(Core.eventListeners.core2ATL!=null)
												Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
								}
						}

						@Override
						public void onStartSliderEvent(ThumbEvent thumbEvent) {
								if(thumbEvent==ThumbEvent.THUMB_RELEASED)
								{
										yt.setText("y");
								}
						}

						@Override
						public void onEndSliderEvent(ThumbEvent thumbEvent) {

						}
				});

				z.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {

						@Override
						public void onStartSliderMoved(double angle) {
								sensZ=(float)angle/360f;
								zt.setText(Mathf.floatToString(sensZ,2));
						}

						@Override
						public void onEndSliderMoved(double angle)
						{
								// Same wrap correction and scaled rotation as the x slider,
								// applied to the z axis.
								lastZA = sliderCorretion(lastZA,(float)angle);

								if(Core.editor.inspectorConfig.selectedGameObject!=null&&Core.editor.inspectorConfig.selectedGameObject.transform!=null&&Core.editor.inspectorConfig.selectedGameObject.transform.rotation!=null&&Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles()!=null)
								{
										Core.editor.inspectorConfig.selectedGameObject.transform.rotate(0,0,-((float)angle-lastZA)*sensZ);

										lastZA=(float)angle;

										if(Core.eventListeners.core2ATL!=null)
												Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
								}
						}

						@Override
						public void onStartSliderEvent(ThumbEvent thumbEvent) {
								if(thumbEvent==ThumbEvent.THUMB_RELEASED)
								{
										zt.setText("z");
								}
						}

						@Override
						public void onEndSliderEvent(ThumbEvent thumbEvent) {

						}
				});
		}

		/**
		 * Returns early unless all three sliders exist and the selected object has a full
		 * transform, rotation and Euler chain.
		 */
		private void resetSliders()
		{
				if(x==null||y==null||z==null)
						return;

				if(Core.editor.inspectorConfig.selectedGameObject==null||Core.editor.inspectorConfig.selectedGameObject.transform==null||Core.editor.inspectorConfig.selectedGameObject.transform.rotation==null||Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles()==null)
						return;

				// Recomputes the Euler angles from the quaternion components w, x, y, z before
				// they are read, so the sliders match the current rotation.
				Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().generateEuler(
						Core.editor.inspectorConfig.selectedGameObject.transform.rotation.w,
						Core.editor.inspectorConfig.selectedGameObject.transform.rotation.x,
						Core.editor.inspectorConfig.selectedGameObject.transform.rotation.y,
						Core.editor.inspectorConfig.selectedGameObject.transform.rotation.z);



				// Each end thumb is placed at the object's Euler angle on that axis.
				x.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.x);
				y.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.y);
				z.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.z);

				// Adding 360 before the modulo maps negative angles into 0..360, so -30 becomes
				// 330 and 370 becomes 10; this works for angles down to -360.
				lastXA=(Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.x + 360) % 360;
				lastYA=(Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.y + 360) % 360;
				lastZA=(Core.editor.inspectorConfig.selectedGameObject.transform.rotation.getEulerAngles().vector.z + 360) % 360;

		}


		/**
		 * Only delegates to the superclass.
		 */
		@Override
		public void onDettach()
		{
				super.onDettach();
		}

		// Snaps the last angle to the current one when the slider wraps around 0/360
		private float sliderCorretion(float last, float curret)
		{
				// Within 5 degrees of either side of 0/360, a crossing returns the current angle,
				// so the caller's delta becomes zero. For example, last 356 and current 3 returns
				// 3. Any other pair returns last unchanged.
				if(last>=355)
				{
						if(curret<=5)
						{
								return curret;
						}
				}else if(last<=5)
				{
						if(curret>=355)
								return curret;
				}
				return last;

		}
}
