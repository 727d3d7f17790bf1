/*
 * Discovers plugins as subfolders of the editor's plugins directory, loads each folder's main.mspc
 * as JSON into an MSCompiled, and starts it. Loading marks every script as an enabled plugin
 * rooted at that directory. Starting prepares each script's behaviours, runs the start function of
 * the script named Main and records that script's index in plugin_main. callFunctionInPlugins
 * later uses that index to find functions by name, so a plugin must be started before calls can
 * reach it.
 */
package com.valrerix.liteengine.Core.Components.PluginController;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.valrerix.liteengine.Core.Components.PluginController.Controllers.MPlugin;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.MagicScript.MSCompiled;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.NodeScript;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class PluginController {

    /**
     * Transient, so Java serialization and Gson both skip it.
     */
    public transient List<MSCompiled> plugins = new LinkedList<>();

    public void log(String s) {
        Log.d("PLUGINS", s);
    }

    /**
     * Plugins load in the order getPluginList returns folders, and each one joins the list before
     * startPlugin runs its main code.
     */
    public void loadPlugins(Context context) {

        log("Starting to load plugins");

        List<String> pluginList = getPluginList(context);

        for (int i = 0; i < pluginList.size(); i++) {

            if(pluginList.size() <= i){
                continue;
            }
            if(pluginList.get(i) == null){
                continue;
            }

            String pluginName = pluginList.get(i);

            log("Trying to load plugin " + pluginName);
            MSCompiled compled = loadPlugin(pluginName+"/main.mspc", context);
            if (compled != null) {
                log("Plugin " + pluginName + " loaded.");
                plugins.add(compled);
                startPlugin(compled, pluginName);
            } else {
                log("Loading failed for " + pluginName);
            }
        }

    }

    /**
     * Every non-null script gets its behaviour variables set and its behaviours reloaded, not just
     * Main. If more than one script is named Main, each start function runs and plugin_main keeps
     * the last index. getUpdateFunc is called while startFunction is still null, and the check is
     * repeated after it.
     */
    public void startPlugin(MSCompiled plugin, String pluginName) {
        log("Trying to execute");
        if(plugin != null){
            if(plugin.scripts != null){
                for (int i = 0; i < plugin.scripts.size(); i++) {
                    NodeScript script = plugin.scripts.get(i);
                    if(script != null){
                        script.setBehaviourVariablesP();
                        script.reloadBehaviours(null, NodeScript.Type.Plugin);
                        script.logDump(0);
                        if(script.fileName.equals("Main")){
                            plugin.plugin_main = i;
                            if(script.startFunction == null){
                                script.getUpdateFunc();
                            }

                            if(script.startFunction != null){
                                log("Executing Main " + script.startFunction.name);
                                // The start function receives one argument named mplugin, wrapping
                                // an MPlugin whose path is the plugin's folder name.
                                List<Variable> dada = new LinkedList<>();
                                dada.add(new Variable("mplugin", new MPlugin(pluginName, script)));
                                script.startFunction.run(dada, null, null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs, with the same variables list, every function in each plugin's main script whose name
     * equals functionName, so several matches in one script all run in list order. Plugins whose
     * plugin_main is out of range are skipped.
     */
    public void callFunctionInPlugins(String functionName, List<Variable> variables){
        if(plugins != null && plugins.size() > 0){
            for (int i = 0; i < plugins.size(); i++) {
                MSCompiled script = plugins.get(i);
                if(script != null){
                    if(script.scripts == null){
                        continue;
                    }

                    if(script.scripts.size() > script.plugin_main){
                        NodeScript mainSript = script.scripts.get(script.plugin_main);
                        for (int j = 0; j < mainSript.functions.size(); j++) {
                            Function function = mainSript.functions.get(j);
                            if(function != null){
                                if(function.name != null && function.name.equals(functionName)){
                                    function.run(variables, null, null);
                                }
                            }
                        }
                    }
                }
            }
        }


    }

    /**
     * Only .mspc urls are read, relative to the plugins directory; any other url logs a message
     * and returns null. A SecurityException while reading yields null, while other exceptions
     * propagate.
     */
    public MSCompiled loadPlugin(String url, Context context) {

        MSCompiled compiled = null;

        if (url.endsWith(".mspc")) {
            try {
                String toLoad = Core.classExporter.loadJsonFromRoot(Core.settingsController.editor.getPluginsDirectory(context), url, context);
                compiled = new Gson().fromJson(toLoad, MSCompiled.class);
            } catch (SecurityException e) {
                compiled = null;
            }
        } else {
            log("Failed to load " + url + " reason: unknow plugin file");
        }

        if(compiled != null){
            for (NodeScript script : compiled.scripts) {
                if(script != null){
                    script.folder = Core.settingsController.editor.getPluginsDirectory(context);
                    script.enabled = true;
                    script.type = NodeScript.Type.Plugin;
                }
            }
        }

        return compiled;
    }

    /**
     * Returns directory names only, not paths. listFiles returns null when the directory is
     * missing or unreadable, which gives an empty list, and its order is not guaranteed, so the
     * load order may vary.
     */
    public List<String> getPluginList(Context context){
        List<String> plugins = new LinkedList<>();
        String plPlace = Core.settingsController.editor.getPluginsDirectory(context);
        File asd = new File(plPlace);

        File[] res = asd.listFiles();

        if(res != null){
            for(File file : res){
                if (file.isDirectory()) {
                    plugins.add(file.getName());
                }
            }
        }



        return plugins;
    }

}
