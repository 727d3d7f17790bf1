package com.valrerix.liteengine.Activities.Editor.Modules;

import JAVARuntime.Console;
import JAVARuntime.ExecutionAllow;
import JAVARuntime.LayoutInflator;
import JAVARuntime.LayoutUtils;
import JAVARuntime.Module;
import JAVARuntime.ModuleConfig;
import JAVARuntime.PFile;
import JAVARuntime.Runnable;
import JAVARuntime.SpatialObject;

import android.widget.ImageView;
import android.widget.TextView;

public class ExampleModule extends Module {

    public ExampleModule() {
        // This module is registered as "MyModule", not by its class name.
        super("MyModule");

        //Set a execution allow config.
        super.setExecution(new ExecutionAllow(true, false));

        //Those are a config to define the module configs
        //Just create this new, and leave on default, or change what you want
        super.setModuleConfigs(new ModuleConfig());

        //Add panels by id on the left, right and bottom panels
        super.addLeftPanel(111101);
        super.addLeftPanel(111104);
        super.addRightPanel(111106);
        super.addBottomPanel(111107);
    }

    //The onStart and OnStop is called when the Module is activated or desactivated
    //On this example, just use like a test, change later to show the options that you what add
    //to the module
    @Override
    public void onStart() {
        Console.log("Victory");

        //Create a new TextView
        TextView example = LayoutInflator.newTextView();
        example.setText("ExampleModule Example text");

        //Add on the Modules
        super.addView(example);

        //Create a new imageView
        ImageView imgview = LayoutInflator.newImageView();
        //Request a new Image
        LayoutUtils.setImage(imgview, new PFile("TEXTURE ADDRESS"));

        //Add the ImageView
        super.addView(imgview);


        // The engine runnable runs first. It then queues the module runnable, so UI work happens
        // after the engine work.
        super.runOnEngine(new Runnable() {
            @Override
            public void run() {


                //Do ops on Engine Thread, like cast the scene, reading data, etc.


                //And pass a runnable to execute on module
                runOnModule(new Runnable() {
                    @Override
                    public void run() {
                        //Here use only ops that must need run on Ui thread, like change view settings, labels, requests e etc..
                    }
                });
            }
        });
    }

    @Override
    public void onStop() {
        Console.log("Bye");
    }

    //This Callbacks called when the user select a file and open
    //On this example, just show your path
    @Override
    public void onOpenFile(PFile pFile) {
        Console.log("Opening file on ExampleModule " + pFile.getFilePath());
    }

    //This Callback called when the user select a SpatialObject
    //On this example, just print your name
    @Override
    public void onObjectSelected(SpatialObject obj) {
        if (obj != null)
            Console.log(obj.getName() + " is selected");
        else
            Console.log("Nothing selected");
    }
}
