package JAVARuntime;

import android.view.View;

import com.valrerix.liteengine.Activities.Editor.Modules.Core.JavaModule;

/**
 * Base of the editor modules written in Java: each one becomes an editor tab through the
 * JavaModule made for it here, which calls the on* methods below and receives what the setters
 * and add methods give it.
 */
public class Module {

    public JavaModule javaModule;

    public Module(String name) {
        javaModule = new JavaModule(name, this);
    }

    // Called by the editor; a module overrides the ones it needs.
    public void onStart() {
    }

    public void onStop() {
    }

    public void onStartBuilded() {
    }

    public void onOpenFile(PFile file) {
    }

    public void onObjectSelected(SpatialObject object) {
    }

    public void setExecution(ExecutionAllow executionAllow) {
        javaModule.executionAllow = executionAllow;
        javaModule.setExecution(executionAllow);
    }

    public void setModuleConfigs(ModuleConfig moduleConfig) {
        javaModule.moduleConfig = moduleConfig;
    }

    public void setCloseWhenDetach(boolean closeWhenDetach) {
        javaModule.closeWhenDetached = closeWhenDetach;
    }

    public void setHideEditorTools(boolean hideEditorTools) {
        javaModule.hideEditorTools = hideEditorTools;
    }

    /**
     * Panel ids 111101 to 111110: world objects, scene settings, new object, project, profiler,
     * inspector, console, animation editor, animation time line, project scripts.
     */
    public void addLeftPanel(int panelID) {
        javaModule.addLeftPanel(panelID);
    }

    public void addRightPanel(int panelID) {
        javaModule.addRightPanel(panelID);
    }

    public void addBottomPanel(int panelID) {
        javaModule.addBottomPanel(panelID);
    }

    /**
     * Views go into the module's content area once its tab is open.
     */
    public void addView(View view) {
        javaModule.addView(view);
    }

    public void removeView(View view) {
        javaModule.removeView(view);
    }

    public void runOnEngine(Runnable runnable) {
        javaModule.runOnEngine(runnable);
    }

    public void runOnModule(Runnable runnable) {
        javaModule.runOnModule(runnable);
    }
}
