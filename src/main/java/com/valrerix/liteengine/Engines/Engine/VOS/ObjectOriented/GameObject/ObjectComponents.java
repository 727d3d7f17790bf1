package com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject;

import android.content.Context;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The components of one object, in order. The update thread walks the list by index while the
 * editor may change it, so reads past the end are caught rather than locked out.
 */
public class ObjectComponents {

    private final List<Component> components = Collections.synchronizedList(new ArrayList<Component>());

    public List<Component> getComponentsList() {
        return components;
    }

    /**
     * The first component of the type, or null.
     */
    public Component findComponent(Component.Type type) {
        for (int i = 0; i < components.size(); i++) {
            Component c = get(i);
            if (c != null && c.getType() == type) return c;
        }
        return null;
    }

    /**
     * Every component of the type; empty, never null, when there is none.
     */
    public List<Component> findComponents(Component.Type type) {
        List<Component> list = new LinkedList<>();
        for (int i = 0; i < components.size(); i++) {
            Component c = get(i);
            if (c != null && c.getType() == type) list.add(c);
        }
        return list;
    }

    public void appendComponent(Component component) {
        components.add(component);
    }

    /**
     * Takes the component off the object and disposes of it, so its shapes, lights or cameras
     * leave the engine too.
     */
    public void removeComponent(Component component) {
        if (component == null || !components.remove(component)) return;
        try {
            component.turnGarbage(Core.engine, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeNulls() {
        components.removeAll(Collections.singleton((Component) null));
    }

    public void update(GameObject gameObject, Engine engine, Context context, boolean fromEditor) {
        for (int i = 0; i < components.size(); i++) {
            Component c = get(i);
            if (c == null || c.isGarbage()) continue;
            if (c.enabled) {
                c.runFrame(gameObject, engine, context, fromEditor);
            } else {
                c.disabledUpdate(gameObject, engine, context, fromEditor);
            }
        }
    }

    /**
     * For a disabled object: every component gets disabledUpdate, whatever its own flag.
     */
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean fromEditor) {
        for (int i = 0; i < components.size(); i++) {
            Component c = get(i);
            if (c != null && !c.isGarbage())
                c.disabledUpdate(gameObject, engine, context, fromEditor);
        }
    }

    public void turnGarbage(Engine engine, Context context) {
        for (int i = 0; i < components.size(); i++) {
            Component c = get(i);
            if (c != null && !c.isGarbage())
                c.turnGarbage(engine, context);
        }
        components.clear();
    }

    private Component get(int i) {
        try {
            return components.get(i);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }
}
