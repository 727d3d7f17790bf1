/*
 * Runs the editor screen. It refuses to open without a loaded project, starts the engine with an
 * OpenGL view, and shows one Editor panel at a time inside contentView, swapping it as the tab bar
 * changes. The tab bar holds six built-in panels at positions 0 to 5, then a tab for each module
 * from EditorCore.getModules() that supplies one. Its selection listener stops running modules,
 * then starts a module through forInModuleList and startModule or a built-in panel through
 * changeModule. Hooks installed on Core, Application and EditorCore let the engine, game
 * controller and modules reach back into this activity; destroy() clears them, and Finish and
 * reStartIDE both call it first. Play, pause and stop buttons drive Core.gameController, whose
 * callbacks move between the Editor and Game tabs and recolor the buttons.
 */
package com.valrerix.liteengine.Activities.Editor.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valrerix.liteengine.Activities.Editor.Core.EditorCallbacks;
import com.valrerix.liteengine.Activities.Editor.Core.EditorCore;
import com.valrerix.liteengine.Activities.Editor.Extensions.ContextMenuListener;
import com.valrerix.liteengine.Activities.Editor.Extensions.ContextMenuWorker;
import com.valrerix.liteengine.Activities.Editor.Extensions.EditorAndroidExtras;
import com.valrerix.liteengine.Activities.Editor.Interfaces.CreateNew.CreateNewFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.GameView.GVCStatic;
import com.valrerix.liteengine.Activities.Editor.Interfaces.GameView.GameViewConfig;
import com.valrerix.liteengine.Activities.Editor.LayoutSettings.LayoutSettings;
import com.valrerix.liteengine.Activities.Editor.Modules.Core.Module;
import com.valrerix.liteengine.Activities.Editor.Panels.AnimationEditor;
import com.valrerix.liteengine.Activities.Editor.Panels.Editor;
import com.valrerix.liteengine.Activities.Editor.Panels.GameEditor;
import com.valrerix.liteengine.Activities.Editor.Panels.HPOPEditor;
import com.valrerix.liteengine.Activities.Editor.Panels.ScriptingEditor;
import com.valrerix.liteengine.Activities.Editor.Panels.Scripting.ScriptingCore;
import com.valrerix.liteengine.Activities.Editor.Panels.TerrainEditor;
import com.valrerix.liteengine.Activities.Editor.Panels.UIEditor;
import com.valrerix.liteengine.Activities.UtilsClasses.CSnackbar.CSnackbar;
import com.valrerix.liteengine.Core.Components.Ads.Admob.Objects.OnLoadListener;
import com.valrerix.liteengine.Core.Components.Ads.Admob.Objects.RequestListener;
import com.valrerix.liteengine.Core.Components.Application.ActivityComunication;
import com.valrerix.liteengine.Core.Components.Application.Application;
import com.valrerix.liteengine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.liteengine.Core.Components.EventListeners.Core2editor;
import com.valrerix.liteengine.Core.Components.EventListeners.SaveListener;
import com.valrerix.liteengine.Core.Components.JCompiller.Interface;
import com.valrerix.liteengine.Core.Components.JCompiller.JCompilerToActivity;
import com.valrerix.liteengine.Core.Components.JCompiller.JavaJar;
import com.valrerix.liteengine.Core.Components.ProjectController.Utils.VersionController2Editor;
import com.valrerix.liteengine.Core.Components.Settings.Server.UserSystem.UserController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.Renders.OGLRenderer;
import com.valrerix.liteengine.Engines.Engine.Renders.OGLSurfaceView;
import com.valrerix.liteengine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIController;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.liteengine.Engines.Engine.VOS.Screen;
import com.valrerix.liteengine.Engines.Engine.VOS.World.WorldUtils;
import com.valrerix.liteengine.Engines.UI.ActivityConnector;
import com.valrerix.liteengine.Engines.UI.ActivityReturn;
import com.valrerix.liteengine.Engines.UI.ConnectionReturn;
import com.valrerix.liteengine.Engines.UI.UIEngineConnection;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.FormatDictionaries;
import com.valrerix.liteengine.Utils.ImageUtils;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;
import com.valrerix.liteengine.Utils.StringUtils;

public class EditorActivity extends AppCompatActivity {
    public static final int STATE_NOSTART = 0;
    public static final int STATE_START_UNSAVED = 1;
    public static final int STATE_SAVE_THEN_START = 2;
    public static final int PANELS_ANIMATIONS_DURATION = 1;
    public static final int PANELS_DELAY_ANIMATIONS_DURATION = 0;
    /**
     * Used from the many anonymous listeners below, where this names the listener rather than the
     * activity; onCreate sets it before startEngine, whose render connection posts to it.
     */
    public Activity thisActivity;
    /**
     * Set in onCreate and again in onResume, cleared by destroy(); onBackPressed puts it back when
     * it is null so the exit dialog can still be built.
     */
    public Context context;
    /**
     * The lock this instance was started under, taken from the intent in workOrientation and left
     * at Unlock when none is passed; the context menu compares a newly chosen lock with it to
     * decide whether reStartIDE is needed.
     */
    public LoadedOrientation loadedOrientation = LoadedOrientation.Unlock;
    public ConstraintLayout canvas;
    /**
     * Built-in tabs sit at positions 0 to 5, so a selected position greater than this value is a
     * module tab: the first module tab lands at 6, and 6 > 5 sends it to forInModuleList.
     */
    int EDITOR_NATIVE_MODULES_COUNT = 5;
    TabLayout modulesTab;
    LinearLayout executioncontrollers;
    /**
     * Button containers whose first child is the ImageView that the game-controller callbacks
     * recolor.
     */
    ConstraintLayout stop, pause, play;
    public CSnackbar snackbar;
    private OGLSurfaceView gLView;
    /**
     * Held so destroy() can take the listener back off the interstitial when the ad had not
     * finished loading before the editor closed.
     */
    private OnLoadListener adLoadListener;
    /**
     * Coordinates of the previous touch event on gLView; each MOVE computes its swipe delta
     * against them.
     */
    private float mPreviousX, mPreviousY;
    private boolean mIsDown;
    private View contentView;
    /**
     * The panel shown in contentView. Every switch calls onDettach on the current one before
     * replacing it, and touch, save and object selection are forwarded to whichever instance is
     * current at the time.
     */
    private Editor editor;
    /**
     * Passed to the engine connection in startEngine, so it must be looked up before startEngine
     * runs in onCreate.
     */
    private ConstraintLayout uiLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }

        // A failure to set the soft input mode only prints a stack trace; startup carries on.
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Without a loaded project nothing below can work, so the activity unloads and closes at
        // once. destroy() inside Finish then runs while the view fields are still null, and the
        // return keeps onCreate from going on to start the engine or look up views.
        if(Core.projectController.getLoadedProjectName().equals("")){
            Finish();
            return;
        }

        // Applies any orientation lock from the intent and records Screen.orientation before the
        // engine starts and before any view is looked up.
        workOrientation();

        uiLayout = findViewById(R.id.uilayout);

        // Must be set before startEngine, because the render connection built there posts work to
        // thisActivity.
        thisActivity = this;
        Core.onStart(this);
        startEngine();
        context = this;

        snackbar = new CSnackbar((LinearLayout) findViewById(R.id.snackbar), this);
        contentView = (View) findViewById(R.id.contentView);
        // The first panel is GameEditor, matching the Editor tab at position 0 that workCenter
        // adds first.
        editor = new GameEditor(contentView, this, getSupportFragmentManager());

        // gLView must exist before workCenter, which installs the touch listener on it.
        gLView = (OGLSurfaceView) findViewById(R.id.myGLSurfaceView);
        gLView.StartRenderer(context, new OGLRenderer(context, OGLRenderer.Type.Normal));

        loadConfigs(context);
        // workCenter creates modulesTab and the play controls. The editorCallbacks installed at
        // the end of onCreate read modulesTab, and keyboard() reads contentView, so both must come
        // after these lookups.
        workCenter();
        workContextMenu();

        keyboard();

        callBacks(context);

        TextView versionText = (TextView) findViewById(R.id.versionv);
        if (versionText != null) {
            versionText.setText("v" + ((Core.settingsController.getAppVersion(context))));
        }

        // Lets the Java compiler report progress on the version label: a non-empty update replaces
        // the text, and null or empty restores "v" plus the app version. The change is posted
        // through runOnUiThread so the label is changed on the UI thread whichever thread calls
        // update.
        Core.jCompiller.jCompilerToActivity = new JCompilerToActivity() {
            @Override
            public void update(String update) {
                thisActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(update != null && !update.isEmpty()) {
                            versionText.setText(update);
                        }else {
                            versionText.setText("v" + ((Core.settingsController.getAppVersion(context))));
                        }
                    }
                });
            }
        };

        // When the version controller gives up on the project, exitZeroEditor closes the editor
        // through Finish, which also unloads the project.
        Core.projectController.loadProjectOnVersionController(this, new VersionController2Editor() {
            @Override
            public void exitZeroEditor() {
                Finish();
            }
        });

        // For these users an interstitial is shown at startup: at once if already loaded,
        // otherwise from a load listener that shows it and then unhooks itself so later loads do
        // not show it again.
        if (UserController.isTehc) {
            if (Core.admobAds.tehcInteresticial != null) {
                if (Core.admobAds.tehcInteresticial.isLoaded()) {
                    Core.admobAds.tehcInteresticial.show(thisActivity, new RequestListener() {
                        @Override
                        public void onSucess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else {
                    // The listener is also kept in adLoadListener so destroy() can remove it if
                    // the editor closes before the ad loads.
                    Core.admobAds.tehcInteresticial.onLoadListener = adLoadListener = new OnLoadListener() {
                        @Override
                        public void onLoaded() {
                            Core.admobAds.tehcInteresticial.show(thisActivity);
                            Core.admobAds.tehcInteresticial.onLoadListener = null;
                        }
                    };
                }
            }
        }

        // The compiler is started for the project and EditorCore loads it after the tab bar
        // exists; EditorCore.editorCallbacks is only installed after loadProject returns.
        Core.jCompiller.onStartProject(thisActivity);
        EditorCore.loadProject();

        // Callbacks modules use to show, hide and focus their tabs. addModuleTab and
        // removeModuleTab post their tab changes to the UI thread, while requestFocus works on the
        // calling thread.
        EditorCore.editorCallbacks = new EditorCallbacks() {
            @Override
            public void addModuleTab(Module module) {
                thisActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // getTab may return null for a module with no tab; exceptions from
                            // creating or adding it only print.
                            TabLayout.Tab interfaceT = module.getTab(modulesTab);
                            if (interfaceT != null)
                                modulesTab.addTab(interfaceT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The ID is the last position after the add: with the six built-in tabs
                        // and no other module tab, the first added module gets ID 6, which
                        // requestFocus later passes to getTabAt.
                        module.setInterfaceID(modulesTab.getTabCount() - 1);
                    }
                });
            }

            @Override
            public void removeModuleTab(Module module) {
                thisActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Removal only happens for a module that reports itself present; its tab
                        // reference is cleared afterwards, and a failing removeTab only prints.
                        try {
                            if(module.isPresent()) {
                                modulesTab.removeTab(module.tab);
                                module.tab = null;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void requestFocus(Module m) {
                for (Module module : EditorCore.getAllModules()) {
                    if (m != module) {
                        if (module.isRunning()) {
                            module.setRunning(false);

                            // The stopped module becomes EditorCore.loadedModule before its onStop
                            // runs, so it is the loaded module during its own shutdown; a module
                            // marked close-when-detached also loses its tab.
                            EditorCore.loadedModule = null;
                            EditorCore.loadedModule = module;

                            module.onStop();

                            if (module.isCloseWhenDetached())
                                if (module.isPresent())
                                    if (EditorCore.editorCallbacks != null)
                                        EditorCore.editorCallbacks.removeModuleTab(module);
                        }
                    }
                }

                if (!m.isRunning()) {
                    {
                        if (m.isPresent()) {
                            try {
                                // With the tab already present, its stored interface ID is reused;
                                // an out-of-range ID makes getTabAt return null, and the resulting
                                // exception only prints.
                                modulesTab.getTabAt(m.getInterfaceID()).select();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // addModuleTab posts through runOnUiThread, which runs at once when
                            // already on the UI thread, so there the tab and its new ID exist
                            // before the select below.
                            if (EditorCore.editorCallbacks != null)
                                EditorCore.editorCallbacks.addModuleTab(m);
                            try {
                                modulesTab.getTabAt(m.getInterfaceID()).select();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
    }

    @Override
    protected void onResume() {
        // Re-installs the engine connection and the global callbacks each time the activity
        // returns to the front. On first launch this repeats the calls already made in onCreate,
        // and callBacks replaces the listeners it installed then.
        super.onResume();
        context = this;
        startEngine();
        callBacks(context);
    }

    /**
     * Connects the engine to this activity. On each renderScene the connection first hands the
     * queued EditorCore.runnables to JavaJar.execute, then posts the engine's per-frame activity
     * work to the UI thread; uiLayout is registered with the returned ConnectionReturn.
     */
    private void startEngine() {
        Core.onStartEngine(this, new UIEngineConnection() {
            @Override
            public ConnectionReturn connect() {
                return new ConnectionReturn(new ActivityConnector() {
                    @Override
                    public void renderScene(Engine engine, ActivityReturn activityReturn) {
                        JavaJar.execute(new Interface() {
                            @Override
                            public void run() {
                                // The size is read on every pass, so runnables appended while the
                                // loop runs on this same thread are also run before the list is
                                // cleared.
                                for (int i = 0; i < EditorCore.runnables.size(); i++) {
                                    EditorCore.runnables.get(i).run();
                                }
                                EditorCore.runnables.clear();
                            }
                        });

                        // activityReturn can be null; the post then does nothing.
                        thisActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (activityReturn != null) {
                                    activityReturn.renderScene(thisActivity, engine);
                                }
                            }
                        });
                    }
                }, uiLayout);
            }
        });
    }

    /**
     * Installs the activity-side listeners on Application and Core.eventListeners. They capture
     * this activity, so destroy() sets both back to null, and onResume calls this again to put
     * them back.
     */
    public void callBacks(Context context) {
        Application.activityComunication = new ActivityComunication() {
            @Override
            public void playMaximized() {
                // The global flag changes even when no panel is present to be told.
                Application.runningMaximized = true;
                if (editor != null)
                    editor.playMaximized();
            }

            @Override
            public void stopMaximized() {
                Application.runningMaximized = false;
                if (editor != null)
                    editor.stopMaximed();
            }
        };

        Core.eventListeners.core2editor = new Core2editor() {
            @Override
            public void selectGameObject(GameObject object) {
                // Posted to the UI thread; editor is read when the post runs, so the panel current
                // at that moment receives the object.
                EditorActivity.this.runOnUiThread(() -> {
                    if (editor != null)
                        editor.selectGameObject(object);
                });
            }

            // Switches the world view to a 2D UI-scaling setup with the projection closed, then
            // swaps the current panel for a UIEditor; changeModule(2) reaches this through
            // Core.eventListeners.core2editor after its save.
            @Override
            public void enterUIEditor(GameObject object) {
                EditorActivity.this.runOnUiThread(() -> {
                    Core.editor.worldViewConfig.perspective = WorldViewConfig.Perspective.D2;
                    Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.UIScale;
                    Core.editor.worldViewConfig.projectionOpen = false;

                    if (editor != null)
                        editor.onDettach();

                    editor = new UIEditor(contentView, thisActivity, getSupportFragmentManager());
                });
            }

            // Only the axis and projection are reset here; the UIEditor panel stays in place until
            // another tab or module replaces it.
            @Override
            public void leaveUIEditor(GameObject object) {
                EditorActivity.this.runOnUiThread(() -> {
                    Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Position;
                    Core.editor.worldViewConfig.projectionOpen = false;
                });
            }

            // Same swap as the UI case, but in 3D with the HPOPAdd axis and an HPOPEditor panel;
            // changeModule(3) triggers it after saving.
            @Override
            public void enterHPOPEditor() {
                EditorActivity.this.runOnUiThread(() -> {
                    Core.editor.worldViewConfig.perspective = WorldViewConfig.Perspective.D3;
                    Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.HPOPAdd;

                    if (editor != null)
                        editor.onDettach();

                    editor = new HPOPEditor(contentView, thisActivity, getSupportFragmentManager());
                });
            }

            @Override
            public void leaveHPOPEditor() {
                EditorActivity.this.runOnUiThread(() -> {
                    Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Position;
                });
            }

            @Override
            public void enterAnimationEditor(GameObject object, Animation editAnimation) {

            }

            @Override
            public void leaveAnimationEditor(GameObject object, Animation editAnimation) {
                
            }

            // Terrain editing uses the 3D view with the TerrainBrush axis and a TerrainEditor
            // panel.
            @Override
            public void enterTerrainEditor() {
                EditorActivity.this.runOnUiThread(() -> {
                    Core.editor.worldViewConfig.perspective = WorldViewConfig.Perspective.D3;
                    Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.TerrainBrush;

                    if (editor != null)
                        editor.onDettach();

                    editor = new TerrainEditor(contentView, thisActivity, getSupportFragmentManager());
                });
            }

            @Override
            public void leaveTerrainEditor() {
                EditorActivity.this.runOnUiThread(() -> {
                    Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Position;
                });
            }

            // Forwarded on the calling thread, without posting, to whichever panel is current;
            // nothing happens when there is none.
            @Override
            public void saveProject() {
                if (editor != null) {
                    editor.saveProject();
                }
            }

            @Override
            public void openScript(String jsonPath) {
                // Only Java and MagicScript files open, and they go to the Scripting tab (position
                // 4) along with their path. An open Scripting panel takes the file itself; else the
                // tab is selected first, so that its own save request doesn't replace this one.
                if (editor instanceof ScriptingEditor) { ScriptingCore.core2Editor.openScript(jsonPath); return; }
                modulesTab.getTabAt(4).select();
                changeModule(jsonPath);
            }

            // Selecting the Editor tab fires the tab listener, which stops every running module
            // and, when one was running, rebuilds GameEditor through changeModule(0, null, true).
            @Override
            public void detachModule() {
                runOnUiThread(() -> {
                    modulesTab.getTabAt(0).select();
                });
            }

            @Override
            public Activity getActivity() {
                return thisActivity;
            }
        };
    }

    /**
     * Wires the context menu: its exit entry reuses the back-button dialog, and its orientation
     * entry stores the new lock on the current panel's layout settings.
     */
    private void workContextMenu() {
        new ContextMenuWorker(this, findViewById(R.id.context_menu), (ImageView) findViewById(R.id.opencontextmenu), 1, new ContextMenuListener() {
            @Override
            public void onExit() {
                onBackPressed();
            }

            @Override
            public void lockOrientation(LayoutSettings.LockOrientation lockOrientation) {
                // The lock is written to the panel's settings before the running-game check, so it
                // is set even when the toast below refuses the restart.
                editor.layoutSettings.setLockOrientation(lockOrientation);
                if (Core.gameController.isStopped()) {
                    Core.eventListeners.requestSave(thisActivity, new SaveListener() {
                        @Override
                        public void onSucess(Activity a) {
                            // A restart only happens when the chosen lock differs from the one
                            // this instance was started with. Example: started Unlock with
                            // Landscape chosen, the second test is true and the IDE restarts;
                            // started Landscape with Landscape chosen, no test matches and nothing
                            // happens.
                            if (loadedOrientation != LoadedOrientation.Unlock && lockOrientation == LayoutSettings.LockOrientation.Unlock) reStartIDE();
                            else if (lockOrientation == LayoutSettings.LockOrientation.Landscape && loadedOrientation != LoadedOrientation.LandScape) reStartIDE();
                            else if (lockOrientation == LayoutSettings.LockOrientation.Portrait && loadedOrientation != LoadedOrientation.Portrait) reStartIDE();
                        }

                        @Override
                        public void onError(Activity a) {

                        }
                    });
                }
                else Toast.makeText(context, "Please stop game before rotating the screen", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the tab bar and its selection listener, the play/pause/stop buttons, the
     * game-controller callbacks and the touch handling on gLView.
     */
    private void workCenter() {
        LinearLayout editorCanvas = findViewById(R.id.editor_canvas);
        if (editorCanvas != null) {
            // The edit-tools bar starts visible only when the world is shown in edit mode.
            editorCanvas.setVisibility(Core.editor.worldViewConfig.renderingWorldEditMode ? View.VISIBLE : View.GONE);
        }

        modulesTab = findViewById(R.id.modules_tab);

        // These positions are fixed: changeModule, the game callbacks and detachModule address
        // panels by number (0 Editor, 1 Game, 2 UI, 3 HPOP, 4 Scripting, 5 Animation), so the
        // order must not change.
        modulesTab.addTab(createTab("Editor"));
        modulesTab.addTab(createTab("Game"));
        modulesTab.addTab(createTab("UI"));
        modulesTab.addTab(createTab("HPOP"));
        modulesTab.addTab(createTab("Scripting"));
        modulesTab.addTab(createTab("Animation"));

        EDITOR_NATIVE_MODULES_COUNT = 5;

        // Module tabs follow the built-ins; a module whose getTab returns null adds nothing, and a
        // failing getTab only prints.
        for (Module m : EditorCore.getModules()) {
            try {
                TabLayout.Tab interfaceT = m.getTab(modulesTab);
                if (interfaceT != null)
                    modulesTab.addTab(interfaceT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        modulesTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab t) {
                // The position decides the path: above EDITOR_NATIVE_MODULES_COUNT it is a module
                // tab, otherwise a built-in panel.
                int i = t.getPosition();

                // forInModuleList returns true once it has handled the module owning the tab,
                // ending the loop. Running modules that come before it in the list are stopped
                // along the way; those after it are not visited.
                if (i > EDITOR_NATIVE_MODULES_COUNT) {
                    for (Module m : EditorCore.getAllModules()) {
                        if (forInModuleList(t, m, editorCanvas))
                            break;
                    }

                    return;
                } else {
                    // Switching to a built-in panel first stops every running module, and detached
                    // records whether any was stopped.
                    boolean detached = false;

                    for (Module m : EditorCore.getAllModules()) {
                        if (m.isRunning()) {
                            m.setRunning(false);

                            EditorCore.loadedModule = null;
                            EditorCore.loadedModule = m;

                            m.onStop();

                            if (m.isCloseWhenDetached())
                                if (m.isPresent())
                                    if (EditorCore.editorCallbacks != null)
                                        EditorCore.editorCallbacks.removeModuleTab(m);

                            detached = true;
                        }
                    }

                    // Only the Game tab shows the world out of edit mode; every other built-in tab
                    // shows it in edit mode with the tools bar visible.
                    if (i == 1) {
                        Core.editor.worldViewConfig.renderingWorldEditMode = false;
                    } else {
                        Core.editor.worldViewConfig.renderingWorldEditMode = true;
                    }

                    if (editorCanvas != null)
                        editorCanvas.setVisibility((!Core.editor.worldViewConfig.renderingWorldEditMode ? View.GONE : View.VISIBLE));


                    // detached becomes force, so leaving a module rebuilds GameEditor for tab 0
                    // even in the free camera modes, where changeModule would otherwise keep the
                    // current panel.
                    changeModule(i, null, detached);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab t) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab t) {

            }
        });


        // Flags on the shared game controller, set once the tabs exist; scheduleGameRunning
        // changes what the buttons below do, as traced in their handlers.
        Core.gameController.scheduleGameRunning = true;
        Core.gameController.shoudlBe = false;

        executioncontrollers = findViewById(R.id.executioncontrollers);

        stop = findViewById(R.id.gv_stop);
        ImageView stop_fore = (ImageView) stop.getChildAt(0);

        // Stop first clears any active world-view mode. A paused game is stopped, and a running
        // game is stopped only while scheduleGameRunning is false. A game that is not running is
        // started, so this button also starts play. Example: with the game not running and
        // scheduleGameRunning true, the paused and running tests fail and startGame is called.
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Core.editor.worldViewConfig.disableModes();

                if (Core.gameController.paused) {
                    Core.gameController.stopGame(context);

                    return;
                }

                if (Core.gameController.gameRunning && !Core.gameController.scheduleGameRunning) {
                    Core.gameController.stopGame(context);
                } else if (!Core.gameController.gameRunning) {
                    Core.gameController.startGame(thisActivity);
                }
            }
        });
        pause = findViewById(R.id.gv_pause);
        ImageView pause_fore = (ImageView) pause.getChildAt(0);

        // Pause only acts on a running game and only while scheduleGameRunning is false; otherwise
        // the tap is ignored.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Core.gameController.gameRunning) {
                    if (!Core.gameController.scheduleGameRunning) Core.gameController.pauseGame(context);
                }
            }
        });
        play = findViewById(R.id.gv_play);
        ImageView play_fore = (ImageView) play.getChildAt(0);

        // Play resumes a paused game. Otherwise it starts a stopped game only when
        // scheduleGameRunning is false, and stops a running one, so a second tap toggles back.
        // Example: with scheduleGameRunning true and no game running, neither branch acts and the
        // tap does nothing.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Core.editor.worldViewConfig.disableModes();

                if (Core.gameController.paused) {
                    Core.gameController.unPauseGame(context);
                    return;
                }
                if (!Core.gameController.gameRunning && !Core.gameController.scheduleGameRunning) {
                    Core.gameController.startGame(thisActivity);
                } else {
                    if (Core.gameController.gameRunning) {
                        Core.gameController.stopGame(context);
                    }
                }
            }
        });

        // Captured for the controller callbacks, which post their work to it with runOnUiThread.
        EditorActivity act = EditorActivity.this;

        // Called by the game controller as the game starts, pauses, resumes and stops. They move
        // between the Editor and Game tabs and recolor the three buttons, drawing the active one
        // in the "on" or accent color.
        Core.gameController.callbacks = new com.valrerix.liteengine.Core.Components.GameController.EditorCallbacks() {
            @Override
            public void onStart() {
                if (act != null)
                    act.runOnUiThread(() -> {
                        // From the Editor tab, the Game tab is always selected. From any other tab
                        // the loop below decides, and a built-in panel such as Scripting with no
                        // module running keeps its tab.
                        if (modulesTab.getSelectedTabPosition() != 0) {
                            // Only a running module that asks for it is swapped for the game view
                            for (Module m : EditorCore.getModules()) {
                                if (m.isRunning() && m.changeToGameViewWhenPlay()) {
                                    m.setRunning(false);

                                    EditorCore.loadedModule = null;
                                    EditorCore.loadedModule = m;

                                    // The module is stopped before the Game tab is selected, so
                                    // the tab listener finds nothing running and passes force
                                    // false.
                                    m.onStop();

                                    modulesTab.getTabAt(1).select();

                                    Core.editor.worldViewConfig.renderingWorldEditMode = false;

                                    if (editorCanvas != null)
                                        editorCanvas.setVisibility(View.GONE);

                                    if (m.isCloseWhenDetached())
                                        if (m.isPresent())
                                            if (EditorCore.editorCallbacks != null)
                                                EditorCore.editorCallbacks.removeModuleTab(m);

                                    break;
                                }
                            }

                        } else {
                            // Selecting the Game tab also runs the tab listener, which stops any
                            // running module and clears edit mode; the lines below set the same
                            // state directly.
                            modulesTab.getTabAt(1).select();

                            Core.editor.worldViewConfig.renderingWorldEditMode = false;

                            if (editorCanvas != null)
                                editorCanvas.setVisibility(View.GONE);
                        }


                        // Posted together with the tab change, so the button colors are set on the
                        // UI thread.
                        ImageUtils.setColorFilter(stop_fore, context, R.color.interface_playbuttons_background);
                        ImageUtils.setColorFilter(pause_fore, context, R.color.interface_playbuttons_background);
                        ImageUtils.setColorFilter(play_fore, context, R.color.interface_playbuttons_background_on);
                    });
            }

            @Override
            public void onPause() {
                // Pause is drawn in the accent color while stop and play are dimmed. Unlike
                // onStart and onStop, pause and resume recolor directly, without posting to the UI
                // thread.
                ImageUtils.setColorFilter(stop_fore, context, R.color.interface_playbuttons_background);
                ImageUtils.setColorFilter(pause_fore, context, R.color.interface_accent);
                ImageUtils.setColorFilter(play_fore, context, R.color.interface_playbuttons_background);
            }

            @Override
            public void unPause() {
                ImageUtils.setColorFilter(stop_fore, context, R.color.interface_playbuttons_background);
                ImageUtils.setColorFilter(pause_fore, context, R.color.interface_playbuttons_background);
                ImageUtils.setColorFilter(play_fore, context, R.color.interface_playbuttons_background_on);
            }


            @Override
            public void onStop() {
                if (act != null)
                    act.runOnUiThread(() -> {
                        // Leaving play returns to the Editor tab only from the Game tab; a module
                        // or other panel selected during play stays selected, though edit mode and
                        // the tools bar come back either way.
                        if (modulesTab.getSelectedTabPosition() == 1) {
                            modulesTab.getTabAt(0).select();
                        }

                        Core.editor.worldViewConfig.renderingWorldEditMode = true;
                        if (editorCanvas != null)
                            editorCanvas.setVisibility(View.VISIBLE);

                        ImageUtils.setColorFilter(stop_fore, context, R.color.interface_playbuttons_background_on);
                        ImageUtils.setColorFilter(pause_fore, context, R.color.interface_playbuttons_background);
                        ImageUtils.setColorFilter(play_fore, context, R.color.interface_playbuttons_background);
                    });
            }
        };

        // Every touch goes to the engine's input first, then to the current panel: as a tap
        // position on DOWN or as a swipe delta on MOVE.
        gLView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                {
                    // An input error only prints, so the editor gestures below still run.
                    try {
                        Core.engine.input.onTouch(v, e);
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }

                float x = e.getX();
                float y = e.getY();

                // getAction keeps pointer-index bits for secondary fingers, so their POINTER_DOWN
                // and POINTER_UP events match none of these branches, though they still update the
                // stored position.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    mIsDown = true;
                    if (editor != null)
                        editor.detectTouchPosition(x, y);
                } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    float deltaX = 0.0f;
                    float deltaY = 0.0f;

                    // Delta against the previous event, which may be the DOWN. Example: previous
                    // (100, 200), now (110, 190): detectSwipe gets (10, -10).
                    deltaX = x - mPreviousX;
                    deltaY = y - mPreviousY;

                    if (editor != null)
                        editor.detectSwipe(deltaX, deltaY);

                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    mIsDown = false;
                }

                // Stored after every event, DOWN included, so the first MOVE measures from the
                // touch-down point.
                mPreviousX = x;
                mPreviousY = y;

                // Returning true consumes the event, which keeps MOVE and UP arriving at this
                // listener after the DOWN.
                return true;
            }
        });
    }

    /**
     * Handles one module during a module-tab selection. For the module owning the tab, it starts
     * the module if idle and returns true; any other module that is running is stopped. A matching
     * module that is already running is left alone and false is returned, so the caller keeps
     * looping.
     */
    private boolean forInModuleList(TabLayout.Tab t, Module m, LinearLayout editorCanvas) {
        if (m.tabMatch(t)) {
            if (!m.isRunning()) {
                // 1 = start right away, 2 = save the project first
                int permission = 0;

                // The module's execution rules decide by game state. With the game stopped, the
                // project is saved and the module started afterwards; with it running, the module
                // starts at once. A refusal shows a toast and leaves permission at 0.
                if (Core.gameController.isStopped()) {
                    if (!m.getExecution().onGameStopped()) {
                        Toast.makeText(context, "Please play game execution.", Toast.LENGTH_SHORT).show();
                    } else {
                        permission = 2;
                    }
                } else {
                    if (!m.getExecution().onGameRunning()) {
                        Toast.makeText(context, "Please stop game execution.", Toast.LENGTH_SHORT).show();
                    } else {
                        permission = 1;
                    }
                }

                if(permission == 1) {
                    startModule(m, editorCanvas);
                }else if(permission == 2){
                    Core.eventListeners.requestSave(thisActivity, new SaveListener() {
                        @Override
                        public void onSucess(Activity a) {
                            startModule(m, editorCanvas);
                        }

                        @Override
                        public void onError(Activity a) {

                        }
                    });
                }

                // true is returned even when permission is 0, so the caller stops looking once the
                // tab's owner is found, refused or not.
                return true;
            }
        } else {
            // Same shutdown sequence as in requestFocus: mark the module stopped, make it the
            // loaded module for its onStop, and drop its tab when it closes on detach.
            if (m.isRunning()) {
                m.setRunning(false);

                EditorCore.loadedModule = null;
                EditorCore.loadedModule = m;

                m.onStop();

                if (m.isCloseWhenDetached())
                    if (m.isPresent())
                        if (EditorCore.editorCallbacks != null)
                            EditorCore.editorCallbacks.removeModuleTab(m);
            }
        }

        return false;
    }

    /**
     * Starts m as the current panel after checking its preconditions. A missing required selection
     * or component shows an error dialog and returns before anything changes.
     */
    private void startModule(Module m, LinearLayout editorCanvas) {
        GameObject g = null;

        // An exception while reading the selection leaves g null, so it is handled as no
        // selection.
        try {
            g = Core.editor.inspectorConfig.selectedGameObject;
        } catch (Exception e) {

        }

        if (g == null) {
            if (m.isRequestSelectedObject()) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitle("Ops!");
                sweetAlertDialog.setContentText(new MLString("Please select a object", "Selecione um objeto").toString());
                sweetAlertDialog.setConfirmText("Ok");
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
                sweetAlertDialog.show();

                return;
            }
        }


        {
            // A null component request counts as none. A non-empty title is checked on the
            // selected object and quoted in both languages of the error text.
            String request = m.requestComponent();
            if (request == null) request = "";

            if (!request.isEmpty()) {
                if (!ObjectUtils.hasComponentFromTittle(g, request)) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitle("Ops!");
                    sweetAlertDialog.setContentText(new MLString("Please select a object with (" + request + ") component", "Selecione um objeto com o componente (" + request + ")").toString());
                    sweetAlertDialog.setConfirmText("Ok");
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                    sweetAlertDialog.show();

                    return;
                }
            }
        }

        // Clears any active world-view mode before the panel changes.
        Core.editor.worldViewConfig.disableModes();


        // Users who are not partners see the module interstitial when one is already loaded; the
        // same notice toast follows whether showing succeeded or failed.
        if (!Core.settingsController.userController.isPartner()) {
            if (Core.admobAds.hpopModule != null) {
                if (Core.admobAds.hpopModule.isLoaded()) {
                    Core.admobAds.hpopModule.show(thisActivity, new RequestListener() {
                        @Override
                        public void onSucess() {
                            try {
                                Toast.makeText(context, new MLString("Advertisements are displayed in modules. Become PLUS to disable", "Anúncios são exibidos nos módulos. Torne-se PLUS para desativar").toString(), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError() {
                            try {
                                Toast.makeText(context, new MLString("Advertisements are displayed in modules. Become PLUS to disable", "Anúncios são exibidos nos módulos. Torne-se PLUS para desativar").toString(), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }

        {
            // The edit-tools bar follows the module's hideEditorTools, and renderingWorldEditMode
            // below follows gameMode.
            if (m.hideEditorTools()) {
                if (editorCanvas != null)
                    editorCanvas.setVisibility(View.GONE);
            } else {
                if (editorCanvas != null)
                    editorCanvas.setVisibility(View.VISIBLE);
            }
        }

        {
            if (m.gameMode()) {
                Core.editor.worldViewConfig.renderingWorldEditMode = false;
            } else {
                Core.editor.worldViewConfig.renderingWorldEditMode = true;
            }

            // Order matters: the old panel is detached, m is marked running, and only then is its
            // own panel built and put in place, all before onStart.
            if (editor != null)
                editor.onDettach();

            m.setRunning(true);
            editor = m.requestEditor(contentView, thisActivity, getSupportFragmentManager());
        }

        // Focuses the scene view on g, which may be null when the module needs no selection.
        if (m.isFocusOnSelectedObject()) {
            if (Application.sceneViewIntarfaceApp != null)
                Application.sceneViewIntarfaceApp.focusObject(g);
        }

        // m becomes EditorCore.loadedModule before its onStart is called and stays so while it
        // runs.
        EditorCore.loadedModule = null;
        EditorCore.loadedModule = m;
        m.onStart();
    }

    /**
     * Tabs are created from modulesTab, so this only works once workCenter has looked it up.
     */
    private TabLayout.Tab createTab(String t) {
        TabLayout.Tab d = modulesTab.newTab();
        d.setText(t);
        return d;
    }

    /**
     * Opens a script path in the Scripting panel; a path whose extension matches neither the Java
     * nor the MagicScript format is ignored.
     */
    private void changeModule(String jsonPath) {
        if (FormatDictionaries.formatMatch(StringUtils.getExtensionName(jsonPath), FormatDictionaries.JAVA) || FormatDictionaries.formatMatch(StringUtils.getExtensionName(jsonPath), FormatDictionaries.MAGICSCRIPT)) {
            changeModule(4, jsonPath, false);
        }
    }

    /**
     * Shortcut with no file to open and no forced rebuild.
     */
    private void changeModule(int i) {
        changeModule(i, null, false);
    }

    /**
     * Switches to built-in panel i, optionally opening jsonPath, with force rebuilding GameEditor
     * for i == 0. Position 1 has no branch: the Game view comes from renderingWorldEditMode being
     * false, which the tab listener and game callbacks set.
     */
    private void changeModule(int i, String jsonPath, boolean force) {

        // Editor panel: GameEditor is rebuilt unless a free camera mode is active, where the
        // current panel is kept; force overrides that. Execution controls are shown again only
        // when the panel is rebuilt.
        if (i == 0) {
            if ((Core.editor.worldViewConfig.mode != WorldViewConfig.Mode.Free3D && Core.editor.worldViewConfig.mode != WorldViewConfig.Mode.Free2D) || force) {
                Core.editor.worldViewConfig.disableModes();

                if (editor != null)
                    editor.onDettach();
                editor = new GameEditor(contentView, thisActivity, getSupportFragmentManager());

                executioncontrollers.setVisibility(View.VISIBLE);
            }
        }

        // UI, HPOP, Scripting and Animation follow one shape. Each skips when its mode is already
        // active and refuses with a toast while the game runs. Otherwise it saves first, does the
        // switch in the save callback, and hides the run controls at the end.
        if (i == 2) {
            if (Core.editor.worldViewConfig.mode != WorldViewConfig.Mode.UIEditor) {
                if (Core.gameController.isStopped()) {
                    Core.eventListeners.requestSave(thisActivity, new SaveListener() {
                        @Override
                        public void onSucess(Activity a) {
                            Core.editor.worldViewConfig.disableModes();

                            // Reuses the first object holding a UIController, opening it in the
                            // hierarchy and making it visible; when there is none, a new "UI
                            // Controller" object is created.
                            GameObject g = WorldUtils.findFirstWithComponent(Component.Type.UIController);
                            if (g != null) {
                                g.getEditor().open = true;
                                g.getEditor().setVisible(g, true);
                            } else {
                                g = CreateNewFragment.createObject("UI Controller", new UIController());
                            }

                            // The controller side is told first, then core2editor.enterUIEditor,
                            // which swaps the current panel for a UIEditor.
                            Core.eventListeners.core2controller.enterUIEditor(g);
                            Core.eventListeners.core2editor.enterUIEditor(g);

                            if (Application.sceneViewIntarfaceApp != null) {
                                Application.sceneViewIntarfaceApp.refreshObject(g);
                            }

                            // Here a second save request precedes showing the ad, whereas the
                            // HPOP, Scripting and Animation branches show it directly.
                            if (!Core.settingsController.userController.isPartner()) {
                                if (Core.admobAds.hpopModule != null) {
                                    if (Core.admobAds.hpopModule.isLoaded()) {
                                        Core.eventListeners.requestSave(thisActivity, new SaveListener() {
                                            @Override
                                            public void onSucess(Activity a) {

                                                Core.admobAds.hpopModule.show(thisActivity, new RequestListener() {
                                                    @Override
                                                    public void onSucess() {
                                                        try {
                                                            Toast.makeText(context, new MLString("Advertisements are displayed in modules. Become PLUS to disable", "Anúncios são exibidos nos módulos. Torne-se PLUS para desativar").toString(), Toast.LENGTH_SHORT).show();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError() {
                                                        try {
                                                            Toast.makeText(context, new MLString("Advertisements are displayed in modules. Become PLUS to disable", "Anúncios são exibidos nos módulos. Torne-se PLUS para desativar").toString(), Toast.LENGTH_SHORT).show();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onError(Activity a) {

                                            }
                                        });
                                    }
                                }
                            }
                            executioncontrollers.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Activity a) {

                        }
                    });
                } else {
                    Toast.makeText(context, "Please stop game execution.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        if (i == 3) {
            if (Core.editor.worldViewConfig.mode != WorldViewConfig.Mode.HPOPEditor) {
                if (Core.gameController.isStopped()) {
                    Core.eventListeners.requestSave(thisActivity, new SaveListener() {
                        @Override
                        public void onSucess(Activity a) {
                            Core.editor.worldViewConfig.disableModes();

                            // Unlike the UI case, no object is created: without an HPOP object,
                            // selectedHPOP is not set here and the HPOP editor opens without one.
                            GameObject g = WorldUtils.findFirstWithComponent(Component.Type.HPOP);
                            if (g != null) {
                                g.getEditor().open = true;
                                g.getEditor().setVisible(g, true);
                            }

                            if (g != null)
                                Core.editor.worldViewConfig.selectedHPOP = ((HPOP) g.getObjectComponents().findComponent(Component.Type.HPOP));

                            Core.eventListeners.core2controller.enterHPOPEditor();
                            Core.eventListeners.core2editor.enterHPOPEditor();

                            if (g != null) {
                                if (Application.sceneViewIntarfaceApp != null) {
                                    Application.sceneViewIntarfaceApp.refreshObject(g);
                                }
                            }

                            if (!Core.settingsController.userController.isPartner()) {
                                if (Core.admobAds.hpopModule != null) {
                                    if (Core.admobAds.hpopModule.isLoaded()) {
                                        Core.admobAds.hpopModule.show(thisActivity, new RequestListener() {
                                            @Override
                                            public void onSucess() {
                                                try {
                                                    Toast.makeText(context, new MLString("Advertisements are displayed in modules. Become PLUS to disable", "Anúncios são exibidos nos módulos. Torne-se PLUS para desativar").toString(), Toast.LENGTH_SHORT).show();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError() {
                                                try {
                                                    Toast.makeText(context, new MLString("Advertisements are displayed in modules. Become PLUS to disable", "Anúncios são exibidos nos módulos. Torne-se PLUS para desativar").toString(), Toast.LENGTH_SHORT).show();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                            executioncontrollers.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Activity a) {

                        }
                    });
                } else {
                    Toast.makeText(context, "Please stop game execution.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Scripting panel; here the panel swap happens directly rather than through core2editor.
        if (i == 4) {
            if (Core.editor.worldViewConfig.mode != WorldViewConfig.Mode.CustomModule) {
                if (Core.gameController.isStopped()) {
                    Core.eventListeners.requestSave(thisActivity, new SaveListener() {
                        @Override
                        public void onSucess(Activity a) {
                            Core.editor.worldViewConfig.disableModes();

                            if (!Core.settingsController.userController.isPartner()) {
                                if (Core.admobAds.hpopModule != null) {
                                    if (Core.admobAds.hpopModule.isLoaded()) {
                                        Core.admobAds.hpopModule.show(thisActivity, new RequestListener() {
                                            @Override
                                            public void onSucess() {
                                                try {
                                                    Toast.makeText(context, new MLString("Advertisements are displayed in modules. Become PLUS to disable", "Anúncios são exibidos nos módulos. Torne-se PLUS para desativar").toString(), Toast.LENGTH_SHORT).show();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError() {
                                                    try {
                                                        Toast.makeText(context, new MLString("Advertisements are displayed in modules. Become PLUS to disable", "Anúncios são exibidos nos módulos. Torne-se PLUS para desativar").toString(), Toast.LENGTH_SHORT).show();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                            }
                                        });
                                    }
                                }
                            }

                            // Setting CustomModule makes any later call with i == 4 skip this
                            // branch while that mode lasts, so jsonPath is only opened here on the
                            // switch itself.
                            Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.CustomModule;

                            editor.onDettach();
                            editor = new ScriptingEditor(contentView, thisActivity, getSupportFragmentManager());
                            // The file only opens when the new panel reports that it supports the
                            // path.
                            if (jsonPath != null) {
                                if (editor.supportFile(jsonPath)) {
                                    editor.openFile(jsonPath);
                                }
                            }
                            executioncontrollers.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Activity a) {

                        }
                    });
                } else {
                    Toast.makeText(context, "Please stop game execution.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Animation panel: it needs a selected object with an AnimationPlayer before the save is
        // even requested; otherwise an error dialog explains the requirement.
        if (i == 5) {
            if (Core.editor.worldViewConfig.mode != WorldViewConfig.Mode.AnimationEditor) {
                if (Core.gameController.isStopped()) {
                    // An exception while reading the selection only prints and leaves g null,
                    // which the component check then receives.
                    GameObject g = null;
                    try {
                        g = Core.editor.inspectorConfig.selectedGameObject;
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if (ObjectUtils.hasComponentFromType(g, Component.Type.AnimationPlayer)) {
                        Core.eventListeners.requestSave(thisActivity, new SaveListener() {
                            @Override
                            public void onSucess(Activity a1) {
                                Core.editor.worldViewConfig.disableModes();

                                    if (!Core.settingsController.userController.isPartner()) {
                                        if (Core.admobAds.hpopModule != null) {
                                            if (Core.admobAds.hpopModule.isLoaded()) {
                                                Core.admobAds.hpopModule.show(thisActivity, new RequestListener() {
                                                    @Override
                                                    public void onSucess() {
                                                        try {
                                                            Toast.makeText(context, new MLString("Advertisements are displayed in modules. Become PLUS to disable", "Anúncios são exibidos nos módulos. Torne-se PLUS para desativar").toString(), Toast.LENGTH_SHORT).show();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError() {
                                                            try {
                                                                Toast.makeText(context, new MLString("Advertisements are displayed in modules. Become PLUS to disable", "Anúncios são exibidos nos módulos. Torne-se PLUS para desativar").toString(), Toast.LENGTH_SHORT).show();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                    }
                                                });
                                            }
                                        }
                                    }

                                if (editor != null)
                                    editor.onDettach();
                                editor = new AnimationEditor(contentView, thisActivity, getSupportFragmentManager());
                                if (jsonPath != null) {
                                    if (editor.supportFile(jsonPath)) {
                                        editor.openFile(jsonPath);
                                    }
                                }

                                // The selection is read again after the save. Its AnimationPlayer
                                // enters animation editing, and the selection is then cleared
                                // through selectGameObject(null).
                                if(Core.editor.inspectorConfig.selectedGameObject != null) {
                                    AnimationPlayer animationPlayer = ((AnimationPlayer) Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().findComponent(Component.Type.AnimationPlayer));
                                    if (animationPlayer != null) {
                                        animationPlayer.enterAnimationEditor(context, true);
                                    }

                                    Core.eventListeners.selectGameObject(null);
                                }else {
                                    Toast.makeText(a1, "Ops! something went wrong.", Toast.LENGTH_SHORT).show();
                                }

                                executioncontrollers.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Activity a1) {

                            }
                        });
                    } else {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitle("Ops!");
                        sweetAlertDialog.setContentText(new MLString("Please select a object with (AnimationPlayer) component", "Selecione um objeto com o componente (AnimationPlayer)").toString());
                        sweetAlertDialog.setConfirmText("Ok");
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                        sweetAlertDialog.show();
                    }
                } else {
                    Toast.makeText(context, "Please stop game execution.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Keeps the tab bar in step with i when changeModule was called directly. When called from
        // the tab listener the tab is already selected, so the listener does not run a second
        // time. Selection happens whether the switch above went ahead, was refused or is still
        // waiting on its save.
        try {
            if (modulesTab.getSelectedTabPosition() != i) {
                modulesTab.getTabAt(i).select();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracks the soft keyboard in Application.isKeyboardShowing by watching every global layout
     * pass of contentView's tree.
     */
    private void keyboard() {
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    Rect r = new Rect();
                    contentView.getWindowVisibleDisplayFrame(r);
                    int screenHeight = contentView.getRootView().getHeight();


                    // The part of the root view below the visible frame is taken as the keyboard
                    // height. Example: root 2000 px and visible bottom 1400 give 600 > 300, so the
                    // keyboard counts as shown; a bottom of 1900 leaves 100, below the threshold.
                    int keypadHeight = screenHeight - r.bottom;

                    // The keyboard counts as shown once it covers more than 15% of the screen
                    if (keypadHeight > screenHeight * 0.15) {
                        // The flag is only written when the state changes.
                        if (!Application.isKeyboardShowing) {
                            Application.isKeyboardShowing = true;
                            Application.isKeyboardShowing = true;
                        }
                    } else {
                        if (Application.isKeyboardShowing) {
                            Application.isKeyboardShowing = false;
                            Application.isKeyboardShowing = false;
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * Reads the requested lock from the intent, applies it, maps it into loadedOrientation, and
     * records the current configuration orientation for the engine.
     */
    private void workOrientation() {
        // The splash screen passes the editor layout's lock; the restart check compares with it.
        LayoutSettings.LockOrientation lock = (LayoutSettings.LockOrientation) getIntent().getSerializableExtra(EditorSplashScreen.EXTRA_LOCK_ORIENTATION);
        if (lock != null) {
            EditorSplashScreen.lockOrientation(this, lock);
            loadedOrientation = lock == LayoutSettings.LockOrientation.Landscape ? LoadedOrientation.LandScape : lock == LayoutSettings.LockOrientation.Portrait ? LoadedOrientation.Portrait : LoadedOrientation.Unlock;
        }

        int orientation = getResources().getConfiguration().orientation;

        // Anything other than portrait, including an undefined orientation, is recorded as
        // Landscape.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Screen.orientation = Screen.Orientation.Portrait;
        } else {
            Screen.orientation = Screen.Orientation.Landscape;
        }
    }

    /**
     * Loads the game-view settings from the editor's GVC.config file into
     * GVCStatic.gameViewConfig.
     */
    private void loadConfigs(Context context) {
        try {
            GVCStatic.gameViewConfig = new Gson().fromJson(Core.classExporter.loadJson("_EDITOR", "GVC.config", context), GameViewConfig.class);

            // When Gson yields null, as it does for null or empty JSON text, a default config is
            // created and written back so the next load finds it.
            if (GVCStatic.gameViewConfig == null) {
                GVCStatic.gameViewConfig = new GameViewConfig();
                Core.classExporter.exportJson("_EDITOR", "GVC.config", Core.classExporter.getBuilder().toJson(GVCStatic.gameViewConfig), context);
            }
        } catch (JsonSyntaxException e) {
            // Malformed JSON throws before the assignment, so GVCStatic.gameViewConfig keeps its
            // earlier value and the file is not rewritten.
            e.printStackTrace();
        }
    }

    /**
     * Restarts through the splash screen, as the context menu does after a lock change. Unlike
     * Finish, the project stays loaded, and overridePendingTransition(0, 0) suppresses the switch
     * animation.
     */
    public void reStartIDE() {
        destroy();
        Core.scheduleFinish = true;
        Intent intent = new Intent(this, EditorSplashScreen.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Closes the editor: destroy() clears the global hooks, then EditorCore and the project
     * controller unload in that order before the activity finishes.
     */
    public void Finish() {
        destroy();
        Core.scheduleFinish = true;

        EditorCore.unloadProject();
        Core.projectController.unloadProject();

        finish();
    }

    /**
     * Asks before leaving: save and exit, exit without saving, or cancel. With save, Finish runs
     * only from the save success callback, so a failed save keeps the editor open.
     */
    @Override
    public void onBackPressed() {
        // destroy() nulls context, so it is restored before the dialog needs it.
        if (context == null)
            context = this;

        if (context != null) {
            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText(context.getResources().getString(R.string.activity_editor_exiteditor))
                    .setContentText(context.getResources().getString(R.string.activity_editor_exiteditor_MESSAGE))
                    .setConfirmText(context.getResources().getString(R.string.activity_editor_exiteditor_save))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            dialog.dismissWithAnimation();
                            Core.eventListeners.requestSave(thisActivity, new SaveListener() {
                                @Override
                                public void onSucess(Activity a) {
                                    Finish();
                                }

                                @Override
                                public void onError(Activity a) {

                                }
                            });
                        }
                    })
                    .setNeutralText(context.getResources().getString(R.string.activity_editor_exiteditor_withoutsave))
                    .setNeutralClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            dialog.dismissWithAnimation();
                            Finish();
                        }
                    })
                    .setCancelText(context.getResources().getString(R.string.activity_editor_cancel))
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            dialog.dismissWithAnimation();
                        }
                    }).show();
        }
    }

    /**
     * Results go to the Android extras first; only a result they do not claim is passed to the
     * module controller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (!EditorAndroidExtras.catchResult(requestCode, resultCode, data, thisActivity)) {
            Core.moduleController.returnResult(requestCode, resultCode, data, context);
        }
    }

    /**
     * Drops view references and unhooks every listener this activity installed on the static Core,
     * Application and EditorCore fields, so those objects no longer reach it. Both Finish and
     * reStartIDE call it before finishing.
     */
    public void destroy() {
        gLView = null;
        canvas = null;
        contentView = null;
        context = null;

        if (snackbar != null) {
            snackbar.destroy();
        }
        snackbar = null;
        Core.gameController.callbacks = null;
        Application.activityComunication = null;
        Core.eventListeners.core2editor = null;
        EditorCore.editorCallbacks = null;
        Core.jCompiller.jCompilerToActivity = null;
        // The stored ad listener is removed only when an interstitial exists.
        if (Core.admobAds.tehcInteresticial != null) Core.admobAds.tehcInteresticial.removeLoadListener(adLoadListener);
    }

    /**
     * Orientation this instance was started with, mapped from LayoutSettings.LockOrientation in
     * workOrientation.
     */
    public enum LoadedOrientation {
        Unlock, Portrait, LandScape
    }
}
