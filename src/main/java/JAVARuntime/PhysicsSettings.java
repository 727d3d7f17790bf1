package JAVARuntime;

public class PhysicsSettings {
    /**
     * Engine settings object that both gravity accessors delegate to.
     */
    public com.valrerix.liteengine.Engines.Engine.VOS.World.Settings.PhysicsSettings physicsSettings;

    public PhysicsSettings(com.valrerix.liteengine.Engines.Engine.VOS.World.Settings.PhysicsSettings physicsSettings) {
        this.physicsSettings = physicsSettings;
    }

    public PhysicsSettings() {
        // Wraps a newly created engine settings object.
        physicsSettings = new com.valrerix.liteengine.Engines.Engine.VOS.World.Settings.PhysicsSettings();
    }

    /**
     * Gets the current gravity vector
     * @return Current world gravity
     */
    public Vector3 getGravity(){
        return physicsSettings.getGravity().toJAVARuntime();
    }

    /**
     * Sets the gravity vector
     * @param gravity world gravity
     */
    public void setGravity(Vector3 gravity){
        // Throws NullPointerException when gravity is null.
        physicsSettings.setGravity(gravity.vector3);
    }




}
