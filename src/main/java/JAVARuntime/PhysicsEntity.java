package JAVARuntime;

import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;

public class PhysicsEntity {

    public PhysicsController physicsController;

    public PhysicsEntity(PhysicsController physicsController) {
        this.physicsController = physicsController;
    }

    /**
     * Creates its own new PhysicsController.
     */
    public PhysicsEntity() {
        physicsController = new PhysicsController();

    }

    /**
     * Get the Spatial object master to this physics entity object
     * @return Spatial object
     */
    public SpatialObject getObject(){
        // Throws NullPointerException when the controller has no gameObject.
        return physicsController.gameObject.toJAVARuntime();
    }

    /**
     * Get the tittle of this physics entity object
     * @return Physics entity tittle
     */
    public String getTittle(){
        return physicsController.getTittle();
    }

}
