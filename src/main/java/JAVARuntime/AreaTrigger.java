/*
 * Wraps an engine area trigger as a script physics entity and reports which objects it currently
 * overlaps. Each query first makes sure the typed component field is filled from the inherited
 * physicsController, then reads the engine's collision list and converts its entries into script
 * Collision objects.
 */
package JAVARuntime;

import java.util.ArrayList;

public class AreaTrigger extends PhysicsEntity {
    public com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.AreaTrigger component;

    /**
     * This constructor leaves the typed field unset; the later getComponent call fills it from
     * physicsController.
     */
    public AreaTrigger(com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.AreaTrigger component) {
        super(component);
    }

    /**
     * Fills the typed field once by casting physicsController, so every public query works
     * whichever constructor built the object.
     */
    private void getComponent() {
        if (component == null) {
            component = (com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.AreaTrigger) physicsController;
        }
    }

    public AreaTrigger() {
        super(new com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.AreaTrigger());
        component = (com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.AreaTrigger) physicsController;
    }

    public boolean triggerWithName(String name) {
        getComponent();
        return component.colliderWith(name);
    }

    public boolean isTriggering() {
        getComponent();
        return component.isColliding();
    }

    /**
     * Returns a raw list of script Collision wrappers, one for each entry in the engine's
     * collision list, in the same order.
     */
    public ArrayList getTriggerList() {
        getComponent();

        ArrayList arrayList = new ArrayList();
        for (com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision collision : component.getCollisions()) {
            arrayList.add(collision.toJAVARuntime());
        }
        return arrayList;
    }

    /**
     * Any exception during the lookup, such as an index outside the list, is printed and the
     * method returns null.
     */
    public Collision getTrigger(int index) {
        getComponent();
        try {
            return ((com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision) (component.getCollisions().get(index))).toJAVARuntime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
