/*
 * Declares a component with no fields of its own, so only its presence on an object matters. It
 * shows no inspector entries and offers scripts no members. What it does have is its type tag,
 * title and inspector color, a clone that makes a fresh instance, a cached runtime wrapper, and a
 * script constructor that works only through new.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI;

import android.content.Context;

import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Marks the root object of a UI: the UI editor opens on it and new UI objects go under it. Its
 * UIRect covers the screen.
 */
public class UIController extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "UIController";

    public UIController() {
        super(SERIALIZED_NAME);
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        // A new empty list on each call, since there is nothing to edit.
        return new LinkedList<>();
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // There is no state to copy, so a fresh instance is a full copy.
        return new UIController();
    }

    @Override
    public Type getType() {
        return Type.UIController;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_uicontroller;
    }

    /**
     * Created on the first toJAVARuntime call and reused afterwards.
     */
    JAVARuntime.UIController run;

    @Override
    public JAVARuntime.UIController toJAVARuntime() {
        return run == null ? run = new JAVARuntime.UIController(this) : run;
    }

    public static CD[] dictionary;
    public static List<CD> constructors;

    /**
     * The script members of UIController, then its constructor.
     */
    public static void initInterpreteList() {
        List<CD> dictionary = new ArrayList<>();

        // Nothing is added, so scripts get a zero-length member array.
        UIController.dictionary = dictionary.toArray(new CD[dictionary.size()]);

        constructors = new ArrayList<>();
        // Registered under the name UIController() and tied to the UIController variable type.
        constructors.add(new CD(new Caller("UIController()", new CallerInterface() {
            @Override
            public Variable call(CallerPL data) {
                // Only "new UIController()" builds one.
                if (data.getParent() != null && data.getParent().type == Variable.Type.New) {
                    return new Variable("", new UIController());
                }
                // Any call not made through new returns null.
                return null;
            }
        }, 0, Variable.Type.UIController)));
    }
}
