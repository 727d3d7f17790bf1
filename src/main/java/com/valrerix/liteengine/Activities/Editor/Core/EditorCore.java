/*
 * Keeps static registries of editor modules: a built-in list seeded with one SkeletonModule, a
 * per-project custom list, and a combined list built on demand. Adding or removing a module
 * updates the combined list only if it has already been built, and notifies the registered
 * callbacks so tabs stay in step. Loading or unloading a project drops every custom module and its
 * tab and discards the combined list. getAllModules then rebuilds that list on its next call, with
 * built-in modules first.
 */
package com.valrerix.liteengine.Activities.Editor.Core;

import com.valrerix.liteengine.Activities.Editor.Modules.Core.Module;
import com.valrerix.liteengine.Activities.Editor.Modules.SkeletonModule.SkeletonModule;

import java.util.ArrayList;

public class EditorCore {
    private static ArrayList<Module> modules = new ArrayList<Module>() {
        {
            add(new SkeletonModule());
        }
    };
    private static ArrayList<Module> projectCustomModules = new ArrayList<Module>() {

    };
    private static ArrayList<Module> allModules = null;

    public static void addModule(Module module) {
        // Duplicates, compared by equals, are ignored and trigger no tab callback.
        if (!modules.contains(module)) {
            modules.add(module);
            // Built-ins precede customs in the combined list, so the new module goes at
            // modules.size()-1. For example, with one built-in and one custom already combined, it
            // lands at index 1, ahead of the custom one.
            if (allModules != null) allModules.add(modules.size() - 1, module);
            if(editorCallbacks != null){
                editorCallbacks.addModuleTab(module);
            }
        }
    }

    public static void addCustomModule(Module module) {
        if (!projectCustomModules.contains(module)) {
            projectCustomModules.add(module);
            // Custom modules always sit after the built-ins, so appending keeps that order.
            if (allModules != null) allModules.add(module);
            if(editorCallbacks != null){
                editorCallbacks.addModuleTab(module);
            }
        }
    }

    public static void removeCustomModule(Module module){
        if(projectCustomModules.contains(module)){
            projectCustomModules.remove(module);
            if(allModules != null && allModules.contains(module)){
                allModules.remove(module);
            }
            if(editorCallbacks != null){
                editorCallbacks.removeModuleTab(module);
            }
        }
    }

    public static void loadProject(){
        if(allModules != null){
            // Edits the existing combined list object, which earlier callers of getAllModules may
            // still hold, before the reference is dropped.
            allModules.removeAll(projectCustomModules);
        }
        if(editorCallbacks != null){
            for(Module custom : projectCustomModules){
                editorCallbacks.removeModuleTab(custom);
            }
        }
        // Cleared only after the loop above, which needs the custom modules to remove each tab.
        projectCustomModules.clear();
        allModules = null;
    }

    public static void unloadProject(){
        if(allModules != null){
            allModules.removeAll(projectCustomModules);
        }
        if(editorCallbacks != null){
            for(Module custom : projectCustomModules){
                editorCallbacks.removeModuleTab(custom);
            }
        }
        projectCustomModules.clear();
        allModules = null;
    }

    public static ArrayList<Module> getModules() {
        return modules;
    }

    public static ArrayList<Module> getCustomModules() {
        return projectCustomModules;
    }

    public static ArrayList<Module> getAllModules() {
        // Rebuilt lazily after a project load or unload has set it to null.
        if(allModules == null){
            allModules = new ArrayList<>();
            allModules.addAll(modules);
            allModules.addAll(projectCustomModules);
        }
        return allModules;
    }

    public static Module loadedModule;

    /**
     * Set by the UI; while null, registry changes happen without any tab updates.
     */
    public static EditorCallbacks editorCallbacks;

    public static ArrayList<JAVARuntime.Runnable> runnables = new ArrayList<>();
}
