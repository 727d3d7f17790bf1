/*
 * Axis pairs a name with a 2D vector and exposes it to the node-script interpreter.
 * initInterpreteList builds the static dictionary of field descriptors, with one entry that reads
 * "value" as a Vector2, and then rebuilds the constructors list, so it must run before the
 * interpreter looks up either. toJAVARuntime creates one runtime wrapper per instance on first use
 * and caches it. The "Axis()" constructor yields a new axis only when called through new.
 */
package com.valrerix.liteengine.Engines.Input.VOS;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Axis implements Serializable {
    @Expose
    public String name;
    public Vector2 value;

    /**
     * Starts from a freshly constructed Vector2 rather than null, so the script getter always has
     * a vector to wrap.
     */
    public Axis(String name){
        this.name = name;
        this.value = new Vector2();
    }

    public Axis(String name, Vector2 value){
        this.name = name;
        // Stores the caller's vector by reference, so later changes to it show through this axis.
        this.value = value;
    }

    //JAVARuntime

    JAVARuntime.Axis run;
    public JAVARuntime.Axis toJAVARuntime(){
        // The first call creates the wrapper and later calls return the same one, so every caller
        // shares one runtime view of this axis.
        if(run == null){
            run = new JAVARuntime.Axis(this);
        }

        return run;
    }

    public static CD[] dictionary;

    public static void initInterpreteList(){
        List<CD> list = new ArrayList<>();

        list.add(new CD("value", Variable.Type.Vector2, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable parent) {
                // Both checks must pass to get a result: a parent of the wrong type or one with a
                // null axis_value logs an error and falls through to return null.
                if(parent.type == Variable.Type.Axis){
                    if(parent.axis_value != null){
                        return new Variable("_nv", parent.axis_value.value);
                    }else{
                        Core.console.LogError("NS Fatal error: Trying to get value on a null Axis.");
                    }
                }else{
                    Core.console.LogError("INVALID VARIABLE TYPE " + parent.name);
                }

                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable parent, Variable value) {

            }
        }));

        //Transform all scripts for a fast interpreter list
        dictionary = new CD[list.size()];
        // toArray fills the pre-sized array, giving the interpreter a fixed array to scan instead
        // of the list.
        dictionary = list.toArray(dictionary);

        // Chaining here means the constructors list is replaced every time the dictionary is
        // rebuilt.
        getConstructors();
    }

    public static List<CD> constructors;

    public static void getConstructors(){

        // A new list replaces any earlier one, so repeated calls never register duplicate
        // constructors.
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("Axis()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                //Verify if is called by new
                if(caller.getParent() != null && caller.getParent().type == Variable.Type.New){
                    // The scripted constructor takes no name, so the new axis gets an empty name
                    // and a fresh vector.
                    return new Variable("", new Axis(""));
                }

                return null;
            }
        }, 0, Variable.Type.Axis)));

    }
}
