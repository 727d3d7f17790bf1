/*
 * Wraps an engine collision record so scripts can read and set its contact normal and the other
 * object involved. Each getter returns null when the engine field is unset; otherwise it converts
 * the engine value into its script wrapper.
 */
package JAVARuntime;

public class Collision {
    public com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision collision;

    public Collision(com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision collision) {
        this.collision = collision;
    }

    public Collision() {
        // All three engine fields start as null, so both getters return null until the setters are
        // called.
        collision = new com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision(null, null, null);
    }

    public Vector3 getNormal() {
        if (collision.normal != null) {
            return collision.normal.toJAVARuntime();
        }
        return null;
    }

    public void setNormal(Vector3 normal) {
        // Stores the engine vector held by the wrapper, so later changes to that wrapper's vector
        // show in this collision.
        collision.normal = normal.vector3;
    }

    public SpatialObject getOtherObject() {
        if (collision.other != null) {
            return collision.other.toJAVARuntime();
        }
        return null;
    }

    public void setOtherObject(SpatialObject spatialObject) {
        collision.other = spatialObject.gameObject;
    }

}
