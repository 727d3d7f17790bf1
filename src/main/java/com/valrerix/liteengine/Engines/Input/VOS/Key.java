/*
 * Key holds a key name with pressed, down and up flags plus two schedule flags, and exposes
 * pressed, down and up to the node-script interpreter. initInterpreteList builds the static
 * dictionary of three Boolean descriptors and then rebuilds the constructors list, so it must run
 * before the interpreter uses either. All three descriptors follow the same pattern: the getter
 * checks that the parent is a non-null Key and wraps the flag, and the setter writes only when
 * given a non-null Boolean value. toJAVARuntime caches one runtime wrapper per key.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Key implements Serializable{
    @Expose
    public String key;
    public boolean pressed;
    public boolean up;
    public boolean down;
    public boolean scheduleDisable;
    public boolean schedulePressed;

    /**
     * down, up and both schedule flags keep Java's default of false.
     */
    public Key(String k, boolean pressed){
        this.key = k;
        this.pressed = pressed;
    }

    public Key(String k, boolean pressed, boolean down, boolean up){
        this.key = k;
        this.pressed = pressed;
        this.down = down;
        this.up = up;
    }

    /**
     * The third argument goes into schedulePressed while down and up stay false; the three-boolean
     * overload is the one that sets down and up.
     */
    public Key(String k, boolean preseed, boolean pressedCopy){
        this.key = k;
        this.pressed = preseed;
        this.schedulePressed = pressedCopy;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    //JavaEnd

    JAVARuntime.Key run;

    public JAVARuntime.Key toJAVARuntime() {

        // Created on first use and then reused, so every caller shares one runtime view of this
        // key.
        if (run == null) {
            run = new JAVARuntime.Key(this);
        }

        return run;
    }

    public static CD[] dictionary;

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();

        list.add(new CD("pressed", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable parent) {
                // A parent of the wrong type or a null key_value logs an error and falls through
                // to return null, which the interpreter receives as the result.
                if(parent.type == Variable.Type.Key){
                    if(parent.key_value != null){
                        return new Variable("_nv", parent.key_value.pressed);
                    }else{
                        Core.console.LogError("NS Fatal error: Trying to get pressed on a null key.");
                    }
                }else{
                    Core.console.LogError("INVALID VARIABLE TYPE " + parent.name);
                }

                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable parent, Variable value) {
                if(parent.type == Variable.Type.Key){
                    if(parent.key_value != null){
                        // A null or non-Boolean value is ignored without any log, whereas a null
                        // key logs an error; for example, assigning a number to pressed leaves the
                        // flag as it was.
                        if(value != null){
                            if(value.type == Variable.Type.Boolean){
                                parent.key_value.pressed = value.booolean_value;
                            }
                        }
                    }else{
                        Core.console.LogError("NS Fatal error: Trying to set pressed on a null key.");
                    }
                }else{
                    Core.console.LogError("INVALID VARIABLE TYPE " + parent.name);
                }
            }
        }));

        // Same checks as pressed, but bound to the down flag, so scripts can read and write it
        // independently.
        list.add(new CD("down", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable parent) {
                if(parent.type == Variable.Type.Key){
                    if(parent.key_value != null){
                        return new Variable("_nv", parent.key_value.down);
                    }else{
                        Core.console.LogError("NS Fatal error: Trying to get down on a null key.");
                    }
                }else{
                    Core.console.LogError("INVALID VARIABLE TYPE " + parent.name);
                }

                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable parent, Variable value) {
                if(parent.type == Variable.Type.Key){
                    if(parent.key_value != null){
                        if(value != null){
                            if(value.type == Variable.Type.Boolean){
                                parent.key_value.down = value.booolean_value;
                            }
                        }
                    }else{
                        Core.console.LogError("NS Fatal error: Trying to set down on a null key.");
                    }
                }else{
                    Core.console.LogError("INVALID VARIABLE TYPE " + parent.name);
                }
            }
        }));

        // Same checks again, bound to the up flag.
        list.add(new CD("up", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable parent) {
                if(parent.type == Variable.Type.Key){
                    if(parent.key_value != null){
                        return new Variable("_nv", parent.key_value.up);
                    }else{
                        Core.console.LogError("NS Fatal error: Trying to get up on a null key.");
                    }
                }else{
                    Core.console.LogError("INVALID VARIABLE TYPE " + parent.name);
                }

                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable parent, Variable value) {
                if(parent.type == Variable.Type.Key){
                    if(parent.key_value != null){
                        if(value != null){
                            if(value.type == Variable.Type.Boolean){
                                parent.key_value.up = value.booolean_value;
                            }
                        }
                    }else{
                        Core.console.LogError("NS Fatal error: Trying to set up on a null key.");
                    }
                }else{
                    Core.console.LogError("INVALID VARIABLE TYPE " + parent.name);
                }
            }
        }));

        //Transform all scripts for a fast interpreter list
        dictionary = new CD[list.size()];
        // toArray fills the pre-sized array, giving the interpreter a fixed array of the three
        // descriptors.
        dictionary = list.toArray(dictionary);

        // Chaining here means the constructors list is replaced every time the dictionary is
        // rebuilt.
        getConstructors();

    }

    public static List<CD> constructors;

    public static void getConstructors() {

        // A new list replaces any earlier one, so repeated initialization never registers
        // duplicate constructors.
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("Key()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                //Verify if is called by new
                if (caller.getParent() != null && caller.getParent().type == Variable.Type.New) {
                    // The scripted key starts with an empty name and every flag false.
                    return new Variable("", new Key("", false));
                }

                return null;
            }
        }, 0, Variable.Type.Key)));

    }
}
