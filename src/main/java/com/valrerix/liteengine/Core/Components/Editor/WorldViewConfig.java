/*
 * Holds the world view's editing state: the active editor mode, gizmo axis, orientation,
 * perspective, cursor, brush sizes and the objects each mode works on. Other code reads and writes
 * the public fields directly. The get...Settings methods build inspector entries whose callbacks
 * read and write this state or the game-view config, so inspector edits apply at once.
 * disableModes tells the controller and editor that the current mode is ending and falls back to
 * Free3D, while destroy clears selections and restores defaults so the object can be reused.
 */
package com.valrerix.liteengine.Core.Components.Editor;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.valrerix.liteengine.Activities.Editor.Interfaces.GameView.GVCStatic;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Components.EventListeners.SaveListener;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.liteengine.Engines.Engine.VOS.Animation.Keyframe;
import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Terrain.Terrain;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Screen;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Settings.LigthSettings;

import java.util.LinkedList;
import java.util.List;

public class WorldViewConfig {
    public Camera camera;
    public GameObject UICanvas;
    public GameObject Skeleton, AnimationObj;
    public Animation Animation;
    public HPOP selectedHPOP;
    public Terrain selectedTerrain;
    public AnimationPlayer animationPlayer;
    public Keyframe keyframe;

    public AxisType axis = AxisType.Position;
    public Orientation orientation = Orientation.Local;
    public Perspective perspective = Perspective.D3;
    public AxisPivotPoint axisPivotPoint = AxisPivotPoint.Pivot;

    public Mode mode = Mode.Free3D;

    public Vector3 cursorPosition;
    public Quaternion cursorRotation;

    public GameObject selectOnlyChilds;

    public boolean renderingWorldEditMode = true;
    public boolean projectionOpen = false;
    public boolean allow3dCursor = false;
    public boolean allow_obj_selecting = true;

    public Vector3 brushPosition = new Vector3();

    public float brushSize = 2f;

    public float terrainBrushSize = 2f;

    /**
     * Cached scale factor; zero means it has not been computed yet.
     */
    private float DPIIncrement = 0f;
    /**
     * Scales against a 160 dpi baseline, so a 480 dpi screen gives 3.0. The value is computed on
     * the first call and cached; if the screen reports 0, the cache stays at zero and is
     * recomputed on the next call.
     */
    public float getDPIIncrement(Context c){
        if(DPIIncrement == 0f) DPIIncrement = 1f * (Screen.DPI(c) / 160f);
        return DPIIncrement;
    }

    public static enum AxisType{
        Disable, Position, Rotation, Scale, SPosition, SScale, UIScale, UIAnchor, HPOPAdd, HPOPRemove, TerrainBrush
    }

    public static enum AxisPivotPoint{
        Pivot, D3Cursor
    }

    public static enum Perspective{
        D2, D3
    }

    public static enum Orientation{
        Global, Local
    }

    public static enum Mode{
        Free3D, Free2D, UIEditor, SkeletonEditor, AnimationEditor, HPOPEditor, TerrainEditor, CustomModule
    }

    /**
     * Clears the mode selections and restores the selection, rendering, mode and axis defaults;
     * selectedTerrain, cursor, brush, orientation, perspective and the projection and 3D-cursor
     * flags keep their values.
     */
    public void destroy(){
        camera = null;
        UICanvas = null;
        Skeleton = null;
        AnimationObj = null;
        Animation = null;
        selectedHPOP = null;
        animationPlayer = null;
        keyframe = null;
        allow_obj_selecting = true;
        renderingWorldEditMode = true;
        mode = Mode.Free3D;
        axis = AxisType.Position;
    }

    /**
     * Built lazily, one per mode, and reused on later calls.
     */
    LigthSettings HPOPST, UIST;
    /**
     * Returns fixed lighting for the HPOP and UI editors, which differ only in their first colour;
     * every other mode gets null.
     */
    public LigthSettings getLightSettings(){
        if(mode == Mode.HPOPEditor){
            if(HPOPST == null) HPOPST = new LigthSettings(
                    new ColorINT(41, 41, 48),
                    new ColorINT(127, 134, 153),
                    "",
                    false,
                    new ColorINT(),
                    0,
                    0,
                    LigthSettings.FogType.LinearSimple
            );
            return HPOPST;
        }else if(mode == Mode.UIEditor){
            if(UIST == null) UIST = new LigthSettings(
                    new ColorINT(116, 125, 140),
                    new ColorINT(127, 134, 153),
                    "",
                    false,
                    new ColorINT(),
                    0,
                    0,
                    LigthSettings.FogType.LinearSimple
            );
            return UIST;
        }
        return null;
    }

    /**
     * Builds the inspector entries for world-level actions; a null activity yields an empty list.
     */
    public List<InsEntry> getWorldSettings(Activity activity){
        List<InsEntry> listEntry = new LinkedList<>();
        if(activity == null) return listEntry;

        listEntry.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable Value) {
                // Pressing the button requests a project save; success shows a toast and the error
                // callback does nothing.
                Core.eventListeners.requestSave(activity, new SaveListener() {
                    @Override
                    public void onSucess(Activity resultActivity) {
                        Toast.makeText(activity, "Success", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Activity resultActivity) {

                    }
                });
            }

            @Override
            public Variable get() {
                // A button has no value to read, so this returns null.
                return null;
            }
        }, "Save project", InsEntry.Type.Button));

        return listEntry;
    }

    /**
     * Builds the view entries, currently a single two-option "On play" switch; a null context
     * yields an empty list.
     */
    public List<InsEntry> getViewSettings(Context context){
        List<InsEntry> listEntry = new LinkedList<>();
        if(context == null) return listEntry;

        listEntry.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable Value) {
                // Null input is ignored; otherwise the flag is changed and the whole game-view
                // config is written as JSON to GVC.config under _EDITOR, so the choice persists.
                if(Value != null){
                    GVCStatic.gameViewConfig.setMaximizeOnPlay(Value.booolean_value);
                    Core.classExporter.exportJson("_EDITOR","GVC.config", Core.classExporter.getBuilder().toJson(GVCStatic.gameViewConfig), context);
                }
            }

            @Override
            public Variable get() {
                // The boolean is turned into the text "true" or "false" for the two-option
                // control.
                return new Variable("", GVCStatic.gameViewConfig.isMaximizeOnPlay()+"");
            }
        }, "On play", InsEntry.Type.CompostBoolean, new String[]{"KEEP SIZE", "MAXIMIZE"} ));

        return listEntry;
    }

    public List<InsEntry> getCameraSettings(Context context){
        List<InsEntry> listEntry = new LinkedList<>();
        if(context == null) return listEntry;

        // Projection switch: true maps to D3 and false to D2, with the option labels 2D and 3D.
        listEntry.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable Value) {
                if(Value != null){
                    // A null value leaves the perspective unchanged.
                    if(Value.booolean_value){
                        perspective = WorldViewConfig.Perspective.D3;
                    }else{
                        perspective = WorldViewConfig.Perspective.D2;
                    }
                }
            }

            @Override
            public Variable get() {
                if(perspective == WorldViewConfig.Perspective.D3){
                    return new Variable("", "true");
                }else if(perspective == WorldViewConfig.Perspective.D2){
                    return new Variable("", "false");
                }else{
                    // Reached only when perspective is null, which reads as 3D.
                    return new Variable("", "true");
                }
            }
        }, "Projection", InsEntry.Type.CompostBoolean, new String[]{"2D", "3D"} ));

        return listEntry;
    }

    /**
     * Leaves whichever special mode is active and always ends in Free3D.
     */
    public void disableModes(){
        if(mode == Mode.UIEditor){
            // UI mode reads UICanvas through the global Core.editor rather than through this
            // instance and needs it non-null; the canvas is hidden before the controller and
            // editor are told.
            Core.editor.worldViewConfig.UICanvas.getEditor().setVisible(Core.editor.worldViewConfig.UICanvas, false);

            Core.eventListeners.core2controller.leaveUIEditor(Core.editor.worldViewConfig.UICanvas);
            Core.eventListeners.core2editor.leaveUIEditor(Core.editor.worldViewConfig.UICanvas);
        }
        if(mode == Mode.HPOPEditor){
            Core.eventListeners.core2controller.leaveHPOPEditor();
            Core.eventListeners.core2editor.leaveHPOPEditor();
        }
        // Animation mode is left through the player, passing false, and only when a player is set;
        // skeleton, terrain and other modes just reset the mode.
        if(mode == Mode.AnimationEditor){
            if(animationPlayer != null){
                animationPlayer.enterAnimationEditor(Core.eventListeners.core2editor.getActivity(), false);
            }
        }

        mode = Mode.Free3D;
    }
}
