/*
 * Wraps a JAVARuntime.Module so that a scripted module can act as an editor module. Lifecycle,
 * file-open and object-selection events are each passed to the runtime module inside
 * JavaJar.execute. requestEditor builds a JavaEditor and fills its left, right and bottom pagers
 * from the panel IDs queued by the add*Panel methods, so those calls must come first. addView and
 * removeView do nothing until requestEditor has stored the editor. runOnEngine queues work on
 * EditorCore.runnables, and runOnModule posts work to the editor activity's UI thread.
 */
package com.valrerix.liteengine.Activities.Editor.Modules.Core;

import JAVARuntime.ExecutionAllow;
import JAVARuntime.ModuleConfig;
import JAVARuntime.PFile;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.valrerix.liteengine.Activities.Editor.Core.EditorCore;
import com.valrerix.liteengine.Activities.Editor.Interfaces.AnimationEditor.AnimationEditorFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.AnimationTimeLine.ATLFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Console.ConsoleFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.CreateNew.CreateNewFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.InspectorFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Profiler.ProfilerFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles.PFFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectScripts.ProjectScriptsFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.SceneSettings.SceneSettingsFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.WorldObjects.WOFragment;
import com.valrerix.liteengine.Activities.Editor.Panels.Editor;
import com.valrerix.liteengine.Activities.Editor.Panels.JavaEditor;
import com.valrerix.liteengine.Activities.Editor.Panels.Utils.Editor2Module;
import com.valrerix.liteengine.Core.Components.JCompiller.Interface;
import com.valrerix.liteengine.Core.Components.JCompiller.JavaJar;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class JavaModule extends Module {
    /**
     * Receives every forwarded callback; each forward is skipped while this is null.
     */
    public JAVARuntime.Module runtimeModule;
    public boolean hideEditorTools = false;
    public boolean changeToGameViewWhenPlay = false;
    /**
     * Separate from the base class's private flag of the same name, so the base
     * setCloseWhenDetached does not change what isCloseWhenDetached returns here.
     */
    public boolean closeWhenDetached = false;
    public ModuleConfig moduleConfig;
    public ExecutionAllow executionAllow;

    public String requestComponent = null;

    /**
     * Null until requestEditor runs; addView, removeView and onStop check for this.
     */
    public JavaEditor editor;

    /**
     * Panel IDs queued for each side, read only when requestEditor builds the editor.
     */
    public ArrayList<Panel> leftPanels;
    public ArrayList<Panel> rightPanels;
    public ArrayList<Panel> bottomPanels;

    public JavaModule(String name, JAVARuntime.Module runtimeModule) {
        super(name);
        this.runtimeModule = runtimeModule;
        leftPanels = new ArrayList<>();
        rightPanels = new ArrayList<>();
        bottomPanels = new ArrayList<>();
        moduleConfig =  new ModuleConfig();
        executionAllow = new ExecutionAllow(true, true);

    }

    @Override
    public void onStart() {
        super.onStart();
        // The runtime callback runs through JavaJar.execute rather than being called directly;
        // every other forward in this class follows the same pattern.
        if (runtimeModule != null) {
            JavaJar.execute(new Interface() {
                @Override
                public void run() {
                    runtimeModule.onStart();
                }
            });

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (editor != null){
            // Clears the views that addView put into the module area before the runtime module's
            // own onStop runs.
            editor.getModuleContent().removeAllViews();
        }
        if (runtimeModule != null) {
            JavaJar.execute(new Interface() {
                @Override
                public void run() {
                    runtimeModule.onStop();
                }
            });
        }
    }
    @Override
    public void onStartBuilded() {
        // Runs the base onStart hook, not onStartBuilded, before forwarding onStartBuilded to the
        // runtime module.
        super.onStart();
        if (runtimeModule != null) {
            JavaJar.execute(new Interface() {
                @Override
                public void run() {
                    runtimeModule.onStartBuilded();
                }
            });
        }
    }

    @Override
    public Editor requestEditor(View contentView, Activity activityContext, FragmentManager manager) {
        // The editor's key is "module" plus the title, so two modules with the same title get the
        // same key.
        editor = new JavaEditor(contentView, activityContext, manager, "module" + super.getTittle(), new Editor2Module() {
            @Override
            public void onSelectObject(GameObject object) {
                if (runtimeModule != null) {
                    JavaJar.execute(new Interface() {
                        @Override
                        public void run() {
                            // A selected GameObject is converted with toJAVARuntime; a cleared
                            // selection is forwarded as null.
                            if (object != null){
                                runtimeModule.onObjectSelected(object.toJAVARuntime());
                            }else{
                                runtimeModule.onObjectSelected(null);
                            }
                        }
                    });
                }
            }
        });

        //add default panels
        for (Panel p : leftPanels) {
            if (p.type == Panel.Type.Default) {
                addDefaultToPanel(editor.leftPages, editor.leftIcons, p.defaultID, activityContext);
            }
        }
        for (Panel p : rightPanels) {
            if (p.type == Panel.Type.Default) {
                addDefaultToPanel(editor.rightPages, editor.rightIcons, p.defaultID, activityContext);
            }
        }
        for (Panel p : bottomPanels) {
            if (p.type == Panel.Type.Default) {
                addDefaultToPanel(editor.bottomPages, editor.bottomIcons, p.defaultID, activityContext);
            }
        }

        // The pages and icons are all filled in before init() runs, and the editor is returned
        // after that.
        editor.init();
        return editor;
    }

    /**
     * Each known ID adds exactly one page and one icon, so the page and icon lists stay the same
     * length and index-aligned. An unknown ID adds nothing to either list. For example, 111107
     * adds a "Console" page backed by ConsoleFragment, with the console icon.
     */
    private void addDefaultToPanel(FragmentPagerItems panel, List<Integer> icons, int defaultID, Context c) {
        switch (defaultID) {
            case 111101:
                panel.add(FragmentPagerItem.of(c.getResources().getString(R.string.activity_editor_worldobjects), WOFragment.class));
                icons.add(R.drawable.worldwide);
                break;
            case 111102:
                panel.add(FragmentPagerItem.of(c.getResources().getString(R.string.activity_editor_worldsettings), SceneSettingsFragment.class));
                icons.add(R.drawable.light_settings);
                break;
            case 111103:
                panel.add(FragmentPagerItem.of(c.getResources().getString(R.string.activity_editor_newobject), CreateNewFragment.class));
                icons.add(R.drawable.new_object);
                break;
            case 111104:
                panel.add(FragmentPagerItem.of(c.getResources().getString(R.string.activity_editor_project), PFFragment.class));
                icons.add(R.drawable.folder_left);
                break;
            case 111105:
                panel.add(FragmentPagerItem.of("Profiler", ProfilerFragment.class));
                icons.add(R.drawable.statistics);
                break;
            case 111106:
                panel.add(FragmentPagerItem.of("Inspector", InspectorFragment.class));
                icons.add(R.drawable.properties);
                break;
            case 111107:
                panel.add(FragmentPagerItem.of("Console", ConsoleFragment.class));
                icons.add(R.drawable.console);
                break;
            case 111108:
                panel.add(FragmentPagerItem.of(c.getResources().getString(R.string.activity_editor_animationeditor), AnimationEditorFragment.class));
                icons.add(R.drawable.wo_progressbar);
                break;
            case 111109:
                panel.add(FragmentPagerItem.of("Animation Time Line", ATLFragment.class));
                icons.add(R.drawable.atl);
                break;
            case 111110:
                // Shares the project title string and folder icon with 111104 but opens
                // ProjectScriptsFragment instead of PFFragment.
                panel.add(FragmentPagerItem.of(c.getResources().getString(R.string.activity_editor_project), ProjectScriptsFragment.class));
                icons.add(R.drawable.folder_left);
                break;
        }
    }

    /**
     * Only records the ID; nothing appears until the next requestEditor call.
     */
    public void addLeftPanel(int defaultID) {
        leftPanels.add(new Panel(defaultID));
    }

    public void addRightPanel(int defaultID) {
        rightPanels.add(new Panel(defaultID));
    }

    public void addBottomPanel(int defaultID) {
        bottomPanels.add(new Panel(defaultID));
    }


    @Override
    public boolean hideEditorTools() {
        return hideEditorTools;
    }


    public void addView(View v) {
        if (editor != null) {
            editor.getModuleContent().addView(v);
        }
    }

    public void removeView(View v) {
        if (editor != null)
            editor.getModuleContent().removeView(v);
    }


    public void runOnEngine(JAVARuntime.Runnable r) {
        //call non-ui component in core thread

        runOnEngine(r,0);
    }

    /**
     * If adding to the shared list throws ConcurrentModificationException, the call retries itself
     * with count plus one. Starting from count 0, that allows at most five attempts in total
     * (counts 0 to 4). After the fifth failure the runnable is dropped, and only the stack trace
     * is printed.
     */
    private void runOnEngine(JAVARuntime.Runnable r, int count){
        try {
            EditorCore.runnables.add(r);
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
            if (count <= 3) {
                runOnEngine(r, count + 1);
            }
        }
    }

    public void runOnModule(JAVARuntime.Runnable r) {
        // Runs r on the UI thread of the activity that core2editor returns, so the code inside can
        // touch views.
        com.valrerix.liteengine.Core.Core.eventListeners.core2editor.getActivity().runOnUiThread(new java.lang.Runnable() {
            @Override
            public void run() {
                r.run();
            }
        });
    }

    @Override
    public void openFile(PFile file) {
        // The file is passed on unchanged to the runtime module's onOpenFile.
        if (runtimeModule != null)
            JavaJar.execute(new Interface() {
                @Override
                public void run() {
                    runtimeModule.onOpenFile(file);
                }
            });

    }

    @Override
    public String requestComponent() {
        return requestComponent;
    }


    @Override
    public boolean isCloseWhenDetached() {
        return closeWhenDetached;
    }

    @Override
    public ModuleConfig getConfigs() {
        return moduleConfig;
    }

}
