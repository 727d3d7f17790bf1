/*
 * Pushes the pose of its game object into the sound engine's listener on every update. The sound
 * engine's listener record then holds that position, rotation and this component until another
 * update overwrites them. The component has no settings of its own, so its inspector is empty and
 * a clone is simply a new instance. Its script dictionary contains no members, and scripts can
 * only create it with new.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Sound;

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
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The ears of the scene: each frame it hands its global position and rotation to the sound
 * engine, which pans every sound player against them. With several listeners the last one updated
 * wins.
 */
public class SoundListener extends Component implements Serializable {
    /**
     * Passed to the superclass and returned as the title.
     */
    public static final String SERIALIZED_NAME = "SoundListener";

    public SoundListener() {
        super(SERIALIZED_NAME);
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean fromEditor) {
        super.update(gameObject, engine, context, fromEditor);
        // Any missing link skips the frame and the listener keeps the pose written last;
        // gameObject itself is dereferenced below, so it must be non-null.
        if (engine == null || engine.soundEngine == null || engine.soundEngine.listener == null) return;

        // Records which component supplied the pose now held by the listener.
        engine.soundEngine.listener.comp = this;
        // The pose is fetched fresh on each update, so a moving object is followed frame by frame.
        engine.soundEngine.listener.position = gameObject.transform.getGlobalPosition();
        engine.soundEngine.listener.rotation = gameObject.transform.getGlobalRotation();
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        // No editable fields, so the inspector shows nothing.
        return new LinkedList<>();
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // Nothing to copy: a new listener is equivalent to this one.
        return new SoundListener();
    }

    @Override
    public Type getType() {
        return Type.SoundListener;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_light;
    }

    public static CD[] dictionary;
    public static List<CD> constructors;

    /**
     * The script members of SoundListener, then its constructor.
     */
    public static void initInterpreteList() {
        List<CD> dictionary = new ArrayList<>();

        // No members are added, so scripts see an empty dictionary.
        SoundListener.dictionary = dictionary.toArray(new CD[dictionary.size()]);

        constructors = new ArrayList<>();
        // A zero-argument constructor whose result type is SoundListener.
        constructors.add(new CD(new Caller("SoundListener()", new CallerInterface() {
            @Override
            public Variable call(CallerPL data) {
                // Only "new SoundListener()" builds one.
                if (data.getParent() != null && data.getParent().type == Variable.Type.New) {
                    return new Variable("", new SoundListener());
                }
                // Any other call shape, such as the name without new, yields null.
                return null;
            }
        }, 0, Variable.Type.SoundListener)));
    }
}
