package JAVARuntime;

import java.util.ArrayList;

/**
 * Script wrapper over the engine static body: physics that collides but never moves.
 */
public class Staticbody extends PhysicsEntity {
    public com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody component;

    public Staticbody(com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody component) {
        super(component);
        this.component = component;
    }

    public Staticbody() {
        super(new com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody());
        component = (com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody) physicsController;
    }

    /**
     * Whether it touches an object of that name.
     */
    public boolean colliderWithName(String name) {
        return component.colliderWith(name);
    }

    public boolean isColliding() {
        return component.isColliding();
    }

    /**
     * A raw list, as AreaTrigger.getTriggerList: entries are Collision.
     */
    public ArrayList getCollisionList() {
        ArrayList list = new ArrayList();
        for (com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision collision : component.getCollisions()) {
            list.add(collision.toJAVARuntime());
        }
        return list;
    }

    /**
     * Null when the index is out of range.
     */
    public Collision getCollision(int index) {
        if (index < 0 || index >= component.getCollisions().size()) return null;
        return component.getCollisions().get(index).toJAVARuntime();
    }
}
