/*
 * Holds one finger's state for a frame, read by the engine and exposed to scripts. The old
 * position, slide and last slide are private vectors that the setters change in place. getSlide
 * hands out a shared buffer instead of the stored slide. initInterpreteList builds the read-only
 * script entries, and each entry reads the Touch held in a Variable's touch_value. toJAVARuntime
 * keeps one wrapper per Touch.
 */
package com.valrerix.liteengine.Engines.Input.VOS;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * The per-frame state of one finger, filled by Input.preFrame from its front touch. down, up and
 * longDown hold for one frame; the Setted flags keep them from firing again before a release.
 */
public class Touch {
    public Vector2 position = new Vector2();
    public boolean pressed;
    public boolean down;
    public boolean up;
    public boolean longDown;
    public boolean longPressed;
    public boolean slided;
    public float pressedTime;

    public boolean downSetted;
    public boolean upSetted;
    public boolean longSetted;

    /**
     * The setters write into these instances and never replace them, so references returned by
     * getOldPosition and getLastSlide see later changes.
     */
    private Vector2 oldPosition = new Vector2(-1);
    private Vector2 slide = new Vector2();
    private Vector2 lastSlide = new Vector2(-9999);
    /**
     * The one buffer that getSlide fills and returns.
     */
    private Vector2 clonedSlide = new Vector2();

    public Touch() {
    }

    public void setOldPosition(float x, float y) {
        oldPosition.x = x;
        oldPosition.y = y;
    }

    public Vector2 getOldPosition() {
        return oldPosition;
    }

    public void setSlide(float x, float y) {
        slide.x = x;
        slide.y = y;
    }

    public void setSlide(Vector2 value) {
        // Copies into the existing slide instead of storing value, so later changes to value's own
        // object do not reach this touch.
        slide.set(value);
    }

    /**
     * Always the same instance, refreshed on each call, so callers cannot change the stored slide.
     */
    public Vector2 getSlide() {
        // A caller that keeps this vector sees it overwritten by the next getSlide call, which is
        // why the script entry clones it.
        clonedSlide.set(slide);
        return clonedSlide;
    }

    public void setLastSlide(float x, float y) {
        lastSlide.x = x;
        lastSlide.y = y;
    }

    public Vector2 getLastSlide() {
        return lastSlide;
    }

    /**
     * Created by toJAVARuntime on first call and reused afterwards.
     */
    JAVARuntime.Touch run;

    public JAVARuntime.Touch toJAVARuntime() {
        if (run == null) {
            // Built only when asked for, so a Touch that scripts never see gets no wrapper.
            run = new JAVARuntime.Touch(this);
        }
        return run;
    }

    /**
     * Null until initInterpreteList runs.
     */
    public static CD[] dictionary;
    public static List<CD> constructors;

    /**
     * The script members of Touch, all read-only; scripts get touches from Input and build none.
     */
    public static void initInterpreteList() {
        // This local list hides the static field of the same name; the static array is set from it
        // at the end.
        List<CD> dictionary = new ArrayList<>();

        // Each entry works the same way: get wraps the field in a new Variable named "_nv", or
        // logs an error and returns null when there is no Touch, and set only logs an error.
        // longDown and pressedTime have no entry.
        dictionary.add(new CD("pressed", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null && instance.touch_value != null) {
                    return new Variable("_nv", instance.touch_value.pressed);
                }
                Core.console.LogError("NS Error: pressed was read on a null Touch");
                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable value) {
                Core.console.LogError("NS Error: pressed of Touch can only be read");
            }
        }));

        dictionary.add(new CD("down", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null && instance.touch_value != null) {
                    return new Variable("_nv", instance.touch_value.down);
                }
                Core.console.LogError("NS Error: down was read on a null Touch");
                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable value) {
                Core.console.LogError("NS Error: down of Touch can only be read");
            }
        }));

        dictionary.add(new CD("up", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null && instance.touch_value != null) {
                    return new Variable("_nv", instance.touch_value.up);
                }
                Core.console.LogError("NS Error: up was read on a null Touch");
                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable value) {
                Core.console.LogError("NS Error: up of Touch can only be read");
            }
        }));

        dictionary.add(new CD("longPressed", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null && instance.touch_value != null) {
                    return new Variable("_nv", instance.touch_value.longPressed);
                }
                Core.console.LogError("NS Error: longPressed was read on a null Touch");
                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable value) {
                Core.console.LogError("NS Error: longPressed of Touch can only be read");
            }
        }));

        dictionary.add(new CD("slided", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null && instance.touch_value != null) {
                    return new Variable("_nv", instance.touch_value.slided);
                }
                Core.console.LogError("NS Error: slided was read on a null Touch");
                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable value) {
                Core.console.LogError("NS Error: slided of Touch can only be read");
            }
        }));

        dictionary.add(new CD("position", Variable.Type.Vector2, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null && instance.touch_value != null) {
                    // Cloned so a script cannot change the live position the engine writes.
                    return new Variable("_nv", instance.touch_value.position.clone());
                }
                Core.console.LogError("NS Error: position was read on a null Touch");
                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable value) {
                Core.console.LogError("NS Error: position of Touch can only be read");
            }
        }));

        dictionary.add(new CD("slide", Variable.Type.Vector2, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null && instance.touch_value != null) {
                    // getSlide reuses one buffer, so without this clone the script's value would
                    // change on the next read.
                    return new Variable("_nv", instance.touch_value.getSlide().clone());
                }
                Core.console.LogError("NS Error: slide was read on a null Touch");
                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable value) {
                Core.console.LogError("NS Error: slide of Touch can only be read");
            }
        }));

        // The array holds the seven entries added above.
        Touch.dictionary = dictionary.toArray(new CD[dictionary.size()]);

        // An empty list rather than null.
        constructors = new ArrayList<>();
    }
}
