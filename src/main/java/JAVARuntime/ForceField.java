/*
 * Lets scripts query which colliders a physics force field is currently triggering against. The
 * engine force field is kept twice: once in the typed field here and once, through the superclass
 * constructor, as the inherited physics controller. Each query first restores the typed field from
 * that controller when it is null. It then reads the collision state or converts the engine
 * collision list into script-side Collision objects.
 */
package JAVARuntime;

import java.util.ArrayList;

public class ForceField extends PhysicsEntity {
    public com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.ForceField component;

    public ForceField(com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.ForceField component) {
        super(component);
        this.component = component;
    }
    /**
     * Refills the typed field from the inherited physics controller when it is null, so the
     * queries below have a target; the cast requires that the controller is an engine ForceField.
     */
    private void getComponent() {
        if (component == null) {
            component = (com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.ForceField) this.physicsController;
        }
    }

    public ForceField() {
        super(new com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.ForceField());
        component = (com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.ForceField) this.physicsController;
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
     * Builds a new raw list on each call, with one converted Collision for each entry in the
     * engine list, so adding to or removing from the returned list leaves the engine list
     * unchanged.
     */
    public ArrayList getTriggerList() {
        getComponent();
        ArrayList arrayList = new ArrayList();

        for (com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision colliders : this.component.getCollisions()) {
            arrayList.add(colliders.toJAVARuntime());
        }
        return arrayList;
    }

    /**
     * An index outside the collision list, or any other exception, is printed and turned into a
     * null return instead of being thrown.
     */
    public Collision getTrigger(int index) {
        try {
            getComponent();
            return this.component.getCollisions().get(index).toJAVARuntime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
