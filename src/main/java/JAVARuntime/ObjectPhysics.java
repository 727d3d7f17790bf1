package JAVARuntime;

/**
 * Runtime wrapper of an engine ObjectPhysics object.
 */
public class ObjectPhysics {
    /**
     * Engine object that every method of this wrapper delegates to.
     */
    public com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.ObjectPhysics objectPhysics;

    public ObjectPhysics(com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.ObjectPhysics objectPhysics) {
        this.objectPhysics = objectPhysics;
    }

    /**
     * Gets the physics entity of this physics object
     * @return Physics entity
     */
    public PhysicsEntity getPhysicsEntity(){
        return objectPhysics.getPhysicsController().toJAVARuntime();
    }

    /**
     * Set PhysicsEntity of this object
     * @param physicsEntity PhysicsEntity
     */
    public void setPhysicsEntity(PhysicsEntity physicsEntity) {
        // Throws NullPointerException when physicsEntity is null, because its controller field is
        // read before any engine call.
        objectPhysics.changePhysicsTo(physicsEntity.physicsController);
    }



}
